/*
 * Drives a numeric-keypad flow for setting or changing the wallet withdrawal password, as a
 * three-stage state machine held in `stage`. Stage 0 checks the old password with the server,
 * stage 1 captures the new one, and stage 2 captures it again and saves if both match. `stage` is
 * reloaded from the hosting `PaySettingsActivity`'s `setFlag` on every `onResume`, so callers must
 * set that flag before switching here; a value of 1 skips the old-password check. The keypad's
 * confirm key and `PayEditText`'s input-finished callback both lead into `onFinishSetPwd`, which
 * reads the current entry, advances `stage` and clears the field between stages.
 */
package com.fenmerix.guoranhao.delivery.fragment.mywallet;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.activity.PaySettingsActivity;
import com.fenmerix.guoranhao.delivery.entity.WalletPwd;
import com.fenmerix.guoranhao.delivery.net.ApiService;
import com.fenmerix.guoranhao.delivery.net.RetrofitBuilder;
import com.fenmerix.guoranhao.delivery.net.RxControl;
import com.fenmerix.guoranhao.delivery.util.CommentUtil;
import com.fenmerix.guoranhao.delivery.util.Md5Util;
import com.fenmerix.guoranhao.delivery.util.SharedPreferencesUtil;
import com.fenmerix.guoranhao.delivery.view.Keyboard;
import com.fenmerix.guoranhao.delivery.view.PayEditText;

import rx.functions.Action0;
import rx.functions.Action1;

public class Fragment_PwdSettings extends Fragment {

    Keyboard keyboard;
    PayEditText payEditText;
    private Context mContext;
    private TextView tv_cash_tip;
    private TextView tv_forget;


    private PaySettingsActivity paySettingsActivity;

