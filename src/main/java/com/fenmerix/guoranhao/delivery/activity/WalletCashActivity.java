/*
 * Runs the withdrawal screen. Each Resume reloads the courier wallet, which shows the default
 * payout account and the available balance. The wallet response stores three values: amountMoney,
 * IfHasPwd and isDefaultCourierDepositBean. requestCash and the "withdraw all" button read these
 * values, so their checks see whatever the last successful response set. The amount field filters
 * keystrokes through isOnlyPointNumber. On submit, requestCash validates the entry and then hands
 * the account id and amount to InputCashPwdActivity.
 */
package com.fenmerix.guoranhao.delivery.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.base.BaseActivity;
import com.fenmerix.guoranhao.delivery.entity.MyWallet;
import com.fenmerix.guoranhao.delivery.net.ApiService;
import com.fenmerix.guoranhao.delivery.net.RetrofitBuilder;
import com.fenmerix.guoranhao.delivery.net.RxControl;
import com.fenmerix.guoranhao.delivery.util.CommentUtil;
import com.fenmerix.guoranhao.delivery.util.SharedPreferencesUtil;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 钱包 提现
 */

public class WalletCashActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_wallet_cash;
    }

    @BindView(R.id.iv_my_cash_type)
    ImageView iv_my_cash_type;
    @BindView(R.id.tv_my_cash_type)
    TextView tv_my_cash_type;
    @BindView(R.id.tv_my_cash_no_type)
    TextView tv_my_cash_no_type;
    @BindView(R.id.tv_my_cash_no)
    TextView tv_my_cash_no;
    @BindView(R.id.et_my_cash_get_money)
    EditText et_my_cash_get_money;
    @BindView(R.id.tv_my_cash_enable_money)
    TextView tv_my_cash_enable_money;
    @BindView(R.id.tv_my_cash_all_get)
    TextView tv_my_cash_all_get;
    @BindView(R.id.use_money)
    TextView use_money;
    /**
     * "0.00" also marks an empty balance: onViewClicked compares against this exact string, and
     * getWalletData resets to it before parsing.
     */
    private String amountMoney = "0.00";
    private String UseMoney = "0.00";
    private int IfHasPwd = 0; //是否设置密码

    /**
     * A null value means no default payout account is known, and requestCash refuses to continue.
     */
    private MyWallet.DataBean.IsDefaultCourierDepositBean isDefaultCourierDepositBean = null;

    /**
     * Accepts digits with an optional point and at most two decimals. "12.34", "0.5" and "5."
     * pass, while "12.345" and ".5" fail. A whole number with two or more digits that starts with
     * 0, such as "012", is rejected before the regex runs. An empty string reaches the regex and
     * fails.
     */
    private boolean isOnlyPointNumber(String number) {
        boolean result = false;
        // 不含小数点且以0开头的多位数不合法
        if (TextUtils.isEmpty(number) || number.contains(".") || number.length() <= 1 || number.charAt(0) != '0') {
            Pattern pattern = Pattern.compile("^\\d+\\.?\\d{0,2}$");
            Matcher matcher = pattern.matcher(number);
            result = matcher.matches();
        }
        return result;
    }

    @OnClick({R.id.ll_my_cash_type, R.id.tv_my_cash_all_get, R.id.rl_my_cash_get_out_money})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_my_cash_type:
                startActivity(BankListActivity.class);
                break;
            case R.id.tv_my_cash_all_get:  //全部提现
                // Setting the text runs the TextWatcher in initView, so the full balance is
                // filtered like typed input.
                if (!amountMoney.equals("0.00"))   //判断余额是否0
                    et_my_cash_get_money.setText(amountMoney);
                break;
            case R.id.rl_my_cash_get_out_money:
                requestCash();
                break;
        }
    }

    private void requestCash() {
        // The checks run in a fixed order: account, empty amount, balance, minimum, password. Only
        // the first failing check shows its toast.
        if (isDefaultCourierDepositBean == null || isDefaultCourierDepositBean.getId().isEmpty()) {
            showToast("请选择提现账户");
            return;
        }
        BigDecimal b1 = new BigDecimal(TextUtils.isEmpty(amountMoney) ? "0" : amountMoney);
        String money = et_my_cash_get_money.getText().toString().trim();

        if (TextUtils.isEmpty(money)) {
            showToast("请输入提现金额");
            return;
        }

        BigDecimal b2 = new BigDecimal(TextUtils.isEmpty(money) ? "0" : money);

        // Example: a balance of "150.00" and an entry of "200" give a remainder of -50, so the
        // user sees "余额不足" before the minimum check is reached.
        BigDecimal remain = b1.subtract(b2);
        float reMoney = remain.floatValue();

        if (reMoney < 0) {
            showToast("余额不足");
            return;
        }

        // Example: a balance of 500 and an entry of "150" pass the balance check but stop here.
        if (Float.parseFloat(money) < 200) {
            showToast("提现金额必须大于等于200");
            return;
        }


        if (IfHasPwd == 0) {  //0:没设置过提现密码，1:已经设置过提现密码
            showToast("请先设置提现密码");
            return;
        }


        Intent intent_commitCash = new Intent(this, InputCashPwdActivity.class);
        intent_commitCash.putExtra("dispatcherWithdrawID", isDefaultCourierDepositBean.getId());
        // The amount is passed as the trimmed text as typed, not as the BigDecimal value.
        intent_commitCash.putExtra("money", money);
        startActivity(intent_commitCash);
    }


    @Override
    protected void Resume() {
        // The wallet is fetched again on every Resume, so a payout account chosen in
        // BankListActivity shows up when this screen returns.
        getWalletData();
    }

    @Override
    protected void Pause() {

    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("提现");
        et_my_cash_get_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int selectionStart = et_my_cash_get_money.getSelectionStart();
                int selectionEnd = et_my_cash_get_money.getSelectionEnd();
                //只由数字和小数点组成
                if (!isOnlyPointNumber(et_my_cash_get_money.getText().toString().trim()) && s.length() > 0) {
                    s.delete(selectionStart - 1, selectionEnd);
                    et_my_cash_get_money.setText(s);
                    et_my_cash_get_money.setSelection(s.length());
                } else {
                    BigDecimal b1 = new BigDecimal(TextUtils.isEmpty(amountMoney) ? "0" : amountMoney);
                    String money = et_my_cash_get_money.getText().toString().trim();

                    if (TextUtils.isEmpty(money)) {
                        money = "0";
                    }

                    BigDecimal b2 = new BigDecimal(money);

                    BigDecimal remain = b1.subtract(b2);
                    float reMoney = remain.floatValue();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 我的钱包
    public void getWalletData() {
        ApiService apiService = RetrofitBuilder.createApi();
        RxControl<MyWallet> rxControl = new RxControl<MyWallet>();
        rxControl.RxControlDeal(apiService.DISPATCHER_WALLET("dispatcher_wallet",
                SharedPreferencesUtil.getReletedDispatcherId())).subscribe(new Action1<MyWallet>() {
            @Override
            public void call(MyWallet myWallet) {

                // The account counts as present only when the object exists and its id is
                // non-empty. This matches the test in requestCash.
                if (myWallet.getData().getIsDefaultCourierDeposit() != null && !myWallet.getData().getIsDefaultCourierDeposit().getId().isEmpty()) { //有银行卡

                    tv_my_cash_no_type.setVisibility(View.GONE);
                    iv_my_cash_type.setVisibility(View.VISIBLE);
                    isDefaultCourierDepositBean = myWallet.getData().getIsDefaultCourierDeposit();

                    String endNum = "卡号" + myWallet.getData().getIsDefaultCourierDeposit().getBankCardNo();
                    switch (myWallet.getData().getIsDefaultCourierDeposit().getBankCardType()) { //1:微信，2:支付宝，3：银行卡
                        case 1:
                            tv_my_cash_type.setText("微信");
                            Glide.with(WalletCashActivity.this).load(R.drawable.icon_wechat).into(iv_my_cash_type);
                            break;
                        case 2:
                            tv_my_cash_type.setText("支付宝");
                            Glide.with(WalletCashActivity.this).load(R.drawable.icon_alipay).into(iv_my_cash_type);
                            break;
                        case 3:
                            tv_my_cash_type.setText(myWallet.getData().getIsDefaultCourierDeposit().getBankCardName());
                            Glide.with(WalletCashActivity.this).load(R.drawable.unit_pay).into(iv_my_cash_type);
                            // For bank cards longer than four digits, only the last four are
                            // shown; for example, "6222020012345678" becomes "尾号5678". Other card
                            // numbers, and all WeChat and Alipay accounts, keep the "卡号" prefix
                            // with the full number.
                            if (myWallet.getData().getIsDefaultCourierDeposit().getBankCardNo().length() > 4) {
                                endNum = "尾号" + myWallet.getData().getIsDefaultCourierDeposit().getBankCardNo().substring(myWallet.getData().getIsDefaultCourierDeposit().getBankCardNo().length() - 4, myWallet.getData().getIsDefaultCourierDeposit().getBankCardNo().length());
                            }
                            break;
                    }
                    tv_my_cash_no.setText(endNum);
                } else {
                    tv_my_cash_no_type.setVisibility(View.VISIBLE);
                    iv_my_cash_type.setVisibility(View.GONE);
                    isDefaultCourierDepositBean = null;
                }

                // The password flag and the balance are refreshed on every response, whether or
                // not an account exists.
                IfHasPwd = myWallet.getData().getStatus();
                // amountMoney is reset first, so an empty accountMoney shows "0.00" rather than
                // the previous balance.
                amountMoney = "0.00";
                if (!myWallet.getData().getCourierwallet().getAccountMoney().isEmpty())
                    amountMoney = CommentUtil.doubleNumberFormat(Double.valueOf(myWallet.getData().getCourierwallet().getAccountMoney()));

                use_money.setText( "可用余额:" + amountMoney+"元");
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On error the previous account, balance and password flag stay in place.
                CommentUtil.showSingleToast(throwable.getMessage());
            }
        }, new Action0() {
            @Override
            public void call() {
                // "Withdraw all" is enabled only when the balance meets the same minimum of 200
                // that requestCash enforces. A lower balance greys it out with #999999.
                if (Float.parseFloat(amountMoney) >= 200) {
                    tv_my_cash_all_get.setTextColor(getResources().getColor(R.color.main_color));
                    tv_my_cash_all_get.setEnabled(true);
                } else {
                    tv_my_cash_all_get.setTextColor(Color.parseColor("#999999"));
                    tv_my_cash_all_get.setEnabled(false);
                }
            }
        });
    }

}
