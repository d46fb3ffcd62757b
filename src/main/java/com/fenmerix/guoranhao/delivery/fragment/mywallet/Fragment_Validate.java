/*
 * Verifies the user by SMS code before allowing a password reset. The stored phone number is shown
 * masked, and the request button asks the server to send a code, then starts a one-second
 * `Handler` countdown that keeps that button disabled. A `TextWatcher` enables the next button
 * only while exactly six characters are entered. The next button submits phone and code; on
 * success `goToPwdSettings` hides the soft keyboard, sets the activity's `setFlag` to 1 and
 * switches to `Fragment_PwdSettings`, which then starts at new-password entry. Pending countdown
 * messages are dropped in `onDestroy`.
 */
package com.fenmerix.guoranhao.delivery.fragment.mywallet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.activity.PaySettingsActivity;
import com.fenmerix.guoranhao.delivery.net.ApiService;
import com.fenmerix.guoranhao.delivery.net.RetrofitBuilder;
import com.fenmerix.guoranhao.delivery.net.RxControl;
import com.fenmerix.guoranhao.delivery.util.CommentUtil;
import com.fenmerix.guoranhao.delivery.util.SharedPreferencesUtil;

import rx.functions.Action0;
import rx.functions.Action1;

public class Fragment_Validate extends Fragment {
    private PaySettingsActivity paySettingsActivity;
    private Button next_page;
    private EditText validate_num;
    private TextView user_phone_num;
    private Button btn_validate_request;
    /**
     * Seconds left in the resend countdown; it is put back to 60 once the countdown ends.
     */
    private int time = 60;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fragment__validate, container, false);

        paySettingsActivity = (PaySettingsActivity) getActivity();
        next_page = (Button) view.findViewById(R.id.next_page);

        // The next button starts disabled and grey until a six-character code is typed.
        next_page.setEnabled(false);
        // The cast requires the button's layout background to be a shape drawable; any other
        // drawable type throws `ClassCastException`.
        GradientDrawable myGrad = (GradientDrawable) next_page.getBackground();
        myGrad.setColor(getResources().getColor(R.color.gray_light));
        next_page.setTextColor(Color.BLACK);
        validate_num = (EditText) view.findViewById(R.id.validate_num);

        validate_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Exactly six characters enable the button. For example, five or seven characters
                // disable it and restore the grey style.
                if (validate_num.getText().length() == 6) {
                    next_page.setEnabled(true);

                    GradientDrawable myGrad = (GradientDrawable) next_page.getBackground();
                    myGrad.setColor(getResources().getColor(R.color.orange_light));
                    next_page.setTextColor(Color.WHITE);
                } else {
                    next_page.setEnabled(false);

                    GradientDrawable myGrad = (GradientDrawable) next_page.getBackground();
                    myGrad.setColor(getResources().getColor(R.color.gray_light));
                    next_page.setTextColor(Color.BLACK);
                }
            }
        });


        user_phone_num = (TextView) view.findViewById(R.id.user_phone_num);
        btn_validate_request = (Button) view.findViewById(R.id.btn_validate_request);
        String number = SharedPreferencesUtil.getPhoneNum();
        // Keeps the first three and last four digits, so 12345678901 shows as 123****8901. Numbers
        // shorter than 11 characters leave the layout text unchanged.
        if (number.length() >=11) {
            user_phone_num.setText(number.substring(0, 3) + "****" + number.substring(7, 11));
        }

        next_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                walletVerifysms();

            }
        });
        btn_validate_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getValidatedCode();

            }
        });

        return view;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private void walletVerifysms() {
        String phone = SharedPreferencesUtil.getPhoneNum();
        String validate = validate_num.getText().toString();
        // Without a stored phone number the request cannot be built, so the user is told to log in
        // again.
        if (phone.isEmpty()) {
            CommentUtil.showSingleToast("手机号码异常，请重新登录");
            return;
        } else if (validate.isEmpty()) {
            CommentUtil.showSingleToast("验证码不能为空");
            return;
        }
        ApiService api = RetrofitBuilder.createApi();
        RxControl<String> rxControlDeal = new RxControl<>();
        // Sends the dispatcher id, phone, typed code and the literal "delivery". Any successful
        // response proceeds, whatever its string content.
        rxControlDeal.RxControlDeal(api.VALIDATE_SMS_CODE("validate_sms_code", SharedPreferencesUtil.getReletedDispatcherId(), phone, validate, "delivery")).subscribe(new Action1<String>() {
            @Override
            public void call(String bean) {

                Fragment_Validate.this.goToPwdSettings();

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

                    CommentUtil.showSingleToast(throwable.getMessage());

            }
        }, new Action0() {
            @Override
            public void call() {

            }
        });

    }

    /**
     * 屏蔽输入法
     * */
   void goToPwdSettings() {
            //得到InputMethodManager的实例
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden only when an input method is active and a focused view
            // exists, so `getWindowToken` is never called on a null focus.
            if (imm.isActive() && getActivity().getCurrentFocus() != null) {
                if (getActivity().getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        // The flag must be set before switching, because `Fragment_PwdSettings` reads it in
        // `onResume` to pick its starting stage.
        paySettingsActivity.setFlag = 1;
        paySettingsActivity.switchFragment("Fragment_PwdSettings");

    }

    private void getValidatedCode() {
        final String phone = SharedPreferencesUtil.getPhoneNum();
        if (phone.isEmpty()) {
            CommentUtil.showSingleToast("手机号码异常，请重新登录");
            return;
        }
        ApiService api = RetrofitBuilder.createApi();
        RxControl<String> rxControlDeal = new RxControl<>();
        rxControlDeal.RxControlDeal(api.WITHDRAW_SMS_CODE("withdraw_sms_code", SharedPreferencesUtil.getReletedDispatcherId(), phone, "delivery")).subscribe(new Action1<String>() {
            @Override
            public void call(String bean) {
                CommentUtil.showSingleToast("发送成功");
                // disabled until the countdown finishes, so only one countdown runs
                btn_validate_request.setEnabled(false);
                // Starts the countdown. The first tick after one second shows "59s", and the
                // button is re-enabled on the tick after the one that shows "0s", about 61 seconds
                // after sending.
                CountDownTime.sendEmptyMessageDelayed(123, 1000);

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

                    CommentUtil.showSingleToast(throwable.getMessage());

            }
        }, new Action0() {
            @Override
            public void call() {

            }
        });

    }

    /**
     * Each message with `what` 123 either decrements `time` and reposts itself one second later,
     * or, once `time` is 0, ends the chain by restoring the button. Only one chain runs because
     * the button stays disabled meanwhile.
     */
    Handler CountDownTime = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 123:
                    if (time > 0) {
                        time--;
                        btn_validate_request.setText(time + "s");
                        CountDownTime.sendEmptyMessageDelayed(123, 1000);

                    } else {
                        btn_validate_request.setEnabled(true);
                        btn_validate_request.setClickable(true);
                        // Resets the counter so the next code request gets a fresh 60-second
                        // countdown.
                        time = 60;
                        btn_validate_request.setBackgroundColor(getActivity().getResources().getColor(R.color.orange_light));
                        btn_validate_request.setText("获取验证码");
                    }
                    break;
            }
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every pending tick so no message reaches the button after the fragment is
        // destroyed.
        CountDownTime.removeCallbacksAndMessages(null);
    }
}
