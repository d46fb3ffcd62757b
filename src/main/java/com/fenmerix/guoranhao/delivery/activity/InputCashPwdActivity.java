/*
 * Collects a withdrawal password on an on-screen keypad and, once the server accepts it, submits
 * the withdrawal whose amount and id the starting screen passed in. Key presses feed PayEditText.
 * The done key and the field's own finished callback both check the length and call ComparePwd,
 * which sends the MD5 of the password and calls requestCash only on the exact success reply.
 * requestCash shows a success dialog whose confirm button closes the screen. Money and
 * dispatcherWithdrawID are read in initView, before any of this can run.
 */
package com.fenmerix.guoranhao.delivery.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import butterknife.BindView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.base.BaseActivity;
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

public class InputCashPwdActivity extends BaseActivity {

    /**
     * Key labels by keypad position: 0 to 8 are digits 1 to 9, 9 is backspace, 10 is digit 0 and
     * 11 is done. onKeyClick relies on these positions.
     */
    private static final String[] KEY = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "<<", "0", "完成"};

    @BindView(R.id.Keyboard_pay)
    Keyboard keyboard;
    @BindView(R.id.PayEditText_pay)
    PayEditText payEditText;

    /**
     * Both are replaced in initView by the intent extras dispatcherWithdrawID and money.
     * getStringExtra gives null when an extra is missing, and that value is passed on as is.
     */
    private String dispatcherWithdrawID = "";
    private String Money = "";


    /**
     * Checks the entered password with the server before any withdrawal is requested, using the
     * stored dispatcher id and the MD5 of the password.
     */
    void ComparePwd(String pwd) {
        ApiService api = RetrofitBuilder.createApi();
        RxControl<String> rc = new RxControl<>();

        rc.RxControlDeal(api.WALLET_VERIFY_OLDPWD("wallet_verify_oldpwd",
                SharedPreferencesUtil.getReletedDispatcherId(), Md5Util.md5(pwd)))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String bean) {
                        Log.e("输入原密码", "call: " + bean);
                        // Only the exact reply text 请求成功 continues to requestCash; any other reply
                        // ends here without a message to the user.
                        if (bean.equals("请求成功")) {
                            requestCash(dispatcherWithdrawID, Money);
                        }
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
     * Submits the withdrawal with the stored dispatcher id, the amount and the withdrawal id. The
     * parameters shadow the fields of the same names, and ComparePwd passes those fields in.
     */
    private void requestCash(String dispatcherWithdrawID, String money) {
        ApiService api = RetrofitBuilder.createApi();
        RxControl<String> rc = new RxControl<>();

        rc.RxControlDeal(api.WITHDRAW_CASH("withdraw_cash",
                SharedPreferencesUtil.getReletedDispatcherId(), money, dispatcherWithdrawID))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String bean) {
                        // The screen closes only when the user confirms the dialog, so the success
                        // message stays up until then.
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(InputCashPwdActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("提交成功，等待审核。")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        finish();
                                    }
                                });
                        sweetAlertDialog.show();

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


    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_cash_pwd;
    }

    @Override
    protected void Resume() {

    }

    @Override
    protected void Pause() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("输入提现密码");
        Money = getIntent().getStringExtra("money");
        dispatcherWithdrawID = getIntent().getStringExtra("dispatcherWithdrawID");

        keyboard.setKeyboardKeys(KEY);
        keyboard.setOnClickKeyboardListener(new Keyboard.OnClickKeyboardListener() {
            @Override
            public void onKeyClick(int position, String value) {
                // Position 10 passes this test and adds 0. Position 9 is excluded so it can act as
                // backspace, and 11 falls through to done.
                if (position < 11 && position != 9) {    //0-9按键
                    payEditText.add(value);
                } else {
                    if (position == 9) {     //退格键
                        payEditText.remove();
                    } else if (position == 11) {    //完成键
                        // The done key applies the same checks as onInputFinished, so a password
                        // sent by either path is non-empty and at least 6 characters long. For
                        // example, a 5-character entry only shows a toast and sends nothing.
                        String password = payEditText.getText();
                        if (TextUtils.isEmpty(password)) {
                            showToast("请输入密码");
                            return;
                        } else if (password.length() < 6) {
                            showToast("密码不能少于6位");
                            return;
                        }
                        ComparePwd(password);
                    }
                }
            }
        });

        // PayEditText decides when input counts as finished; this path runs the same checks and
        // call as the done key.
        payEditText.setOnInputFinishedListener(new PayEditText.OnInputFinishedListener() {
            @Override
            public void onInputFinished(String password) {
                if (TextUtils.isEmpty(password)) {
                    showToast("请输入密码");
                    return;
                } else if (password.length() < 6) {
                    showToast("密码不能少于6位");
                    return;
                }
                ComparePwd(password);
            }
        });
    }
}
