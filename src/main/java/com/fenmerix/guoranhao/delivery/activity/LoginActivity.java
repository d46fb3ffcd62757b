/*
 * Signs a courier in by phone number and password and keeps the session. The login button checks
 * both fields and sends the phone number with the MD5 of the password. On success it stores the
 * answer via saveLogin, registers the push alias and opens MainActivity. The forgot-password link
 * opens RetrievePassword, and the phone field is prefilled with the last saved number.
 */
package com.fenmerix.guoranhao.delivery.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.fenmerix.guoranhao.delivery.MainActivity;
import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.base.BaseActivity;
import com.fenmerix.guoranhao.delivery.entity.UserBean;
import com.fenmerix.guoranhao.delivery.net.ApiService;
import com.fenmerix.guoranhao.delivery.net.RetrofitBuilder;
import com.fenmerix.guoranhao.delivery.net.RxControl;
import com.fenmerix.guoranhao.delivery.util.CommentUtil;
import com.fenmerix.guoranhao.delivery.util.Md5Util;
import com.fenmerix.guoranhao.delivery.util.SharedPreferencesUtil;

import rx.functions.Action0;
import rx.functions.Action1;

public class LoginActivity extends BaseActivity {
    @BindView(R.id.et_account_phone)
    EditText et_account_phone;
    @BindView(R.id.et_account_pwd)
    EditText et_account_pwd;


    /**
     * Both views share one handler; the switch picks the action by view id.
     */
    @OnClick({R.id.bt_account_login, R.id.tv_forget_pwd})
    void CustomClick(View view) {
        switch (view.getId()) {
            case R.id.bt_account_login:
                LoginRequest();
                break;
            case R.id.tv_forget_pwd:
                startActivity(RetrievePassword.class);
                break;
        }
    }

    private void LoginRequest() {
        String name = et_account_phone.getText().toString();
        String pwd = et_account_pwd.getText().toString();
        // The account is checked before the password, so with both empty only the account toast
        // shows, and no request is made in either case.
        if (name.isEmpty()) {
            showToast("账号不能为空");
        } else if (pwd.isEmpty()) {
            showToast("密码不能为空");
        } else {
            ApiService api = RetrofitBuilder.createApi();
            RxControl<UserBean> rc = new RxControl<>();

            rc.RxControlDeal(api.LOGIN_IN("login", name, Md5Util.md5(pwd))).subscribe(new Action1<UserBean>() {
                @Override
                public void call(UserBean bean) {
                    // Storing comes first, before the alias and the next screen, so the saved
                    // values are in place when MainActivity starts.
                    saveLogin(bean);

                    // The courier's mobile number from the login answer becomes the JPush alias
                    // for this device.
                    JPushInterface.setAlias(LoginActivity.this,0,bean.getData().getCourier().getMobile());
                    startActivity(MainActivity.class);
                    // finish removes the login screen, so pressing back from MainActivity does not
                    // return here.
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

    /**
     * Saves what a login answers: the token, the courier's id, name, phone and avatar. WelcomeActivity's
     * automatic login saves the same.
     */
    public static void saveLogin(UserBean bean) {
        // Every getter chain assumes the answer's data and courier are non-null. A missing part
        // throws NullPointerException at that line, and the values after it are not stored.
        SharedPreferencesUtil.setTokenId(bean.getData().getTokenId());
        SharedPreferencesUtil.setreletedDispatcherId(bean.getData().getCourier().getId());
        SharedPreferencesUtil.setRealName(bean.getData().getCourier().getPetName());
        SharedPreferencesUtil.setPhoneNum(bean.getData().getCourier().getMobile());
        SharedPreferencesUtil.setHeaderImg(bean.getData().getCourier().getDispacherImg());
    }

    private void setAppTitle(String title) {
        showTitleBar();
        setMyTitle(title);
        setTitleBarColor("white");
        setMyTitleColor(R.color.black_font);
        // The back button is hidden on this screen.
        setBackVisible(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_account;
    }

    @Override
    protected void Resume() {

    }

    @Override
    protected void Pause() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setAppTitle("登录");
        // Prefills the account field with the phone number saveLogin last stored.
        et_account_phone.setText(SharedPreferencesUtil.getPhoneNum());
    }
}
