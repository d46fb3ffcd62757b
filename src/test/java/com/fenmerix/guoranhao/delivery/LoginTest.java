/*
 * Checks sign-in from the outside. It covers how the launcher chooses between login and the main
 * screen from a saved token, and what the login screen does with empty or wrong input. It also
 * checks what a successful login stores through SharedPreferencesUtil, how logout behaves, and
 * that every password field travels in a request body.
 */
package com.fenmerix.guoranhao.delivery;

import android.widget.RadioGroup;

import com.fenmerix.guoranhao.delivery.activity.LoginActivity;
import com.fenmerix.guoranhao.delivery.fragment.Order.OrderFragment;
import com.fenmerix.guoranhao.delivery.net.ApiService;
import com.fenmerix.guoranhao.delivery.net.RetrofitBuilder;
import com.fenmerix.guoranhao.delivery.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okio.Buffer;
import rx.Observable;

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

        // Login lands on the order tab: its radio button is checked, and the fragment tagged ORDER
        // is an OrderFragment.
        assertEquals(R.id.radio_button_order, ((RadioGroup) main.findViewById(R.id.main_radio)).getCheckedRadioButtonId());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("ORDER") instanceof OrderFragment);
        assertFalse(SharedPreferencesUtil.getTokenId().isEmpty());
        assertEquals("1", SharedPreferencesUtil.getReletedDispatcherId());
        assertEquals("小李", SharedPreferencesUtil.getRealName());
        assertEquals(PHONE, SharedPreferencesUtil.getPhoneNum());
        // A courier without an avatar is stored as an empty string, not null.
        assertEquals("", SharedPreferencesUtil.getHeaderImg());
    }

    @Test
    public void aWrongPasswordStaysOnLoginWithTheServersMessage() throws Exception {
        final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_account_phone, PHONE);
        type(login, R.id.et_account_pwd, "wrong");
        click(login, R.id.bt_account_login);

        // The refusal comes back asynchronously, so the test idles until the server's message is
        // the latest toast, then checks that no screen was started and no token was saved.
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
        // Blanking the stored dispatcher id lets the next assertion show that the start-up
        // re-login fetched it again rather than keeping the old value.
        SharedPreferencesUtil.setreletedDispatcherId("");

        WelcomeActivity welcome = launch();
        next(welcome, MainActivity.class);
        assertEquals(token, SharedPreferencesUtil.getTokenId());
        assertEquals("1", SharedPreferencesUtil.getReletedDispatcherId());
    }

    @Test
    public void aTokenTheServerRefusesLeadsToLogin() throws Exception {
        // A token the server does not accept must send the launcher to the login screen.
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
        // Logout also finishes the main screen, so it is not left behind the login screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void passwordsGoInTheBodyAndNotInTheAddress() throws Exception {
        final Request[] sent = new Request[1];
        // The interceptor records the request and then throws, so nothing is sent; onErrorReturn
        // swallows the error, and only the captured request is examined.
        ApiService api = RetrofitBuilder.getCommonRetrofitBuilder("http://127.0.0.1/")
                .client(new OkHttpClient.Builder().addInterceptor(chain -> {
                    sent[0] = chain.request();
                    throw new IOException("not sent");
                }).build()).build().create(ApiService.class);
        // Each password-bearing endpoint gets the same marker, pw1, so one check per call covers
        // login, withdrawal password, reset, change and old-password verification.
        for (Observable<?> call : Arrays.asList(api.LOGIN_IN("login", PHONE, "pw1"),
                api.SAVE_WITHDRAW_PWD("m", "1", "pw1", "pw1"), api.Find_PWD("m", "1", PHONE, "1", "1", "pw1", "pw1"),
                api.UPDATE_PWD("m", "1", "pw1", "pw1", "pw1"), api.WALLET_VERIFY_OLDPWD("m", "1", "pw1"))) {
            call.onErrorReturn(e -> null).toBlocking().first();
            // The marker must be absent from the URL and present in the body as a value (=pw1);
            // writeTo copies the body into an okio Buffer so it can be read as text.
            assertFalse(sent[0].url().toString().contains("pw1"));
            Buffer body = new Buffer();
            sent[0].body().writeTo(body);
            assertTrue(body.readUtf8().contains("=pw1"));
        }
    }
}
