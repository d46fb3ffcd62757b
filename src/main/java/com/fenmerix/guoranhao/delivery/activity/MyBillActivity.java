/*
 * Lists the dispatcher's bill records one page of 20 at a time, filtered by type "0", "1" or "-1"
 * chosen with three buttons. initView builds the adapter, initRefresh wires pull-to-refresh and
 * load-more and starts a refresh, and SwitchBtn(1) highlights the button that matches the default
 * type "0". A button click resets PageNum to 1, stores the new Type and calls getBill at once.
 * Refresh and load-more reuse the stored Type and change PageNum. getBill replaces dataList on
 * page 1 or appends on later pages, and stops the refresh indicators from its error and completion
 * actions.
 */
package com.fenmerix.guoranhao.delivery.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.base.BaseActivity;
import com.fenmerix.guoranhao.delivery.entity.BillBean;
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
 * Title: 我的账单
 */
public class MyBillActivity extends BaseActivity {

    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, never reassigned.
     */
    private List<BillBean.DataBean.ListBean> dataList = new ArrayList<>();

    private CommonAdapter<BillBean.DataBean.ListBean> adapter;
    /**
     * 1-based page number, shared by the click handler, the refresh listener and the getBill
     * callbacks.
     */
    private int PageNum = 1;
    /**
     * Kept as a string because the request takes every page argument as text.
     */
    private String pageSize = "20";
    /**
     * Filter value of the current button, reused by refresh and load-more so they stay on the
     * selected filter.
     */
    private String Type = "0";
    @BindView(R.id.btn_all)
    Button btnAll;
    @BindView(R.id.btn_in)
    Button btnIn;
    @BindView(R.id.btn_out)
    Button btnOut;
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.ll_no_data)
    LinearLayout ll_no_data;
    @BindView(R.id.refresh)
    TwinklingRefreshLayout refresh;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_bill;
    }

    @Override
    protected void Resume() {

    }

    @Override
    protected void Pause() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("我的账单");

        // The no-argument overload builds the adapter; it has to run before initRefresh, whose
        // first response calls adapter.
        initView();
        initData();
        initRefresh();
        // Highlights the first button to match the default Type "0".
        SwitchBtn(1);
    }

    private void initView() {
        adapter = new CommonAdapter<BillBean.DataBean.ListBean>(this, R.layout.item_bill, dataList) {
            @Override
            protected void convert(ViewHolder holder, BillBean.DataBean.ListBean item, int position) {
                // Only billRecordType 1 gets the first label and any other value gets the second.
                // The sign comes from paIncome alone: for example paIncome 0 gives "-" followed by
                // the amount.
                holder.setText(R.id.tv_delivery_in, item.getBillRecordType() == 1 ? "配送所得" : "提现")
                        .setText(R.id.tv_time_in, item.getCreateTime())
                        .setText(R.id.tv_money_in, (item.getPaIncome() > 0 ? "+" : "-") + item.getBillRecordMoney());
            }
        };
        list.setAdapter(adapter);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    private void initData() {
    }

    @OnClick({R.id.btn_all, R.id.btn_in, R.id.btn_out})
    public void MyClick(View v) {
        // Set before the switch, so every button click loads the first page of the new filter and
        // the response replaces the list.
        PageNum = 1;
        switch (v.getId()) {
            case R.id.btn_all:
                SwitchBtn(1);
                Type = "0";
                break;
            case R.id.btn_in:
                SwitchBtn(2);
                Type = "1";
                break;
            case R.id.btn_out:
                SwitchBtn(3);
                // btn_all maps to "0", btn_in to "1" and btn_out to "-1"; an id not listed leaves
                // Type as it was and reloads it.
                Type = "-1";
                break;
            default:
                break;
        }
        getBill(Type);
    }


    public void getBill(String type) {

        ApiService api = RetrofitBuilder.createApi();
        RxControl<BillBean> rxControlDeal = new RxControl();
        // PageNum is turned into text when the request is built, so each request carries the page
        // number of that moment.
        rxControlDeal.RxControlDeal(api.DISPATCHER_BILL_RECORD("dispatcher_bill_record", SharedPreferencesUtil.getReletedDispatcherId(), type, "" + PageNum, pageSize))
                .subscribe(new Action1<BillBean>() {
                    @Override
                    public void call(BillBean bean) {
                        if (PageNum == 1) {
                            // Cleared before the size check, so a filter with no records leaves
                            // nothing from the previous filter in the list.
                            dataList.clear();
                            if (bean.getData().getList().size() > 0) {
                                list.setVisibility(View.VISIBLE);
                                ll_no_data.setVisibility(View.GONE);
                                dataList.addAll(bean.getData().getList());
                                adapter.notifyDataSetChanged();
                            } else {
                                list.setVisibility(View.GONE);
                                ll_no_data.setVisibility(View.VISIBLE);
                            }
                        } else {
                            dataList.addAll(bean.getData().getList());
                            int addedCount = bean.getData().getList().size();
                            // New rows are appended at the end. Example: 20 rows shown and 20
                            // arrive, so the insert starts at 40 - 20 = 20 with count 20.
                            adapter.notifyItemRangeInserted(dataList.size() - addedCount, addedCount);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        CommentUtil.showSingleToast(throwable.getMessage());
                        // A failed page is asked for again by the next load-more.
                        if (PageNum > 1) {
                            // Page 1 is never lowered, so a failed first load leaves PageNum at 1.
                            PageNum--;
                        }
                        // An error ends the stream without running the completion action, so both
                        // indicators are stopped here.
                        refresh.finishRefreshing();
                        refresh.finishLoadmore();
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        // Finishing both indicators covers a request started by either refresh or
                        // load-more.
                        refresh.finishRefreshing();
                        refresh.finishLoadmore();
                    }
                });
    }


    /**
     * Gives the chosen button (1, 2 or 3) the orange_light background with white text and the
     * other two gray_light with black_font; any other value changes nothing.
     */
    void SwitchBtn(int BtnType) {
        switch (BtnType) {
            case 1:
                btnAll.setBackgroundColor(getResources().getColor(R.color.orange_light));
                btnIn.setBackgroundColor(getResources().getColor(R.color.gray_light));
                btnOut.setBackgroundColor(getResources().getColor(R.color.gray_light));

                btnIn.setTextColor(getResources().getColor(R.color.black_font));
                btnAll.setTextColor(getResources().getColor(R.color.white));
                btnOut.setTextColor(getResources().getColor(R.color.black_font));
                break;
            case 2:
                btnAll.setBackgroundColor(getResources().getColor(R.color.gray_light));
                btnIn.setBackgroundColor(getResources().getColor(R.color.orange_light));
                btnOut.setBackgroundColor(getResources().getColor(R.color.gray_light));
                btnIn.setTextColor(getResources().getColor(R.color.white));
                btnOut.setTextColor(getResources().getColor(R.color.black_font));
                btnAll.setTextColor(getResources().getColor(R.color.black_font));
                break;
            case 3:

                btnAll.setBackgroundColor(getResources().getColor(R.color.gray_light));
                btnOut.setBackgroundColor(getResources().getColor(R.color.orange_light));
                btnIn.setBackgroundColor(getResources().getColor(R.color.gray_light));

                btnOut.setTextColor(getResources().getColor(R.color.white));
                btnIn.setTextColor(getResources().getColor(R.color.black_font));
                btnAll.setTextColor(getResources().getColor(R.color.black_font));
                break;
            default:
                break;

        }
    }

    private void initRefresh() {
        ProgressLayout header = new ProgressLayout(this);
        refresh.setHeaderView(header);
        refresh.setEnableOverScroll(false);
        refresh.setFloatRefresh(true);
        refresh.setHeaderHeight(70);
        refresh.setMaxHeadHeight(240);

        // The layout watches the RecyclerView's scroll position to decide when a pull or a
        // load-more may start.
        refresh.setTargetView(list);
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                PageNum = 1;
                getBill(Type);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                PageNum++;
                getBill(Type);
            }
        });
        // Starting a refresh in code runs onRefresh, which loads page 1 of the current Type on
        // opening.
        refresh.startRefresh();
    }
}
