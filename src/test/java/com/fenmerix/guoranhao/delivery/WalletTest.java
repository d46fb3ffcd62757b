/*
 * Exercises the courier wallet end to end against the test server: the balance, withdrawals
 * guarded by the pay password, binding, unbinding and choosing accounts, bill paging and filters,
 * and the pay-password settings. Most tests start from wallet(), which logs in, opens the wallet
 * home and keeps its controller in homeScreen. Screens are followed with next() or open(). open()
 * also returns the controller, which a test needs when it must come back to a screen with back()
 * and see it reload. Some preconditions are set by calling the server directly through api()
 * instead of through the UI. keypad, keyIn, rows, dialog and confirm turn views into taps or text.
 */
package com.fenmerix.guoranhao.delivery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenmerix.guoranhao.delivery.activity.AccountActivity;
import com.fenmerix.guoranhao.delivery.activity.AddAccountActivity;
import com.fenmerix.guoranhao.delivery.activity.BankListActivity;
import com.fenmerix.guoranhao.delivery.activity.InputCashPwdActivity;
import com.fenmerix.guoranhao.delivery.activity.LoginActivity;
import com.fenmerix.guoranhao.delivery.activity.MyBillActivity;
import com.fenmerix.guoranhao.delivery.activity.MyWalletHomeActivity;
import com.fenmerix.guoranhao.delivery.activity.PaySettingsActivity;
import com.fenmerix.guoranhao.delivery.activity.WalletCashActivity;
import com.fenmerix.guoranhao.delivery.activity.WithdrawalActivity;
import com.fenmerix.guoranhao.delivery.util.Md5Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends ServerTestBase {

    @Test
    public void theWalletShowsTheBalanceAndOpensItsFourScreens() throws Exception {
        // The seeded balance of courier 1 is 500.00. Each row must start its own activity, and
        // next() checks the started class each time.
        MyWalletHomeActivity home = wallet();
        assertEquals("500.00", text(home, R.id.tv_use_money));
        click(home, R.id.rl_my_bill);
        next(home, WalletCashActivity.class);
        click(home, R.id.rl_my_bill2);
        next(home, WithdrawalActivity.class);
        click(home, R.id.rl_my_bill3);
        next(home, PaySettingsActivity.class);
        click(home, R.id.my_bill);
        next(home, MyBillActivity.class);
    }

    @Test
    public void settingThePayPasswordTakesTheSmsCodeThenTheNewPasswordTwice() throws Exception {
        MyWalletHomeActivity home = wallet();
        // setPayPassword ends with the settings screen finished. Opening it again must show the
        // change state, not the set state.
        setPayPassword(home, "135790");
        click(home, R.id.rl_my_bill3);
        waitText(next(home, PaySettingsActivity.class), R.id.setting_text, "修改");
    }

    @Test
    public void changingThePayPasswordAsksForTheOldOneFirst() throws Exception {
        MyWalletHomeActivity home = wallet();
        setPayPassword(home, "135790");
        click(home, R.id.rl_my_bill3);
        PaySettingsActivity settings = next(home, PaySettingsActivity.class);
        waitText(settings, R.id.setting_text, "修改");
        // The change flow asks for the old password, then the new one twice, in that order.
        click(settings, R.id.home_main);
        waitText(settings, R.id.tv_cash_tip, "请输入旧密码");
        keypad(settings, "135790");
        waitText(settings, R.id.tv_cash_tip, "请输入新密码");
        keypad(settings, "246801");
        waitText(settings, R.id.tv_cash_tip, "请再次输入密码");
        keypad(settings, "246801");
        dialog("密码设置成功");
        waitText(settings, R.id.setting_text, "修改");
        // Asks the server directly with the MD5 of the new password. A reply containing 100000
        // shows the change reached the server, not only the screen.
        assertTrue(api("dispatcherId=1&method=wallet_verify_oldpwd&oldPwd=" + Md5Util.md5("246801")).contains("100000"));
    }

    @Test
    public void aWithdrawalAsksForThePayPasswordAndShowsInTheBalanceAndTheBills() throws Exception {
        MyWalletHomeActivity home = wallet();
        setPayPassword(home, "135790");
        click(home, R.id.rl_my_bill);
        WalletCashActivity cash = next(home, WalletCashActivity.class);
        waitText(cash, R.id.use_money, "可用余额:500.00元");
        assertEquals("支付宝", text(cash, R.id.tv_my_cash_type));
        assertEquals("卡号13800000001", text(cash, R.id.tv_my_cash_no));
        assertTrue(cash.findViewById(R.id.tv_my_cash_all_get).isEnabled());
        // The all button fills the whole balance. The field is then cleared and 250.5 keyed in key
        // by key, so the input filter sees each keystroke.
        click(cash, R.id.tv_my_cash_all_get);
        assertEquals("500.00", text(cash, R.id.et_my_cash_get_money));
        type(cash, R.id.et_my_cash_get_money, "");
        keyIn(cash, R.id.et_my_cash_get_money, "250.5");
        click(cash, R.id.rl_my_cash_get_out_money);
        InputCashPwdActivity pwd = next(cash, InputCashPwdActivity.class);
        keypad(pwd, "135790");
        confirm("提交成功，等待审核。");
        assertTrue(pwd.isFinishing());

        // The home balance changes on screen only after its screen runs the resume cycle again:
        // 500.00 - 250.50 = 249.50.
        back(homeScreen);
        waitText(home, R.id.tv_use_money, "249.50");
        click(home, R.id.my_bill);
        MyBillActivity bills = next(home, MyBillActivity.class);
        // Five seeded bills plus the new withdrawal make six rows. The withdrawal is listed first,
        // as -250.50.
        idleUntil(() -> rows(bills.findViewById(R.id.list)).size() == 6);
        assertTrue(rows(bills.findViewById(R.id.list)).get(0), rows(bills.findViewById(R.id.list)).get(0).matches("提现 .* -250.50"));
    }

    @Test
    public void theAccountListMakesTheTappedAccountTheDefault() throws Exception {
        click(wallet(), R.id.rl_my_bill);
        // open() keeps the cash screen's controller so the test can come back to it after the
        // account list.
        ActivityController<WalletCashActivity> cash = open(homeScreen.get(), WalletCashActivity.class);
        waitText(cash.get(), R.id.tv_my_cash_type, "支付宝");
        click(cash.get(), R.id.ll_my_cash_type);
        BankListActivity list = next(cash.get(), BankListActivity.class);
        RecyclerView banks = list.findViewById(R.id.list_bank);
        idleUntil(() -> rows(banks).size() == 2);
        assertEquals("李明 账号:13800000001", rows(banks).get(0));
        assertEquals("中国工商银行 尾号:0123", rows(banks).get(1));
        // Tapping row 1 adds the check mark to it only. Saving finishes the list, and back on the
        // cash screen the card becomes the withdrawal account, shown by its last four digits.
        row(banks, 1).performClick();
        assertEquals("中国工商银行 尾号:0123 ✓", rows(banks).get(1));
        assertEquals("李明 账号:13800000001", rows(banks).get(0));
        byText(list.getWindow().getDecorView(), "保存").performClick();
        idleUntil(list::isFinishing);

        back(cash);
        waitText(cash.get(), R.id.tv_my_cash_type, "中国工商银行");
        assertEquals("尾号0123", text(cash.get(), R.id.tv_my_cash_no));
    }

    @Test
    public void theAccountsScreenShowsWhatIsBoundAndOpensTheFormOrTheList() throws Exception {
        click(wallet(), R.id.rl_my_bill2);
        WithdrawalActivity accounts = next(homeScreen.get(), WithdrawalActivity.class);
        // Shows the bank card count, WeChat unbound and Alipay bound. An unbound type opens the
        // add form directly; a bound type opens its account list.
        waitText(accounts, R.id.bank_info, "1张");
        assertEquals("去绑定", text(accounts, R.id.wx_info));
        assertEquals("已绑定", text(accounts, R.id.zfb_info));
        click(accounts, R.id.wx_main);
        assertTrue(shows(next(accounts, AddAccountActivity.class), "微信账户"));
        click(accounts, R.id.zfb_main);
        assertTrue(shows(next(accounts, AccountActivity.class), "支付宝账户"));
        click(accounts, R.id.bank_main);
        assertTrue(shows(next(accounts, AccountActivity.class), "银行卡账户"));
    }

    @Test
    public void bindingWeChatFromItsRowMarksItBound() throws Exception {
        click(wallet(), R.id.rl_my_bill2);
        ActivityController<WithdrawalActivity> accounts = open(homeScreen.get(), WithdrawalActivity.class);
        waitText(accounts.get(), R.id.wx_info, "去绑定");
        click(accounts.get(), R.id.wx_main);
        AddAccountActivity add = next(accounts.get(), AddAccountActivity.class);
        assertEquals("请输入微信账号", ((EditText) add.findViewById(R.id.other_account)).getHint().toString());
        type(add, R.id.other_name, "李明");
        type(add, R.id.other_account, "liming_wx");
        click(add, R.id.add_account);
        confirm("绑定账户成功");
        assertTrue(add.isFinishing());

        // Back on the accounts screen, WeChat reads bound and the bank count is unchanged. Its row
        // then lists the new account, with the unbind button's text joined in by rows().
        back(accounts);
        waitText(accounts.get(), R.id.wx_info, "已绑定");
        assertEquals("1张", text(accounts.get(), R.id.bank_info));
        click(accounts.get(), R.id.wx_main);
        AccountActivity list = next(accounts.get(), AccountActivity.class);
        idleUntil(() -> rows(list.findViewById(R.id.account_list)).size() == 1);
        assertEquals("李明 账号:liming_wx 解除绑定", rows(list.findViewById(R.id.account_list)).get(0));
    }

    @Test
    public void bindingASecondBankCardFromTheCardListAddsIt() throws Exception {
        click(wallet(), R.id.rl_my_bill2);
        WithdrawalActivity accounts = next(homeScreen.get(), WithdrawalActivity.class);
        waitText(accounts, R.id.bank_info, "1张");
        click(accounts, R.id.bank_main);
        ActivityController<AccountActivity> cards = open(accounts, AccountActivity.class);
        RecyclerView list = cards.get().findViewById(R.id.account_list);
        idleUntil(() -> rows(list).size() == 1);
        assertEquals("中国工商银行 尾号:0123 解除绑定", rows(list).get(0));
        byText(cards.get().getWindow().getDecorView(), "+").performClick();
        AddAccountActivity add = next(cards.get(), AddAccountActivity.class);
        assertTrue(shows(add, "银行卡账户"));
        type(add, R.id.bank_user_name, "李明");
        type(add, R.id.bank_account, "6228480012345678901");
        type(add, R.id.bank_name, "中国农业银行");
        type(add, R.id.bank_user_phone, "13800000001");
        click(add, R.id.add_account);
        confirm("绑定账户成功");

        back(cards);
        idleUntil(() -> rows(list).size() == 2);
        // The new card comes second and shows the last four digits of its number:
        // 6228480012345678901 gives 8901.
        assertEquals("中国农业银行 尾号:8901 解除绑定", rows(list).get(1));
    }

    @Test
    public void anAccountIsUnboundAfterItsDialog() throws Exception {
        click(wallet(), R.id.rl_my_bill2);
        WithdrawalActivity accounts = next(homeScreen.get(), WithdrawalActivity.class);
        waitText(accounts, R.id.zfb_info, "已绑定");
        click(accounts, R.id.zfb_main);
        AccountActivity alipay = next(accounts, AccountActivity.class);
        RecyclerView list = alipay.findViewById(R.id.account_list);
        idleUntil(() -> rows(list).size() == 1);
        assertEquals("李明 账号:13800000001 解除绑定", rows(list).get(0));
        // The first unbind is cancelled in the SweetAlert dialog and the row stays. The second is
        // confirmed: the list hides, the empty view shows, no screen starts, and the server no
        // longer lists the account.
        byText(row(list, 0), "解除绑定").performClick();
        dialog("确认解除绑定?").findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        assertEquals(1, rows(list).size());
        byText(row(list, 0), "解除绑定").performClick();
        confirm("确认解除绑定?");
        idleUntil(() -> alipay.findViewById(R.id.no_account).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        assertNull(started(alipay));
        assertFalse(api("dispatcherId=1&method=dispatcher_withdraw_account&bankCardType=2").contains("13800000001"));
    }

    @Test
    public void theBillsListWithTheirFiltersAndTheNextPageAtTheEnd() throws Exception {
        // Twenty extra bills plus the five seeded ones make 25. The first page holds 20 rows, and
        // scrolling far to the end loads the other 5 while the first 20 stay unchanged.
        for (int i = 0; i < 20; i++) {
            server.addBill("1", 1, "5.00", 40 + i);
        }
        click(wallet(), R.id.my_bill);
        MyBillActivity bills = next(homeScreen.get(), MyBillActivity.class);
        RecyclerView list = bills.findViewById(R.id.list);
        idleUntil(() -> rows(list).size() == 20);
        List<String> all = rows(list);
        assertTrue(all.get(0), all.get(0).matches("配送所得 \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d \\+\\d+\\.\\d\\d"));
        // Position 3 of the first page is the seeded withdrawal of 200.00, which the spending
        // filter later shows alone.
        assertTrue(all.get(3), all.get(3).matches("提现 .* -200.00"));
        list.scrollBy(0, 100000);
        idleUntil(() -> rows(list).size() == 25);
        assertEquals(all, rows(list).subList(0, 20));
        assertTrue(rows(list).get(24).endsWith("+5.00"));

        click(bills, R.id.btn_in);
        // The income filter shows a full page of 20 with no withdrawal. The spending filter shows
        // only the withdrawal, identical to its row in the full list.
        idleUntil(() -> rows(list).size() == 20);
        assertFalse(rows(list).toString().contains("提现"));
        click(bills, R.id.btn_out);
        idleUntil(() -> rows(list).size() == 1);
        assertEquals(all.get(3), rows(list).get(0));
        click(bills, R.id.btn_all);
        idleUntil(() -> rows(list).size() == 20);
    }

    @Test
    public void aListThatFailsToLoadStopsItsSpinner() throws Exception {
        server.stop();
        // The server is stopped before these screens are created, so each list's first load fails.
        // Each refresh layout must still stop spinning.
        Activity[] screens = {Robolectric.setupActivity(BankListActivity.class), Robolectric.setupActivity(MyBillActivity.class),
                Robolectric.buildActivity(AccountActivity.class, new Intent().putExtra("AccountType", "银行卡账户")).setup().get()};
        int[] layouts = {R.id.refresh_bank, R.id.refresh, R.id.refresh_comment_list};
        for (int i = 0; i < screens.length; i++) {
            View refresh = screens[i].findViewById(layouts[i]);
            idleUntil(() -> !spinning(refresh));
        }
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void theCashChecksComeInTheirOrderAndTheAmountTakesOnlyMoney() throws Exception {
        // Unbinding Alipay through the API leaves no withdrawal account, so the first check to
        // fire is the missing account.
        api("dispatcherId=1&method=cancel_account_binding&bankCardNo=13800000001");
        click(wallet(), R.id.rl_my_bill);
        ActivityController<WalletCashActivity> screen = open(homeScreen.get(), WalletCashActivity.class);
        WalletCashActivity cash = screen.get();
        waitText(cash, R.id.use_money, "可用余额:500.00元");
        assertEquals(View.VISIBLE, cash.findViewById(R.id.tv_my_cash_no_type).getVisibility());
        click(cash, R.id.rl_my_cash_get_out_money);
        waitToast("请选择提现账户");

        // Makes the card the default account, so the next check in order is the empty amount.
        api("dispatcherId=1&method=set_useful_account&courierDepositId=2");
        back(screen);
        waitText(cash, R.id.tv_my_cash_no, "尾号0123");
        click(cash, R.id.rl_my_cash_get_out_money);
        waitToast("请输入提现金额");
        // Pairs of typed and shown text. A leading 0 refuses further digits (05 → 0), only two
        // decimals are kept (1.234 → 1.23), a leading dot is dropped (.5 → 5), and 600 stays.
        String[][] typed = {{"05", "0"}, {"1.234", "1.23"}, {".5", "5"}, {"600", "600"}};
        for (String[] t : typed) {
            type(cash, R.id.et_my_cash_get_money, "");
            keyIn(cash, R.id.et_my_cash_get_money, t[0]);
            assertEquals(t[1], text(cash, R.id.et_my_cash_get_money));
        }
        // 600 exceeds the 500.00 balance. 199.99 is below the minimum. 200 passes both, but with
        // no pay password set no keypad screen starts.
        click(cash, R.id.rl_my_cash_get_out_money);
        waitToast("余额不足");
        type(cash, R.id.et_my_cash_get_money, "");
        keyIn(cash, R.id.et_my_cash_get_money, "199.99");
        click(cash, R.id.rl_my_cash_get_out_money);
        waitToast("提现金额必须大于等于200");
        type(cash, R.id.et_my_cash_get_money, "");
        keyIn(cash, R.id.et_my_cash_get_money, "200");
        click(cash, R.id.rl_my_cash_get_out_money);
        waitToast("请先设置提现密码");
        assertNull(started(cash));

        // Unbinding the card as well leaves no account again, which the screen shows after the
        // resume cycle.
        api("dispatcherId=1&method=cancel_account_binding&bankCardNo=6222021234567890123");
        back(screen);
        idleUntil(() -> cash.findViewById(R.id.tv_my_cash_no_type).getVisibility() == View.VISIBLE);
        click(cash, R.id.rl_my_cash_get_out_money);
        waitToast("请选择提现账户");
    }

    @Test
    public void thePayPasswordForAWithdrawalMustBeSixDigitsAndRightAndAllOfTwoHundredCanGo() throws Exception {
        // Sets the pay password straight on the server, sending the MD5 in both fields, so the
        // test skips the SMS flow.
        api("dispatcherId=1&method=save_withdraw_pwd&newPassword=" + Md5Util.md5("135790") + "&confirmPassword=" + Md5Util.md5("135790"));
        click(wallet(), R.id.rl_my_bill);
        ActivityController<WalletCashActivity> screen = open(homeScreen.get(), WalletCashActivity.class);
        WalletCashActivity cash = screen.get();
        waitText(cash, R.id.use_money, "可用余额:500.00元");
        keyIn(cash, R.id.et_my_cash_get_money, "300");
        click(cash, R.id.rl_my_cash_get_out_money);
        InputCashPwdActivity pwd = next(cash, InputCashPwdActivity.class);
        // Done with nothing entered asks for the password, and five digits plus done is too short.
        // The sixth key then completes 135791, which is refused, and the balance stays 500.00 on
        // the server.
        keypad(pwd, "!");
        waitToast("请输入密码");
        keypad(pwd, "13579!");
        waitToast("密码不能少于6位");
        keypad(pwd, "1");
        waitToast("提现密码错误");
        assertTrue(api("dispatcherId=1&method=dispatcher_wallet").contains("\"500.00\""));
        // Six backspaces clear the wrong entry before the right password is keyed.
        keypad(pwd, "<<<<<<135790");
        confirm("提交成功，等待审核。");

        back(screen);
        // 500 - 300 = 200 remain, exactly the minimum, so the whole remainder can go. That leaves
        // 0.00 and disables the all button.
        waitText(cash, R.id.use_money, "可用余额:200.00元");
        assertTrue(cash.findViewById(R.id.tv_my_cash_all_get).isEnabled());
        click(cash, R.id.tv_my_cash_all_get);
        click(cash, R.id.rl_my_cash_get_out_money);
        keypad(next(cash, InputCashPwdActivity.class), "135790");
        confirm("提交成功，等待审核。");
        back(screen);
        waitText(cash, R.id.use_money, "可用余额:0.00元");
        assertFalse(cash.findViewById(R.id.tv_my_cash_all_get).isEnabled());
    }

    @Test
    public void theAccountFormsCheckTheirFieldsAndTheServerRefusesACardTwice() throws Exception {
        click(wallet(), R.id.rl_my_bill2);
        WithdrawalActivity accounts = next(homeScreen.get(), WithdrawalActivity.class);
        waitText(accounts, R.id.bank_info, "1张");
        click(accounts, R.id.wx_main);
        AddAccountActivity wx = next(accounts, AddAccountActivity.class);
        click(wx, R.id.add_account);
        waitToast("姓名不能为空");
        type(wx, R.id.other_name, "李明");
        click(wx, R.id.add_account);
        waitToast("账号不能为空");

        click(accounts, R.id.bank_main);
        AccountActivity cards = next(accounts, AccountActivity.class);
        idleUntil(() -> rows(cards.findViewById(R.id.account_list)).size() == 1);
        byText(cards.getWindow().getDecorView(), "+").performClick();
        AddAccountActivity card = next(cards, AddAccountActivity.class);
        // Each step types into a field looked up by its resource name, then taps add and expects
        // that toast. A null toast only types. Fields are checked in order: a 17-digit card number
        // is refused as malformed and 18 digits pass; 10 phone digits are malformed. The last
        // number is already bound, so the server refuses it and the form stays open.
        String[][] steps = {{"", "", "持卡人姓名不能为空"}, {"bank_user_name", "李明", "银行卡号不能为空"},
                {"bank_account", "62220212345678901", "银行卡号格式错误"}, {"bank_account", "622202123456789012", "开户银行不能为空"},
                {"bank_name", "中国工商银行", "预留手机不能为空"}, {"bank_user_phone", "1380000000", "预留手机格式错误"},
                {"bank_user_phone", "13800000001", null}, {"bank_account", "6222021234567890123", "该银行卡已绑定"}};
        for (String[] step : steps) {
            if (!step[0].isEmpty()) {
                type(card, card.getResources().getIdentifier(step[0], "id", card.getPackageName()), step[1]);
            }
            if (step[2] != null) {
                click(card, R.id.add_account);
                waitToast(step[2]);
            }
        }
        assertFalse(card.isFinishing());
    }

    @Test
    public void theAccountListRefusesASecondAlipayAndOpensTheFormWhenEmptyAtFirst() throws Exception {
        // With the card unbound through the API, the bank row reads unbound. Alipay, still bound,
        // refuses a second account with a toast and starts nothing.
        api("dispatcherId=1&method=cancel_account_binding&bankCardNo=6222021234567890123");
        click(wallet(), R.id.rl_my_bill2);
        WithdrawalActivity accounts = next(homeScreen.get(), WithdrawalActivity.class);
        waitText(accounts, R.id.zfb_info, "已绑定");
        assertEquals("去绑定", text(accounts, R.id.bank_info));
        click(accounts, R.id.zfb_main);
        AccountActivity alipay = next(accounts, AccountActivity.class);
        idleUntil(() -> rows(alipay.findViewById(R.id.account_list)).size() == 1);
        byText(alipay.getWindow().getDecorView(), "+").performClick();
        waitToast("请先解除当前账号");
        assertNull(started(alipay));

        click(accounts, R.id.bank_main);
        assertTrue(shows(next(accounts, AddAccountActivity.class), "银行卡账户"));
        // A card list built directly with the card type opens the form at once when its first load
        // is empty. After back() it reloads, shows the empty view and starts no second form.
        ActivityController<AccountActivity> cards = Robolectric.buildActivity(AccountActivity.class,
                new Intent(accounts, AccountActivity.class).putExtra("AccountType", "银行卡账户")).setup();
        assertTrue(shows(next(cards.get(), AddAccountActivity.class), "银行卡账户"));
        back(cards);
        View refresh = cards.get().findViewById(R.id.refresh_comment_list);
        idleUntil(() -> !spinning(refresh)); // the reload's header
        assertEquals(View.VISIBLE, cards.get().findViewById(R.id.no_account).getVisibility());
        assertNull(started(cards.get()));
    }

    @Test
    public void thePaySettingsRefuseAWrongCodeTwoDifferentEntriesAndAWrongOldPassword() throws Exception {
        click(wallet(), R.id.rl_my_bill3);
        PaySettingsActivity settings = next(homeScreen.get(), PaySettingsActivity.class);
        waitText(settings, R.id.setting_text, "设置");
        click(settings, R.id.home_main);
        idleUntil(() -> settings.findViewById(R.id.next_page) != null);
        View next = settings.findViewById(R.id.next_page);
        // After the code is sent the button counts down and is disabled: 59s after one second,
        // then back to its label and enabled after sixty more.
        click(settings, R.id.btn_validate_request);
        waitToast("发送成功");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", text(settings, R.id.btn_validate_request));
        assertFalse(settings.findViewById(R.id.btn_validate_request).isEnabled());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", text(settings, R.id.btn_validate_request));
        assertTrue(settings.findViewById(R.id.btn_validate_request).isEnabled());
        String code = server.smsCode(PHONE);
        // Five digits keep next disabled. A six-digit wrong code, made to differ from the real one
        // in its first digit, enables next but is refused.
        type(settings, R.id.validate_num, code.substring(0, 5));
        assertFalse(next.isEnabled());
        type(settings, R.id.validate_num, code.startsWith("9") ? "000000" : "999999");
        assertTrue(next.isEnabled());
        click(settings, R.id.next_page);
        waitToast("验证码错误");
        type(settings, R.id.validate_num, code);
        click(settings, R.id.next_page);
        idleUntil(() -> settings.findViewById(R.id.tv_cash_tip) != null);
        keypad(settings, "111111");
        waitText(settings, R.id.tv_cash_tip, "请再次输入密码");
        // A second entry that differs resets to the retry prompt. Entering 111111 again then
        // matches the first entry and succeeds.
        keypad(settings, "222222");
        waitText(settings, R.id.tv_cash_tip, "密码不一致,请重新输入密码");
        keypad(settings, "111111");
        dialog("密码设置成功").dismiss();

        waitText(settings, R.id.setting_text, "修改");
        click(settings, R.id.home_main);
        waitText(settings, R.id.tv_cash_tip, "请输入旧密码");
        // A wrong old password leaves the prompt unchanged. The forget link goes back to the code
        // page.
        keypad(settings, "222222");
        waitToast("提现密码错误");
        assertEquals("请输入旧密码", text(settings, R.id.tv_cash_tip));
        click(settings, R.id.tv_forget);
        idleUntil(() -> settings.findViewById(R.id.validate_num) != null);
    }

    @Test
    public void billsOfACourierWithoutWithdrawalsShowTheEmptyViewUnderSpending() throws Exception {
        // Courier 2 logs in through the form itself. They have two bills and no withdrawal, so the
        // spending filter shows only the empty view.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_account_phone, "13800000002");
        type(login, R.id.et_account_pwd, PASSWORD);
        click(login, R.id.bt_account_login);
        MainActivity main = next(login, MainActivity.class);
        click(main, R.id.radio_button_mine);
        click(main, R.id.ll_my_package);
        MyWalletHomeActivity home = next(main, MyWalletHomeActivity.class);
        waitText(home, R.id.tv_use_money, "320.00");
        click(home, R.id.my_bill);
        MyBillActivity bills = next(home, MyBillActivity.class);
        RecyclerView list = bills.findViewById(R.id.list);
        idleUntil(() -> rows(list).size() == 2);
        click(bills, R.id.btn_out);
        idleUntil(() -> bills.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(list).size());
        click(bills, R.id.btn_in);
        idleUntil(() -> rows(list).size() == 2);
        assertEquals(View.GONE, bills.findViewById(R.id.ll_no_data).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    /** Sets the first pay password on the real screens: the SMS code, then the password twice. */
    private void setPayPassword(MyWalletHomeActivity home, String pwd) throws Exception {
        // Starts from the set state. The code comes from the server for PHONE, whose number the
        // screen shows masked.
        click(home, R.id.rl_my_bill3);
        PaySettingsActivity settings = next(home, PaySettingsActivity.class);
        waitText(settings, R.id.setting_text, "设置");
        click(settings, R.id.home_main);
        idleUntil(() -> settings.findViewById(R.id.next_page) != null);
        assertEquals("138****0001", text(settings, R.id.user_phone_num));
        click(settings, R.id.btn_validate_request);
        waitToast("发送成功");
        type(settings, R.id.validate_num, server.smsCode(PHONE));
        assertTrue(settings.findViewById(R.id.next_page).isEnabled());
        click(settings, R.id.next_page);
        idleUntil(() -> settings.findViewById(R.id.tv_cash_tip) != null);
        waitText(settings, R.id.tv_cash_tip, "请输入6位数密码");
        keypad(settings, pwd);
        waitText(settings, R.id.tv_cash_tip, "请再次输入密码");
        keypad(settings, pwd);
        dialog("密码设置成功").dismiss();
        waitText(settings, R.id.setting_text, "修改");
        // Finishes the settings screen, so each call leaves the home screen as the active one.
        settings.finish();
    }

    /**
     * Set only by wallet(). back(homeScreen) and homeScreen.get() need wallet() to have run first
     * in the test.
     */
    private ActivityController<MyWalletHomeActivity> homeScreen;

    /** Logs in and opens the wallet from the mine tab. */
    private MyWalletHomeActivity wallet() throws Exception {
        MainActivity main = login();
        click(main, R.id.radio_button_mine);
        click(main, R.id.ll_my_package);
        homeScreen = open(main, MyWalletHomeActivity.class);
        waitText(homeScreen.get(), R.id.tv_use_money, "500.00");
        return homeScreen.get();
    }

    /** Like next(), but hands back the controller, for returning to the screen later. */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) throws Exception {
        // A one-slot array lets the lambda keep the intent it found. Polling covers starts that
        // come after asynchronous work.
        final Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = started(from)) != null);
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, started[0]).setup();
    }

    /** The next screen that the activity started, skipping what has no component (a permission request). */
    private static Intent started(Activity from) {
        Intent next;
        do {
            // Each call takes intents off the started queue, so a later call never sees the same
            // one again. It returns null once the queue is empty.
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** Back on a screen that had another one over it. */
    private static void back(ActivityController<?> screen) {
        // Runs the full stop-and-return lifecycle in the order Android uses, so resume-time
        // reloads run.
        screen.pause().stop().restart().start().resume();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Whether the screen shows this text somewhere (as its title, for one). */
    private static boolean shows(Activity a, String text) {
        return byText(a.getWindow().getDecorView(), text) != null;
    }

    /** Taps the keys of the app's pay keypad, one per character ("<" for <<, "!" for 完成). */
    private static void keypad(Activity a, String keys) {
        for (char c : keys.toCharArray()) {
            // Idles before each key so the previous tap's effects, such as a page change, are in
            // place before the next key is looked up by its text.
            idle();
            byText(a.findViewById(R.id.Keyboard_pay), c == '<' ? "<<" : c == '!' ? "完成" : String.valueOf(c)).performClick();
        }
    }

    /** Types into a field key by key, as the soft keyboard would. */
    private static void keyIn(Activity a, int id, String keys) {
        EditText field = a.findViewById(id);
        field.requestFocus();
        for (char c : keys.toCharArray()) {
            // Maps only digits and '.' to key codes. Down and up are both sent, as a real press
            // sends them, so input filters and watchers see each key.
            int code = c == '.' ? KeyEvent.KEYCODE_PERIOD : KeyEvent.KEYCODE_0 + (c - '0');
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
    }

    private static Dialog dialog(String title) throws Exception {
        // Waits for the latest dialog to be showing with exactly this SweetAlert title, and
        // returns it so the caller can tap or dismiss it.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && title.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString()));
        return ShadowDialog.getLatestDialog();
    }

    private static void confirm(String title) throws Exception {
        dialog(title).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    /** The texts of the rows that the list shows (each row's texts joined by spaces). */
    private static List<String> rows(RecyclerView list) {
        // Idles first so pending adapter updates are laid out. A hidden list yields no rows, which
        // the empty-view checks rely on.
        idle();
        List<String> rows = new ArrayList<>();
        for (View row : list.getVisibility() == View.VISIBLE ? rowViews(list) : new ArrayList<View>()) {
            StringBuilder sb = new StringBuilder();
            texts(row, sb);
            // texts() leaves a trailing space after each text, so trim keeps rows comparable.
            // Hidden parts, such as an unset check mark, never appear.
            rows.add(sb.toString().trim());
        }
        return rows;
    }

    /** The row at position as laid out on the screen, to tap it. */
    private static View row(RecyclerView list, int position) {
        idle();
        // findViewHolderForAdapterPosition returns null for a row not laid out, so this throws for
        // a row off screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void texts(View view, StringBuilder sb) {
        // Skips the whole subtree of a GONE or INVISIBLE view. Otherwise texts are gathered
        // depth-first in child order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append(' ');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
