/*
 * Decides the first screen. initView hides the title bar and reads the saved token. When the token
 * is null or empty, the login page opens at once. Otherwise the token is sent to the LOGIN_AUTO
 * endpoint through RxControl. A successful reply goes to LoginActivity.saveLogin and then
 * MainActivity opens, while any error leads to the login page. In every branch this activity
 * finishes, so it is not left on the back stack.
 */
package com.fenmerix.guoranhao.delivery;

import android.os.Bundle;
import android.text.TextUtils;

import com.fenmerix.guoranhao.delivery.activity.LoginActivity;
import com.fenmerix.guoranhao.delivery.base.BaseActivity;
import com.fenmerix.guoranhao.delivery.entity.UserBean;
import com.fenmerix.guoranhao.delivery.net.ApiService;
import com.fenmerix.guoranhao.delivery.net.ConstantsCode;
import com.fenmerix.guoranhao.delivery.net.RetrofitBuilder;
import com.fenmerix.guoranhao.delivery.net.RxControl;
import com.fenmerix.guoranhao.delivery.util.SharedPreferencesUtil;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Launcher. With a saved token it logs in again and opens the main page; without one, or when
 * that login fails, it opens the login page.
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void Resume() {
    }

    @Override
    protected void Pause() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        hideTitleBar();
        final String tokenId = SharedPreferencesUtil.getTokenId();
        if (TextUtils.isEmpty(tokenId)) {
            toLogin();
            // Returning here keeps the auto-login request from being sent without a token.
            return;
        }
        ApiService api = RetrofitBuilder.createApi();
        RxControl<UserBean> rc = new RxControl<>();
        rc.RxControlDeal(api.LOGIN_AUTO(ConstantsCode.LOGIN_AUTO, tokenId)).subscribe(new Action1<UserBean>() {
            @Override
            public void call(UserBean bean) {
                // Runs before startActivity, so the reply is handed over before the main page is
                // launched.
                LoginActivity.saveLogin(bean);
                startActivity(MainActivity.class);
                finish();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                toLogin();
            }
        }, new Action0() {
            @Override
            public void call() {

            }
        });
    }

    private void toLogin() {
        startActivity(LoginActivity.class);
        finish();
    }
}
