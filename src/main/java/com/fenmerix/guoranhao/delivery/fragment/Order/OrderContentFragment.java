/*
 * Shows one tab of a delivery rider's order list, filtered by a status code, and lets the rider
 * act on each order. initView wires the RecyclerView adapter over orderList, registers with
 * EventBus and sets up the refresh layout, whose startRefresh call triggers the first load.
 * getHttpRequest fetches pages of ten for the current PageNum and status, replacing the list on
 * page 1 and appending otherwise. The per-row actions (take, start delivery, cancel, finish) each
 * call the API, remove the row and then reload from page 1. orderList, PageNum and status are
 * shared by the loader, the adapter and the action callbacks.
 */
package com.fenmerix.guoranhao.delivery.fragment.Order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.activity.OrderInfoActivity;
import com.fenmerix.guoranhao.delivery.base.BaseFragment;
import com.fenmerix.guoranhao.delivery.entity.OrderListBean;
import com.fenmerix.guoranhao.delivery.entity.OrderTaking;
import com.fenmerix.guoranhao.delivery.event.EventBusModel;
import com.fenmerix.guoranhao.delivery.event.OrderFresh;
import com.fenmerix.guoranhao.delivery.net.ApiService;
import com.fenmerix.guoranhao.delivery.net.RetrofitBuilder;
import com.fenmerix.guoranhao.delivery.net.RxControl;
import com.fenmerix.guoranhao.delivery.net.TCallBack;
import com.fenmerix.guoranhao.delivery.util.SharedPreferencesUtil;
import com.fenmerix.guoranhao.delivery.util.map.AMapUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Implements OnRouteSearchListener so that the ride route query started in searchRouteResult
 * reports back here. Of the four callbacks, only the ride callback has a body.
 */
public class OrderContentFragment extends BaseFragment implements RouteSearch.OnRouteSearchListener {

