package com.fenmerix.guoranhao.delivery;

import android.widget.RadioGroup;

import com.fenmerix.guoranhao.delivery.activity.LoginActivity;
import com.fenmerix.guoranhao.delivery.fragment.Order.OrderFragment;
import com.fenmerix.guoranhao.delivery.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends ServerTestBase {

    @Test
    public void withNothingSavedTheLauncherOpensLoginWhichRefusesAnEmptyPhone() throws Exception {
        WelcomeActivity welcome = launch();
        LoginActivity login = next(welcome, LoginActivity.class);
        click(login, R.id.bt_account_login);
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginReachesTheOrderTabAndSavesTheCourier() throws Exception {
        MainActivity main = login();

        assertEquals(R.id.radio_button_order, ((RadioGroup) main.findViewById(R.id.main_radio)).getCheckedRadioButtonId());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("ORDER") instanceof OrderFragment);
        assertFalse(SharedPreferencesUtil.getTokenId().isEmpty());
        assertEquals("1", SharedPreferencesUtil.getPreletedDispatcherId());
        assertEquals("小李", SharedPreferencesUtil.getRealName());
        assertEquals(PHONE, SharedPreferencesUtil.getPhoneNum());
        assertEquals("", SharedPreferencesUtil.getHeaderImg());
    }

    @Test
    public void aWrongPasswordStaysOnLoginWithTheServersMessage() throws Exception {
        final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_account_phone, PHONE);
        type(login, R.id.et_account_pwd, "wrong");
        click(login, R.id.bt_account_login);

        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertEquals("", SharedPreferencesUtil.getTokenId());
    }

    @Test
    public void aSavedTokenLogsInAgainAtStart() throws Exception {
        login();
        String token = SharedPreferencesUtil.getTokenId();
        SharedPreferencesUtil.setreletedDispatcherId("");

        WelcomeActivity welcome = launch();
        next(welcome, MainActivity.class);
        assertEquals(token, SharedPreferencesUtil.getTokenId());
        assertEquals("1", SharedPreferencesUtil.getPreletedDispatcherId());
    }

    @Test
    public void aTokenTheServerRefusesLeadsToLogin() throws Exception {
        SharedPreferencesUtil.setTokenId("expired");
        WelcomeActivity welcome = launch();
        next(welcome, LoginActivity.class);
    }

    @Test
    public void logoutFromTheMineTabReturnsToLogin() throws Exception {
        MainActivity main = login();
        click(main, R.id.radio_button_mine);
        click(main, R.id.rl_my_exit);

        next(main, LoginActivity.class);
        assertEquals("", SharedPreferencesUtil.getTokenId());
        assertTrue(main.isFinishing());
    }
}
