/*
 * Shows the dispatcher's available wallet balance and opens the related screens from four tappable
 * rows. getWalletData requests the wallet with the stored dispatcher id and, when the returned
 * account money string is not empty, parses and formats it into tv_use_money. The balance is
 * requested from the Resume hook and again when a result comes back for request code 1000 with
 * RESULT_OK, so it is fetched again each time the screen returns. A Handler closes the screen when
 * it receives message 2.
 */
package com.fenmerix.guoranhao.delivery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.base.BaseActivity;
import com.fenmerix.guoranhao.delivery.entity.MyWallet;
import com.fenmerix.guoranhao.delivery.net.ApiService;
import com.fenmerix.guoranhao.delivery.net.RetrofitBuilder;
import com.fenmerix.guoranhao.delivery.net.RxControl;
import com.fenmerix.guoranhao.delivery.util.CommentUtil;
import com.fenmerix.guoranhao.delivery.util.SharedPreferencesUtil;

import rx.functions.Action0;
import rx.functions.Action1;

public class MyWalletHomeActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected int getLayoutId() {
        return  R.layout.activity_my_wallet_home ;
    }

    @BindView(R.id.tv_use_money)
    TextView tv_use_money;

    private boolean isOpen = false;
    /**
     * Result code checked in onActivityResult; only a result for this request reloads the balance.
     */
    private final int REQUEST_CODE = 1000;

    @Override
    protected void Resume() {
        // Reloading here keeps the balance current after returning from any screen opened below.
        getWalletData();
    }

    @Override
    protected void Pause() {

    }
    @OnClick({R.id.rl_my_bill, R.id.rl_my_bill2, R.id.rl_my_bill3, R.id.my_bill})
    void WithCustomClick(View v){
        // Each row id opens its own screen; an id not listed does nothing.
        switch (v.getId()){
            case R.id.rl_my_bill:
                startActivity(WalletCashActivity.class);
                break;
            case R.id.rl_my_bill2:
                startActivity(WithdrawalActivity.class);
                break;
            case R.id.rl_my_bill3:
                startActivity(PaySettingsActivity.class);
                break;
            case R.id.my_bill:
                startActivity(MyBillActivity.class);
                break;
            default:
                break;
        }
    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("我的钱包");

        // Nothing is fetched here; the first balance load comes from the Resume hook.
        initData();
    }

    private void initData() {

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 界面跳转回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode , int resultCode , Intent data )
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Both the request code and RESULT_OK must match, so a cancelled screen leaves the shown
        // balance as it was.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK){
            getWalletData();
        }
    }

    public void getWalletData(){

        ApiService api = RetrofitBuilder.createApi();
        RxControl<MyWallet> rxControlDeal = new RxControl();
        rxControlDeal.RxControlDeal(api.DISPATCHER_WALLET("dispatcher_wallet" , SharedPreferencesUtil.getReletedDispatcherId()))
                .subscribe(new Action1<MyWallet>() {
                    @Override
                    public void call(MyWallet bean) {
                       // An empty string leaves the previous text in place; a non-empty one is
                       // parsed as a double and passed to CommentUtil.doubleNumberFormat.
                       if (!bean.getData().getCourierwallet().getAccountMoney().isEmpty()) {
                            tv_use_money.setText(CommentUtil.doubleNumberFormat(Double.valueOf(bean.getData().getCourierwallet().getAccountMoney())));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure only a toast with the error message is shown, and the balance
                        // text keeps its last value.
                        CommentUtil.showSingleToast(throwable.getMessage());
                    }

                }, new Action0() {
                    @Override
                    public void call() {

                    }
                });

    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only message 2 has an action, which closes this screen; any other value is ignored.
            switch (msg.what) {

                case 2:
                    finish();
                    break;

                default:
                    break;
            }
        }
    };
}