    /**
     * Captured in onAttach, which runs before initView. The adapter, dialogs, RouteSearch and
     * refresh header all need this context.
     */
    private Context mContext;
    private RouteSearch mRouteSearch;
    private RideRouteResult mRideRouteResult;
    private OrderFragment orderFragment;
    private String mTitle;
    /**
     * Set from the fragment arguments in onAttach. It is sent to the server as the list filter,
     * decides which buttons every row shows, is matched against OrderFresh events and is passed on
     * to OrderInfoActivity as orderType.
     */
    public String status = "0";
    /**
     * Built in OrderAdapter over orderList itself, so the adapter sees every change made to that
     * list and only needs a notify call.
     */
    CommonAdapter<OrderListBean.DataBean.ListBean> orderAdapter;
    /**
     * Backs the adapter. It is never reassigned, only cleared, appended to or trimmed one row at a
     * time, so the adapter keeps pointing at the same instance.
     */
    List<OrderListBean.DataBean.ListBean> orderList = new ArrayList<>();
    /**
     * Fixed endpoints for searchRouteResult. If mStartPoint is null, the search stops before
     * building a query.
     */
    private LatLonPoint mStartPoint = new LatLonPoint(30.189120, 120.180960);//起点
    private LatLonPoint mEndPoint = new LatLonPoint(30.129880, 120.173980);//终点
    /**
     * The only routeType value that searchRouteResult turns into a query; any other value sends
     * nothing.
     */
    private final int ROUTE_TYPE_RIDE = 4;
    /**
     * 1-based page index. Page 1 replaces the list and any later page appends to it.
     * Pull-to-refresh, resume and the rows' actions set it back to 1 before they reload; load-more
     * raises it before the request is sent.
     */
    private int PageNum = 1;
    /**
     * Injected by ButterKnife. The network callbacks touch these views, so they may run after the
     * view has gone; the error handlers check for that case.
     */
    @BindView(R.id.no_order)
    LinearLayout no_order;
    @BindView(R.id.refresh_layout)
    TwinklingRefreshLayout refreshLayout;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // A page that the FragmentManager restores is a new instance, so status is read back.
        status = getArguments().getString("status");
    }

    /**
     * mTitle is set directly on the new instance, and status goes in its arguments, which onAttach
     * reads; status must be one of the codes above or rows get only the default button layout.
     */
    public static OrderContentFragment getInstance(String mTitle, String status) {
        OrderContentFragment fragment = new OrderContentFragment();
        fragment.mTitle = mTitle;
        // Arguments are attached here, before the fragment is added, because setArguments may not
        // be called once the fragment's state is saved.
        fragment.setArguments(new Bundle());
        fragment.getArguments().putString("status", status);
        return fragment;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_order_content;
    }

    @Override
    protected void initView(View view) {
        // The adapter is attached before initRefresh, because startRefresh there fires onRefresh
        // and the first load, whose result notifies orderAdapter.
        initList();
        // The guard matters because EventBus throws if the same subscriber registers twice, and
        // initView can run again for a recreated view while MyDestroy has not yet unregistered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initRefresh();
        // With the listener set to this fragment, results of calculateRideRouteAsyn arrive in
        // onRideRouteSearched.
        mRouteSearch = new RouteSearch(mContext);
        mRouteSearch.setRouteSearchListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 of this tab's status on every resume, so the list follows changes made
        // elsewhere, such as in OrderInfoActivity, without appending a page it already holds.
        PageNum = 1;
        getHttpRequest();

    }

    /**
     * Runs on the main thread because the handler ends up touching views. Every registered
     * instance of this fragment receives the event; only the tab of the event's status reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderFresh orderFresh) {

        // Matches by string. For example, an event with status "2" reloads only the tab created
        // with "2", and every other tab ignores it.
        if (status.equals(orderFresh.getStatus())) {
            // PageNum is not reset here. After two load-mores (PageNum 3), the event fetches page
            // 3 and its rows go through the append branch rather than replacing the list.
            getHttpRequest(orderFresh.getStatus());
        }

    }

    /**
     * Bus, drive and walk callbacks are required by the interface. This class only issues ride
     * queries, so they stay empty.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    /**
     * Builds a from/to pair out of mStartPoint and mEndPoint and sends an asynchronous ride query
     * with the given mode when routeType is ROUTE_TYPE_RIDE.
     */
    public void searchRouteResult(int routeType, int mode) {
        // Without a start point no query can be built, so the user gets a toast and the method
        // returns.
        if (mStartPoint == null) {
            showToast("定位中，稍后再试...");
            return;
        }
        if (mEndPoint == null) {
            showToast("终点未设置");
        }
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);
        if (routeType == ROUTE_TYPE_RIDE) {// 骑行路径规划
            RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo,
                    mode);
            // Returns at once. The result is delivered later to onRideRouteSearched.
            mRouteSearch.calculateRideRouteAsyn(query);// 异步路径规划骑行模式查询
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {

        // Keeps the latest result. The first path is then read for its distance and duration.
        mRideRouteResult = result;
        final RidePath ridePath = mRideRouteResult.getPaths().get(0);
        // The casts drop fractions: a distance of 1234.7 becomes 1234, and a duration of 305.9
        // becomes 305 before it is formatted.
        int dis = (int) ridePath.getDistance();
        int dur = (int) ridePath.getDuration();
        // The text combines AMapUtil's formatted duration with the integer distance in
        // parentheses, for example the formatted time followed by "(1234)".
        String des = AMapUtil.getFriendlyTime(dur) + "(" + dis + ")";

    }

    @Override
    public void MyDestroy() {
        super.MyDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * ACTION_CALL dials straight away instead of opening the dialer, which Android allows only
     * when the app holds the CALL_PHONE permission. The number is the raw text of the tapped
     * TextView.
     */
    void TakePhoneCall(String tel) {
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
        startActivity(callIntent);
    }

    @BindView(R.id.order_list)
    RecyclerView recyclerView;

    /**
     * Creates orderAdapter first, because setAdapter needs the instance, then lays the rows out in
     * a single vertical column.
     */
    private void initList() {
        OrderAdapter();
        recyclerView.setAdapter(orderAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

    }

    /**
     * Requests page PageNum with a page size of "10" for the dispatcher id stored in preferences
     * and this tab's status. Success fills or extends orderList, while error and completion end
     * the refresh and load-more spinners.
     */
    public void getHttpRequest() {
        ApiService api = RetrofitBuilder.createApi();
        RxControl<OrderListBean> rxControlDeal = new RxControl<>();
        rxControlDeal.RxControlDeal(api.DELIVERY_ORDER("deliver_order_info", PageNum + "", "10", SharedPreferencesUtil.getReletedDispatcherId(), status))
                .subscribe(new Action1<OrderListBean>() {
                    @Override
                    public void call(OrderListBean orderListBean) {

                        // The list is made visible before the row count is checked, so a later
                        // non-empty page 1 undoes an earlier empty-state screen.
                        recyclerView.setVisibility(View.VISIBLE);
                        no_order.setVisibility(View.GONE);
                        // On page 1 with zero rows, orderList is left as it was and only hidden
                        // behind no_order.
                        if (PageNum == 1) {
                            if (orderListBean.getData().getList().size() > 0) {
                                orderList.clear();
                                orderList.addAll(orderListBean.getData().getList());
                                orderAdapter.notifyDataSetChanged();
                            } else {
                                no_order.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            // The range starts where the new rows begin. With 10 rows held and 10
                            // received, size becomes 20 and the insert covers positions 10 to 19.
                            // An empty page inserts a range of 0.
                            orderList.addAll(orderListBean.getData().getList());
                            int addrows = orderListBean.getData().getList().size();
                            orderAdapter.notifyItemRangeInserted(orderList.size() - addrows, addrows);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e("wkh", "call: " + throwable.getLocalizedMessage());
                        // Null once the view is gone, as for a page the pager has let go.
                        if (refreshLayout != null) {
                            refreshLayout.finishRefreshing();
                            refreshLayout.finishLoadmore();
                        }
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        // Both spinners are finished because this single request serves
                        // pull-to-refresh, load-more and plain reloads, and the callback cannot
                        // tell which one started it.
                        refreshLayout.finishRefreshing();
                        refreshLayout.finishLoadmore();
                    }
                });
        // This runs right after the request is subscribed, not when it returns. Every load of the
        // status "1" tab posts hideDot, whether it is a refresh, a load-more or a resume, and
        // whatever its outcome.
        if (status.equals("1")) {

            EventBus.getDefault().post(new EventBusModel("hideDot", ""));
        }
    }

    /**
     * Event-driven variant: uses the passed status and never posts hideDot.
     */
    public void getHttpRequest(String status) {
        // Same paging and list handling as getHttpRequest(), with the event's status sent as the
        // filter.
        ApiService api = RetrofitBuilder.createApi();
        RxControl<OrderListBean> rxControlDeal = new RxControl<>();
        rxControlDeal.RxControlDeal(api.DELIVERY_ORDER("deliver_order_info", PageNum + "", "10", SharedPreferencesUtil.getReletedDispatcherId(), status))
                .subscribe(new Action1<OrderListBean>() {
                    @Override
                    public void call(OrderListBean orderListBean) {

                        recyclerView.setVisibility(View.VISIBLE);
                        no_order.setVisibility(View.GONE);
                        if (PageNum == 1) {
                            if (orderListBean.getData().getList().size() > 0) {
                                orderList.clear();
                                orderList.addAll(orderListBean.getData().getList());
                                orderAdapter.notifyDataSetChanged();
                            } else {
                                no_order.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            orderList.addAll(orderListBean.getData().getList());
                            int addrows = orderListBean.getData().getList().size();
                            orderAdapter.notifyItemRangeInserted(orderList.size() - addrows, addrows);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e("wkh", "call: " + throwable.getLocalizedMessage());
                        // Null once the view is gone, as for a page the pager has let go.
                        if (refreshLayout != null) {
                            refreshLayout.finishRefreshing();
                            refreshLayout.finishLoadmore();
                        }
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        refreshLayout.finishRefreshing();
                        refreshLayout.finishLoadmore();
                    }
                });
    }

    /**
     * Claims an order for this dispatcher, sending the order id and the row's dispatch income as
     * price. Success shows a confirmation and drops the row, and failure tells the rider another
     * rider was faster.
     */
    private void OrderTaking(String id, int position, String price) {
        ApiService api = RetrofitBuilder.createApi();
        RxControl<OrderTaking> rxControlDeal = new RxControl<>();
        rxControlDeal.RxControlDeal(api.ORDER_TAKING("order_taking", SharedPreferencesUtil.getReletedDispatcherId(), id, price))
                .subscribe(new Action1<OrderTaking>() {
                    @Override
                    public void call(OrderTaking OrderTakingBean) {
                        new SweetAlertDialog(mContext)
                                .setTitleText("提示信息")
                                .setContentText("抢单成功，请尽快配送！").show();
                        // position is the row's adapter position when it was tapped, so earlier
                        // removals have already been taken into account.
                        orderList.remove(position);
                        orderAdapter.notifyItemRemoved(position);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        new SweetAlertDialog(mContext)
                                .setTitleText("温馨提示")
                                .setContentText("手慢了，已经被抢走了").show();
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        // Completion reloads page 1 so the tab matches the server after the local
                        // removal, then stops any spinner still running.
                        PageNum = 1;
                        getHttpRequest();
                        refreshLayout.finishRefreshing();
                        refreshLayout.finishLoadmore();
                    }
                });
    }

    /**
     * Starts delivery for an accepted order. On success the row leaves this tab, errors are
     * shown, and completion reloads the list.
     */
    private void PickUpOrder(String id, int position) {
        ApiService api = RetrofitBuilder.createApi();
        RxControl<OrderTaking> rxControlDeal = new RxControl<>();
        rxControlDeal.RxControlDeal(api.PICK_UP_ORDER("pick_up_order", id))
                .subscribe(new Action1<OrderTaking>() {
                    @Override
                    public void call(OrderTaking OrderTakingBean) {
                        // Removing the row at once gives immediate feedback. The reload in the
                        // completion callback then replaces the whole list.
                        orderList.remove(position);
                        orderAdapter.notifyItemRemoved(position);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Only the message is shown on failure. In RxJava, onError and onCompleted
                        // exclude each other, so the completion reload does not run on this path.
                        showToast(throwable.getMessage());
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        PageNum = 1;
                        getHttpRequest();
                        refreshLayout.finishRefreshing();
                        refreshLayout.finishLoadmore();
                    }
                });
    }

    /**
     * Cancels an accepted order. The row is removed on success, errors are shown, and the list
     * is reloaded either way.
     */
    private void CancelOrder(String id, int position) {
        ApiService api = RetrofitBuilder.createApi();
        RxControl<OrderTaking> rxControlDeal = new RxControl<>();
        rxControlDeal.RxControlDeal(api.CANCEL_ORDER("cancel_order_taking", id))
                .subscribe(new Action1<OrderTaking>() {
                    @Override
                    public void call(OrderTaking OrderTakingBean) {
                        orderList.remove(position);
                        orderAdapter.notifyItemRemoved(position);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The reload is repeated here because a failed call never reaches the
                        // completion callback, where the success path reloads.
                        showToast(throwable.getMessage());
                        PageNum = 1;
                        getHttpRequest();
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        PageNum = 1;
                        getHttpRequest();
                    }
                });
    }

    /**
     * Marks a picked-up order delivered. The row is removed on success, errors are shown, and the
     * list is reloaded either way.
     */
    private void FinishOrder(String id, int position) {
        ApiService api = RetrofitBuilder.createApi();
        RxControl<OrderTaking> rxControlDeal = new RxControl<>();
        rxControlDeal.RxControlDeal(api.FINISH_ORDER("finish_order", id))
                .subscribe(new Action1<OrderTaking>() {
                    @Override
                    public void call(OrderTaking OrderTakingBean) {
                        orderList.remove(position);
                        orderAdapter.notifyItemRemoved(position);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // As in CancelOrder, both terminal paths reload page 1, since error and
                        // completion never both fire.
                        showToast(throwable.getMessage());
                        PageNum = 1;
                        getHttpRequest();
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        PageNum = 1;
                        getHttpRequest();
                    }
                });
    }

    /**
     * Logs the response's status string on success and the message on failure under the same tag.
     */
    private TCallBack<OrderListBean> tCallBack = new TCallBack<OrderListBean>() {
        @Override
        public void onSuccess(Call call, OrderListBean response) {
            Log.e("Conker", "onSuccess: " + response.getStatusStr());
        }

        @Override
        public void onFail(Call call, String code, String msg) {
            Log.e("Conker", "onSuccess: " + msg);
        }
    };

    /**
     * Binds each order into an item_order row. The branch is chosen by the fragment's status, not
     * by the order, so every row in one tab gets the same buttons.
     */
    private void OrderAdapter() {
        orderAdapter = new CommonAdapter<OrderListBean.DataBean.ListBean>(mContext, R.layout.item_order, orderList) {
            @Override
            protected void convert(ViewHolder holder, OrderListBean.DataBean.ListBean order,
                                   final int position) {
                // Kept final so the click listeners below can read the text at the moment of the
                // tap.
                final TextView tv_take_tel = (TextView) holder.getView(R.id.tv_take_tel);
                final TextView tv_delivery_tel = (TextView) holder.getView(R.id.tv_delivery_tel);
                // The commission text is getDispatchIncome() with a currency suffix, and the same
                // raw value is later sent as the price when taking the order.
                holder.setText(R.id.tv_take_shop, order.getPickUpFirmInfo())
                        .setText(R.id.tv_take_tel, order.getPickUpFirmLinkTel())
                        .setText(R.id.tv_delivery_tel, order.getCustomerTel())
                        .setText(R.id.tv_delivery_address, "地址:" + order.getCustomerAddress())
                        .setText(R.id.tv_take_address, "地址:" + order.getPickUpAddress())
                        .setText(R.id.order_commission, order.getDispatchIncome() + "元")
                        .setText(R.id.tv_delivery_shop, order.getCustomer());
                // The number dialled is whatever this TextView shows when tapped. For a recycled
                // holder, that is the order it was most recently bound to.
                tv_take_tel.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TakePhoneCall(tv_take_tel.getText().toString());
                            }
                        }
                );
                tv_delivery_tel.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TakePhoneCall(tv_delivery_tel.getText().toString());
                            }
                        }
                );

                // Rows are recycled, so the single-button layout is restored on every bind before
                // the switch changes it.
                holder.getView(R.id.btn_single).setVisibility(View.VISIBLE);
                holder.getView(R.id.btn_no_single).setVisibility(View.GONE);
                //0代表无效订单，1代表抢单，2代表接单，3代表取货完成，4代表已完成
                switch (status) {
                    case "1":
                        holder.setText(R.id.single, "接单")
                                .setOnClickListener(R.id.single, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // holder.getAdapterPosition() is read at tap time rather
                                        // than using convert's position, so it still points at
                                        // this row after earlier rows have been removed.
                                        OrderTaking(order.getId(), holder.getAdapterPosition(), order.getDispatchIncome());
                                    }
                                });
                        break;
                    case "2":
                        // Status "2" swaps to the two-button layout, one button to start delivery
                        // and one to cancel.
                        holder.getView(R.id.btn_no_single).setVisibility(View.VISIBLE);
                        holder.getView(R.id.btn_single).setVisibility(View.GONE);
                        holder.setOnClickListener(R.id.pick_up_btn, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText("确定开始配送?")
                                        .setContentText("开始配送订单！")
                                        .setCancelText("再想想")
                                        .setConfirmText("就这么干")
                                        .showCancelButton(true)
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                // Dismissing only closes the dialog, and no request
                                                // is made.
                                                sDialog.cancel();
                                            }
                                        })
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                // The position is read when the rider confirms,
                                                // which may be some time after the dialog opened, so
                                                // earlier removals are taken into account.
                                                PickUpOrder(order.getId(), holder.getAdapterPosition());
                                                sDialog.cancel();
                                            }
                                        })
                                        .show();

                            }
                        });
                        holder.setOnClickListener(R.id.canel_btn, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText("取消该订单?")
                                        .setContentText("取消后操作无法撤销！")
                                        .setCancelText("再想想")
                                        .setConfirmText("就这么干")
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
                                                // CancelOrder reloads page 1 whether the call
                                                // succeeds or fails.
                                                CancelOrder(order.getId(), holder.getAdapterPosition());
                                                sDialog.cancel();
                                            }
                                        })
                                        .show();
                            }
                        });
                        break;
                    case "3":
                        // Status "3" reuses the single button as a delivered button, guarded by a
                        // confirmation dialog.
                        holder.setText(R.id.single, "确认送达").setOnClickListener(R.id.single, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText("确认订单已完成?")
                                        .setContentText("请确订单是否到达完成！")
                                        .setCancelText("还没有")
                                        .setConfirmText("已完成")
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
                                                FinishOrder(order.getId(), holder.getAdapterPosition());
                                                sDialog.cancel();
                                            }
                                        })
                                        .show();
                            }
                        });
                        break;
                    case "4":
                        // Status "4" only relabels and greys the single button and sets no click
                        // listener on it.
                        holder.setText(R.id.single, "已完成").setBackgroundColor(R.id.single, Color.parseColor("#d8d8d8"));
                        holder.getView(R.id.btn_no_single).setEnabled(false);
                        holder.getView(R.id.btn_no_single).setClickable(false);
                        break;
                    // Status "0" and any unknown code keep the default single-button layout, with
                    // no label or listener set on it.
                    default:
                        holder.getView(R.id.btn_single).setVisibility(View.VISIBLE);
                        holder.getView(R.id.btn_no_single).setVisibility(View.GONE);
                }

                // Tapping the row body opens OrderInfoActivity with the order id and this tab's
                // status. Coming back triggers onResume, which reloads page 1.
                holder.setOnClickListener(R.id.item_box, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, OrderInfoActivity.class);
                        intent.putExtra("orderId", order.getId());
                        intent.putExtra("orderType", status);
                        startActivity(intent);
                    }
                });
            }

        };

    }


    /**
     * Uses a progress header with overscroll off and a floating refresh. The header rests at 80
     * and can be pulled to 240, in the units the layout uses.
     */
    private void initRefresh() {
        ProgressLayout header = new ProgressLayout(mContext);
        refreshLayout.setHeaderView(header);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setHeaderHeight(80);
        refreshLayout.setMaxHeadHeight(240);
        // The layout decides whether pull-to-refresh or load-more may start from recyclerView's
        // scroll position.
        refreshLayout.setTargetView(recyclerView);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Resetting to 1 makes the result take the replace branch in getHttpRequest.
                PageNum = 1;
                getHttpRequest();
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // The page is raised before the request. For example, after page 1 a load-more
                // asks for page 2 and its ten rows are appended.
                PageNum = PageNum + 1;
                getHttpRequest();
            }
        });
        // Starts the first load through onRefresh. Together with onResume, the first display can
        // request page 1 twice.
        refreshLayout.startRefresh();
    }


}
