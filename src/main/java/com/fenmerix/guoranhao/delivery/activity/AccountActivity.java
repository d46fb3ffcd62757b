/*
 * Lists the dispatcher's withdrawal accounts of one kind, named by the "AccountType" extra, and
 * lets the user add or unbind accounts of that kind. initView reads the kind, creates the API, and
 * builds the title bar and the adapter. Each Resume then rebuilds the pull-to-refresh header and
 * starts a refresh, whose onRefresh calls getData. getData turns the kind label into a type code
 * and calls getHttpRequest, which replaces the contents of accountData, the list the adapter
 * draws. Confirming an unbind calls cancelBinding, which reloads through getData on success.
 */
package com.fenmerix.guoranhao.delivery.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.base.BaseActivity;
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
 * 账号管理
 */

public class AccountActivity extends BaseActivity {


    @BindView(R.id.account_list)
    RecyclerView accountList;
    @BindView(R.id.refresh_comment_list)
    TwinklingRefreshLayout refreshCommentList;
    @BindView(R.id.no_account)
    LinearLayout no_account;
    /**
     * Built in setAdapter over accountData, so it draws whatever that list holds when
     * notifyDataSetChanged runs.
     */
    private CommonAdapter<WalletBean.DataBean> accountAdapter;
    /**
     * Shared with the adapter and read by the "+" button check; getHttpRequest clears and refills
     * it in place, so the adapter keeps the same list object.
     */
    private List<WalletBean.DataBean> accountData = new ArrayList<>();
    ApiService api;
    /**
     * The kind label from the intent; getData, the "+" handler and the row binding all switch on
     * its exact text.
     */
    String TypeValue = "";
    /**
     * Lets the automatic jump to the add screen happen only on loads before the first completed
     * request.
     */
    private boolean FirstLoad = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account;
    }

    /**
     * Calls initRefresh, which ends in startRefresh, so each time this hook runs the list is
     * fetched again, for example after returning from the add screen.
     */
    @Override
    protected void Resume() {
        initRefresh();
    }

    @Override
    protected void Pause() {

    }

    private void setAppTitle(String title) {
        showTitleBar();
        setTitle(title);
        setMyTitleColor(R.color.black_font);
        // The "+" button opens the add screen unless the kind allows one account and one is
        // already listed.
        getMyTitleBarView().setRightText("+", Color.parseColor("#fcb410"), 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 支付宝、微信只能绑定一个账号
                if ((TypeValue.equals("支付宝账户") || TypeValue.equals("微信账户")) && accountData.size() > 0) {
                    CommentUtil.showSingleToast("请先解除当前账号");
                } else {
                    // The kind goes under the "TypeValue" key, which AddAccountActivity reads to
                    // pick the form it shows.
                    Intent intent = new Intent(AccountActivity.this, AddAccountActivity.class);
                    intent.putExtra("TypeValue", TypeValue);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * Sets up the header and listener, then starts a refresh; onRefresh runs getData, so the load
     * path is startRefresh, onRefresh, getData, getHttpRequest.
     */
    private void initRefresh() {
        ProgressLayout header = new ProgressLayout(this);
        refreshCommentList.setHeaderView(header);
        refreshCommentList.setEnableOverScroll(false);
        refreshCommentList.setFloatRefresh(true);
        refreshCommentList.setHeaderHeight(140);
        refreshCommentList.setMaxHeadHeight(240);
        refreshCommentList.setTargetView(accountList);
        refreshCommentList.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                getData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {

            }
        });
        refreshCommentList.startRefresh();
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        TypeValue = getIntent().getStringExtra("AccountType");
        api = RetrofitBuilder.createApi();
        setAppTitle(TypeValue);
        setAdapter();
        setList();
    }


    /**
     * Maps the label to the type code the server expects: 支付宝账户 to "2", 微信账户 to "1", 银行卡账户 to "3".
     * Any other label sends no request.
     */
    void getData() {
        switch (TypeValue) {
            case "支付宝账户":
                getHttpRequest("2");
                break;
            case "微信账户":
                getHttpRequest("1");
                break;
            case "银行卡账户":
                getHttpRequest("3");
                break;
        }

    }


    /**
     * Asks for the dispatcher's accounts of the given type code, using the dispatcher id from
     * SharedPreferencesUtil.
     */
    void getHttpRequest(String CountType) {
        RxControl<WalletBean> rxControl = new RxControl<>();
        rxControl.RxControlDeal(api.DISPATCHER_WITHDRAW_ACCOUNT("dispatcher_withdraw_account", SharedPreferencesUtil.getReletedDispatcherId(), CountType))
                .subscribe(new Action1<WalletBean>() {
                    @Override
                    public void call(WalletBean bean) {
                        // Clearing comes first, so an empty reply leaves accountData empty and the
                        // "+" check then lets the user add an account.
                        accountData.clear();
                        if (bean.getData().size() > 0) {
                            no_account.setVisibility(View.GONE);
                            accountList.setVisibility(View.VISIBLE);
                            accountData.addAll(bean.getData());
                            accountAdapter.notifyDataSetChanged();
                        } else {
                            no_account.setVisibility(View.VISIBLE);
                            accountList.setVisibility(View.GONE);
                            // 首次进入且无账号时直接跳转添加
                            if (accountData.size() == 0 && FirstLoad) {
                                // With FirstLoad true and no accounts, the user is sent straight
                                // to the add screen with the same kind label.
                                Intent intent = new Intent(AccountActivity.this, AddAccountActivity.class);
                                intent.putExtra("TypeValue", TypeValue);
                                startActivity(intent);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Shows the error text and stops the spinner, because the completion
                        // callback does not run after an error.
                        CommentUtil.showSingleToast(throwable.getMessage());
                        refreshCommentList.finishRefreshing();
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        // Runs on completion but not after an error, so a failed first load leaves
                        // FirstLoad true.
                        refreshCommentList.finishRefreshing();
                        FirstLoad = false;
                    }
                });

    }

    /**
     * Attaches accountAdapter, so setAdapter must run first, as initView does; otherwise a null
     * adapter would be set.
     */
    void setList() {
        accountList.setAdapter(accountAdapter);
        accountList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Binds each row: an unbind button behind a confirm dialog, plus the icon and text for the
     * current kind.
     */
    void setAdapter() {
        accountAdapter = new CommonAdapter<WalletBean.DataBean>(this, R.layout.item_account, accountData) {
            @Override
            protected void convert(ViewHolder holder, final WalletBean.DataBean item, int position) {
                holder.setOnClickListener(R.id.canel_binding, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("确认解除绑定?")
                                .setContentText("请确认信息")
                                .setCancelText("不解除")
                                .setConfirmText("确认解除")
                                .showCancelButton(true)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.cancel();
                                    }
                                })
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // The card or account number is what identifies the
                                        // binding to remove.
                                        cancelBinding(item.getBankCardNo());
                                        sDialog.cancel();
                                    }
                                })
                                .show();
                    }
                });
                // The icon and number format depend on the page's kind, not on a per-item type,
                // because every row on this page has the same kind.
                switch (TypeValue) {
                    case "支付宝账户":
                        holder.setImageDrawable(R.id.iv_my_cash_type, getResources().getDrawable(R.drawable.icon_alipay))
                                .setText(R.id.tv_my_cash_type, item.getBankCardName())
                                .setText(R.id.bank_card_no, "账号:" + item.getBankCardNo());
                        break;
                    case "微信账户":
                        holder.setImageDrawable(R.id.iv_my_cash_type, getResources().getDrawable(R.drawable.icon_wechat))
                                .setText(R.id.tv_my_cash_type, item.getBankCardName())
                                .setText(R.id.bank_card_no, "账号:" + item.getBankCardNo());
                        break;
                    case "银行卡账户":
                        // Bank cards show only the last four characters: "6222020200112233" gives
                        // "2233", and a number of four characters or fewer is shown whole.
                        String endNum = "";
                        if (item.getBankCardNo().length() > 4) {
                            endNum = item.getBankCardNo().substring(item.getBankCardNo().length() - 4, item.getBankCardNo().length());
                        } else {
                            endNum = item.getBankCardNo();
                        }
                        holder.setImageDrawable(R.id.iv_my_cash_type, getResources().getDrawable(R.drawable.unit_pay))
                                .setText(R.id.tv_my_cash_type, item.getBankCardName())
                                .setText(R.id.bank_card_no, "尾号:" + endNum);
                        break;
                }
            }
        };
    }

    /**
     * Unbinds one account; success calls getData, which reloads the list and can show the empty
     * view.
     */
    private void cancelBinding(String bankCardNo) {
        RxControl<String> rxControl = new RxControl<>();
        rxControl.RxControlDeal(api.CANCEL_ACCOUNT_BINDING("cancel_account_binding", SharedPreferencesUtil.getReletedDispatcherId(), bankCardNo))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String bean) {
                        getData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        CommentUtil.showSingleToast(throwable.getMessage());
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        // Stops any refresh indicator once the unbind request completes.
                        refreshCommentList.finishRefreshing();
                    }
                });
    }

}
