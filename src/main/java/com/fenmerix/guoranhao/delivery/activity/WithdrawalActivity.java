/*
 * Lists the three kinds of withdrawal accounts and whether each kind is bound. Each Resume fetches
 * the dispatcher's accounts, and JudgeIsBind writes the bound state into the three labels. MyClick
 * later reads those labels: when a label still says "去绑定", the click opens AddAccountActivity, and
 * otherwise it opens AccountActivity. Apart from the bound views, the label texts are the only
 * state shared between loading and clicking.
 */
package com.fenmerix.guoranhao.delivery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.base.BaseActivity;
import com.fenmerix.guoranhao.delivery.entity.WalletBean;
import com.fenmerix.guoranhao.delivery.net.ApiService;
import com.fenmerix.guoranhao.delivery.net.RetrofitBuilder;
import com.fenmerix.guoranhao.delivery.net.RxControl;
import com.fenmerix.guoranhao.delivery.util.CommentUtil;
import com.fenmerix.guoranhao.delivery.util.SharedPreferencesUtil;

import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;

public class WithdrawalActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdrawal;
    }

    @BindView(R.id.wx_main)
    RelativeLayout wxMain;
    @BindView(R.id.zfb_main)
    RelativeLayout zfbMain;
    @BindView(R.id.bank_main)
    RelativeLayout bankMain;
    @BindView(R.id.wx_info)
    TextView wxInfo;
    @BindView(R.id.zfb_info)
    TextView zfbInfo;
    @BindView(R.id.bank_info)
    TextView bankInfo;

    @Override
    protected void Resume() {
        // The request always uses count type "0". It is repeated on every Resume, so accounts
        // added on another screen are reflected on return.
        getHttpRequest("0");
    }

    @Override
    protected void Pause() {

    }

    /**
     * 获取数据
     */
    void getHttpRequest(String countType) {
        ApiService apiService = RetrofitBuilder.createApi();
        RxControl<WalletBean> rxControl = new RxControl<>();
        rxControl.RxControlDeal(apiService.DISPATCHER_WITHDRAW_ACCOUNT("dispatcher_withdraw_account"
                , SharedPreferencesUtil.getReletedDispatcherId()
                , countType))
                .subscribe(new Action1<WalletBean>() {
                    @Override
                    public void call(WalletBean bean) {
                        // The whole account list goes to JudgeIsBind, which rebuilds all three
                        // labels from it.
                        JudgeIsBind(bean.getData());

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On error only a toast appears. The labels keep whatever text they had,
                        // and MyClick continues to route by that text.
                        CommentUtil.showSingleToast(throwable.getMessage());
                    }
                }, new Action0() {
                    @Override
                    public void call() {

                    }
                });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("提现账户");


    }

    void JudgeIsBind(List<WalletBean.DataBean> bean) {
        int bankNumber = 0;
        // All labels are reset first, so an account missing from a new response stops showing as
        // bound. An empty list leaves all three at "去绑定".
        zfbInfo.setText("去绑定");
        wxInfo.setText("去绑定");
        bankInfo.setText("去绑定");
        // Each entry adds one and types 1 and 2 take it back, e.g. types [1, 3, 3] give WeChat
        // "已绑定", Alipay "去绑定" and "2张". Without a bank card the bank label stays "去绑定".
        for (int i = 0; i < bean.size(); i++) {
            bankNumber = bankNumber + 1;
            if (bean.get(i).getBankCardType() == 2) {
                bankNumber = bankNumber - 1;
                zfbInfo.setText("已绑定");
            }
            if (bean.get(i).getBankCardType() == 1) {
                bankNumber = bankNumber - 1;
                wxInfo.setText("已绑定");
            }
            // Types 1 and 2 undo their own increment, so the count never drops between iterations.
            // The label therefore ends at the total number of bank cards.
            if (bankNumber > 0) {
                bankInfo.setText(bankNumber + "张");
            }
        }
    }

    /**
     * Both target screens receive the account kind as a display string, but under different keys:
     * "TypeValue" for AddAccountActivity and "AccountType" for AccountActivity.
     */
    @OnClick({R.id.wx_main, R.id.zfb_main, R.id.bank_main})
    void MyClick(View view) {
        Intent intent;
        String AccountType;
        switch (view.getId()) {
            case R.id.wx_main:
                AccountType = "微信账户";
                // The route depends on the label text, so any change to the "去绑定" string in
                // JudgeIsBind must also be made here.
                if (wxInfo.getText().equals("去绑定")) {
                    intent = new Intent(WithdrawalActivity.this, AddAccountActivity.class);
                    intent.putExtra("TypeValue", AccountType);
                    startActivity(intent);
                } else {
                    intent = new Intent(WithdrawalActivity.this, AccountActivity.class);
                    intent.putExtra("AccountType", AccountType);
                    startActivity(intent);
                }
                break;
            case R.id.zfb_main:
                AccountType = "支付宝账户";
                if (zfbInfo.getText().equals("去绑定")) {
                    intent = new Intent(WithdrawalActivity.this, AddAccountActivity.class);
                    intent.putExtra("TypeValue", AccountType);
                    startActivity(intent);
                } else {
                    intent = new Intent(WithdrawalActivity.this, AccountActivity.class);
                    intent.putExtra("AccountType", AccountType);
                    startActivity(intent);
                }
                break;
            case R.id.bank_main:
                AccountType = "银行卡账户";
                if (bankInfo.getText().equals("去绑定")) {
                    intent = new Intent(WithdrawalActivity.this, AddAccountActivity.class);
                    intent.putExtra("TypeValue", AccountType);
                    startActivity(intent);
                } else {
                    intent = new Intent(WithdrawalActivity.this, AccountActivity.class);
                    intent.putExtra("AccountType", AccountType);
                    startActivity(intent);
                }
                break;
        }
    }
}
