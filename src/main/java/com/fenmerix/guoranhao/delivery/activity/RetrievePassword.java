/*
 * Resets the courier's password with an SMS code. The code button calls SMS(), which requests a
 * code for the entered phone and, on success, disables the button and starts a countdown driven by
 * the CountDownTime handler. The confirm row checks that the new password, confirmation and code
 * are filled in. HttpRequest() then sends the phone, the code and both passwords MD5-hashed, and
 * closes the screen on success. Both requests also send the dispatcher id from preferences and the
 * scene value find.
 */
package com.fenmerix.guoranhao.delivery.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.base.BaseActivity;
import com.fenmerix.guoranhao.delivery.entity.ChangePwd;
import com.fenmerix.guoranhao.delivery.net.ApiService;
import com.fenmerix.guoranhao.delivery.net.RetrofitBuilder;
import com.fenmerix.guoranhao.delivery.net.RxControl;
import com.fenmerix.guoranhao.delivery.util.CommentUtil;
import com.fenmerix.guoranhao.delivery.util.Md5Util;
import com.fenmerix.guoranhao.delivery.util.SharedPreferencesUtil;

import rx.functions.Action0;
import rx.functions.Action1;

//找回密码
public class RetrievePassword extends BaseActivity {
    private String newpwd = "";
    private String ConfirmPwd = "";
    @BindView(R.id.et_my_change_validate)
    EditText etMyChangeValidate;
    @BindView(R.id.et_my_phone)
    EditText et_my_phone;
    @BindView(R.id.btn_validate_request)
    Button btnValidateRequest;
    @BindView(R.id.et_my_change_pwd_new)
    EditText etMyChangePwdNew;
    @BindView(R.id.et_my_change_pwd_new_confirm)
    EditText etMyChangePwdNewConfirm;
    @BindView(R.id.rl_my_confirm)
    RelativeLayout rlMyConfirm;
    /**
     * Seconds left before another code can be requested; the handler counts it down to 0 and sets
     * it back to 60 when the button is re-enabled.
     */
    private int time = 60;


    @OnClick({R.id.rl_my_confirm, R.id.btn_validate_request})
    void MyClick(View view) {
        if (R.id.rl_my_confirm == view.getId()) {
            // Checks run in this order and stop at the first empty field. The two passwords are
            // not compared with each other here; both are sent to the server.
            if (etMyChangePwdNew.getText().toString().isEmpty()) {
                CommentUtil.showSingleToast("新密码不能为空");
            } else if (etMyChangePwdNewConfirm.getText().toString().isEmpty()) {
                CommentUtil.showSingleToast("确认密码不能为空");
            } else if (etMyChangeValidate.getText().toString().isEmpty()) {
                CommentUtil.showSingleToast("验证码不能为空");
            } else {
                // The phone number is checked inside HttpRequest, so it is the last field
                // validated.
                HttpRequest();
            }
        } else {
            SMS();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_retrieve_password;
    }

    @Override
    protected void Resume() {

    }

    @Override
    protected void Pause() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("找回密码");
        StatusBarUtil.setColor(this, Color.BLACK);
    }

    private void HttpRequest() {
        if (et_my_phone.getText().toString().isEmpty()) {
            CommentUtil.showSingleToast("手机号码为空，请检查");
        } else {
            ApiService Api = RetrofitBuilder.createApi();
            RxControl<ChangePwd> rxControl = new RxControl<>();
            rxControl.RxControlDeal(Api.Find_PWD("find_pwd",
                    SharedPreferencesUtil.getReletedDispatcherId(),
                    et_my_phone.getText().toString(),
                    etMyChangeValidate.getText().toString(),
                    "find",
                    Md5Util.md5(etMyChangePwdNew.getText().toString()),
                    Md5Util.md5(etMyChangePwdNewConfirm.getText().toString())))
                    .subscribe(new Action1<ChangePwd>() {
                        @Override
                        public void call(ChangePwd bean) {
                            CommentUtil.showSingleToast("修改成功");
                            // Closes the screen once the server accepts the reset.
                            finish();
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
    }

    private void SMS() {
        if (et_my_phone.getText().toString().isEmpty()) {
            CommentUtil.showSingleToast("手机号码为空，请检查");
        } else {
            ApiService Api = RetrofitBuilder.createApi();
            RxControl<String> rxControl = new RxControl<>();
            rxControl.RxControlDeal(Api.WITHDRAW_SMS_CODE("withdraw_sms_code",
                    SharedPreferencesUtil.getReletedDispatcherId(),
                    et_my_phone.getText().toString(),
                    "find"))
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String bean) {
                            // block new requests until the countdown re-enables the button
                            btnValidateRequest.setEnabled(false);
                            btnValidateRequest.setClickable(false);
                            // The first countdown tick fires one second after the code is sent.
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
    }


    /**
     * Each what=123 message decrements time and reposts itself one second later, so the label runs
     * 59s, 58s … 0s. The message that finds time at 0 resets it to 60 and restores the button's
     * state, colour and label. That makes 61 messages, about 61 seconds in all.
     */
    Handler CountDownTime = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 123:
                    if (time > 0) {
                        time = time - 1;
                        btnValidateRequest.setText(time + "s");
                        CountDownTime.sendEmptyMessageDelayed(123, 1000);
                    } else {
                        time = 60;
                        btnValidateRequest.setEnabled(true);
                        btnValidateRequest.setClickable(true);
                        btnValidateRequest.setBackgroundColor(getResources().getColor(R.color.orange_light));
                        btnValidateRequest.setText("获取验证码");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ticks so the handler no longer touches the button after the activity is
        // destroyed.
        CountDownTime.removeCallbacksAndMessages(null);
    }
}
