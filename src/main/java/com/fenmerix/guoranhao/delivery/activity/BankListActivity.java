/*
 * Shows all of the dispatcher's withdrawal accounts and lets the user pick one as the commonly
 * used account. initView adds a "保存" (save) button, builds the adapter with initList, then calls
 * initRefresh, whose startRefresh triggers the first load. Tapping a row stores that item's id in
 * selectedAccountId and redraws every row, so the check mark moves to it. The save button sends
 * selectedAccountId through ChooseBank and closes the screen on success.
 */
package com.fenmerix.guoranhao.delivery.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.base.BaseActivity;
import com.fenmerix.guoranhao.delivery.entity.BankBean;
import com.fenmerix.guoranhao.delivery.entity.WalletBean;
import com.fenmerix.guoranhao.delivery.net.ApiService;
import com.fenmerix.guoranhao.delivery.net.RetrofitBuilder;
import com.fenmerix.guoranhao.delivery.net.RxControl;
import com.fenmerix.guoranhao.delivery.util.CommentUtil;
import com.fenmerix.guoranhao.delivery.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 选择常用账户
 */

public class BankListActivity extends BaseActivity {


    @BindView(R.id.list_bank)
    RecyclerView listBank;
    @BindView(R.id.refresh_bank)
    TwinklingRefreshLayout refreshBank;
    @BindView(R.id.ll_bank)
    LinearLayout llBank;
    @BindView(R.id.ll_no_data_bank)
    LinearLayout llNoDataBank;
    /**
     * Reset to 1 on refresh and increased by one on each load-more.
     */
    private int pageCount = 1;
    private ApiService api;
    private CommonAdapter<WalletBean.DataBean> bankAdapter;
    /**
     * Stays "0" until a row is tapped, so saving without a choice sends "0".
     */
    private String selectedAccountId = "0";
    private List<WalletBean.DataBean> bankData = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bank_list;
    }

    @Override
    protected void Resume() {

    }

    @Override
    protected void Pause() {

    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("选择账户");
        showTitleBar();
        setMyTitleColor(R.color.black_font);
        // Saving sends whatever id is selected when the button is pressed.
        getMyTitleBarView().setRightText("保存", Color.parseColor("#fcb410"), 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChooseBank(selectedAccountId);
            }
        });
        api = RetrofitBuilder.createApi();
        // initList must run before initRefresh, because the refresh starts a request whose reply
        // updates bankAdapter.
        initList();
        initRefresh();

    }

    void initList() {
        bankAdapter = new CommonAdapter<WalletBean.DataBean>(this, R.layout.item_bank, bankData) {
            @Override
            protected void convert(ViewHolder holder, final WalletBean.DataBean item, int position) {
                // Row layout follows each item's own type code, which matches the codes in
                // AccountActivity: 1 is WeChat, 2 is Alipay, 3 is a bank card. Other codes set no
                // icon or text here.
                switch (item.getBankCardType()) {
                    case 2:
                        holder.setText(R.id.tv_my_cash_type, item.getBankCardName())
                                .setText(R.id.bank_card_no, "账号:" + item.getBankCardNo());
                        holder.setImageDrawable(R.id.iv_my_cash_type, getResources().getDrawable(R.drawable.icon_alipay));
                        break;
                    case 1:
                        holder.setImageDrawable(R.id.iv_my_cash_type, getResources().getDrawable(R.drawable.icon_wechat));
                        holder.setText(R.id.tv_my_cash_type, item.getBankCardName())
                                .setText(R.id.bank_card_no, "账号:" + item.getBankCardNo());
                        break;
                    case 3:
                        // Same masking as on the account screen: only the last four characters of
                        // a longer card number are shown.
                        String endNum = "";
                        if (item.getBankCardNo().length() > 4) {
                            endNum = item.getBankCardNo().substring(item.getBankCardNo().length() - 4, item.getBankCardNo().length());
                        } else {
                            endNum = item.getBankCardNo();
                        }
                        holder.setImageDrawable(R.id.iv_my_cash_type, getResources().getDrawable(R.drawable.unit_pay));
                        holder.setText(R.id.tv_my_cash_type, item.getBankCardName())
                                .setText(R.id.bank_card_no, "尾号:" + endNum);
                        break;
                }

                // The check mark is visible only on the row whose id equals selectedAccountId, so
                // at most one row shows it.
                if (selectedAccountId.equals(item.getId())) {
                    holder.setVisible(R.id.yes, true);
                } else {
                    holder.setVisible(R.id.yes, false);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedAccountId = item.getId();
                        // A full redraw is needed because the previously checked row must hide its
                        // mark too.
                        bankAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        listBank.setAdapter(bankAdapter);
        listBank.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Sets the given account as the commonly used one; only success closes the screen, and an
     * error shows a toast and keeps the choice.
     */
    private void ChooseBank(String accountId) {
        RxControl<BankBean> rxControl = new RxControl<>();
        rxControl.RxControlDeal(api.SET_USEFUL_ACCOUNT("set_useful_account", SharedPreferencesUtil.getReletedDispatcherId(),accountId))
                .subscribe(new Action1<BankBean>() {
                    @Override
                    public void call(BankBean bean) {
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

    private void initRefresh() {
        ProgressLayout header = new ProgressLayout(this);
        refreshBank.setHeaderView(header);
        refreshBank.setEnableOverScroll(false);
        refreshBank.setFloatRefresh(true);
        // The header height here is 70, half the 140 used on the account screen.
        refreshBank.setHeaderHeight(70);
        refreshBank.setMaxHeadHeight(240);
        refreshBank.setTargetView(listBank);

        refreshBank.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Refresh and load-more both call getHttpForBankList; only pageCount differs
                // between them.
                pageCount = 1;
                getHttpForBankList();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {

                pageCount++;
                getHttpForBankList();
            }
        });
        refreshBank.startRefresh();
    }

    void getHttpForBankList() {
        RxControl<WalletBean> rxControl = new RxControl<>();
        // Type code "0" asks for accounts of every kind, unlike the single-kind codes used by
        // AccountActivity.
        rxControl.RxControlDeal(api.DISPATCHER_WITHDRAW_ACCOUNT("dispatcher_withdraw_account", SharedPreferencesUtil.getReletedDispatcherId(), "0"))
                .subscribe(new Action1<WalletBean>() {
                    @Override
                    public void call(WalletBean bean) {
                        // A non-empty reply replaces bankData in full. An empty reply hides the
                        // list and shows the no-data view but leaves the old items in bankData.
                        if (bean.getData().size() > 0) {
                            llNoDataBank.setVisibility(View.GONE);
                            listBank.setVisibility(View.VISIBLE);
                            bankData.clear();
                            bankData.addAll(bean.getData());

                            bankAdapter.notifyDataSetChanged();
                        } else {
                            listBank.setVisibility(View.GONE);
                            llNoDataBank.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Both indicators are stopped here as well, because the completion
                        // callback does not run after an error.
                        CommentUtil.showSingleToast(throwable.getMessage());
                        refreshBank.finishRefreshing();
                        refreshBank.finishLoadmore();
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        // The same request serves refresh and load-more, so both indicators are
                        // stopped once it completes.
                        refreshBank.finishRefreshing();
                        refreshBank.finishLoadmore();
                    }
                });

    }
}