    /**
     * Keypad labels in grid order. `onKeyClick` receives the index, not just the label, so index 9
     * is backspace, 10 is the zero digit and 11 is confirm; reordering this array means changing
     * the index checks in `init`.
     */
    private static final String[] KEY = {"1","2","3","4","5","6","7","8","9","<<","0","完成"};
    //标记 0旧密码 1 新密码 2 密码确认
    private int stage =0;
    /**
     * Copies of the entry taken when stage 0, 1 and 2 finish. `password1` and `password2` are
     * compared before saving.
     */
    private StringBuffer password0;
    private StringBuffer password1;
    private StringBuffer password2;
    private Button btn_complete;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fragment__pwd_settings, container, false);
        keyboard = (Keyboard) view.findViewById(R.id.Keyboard_pay);
        payEditText = (PayEditText) view.findViewById(R.id.PayEditText_pay);
        tv_cash_tip = (TextView) view.findViewById(R.id.tv_cash_tip);
        tv_forget = (TextView) view.findViewById(R.id.tv_forget);
        // The cast requires the host activity to be a `PaySettingsActivity`; any other host throws
        // `ClassCastException` here.
        paySettingsActivity = (PaySettingsActivity) getActivity();
        btn_complete = (Button) view.findViewById(R.id.btn_complete);
        // Hidden, so input is completed only through the keypad confirm key or `PayEditText`'s
        // finished callback.
        btn_complete.setVisibility(View.GONE);
        btn_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        tv_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The forgotten-password path goes through SMS validation, which on success sets
                // `setFlag` to 1 and returns here at new-password entry.
                paySettingsActivity.switchFragment("Fragment_Validate");
            }
        });
        init();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }



    @Override
    public void onResume() {
        super.onResume();

        // Re-reading the flag on every resume restarts the flow from the activity's choice. For
        // example, `setFlag` 1 from SMS validation starts at stage 1 and hides the forgot link,
        // while 0 asks for the old password first.
        stage = paySettingsActivity.setFlag;
        if (stage == 1) {
            tv_cash_tip.setText("请输入6位数密码");
            tv_forget.setVisibility(View.GONE);
        } else {
            tv_cash_tip.setText("请输入旧密码");
        }

    }

    private void init() {
        keyboard.setKeyboardKeys(KEY);
        keyboard.setOnClickKeyboardListener(new Keyboard.OnClickKeyboardListener() {
            @Override
            public void onKeyClick(int position, String value) {
                // Index 10 is the zero key, so `< 11` admits it while index 9 (backspace) is
                // excluded. For example, position 10 adds "0" and position 9 removes one digit.
                if(position<11 && position != 9){//点击0~9按钮
                    payEditText.add(value);
                }else {
                    if(position == 9){//点击退格键
                        payEditText.remove();
                    }else if(position == 11){//点击确认键
                        String  password = payEditText.getText();
                        if(TextUtils.isEmpty(password)){
                            CommentUtil.showSingleToast("请输入密码");

                        }else{
                            if(password.length() < 6){
                                CommentUtil.showSingleToast("密码不能少于6位");
                            }else{
                                onFinishSetPwd();
                            }
                        }
                    }
                }
            }
        });

        // Applies the same empty and six-digit checks as the confirm key before advancing the
        // stage.
        payEditText.setOnInputFinishedListener(new PayEditText.OnInputFinishedListener() {
            @Override
            public void onInputFinished(String password) {

                    if(TextUtils.isEmpty(password)){
                        CommentUtil.showSingleToast("请输入6位提现密码");
                    }else{
                        if(password.length() < 6){
                            CommentUtil.showSingleToast("密码少于6位");
                        }else{
                            onFinishSetPwd();
                        }
                    }

            }
        });
    }

    /**
     * Calls `remove` six times, which is enough to empty a six-digit entry before the next stage
     * starts.
     */
    private void clearPassword(){
        int i = 0;
        while (i<6){
            payEditText.remove();
            i++;
        }
    }

    private void oldPwd(){
        // Guards against sending an empty old password to the server.
        if (password0.toString().isEmpty()){
            CommentUtil.showSingleToast("密码为空 ");
            return;
        }
        ApiService api = RetrofitBuilder.createApi();
        RxControl<String> rxControlDeal = new RxControl<>();
        // Sends the dispatcher id from preferences and `Md5Util.md5` of the old password, never
        // the raw digits.
        rxControlDeal.RxControlDeal(api.WALLET_VERIFY_OLDPWD("wallet_verify_oldpwd", SharedPreferencesUtil.getReletedDispatcherId(),Md5Util.md5(password0.toString()))).subscribe(new Action1<String>() {
            @Override
            public void call(String bean) {

                Log.e("输入原密码", "call: "+bean );
                // Only this exact response string advances to stage 1. Any other successful
                // response leaves `stage` at 0 and the digits in place, with no message.
                if (bean.equals("请求成功")) {
                    clearPassword();
                    stage = 1;
                    tv_cash_tip.setText("请输入新密码");
                    tv_forget.setVisibility(View.GONE);

                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

                // A failed check clears the entry and stays at stage 0, so the user simply retypes
                // the old password.
                clearPassword();
                stage = 0;

                    CommentUtil.showSingleToast(throwable.getMessage());

            }
        }, new Action0() {
            @Override
            public void call() {

            }
        });
    }

    /**
     * Dispatches on `stage`. Only stage 0 and the final save in stage 2 contact the server; stage
     * 1 just stores the entry locally and moves on.
     */
    private void onFinishSetPwd(){


        if (stage == 0) {
            password0 = new StringBuffer(payEditText.getText());
            oldPwd();
        } else if (stage == 1) {
            password1 = new StringBuffer(payEditText.getText());
            clearPassword();
            tv_cash_tip.setText("请再次输入密码");
            stage = 2;
        } else if (stage ==2) {
            password2 = new StringBuffer(payEditText.getText());
            // On a mismatch `stage` stays 2, so the next entry is compared with the same
            // `password1`. For example, 123456 then 654321 clears the field with a red prompt, and
            // entering 123456 again then saves.
            if (TextUtils.equals(password1.toString(), password2.toString())) {
                setCashPwd();
            } else {
                clearPassword();
                tv_cash_tip.setTextColor(Color.RED);
                tv_cash_tip.setText("密码不一致,请重新输入密码");
            }
        }
    }

    private void setCashPwd() {
        ApiService api = RetrofitBuilder.createApi();
        RxControl<WalletPwd> rxControlDeal = new RxControl<>();
        // Both the new password and its confirmation are hashed and sent; they are known to be
        // equal at this point.
        rxControlDeal.RxControlDeal(api.SAVE_WITHDRAW_PWD("save_withdraw_pwd", SharedPreferencesUtil.getReletedDispatcherId(),Md5Util.md5(password1.toString()),Md5Util.md5(password2.toString()))).subscribe(new Action1<WalletPwd>() {
            @Override
            public void call(WalletPwd bean) {
                // Uses the context captured in `onAttach`.
                new SweetAlertDialog(mContext,SweetAlertDialog.SUCCESS_TYPE).setTitleText("密码设置成功").show();


                // After a successful save, returns to the settings summary fragment.
                paySettingsActivity.switchFragment("Fragment_pay_settings");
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
