/*
 * Shows one delivery order to a courier and moves it through taking, pickup, cancelling and
 * finishing. initView reads the orderId and orderType extras, sets up the map and route search,
 * shows the buttons for that state, binds the goods list and starts OrderInfo. OrderInfo's success
 * callback fills the text views, stores the pickup point as mStartPoint and the customer point as
 * mEndPoint, places two markers and asks for a riding route. onRideRouteSearched then draws the
 * first path and writes its length into orderDistance. The bottom buttons call OrderTaking,
 * PickUpOrder, CancelOrder or FinishOrder, each of whose callbacks moves the screen to a new state
 * through showBottomBtn, while goMap hands the two points to an installed navigation app.
 */
package com.fenmerix.guoranhao.delivery.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.bumptech.glide.Glide;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.base.BaseActivity;
import com.fenmerix.guoranhao.delivery.entity.OrderDetail;
import com.fenmerix.guoranhao.delivery.entity.OrderTaking;
import com.fenmerix.guoranhao.delivery.net.ApiService;
import com.fenmerix.guoranhao.delivery.net.ConstantsCode;
import com.fenmerix.guoranhao.delivery.net.RetrofitBuilder;
import com.fenmerix.guoranhao.delivery.net.RxControl;
import com.fenmerix.guoranhao.delivery.util.CommentUtil;
import com.fenmerix.guoranhao.delivery.util.SharedPreferencesUtil;
import com.fenmerix.guoranhao.delivery.util.map.AMapUtil;
import com.fenmerix.guoranhao.delivery.util.map.RideRouteOverlay;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Implements the map click, marker, info-window and route-search callbacks, but init registers it
 * only as the route-search listener, so onRideRouteSearched is the one callback here that does
 * work.
 */
public class OrderInfoActivity extends BaseActivity implements AMap.OnMapClickListener,
        AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, RouteSearch.OnRouteSearchListener {
    @BindView(R.id.map)
    MapView mapView;
    @BindView(R.id.r_order_num)
    TextView rOrderNum;
    @BindView(R.id.r_pay_time)
    TextView rPayTime;
    @BindView(R.id.r_remark)
    TextView rRemark;
    @BindView(R.id.l_order_num)
    TextView lOrderNum;
    @BindView(R.id.l_pay_time)
    TextView lPayTime;
    @BindView(R.id.l_remark)
    TextView lRemark;
    @BindView(R.id.canel_btn)
    Button canelBtn;
    @BindView(R.id.single_btn)
    Button singleBtn;
    @BindView(R.id.btn_single)
    LinearLayout btnSingle;
    @BindView(R.id.no_single_btn)
    Button noSingleBtn;
    @BindView(R.id.btn_no_single)
    LinearLayout btnNoSingle;
    @BindView(R.id.tv_delivery_tel)
    TextView tvDeliveryTel;
    @BindView(R.id.go_there)
    TextView goThere;
    @BindView(R.id.tv_take_tel)
    TextView tvTakeTel;
    @BindView(R.id.go_that)
    TextView goThat;
    @BindView(R.id.tv_take_shop)
    TextView tvTakeShop;
    @BindView(R.id.tv_delivery_shop)
    TextView tvDeliveryShop;
    @BindView(R.id.tv_take_address)
    TextView tvTakeAddress;
    @BindView(R.id.tv_delivery_address)
    TextView tvDeliveryAddress;
    @BindView(R.id.order_distance)
    TextView orderDistance;
    @BindView(R.id.order_commission)
    TextView orderCommission;
    @BindView(R.id.iv_good_logo)
    ImageView ivGoodLogo;
    @BindView(R.id.ll_1)
    TextView ll1;
    @BindView(R.id.l_pay)
    TextView lPay;
    @BindView(R.id.ll_2)
    TextView ll2;
    @BindView(R.id.r_pay)
    TextView rPay;
    @BindView(R.id.r_create_time)
    TextView rCreateTime;
    @BindView(R.id.l_create_time)
    TextView lCreateTime;
    @BindView(R.id.tv_status)
    TextView tv_status;
    @BindView(R.id.good_info)
    RecyclerView goodInfo;
    /**
     * Backs the goods adapter: initList hands this same list object to it, and OrderInfo appends
     * to it and then notifies the adapter, so the field must not be replaced by a new list.
     */
    private List<OrderDetail.DataBean.OrderInfoBean.OrderDetailsListBean> orderDetailsListBeen = new ArrayList<>();
    private CommonAdapter<OrderDetail.DataBean.OrderInfoBean.OrderDetailsListBean> adapter;
    private AMap aMap;
    private Context mContext;
    private RouteSearch mRouteSearch;
    private LatLonPoint mStartPoint;//起点
    private LatLonPoint mEndPoint;//终点
    private String mStart = "";//起点
    private String mEnd = "";//终点
    /**
     * Last successful ride result; only its first path is drawn and measured.
     */
    private RideRouteResult mRideRouteResult;
    /**
     * Route type for riding; it is the only type searchRouteResult turns into a query, and
     * OrderInfo passes only this value.
     */
    private final int ROUTE_TYPE_RIDE = 4;
    private ProgressDialog progDialog = null;// 搜索时进度条
    /**
     * Read from the orderId extra in initView; every server call on this screen sends it.
     */
    private String orderId;
    /**
     * Both navigation links open the same pickup-to-customer route. The main button acts on
     * orderType: "1" takes the order at once without a dialog, "3" asks for confirmation and then
     * finishes it, and any other value does nothing. Cancel and start-delivery always ask first
     * and call the server only on confirm.
     */
    @OnClick({R.id.go_there, R.id.go_that, R.id.single_btn, R.id.canel_btn, R.id.no_single_btn})
    void OnCustomClick(View view) {
        switch (view.getId()) {
            case R.id.go_there:
                goMap();
                break;
            case R.id.go_that:
                goMap();
                break;
            case R.id.single_btn:
                // orderType is rewritten only by showBottomBtn's "1" and "3" cases, so after a
                // successful take (state "2") it still reads "1" while this button's row is
                // hidden.
                if (orderType.equals("1")){
                    OrderTaking(orderId);
                }else if (orderType.equals("3")){
                    new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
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
                                    // FinishOrder runs asynchronously; the dialog closes right
                                    // away without waiting for the server's reply.
                                    FinishOrder(orderId);
                                    sDialog.cancel();
                                }
                            })
                            .show();
                }

                break;
            case R.id.canel_btn:
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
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
                                // The cancel request is sent only after confirmation; closing the
                                // dialog any other way leaves the order untouched.
                                CancelOrder(orderId);
                                sDialog.cancel();
                            }
                        })
                        .show();
                break;
            case R.id.no_single_btn:
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("确定开始配送?")
                        .setContentText("开始配送订单！")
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
                                // Starting delivery is sent only after confirmation; the screen
                                // changes when PickUpOrder's reply arrives.
                                PickUpOrder(orderId);
                                sDialog.cancel();
                            }
                        })
                        .show();
                break;
            default:
                break;
        }
    }


    private void goMap() {
        // Apps are tried by package name in this order, and the first one installed is used. Names
        // and addresses are concatenated into the URI unencoded. The points exist only once the
        // details have loaded.
        if (mStartPoint == null || mEndPoint == null) {
            showToast("定位中，稍后再试...");
        } else if (CommentUtil.isAvailable(this, "com.autonavi.minimap")){
            Intent intent;
            try {
                // AMap route URI carrying the start and end coordinates, with the pickup and
                // customer addresses as the place names.
                intent = Intent.getIntent("amapuri://route/plan/?sid=BGVIS1&slat="+mStartPoint.getLatitude()+"&slon="+mStartPoint.getLongitude()+"&sname="+mStart+"&did=BGVIS2&dlat="+mEndPoint.getLatitude()+"&dlon="+mEndPoint.getLongitude()+"&dname="+mEnd+"&dev=0&t=3");
                startActivity(intent);
            } catch (URISyntaxException e) {
                // A malformed URI is only printed; nothing is opened and no toast is shown.
                e.printStackTrace();
            }
        }else if (CommentUtil.isAvailable(this, "com.baidu.BaiduMap")){
            Intent intent;
            try {
                // Baidu takes origin and destination as latitude,longitude pairs and receives no
                // place names.
                intent = Intent.getIntent("baidumap://map/direction?region=beijing&origin="+mStartPoint.getLatitude()+","+mStartPoint.getLongitude()+"&destination="+mEndPoint.getLatitude()+","+mEndPoint.getLongitude()+"&mode=riding");
                startActivity(intent);
            } catch (URISyntaxException e) {
                Log.e("intent", e.getMessage());
            }
        }else if (CommentUtil.isAvailable(this, "com.tencent.map")){
            Intent intent;
            try {
                // Tencent takes the addresses as names plus latitude,longitude pairs for both
                // ends.
                intent = Intent.getIntent("qqmap://map/routeplan?type=bike&from="+mStart+"&fromcoord="+mStartPoint.getLatitude()+","+mStartPoint.getLongitude()+"&to="+mEnd+"&tocoord="+mEndPoint.getLatitude()+","+mEndPoint.getLongitude()+"&referer=YOUR_TENCENT_MAP_KEY");
                startActivity(intent);
            } catch (URISyntaxException e) {
                Log.e("intent", e.getMessage());
            }
        }else{
            Toast.makeText(this, "未检测到地图，请安装后使用。", Toast.LENGTH_LONG).show();
            // With none of the three apps present, the store page for the AMap app is opened after
            // the toast.
            Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }
    }

    /**
     * These map callbacks are not registered on aMap here; they return the defaults, where false
     * lets the map handle marker clicks itself and null asks for the default info window.
     */
    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Only riding routes are queried, so the bus, drive and walk callbacks stay empty.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult result, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int i) {

    }
    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {
        // Dismissed before the error check so the spinner goes away on every outcome, success or
        // not.
        dismissProgressDialog();
        // clear also removes the two markers from setfromandtoMarker, so after a result only what
        // the overlay draws remains; on an error code or an empty path list the map is left with
        // no overlays and orderDistance keeps its old text.
        aMap.clear();// 清理地图上的所有覆盖物
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    mRideRouteResult = result;
                    // Only the first returned path is used, even when the search returns several.
                    final RidePath ridePath = mRideRouteResult.getPaths()
                            .get(0);
                    RideRouteOverlay rideRouteOverlay = new RideRouteOverlay(
                            this, aMap, ridePath,
                            mRideRouteResult.getStartPos(),
                            mRideRouteResult.getTargetPos());
                    rideRouteOverlay.removeFromMap();
                    rideRouteOverlay.addToMap();
                    rideRouteOverlay.zoomToSpan();
                    // The cast drops the fractional part of the distance, e.g. 2380.7 becomes
                    // 2380; a zero distance leaves the previous text in orderDistance.
                    int dis = (int) ridePath.getDistance();
                    if (dis > 0) {
                        String wayLine;
                        Double dis_double = dis / 1000.0;
                        if (dis_double > 0) {
                            // Two decimals in kilometres: 2380 gives 2.38 and shows "2.38km"; 850
                            // gives 0.85 and shows "0.85km".
                            wayLine = String.format("%.2f", dis_double) + "km";
                        } else {
                            wayLine = dis + "m";
                        }
                        orderDistance.setText(wayLine);
                    }
                } else if (result != null && result.getPaths() == null) {

                }

            }
        }
    }
    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int i) {

    }
    /**
     * One dialog is created lazily and reused on later calls; it is cancelable, and cancelling it
     * only hides the spinner without stopping the search.
     */
    private void showProgressDialog() {
        if (progDialog == null)
            progDialog = new ProgressDialog(this);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage("加载中......");
        progDialog.show();
    }
    /**
     * Does nothing when no dialog was ever created, so onDestroy can call it unconditionally.
     */
    private void dismissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    /**
     * mode is passed to the ride query as given; OrderInfo passes 0. The result arrives in
     * onRideRouteSearched through the listener registered in init().
     */
    public void searchRouteResult(int routeType, int mode) {
        // Without a start point no spinner is shown and no search starts; OrderInfo sets both
        // points before it calls here.
        if (mStartPoint == null) {
            showToast("定位中，稍后再试...");
        } else {
            if (mEndPoint == null) {
                showToast("终点未设置");
            }
            showProgressDialog();
            final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                    mStartPoint, mEndPoint);
            // The spinner shown above is dismissed in onRideRouteSearched when the answer arrives.
            if (routeType == ROUTE_TYPE_RIDE) {// 骑行路径规划
                RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo, mode);
                mRouteSearch.calculateRideRouteAsyn(query);// 异步路径规划骑行模式查询
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_info;
    }

    /**
     * Forwards resume to the map view; pause forwarding lives in onPause, not in Pause.
     */
    @Override
    protected void Resume() {
        mapView.onResume();
    }

    @Override
    protected void Pause() {

    }

    private void initList() {
        adapter = new CommonAdapter<OrderDetail.DataBean.OrderInfoBean.OrderDetailsListBean>(this,R.layout.item_order_list_detail,orderDetailsListBeen) {
            @Override
            protected void convert(ViewHolder holder, OrderDetail.DataBean.OrderInfoBean.OrderDetailsListBean orderDetailsListBean, int position) {
                ImageView iv = holder.getView(R.id.good_logo);
                Glide.with(OrderInfoActivity.this).load(orderDetailsListBean.getGoodsLogo()).into(iv);
                holder.setText(R.id.good_name,orderDetailsListBean.getGoodsName())
                        .setText(R.id.good_num,"X"+orderDetailsListBean.getBuyNumber());
            }
        };
        goodInfo.setAdapter(adapter);
        goodInfo.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
    }
    /**
     * Needs both points non-null; the pickup point gets the take icon and the customer point the
     * delivery icon.
     */
    private void setfromandtoMarker() {
        aMap.addMarker(new MarkerOptions()
                .position(AMapUtil.convertToLatLng(mStartPoint))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.take)));
        aMap.addMarker(new MarkerOptions()
                .position(AMapUtil.convertToLatLng(mEndPoint))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.delivery)));
    }
    /**
     * Order matters: init must create aMap and mRouteSearch before OrderInfo's callback uses them,
     * initList must create the adapter before that callback notifies it, and orderId must be read
     * before OrderInfo sends it. The orderType extra is expected to be one of "1" to "4".
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("订单详情");
        // The map view gets onCreate with the saved state before init calls getMap.
        mapView.onCreate(savedInstanceState);
        init();
        orderId = getIntent().getStringExtra("orderId");
        orderType = getIntent().getStringExtra("orderType");
        showBottomBtn(orderType);
        initList();
        OrderInfo();
    }
    /**
     * 1:待接单 2:已接单(待配送) 3:配送中  4:已完成
     * @param status 1:待接单 2:已接单(待配送) 3:配送中
     */
    private void showBottomBtn(String status) {
        // Defaults to the main button row; an unknown status keeps this row and leaves the label,
        // the status text and orderType unchanged.
        btnSingle.setVisibility(View.VISIBLE);
        btnNoSingle.setVisibility(View.GONE);
        switch (status) {
            case "1":
                tv_status.setText("待接单");
                btnSingle.setVisibility(View.VISIBLE);
                btnNoSingle.setVisibility(View.GONE);
                // Only states "1" and "3" write orderType, the two values OnCustomClick acts on
                // for the main button.
                orderType = "1";
                break;
            case "2":
                tv_status.setText("已接单");
                btnNoSingle.setVisibility(View.VISIBLE);
                btnSingle.setVisibility(View.GONE);
                break;
            case "3":
                tv_status.setText("配送中");
                // No other case sets this label back to its layout text.
                singleBtn.setText("确认到达");
                btnSingle.setVisibility(View.VISIBLE);
                btnNoSingle.setVisibility(View.GONE);
                orderType = "3";
                break;
            case "4":
                // A finished order hides both rows, leaving no actions on screen.
                btnSingle.setVisibility(View.GONE);
                btnNoSingle.setVisibility(View.GONE);
                tv_status.setText("订单完成");
                break;
            default:
        }
    }


    private void registerListener() {

    }

    private void init() {
        // The map is fetched from the view once and reused afterwards.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // Hides the map's zoom buttons; gestures are not changed here.
        aMap.getUiSettings().setZoomControlsEnabled(false);
        registerListener();
        // The listener must be set before searchRouteResult runs, since ride results arrive only
        // through it.
        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(this);
    }

    /**
     * The map view must receive the activity's lifecycle calls; pause, saved state and destroy are
     * forwarded in the overrides below.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a spinner still showing from an unanswered route search before the map view is
        // destroyed.
        dismissProgressDialog();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }
    /**
     * 订单详情
     */
    private void OrderInfo() {
        ApiService api = RetrofitBuilder.createApi();
        RxControl<OrderDetail> rxControlDeal = new RxControl<>();
        rxControlDeal.RxControlDeal(api.ORDER_DETAILS("order_details", orderId)).subscribe(new Action1<OrderDetail>() {
            @Override
            public void call(OrderDetail bean) {
                // A non-success status code fills nothing and shows no message; the completion
                // callback then finds no points and skips the map.
                boolean success = bean.getStatusCode().equals(ConstantsCode.SUCCESS);
                // Any exception in the block, such as a missing field or an unparsable coordinate,
                // shows one toast; views set before it keep their new text.
                try {
                    if (success) {
                        tvDeliveryTel.setText(bean.getData().getCourierOrder().getCustomerTel());
                        tvTakeTel.setText(bean.getData().getCourierOrder().getPickUpFirmLinkTel());
                        tvTakeShop.setText(bean.getData().getCourierOrder().getPickUpFirmInfo());
                        tvDeliveryShop.setText(bean.getData().getCourierOrder().getCustomer());
                        tvTakeAddress.setText(bean.getData().getCourierOrder().getPickUpAddress());
                        tvDeliveryAddress.setText(bean.getData().getCourierOrder().getCustomerAddress());
                        // Income and paid amount get unit marks, e.g. an income of 12.5 shows
                        // "12.5元" and a paid amount of 30 shows "¥30".
                        orderCommission.setText(bean.getData().getCourierOrder().getDispatchIncome() + "元");
                        rPay.setText("¥" + bean.getData().getOrderInfo().getRealPayMoney());
                        // Kept as text for OrderTaking, which refuses to send while it is empty.
                        RealPayMoney = "" + bean.getData().getOrderInfo().getRealPayMoney();
                        rPayTime.setText(bean.getData().getOrderInfo().getPayTime());
                        rCreateTime.setText(bean.getData().getOrderInfo().getCreateTime());
                        // An empty customer message shows "无" instead of a blank line.
                        rRemark.setText(bean.getData().getOrderInfo().getMessage().equals("") ? "无" : bean.getData().getOrderInfo().getMessage());
                        rOrderNum.setText(bean.getData().getOrderInfo().getOrderCode());
                        // Both points must be set before setfromandtoMarker and searchRouteResult
                        // run. goMap also needs them.
                        mStartPoint = new LatLonPoint(Double.valueOf(bean.getData().getCourierOrder().getPickUpFirmLatitude()), Double.valueOf(bean.getData().getCourierOrder().getPickUpFirmLonitude()));
                        // Coordinates arrive as strings and are parsed with Double.valueOf,
                        // latitude first; a non-number throws into the catch below and leaves
                        // mEndPoint unset.
                        mEndPoint = new LatLonPoint(Double.valueOf(bean.getData().getCourierOrder().getCustomerLatitude()), Double.valueOf(bean.getData().getCourierOrder().getCustomerLongitude()));
                        // Appends to the adapter's list; notifyDataSetChanged below redraws the
                        // rows.
                        orderDetailsListBeen.addAll(bean.getData().getOrderInfo().getOrderDetailsList());
                        mStart = bean.getData().getCourierOrder().getPickUpAddress();
                        mEnd = bean.getData().getCourierOrder().getCustomerAddress();
                        adapter.notifyDataSetChanged();
                        // Markers go on first; the route result later clears the map and draws its
                        // overlay.
                        setfromandtoMarker();
                        searchRouteResult(ROUTE_TYPE_RIDE, 0);
                    }
                } catch (Exception e) {
                    showToast("数据获取失败！");
                }
            }
        }, new Action1<Throwable>() {
            // A failure is shown, and the screen keeps whatever was shown before.
            @Override
            public void call(Throwable throwable) {
                showToast(throwable.getMessage());
            }
        }, new Action0() {
            // Runs when the stream completes, after the success callback. Both calls need
            // mStartPoint and mEndPoint, which only that callback sets; a failure there before
            // they were set skips them.
            @Override
            public void call() {
                // Checks both points so a failed or unsuccessful load never reaches
                // setfromandtoMarker with nulls.
                if (mStartPoint != null && mEndPoint != null) {
                    setfromandtoMarker();
                    searchRouteResult(ROUTE_TYPE_RIDE, 0);
                }
            }
        });
    }
    /**
     * Starts as "1" and is overwritten by the orderType extra in initView and by showBottomBtn.
     */
    private String orderType = "1";
    /**
     * Null until OrderInfo succeeds; OrderTaking checks it before sending.
     */
    private String RealPayMoney ;
    /**
     * Sends the courier id stored in preferences, the order id and the paid amount. Success moves
     * the screen to state "2" with the start-delivery row; any other status code is shown as the
     * order already taken by someone else.
     */
    public void OrderTaking(String orderId) {
        ApiService api = RetrofitBuilder.createApi();
        RxControl<OrderTaking> rxControlDeal = new RxControl<>();
        // the amount is only known once the order details have loaded
        if (RealPayMoney == null || RealPayMoney.isEmpty()){
            showToast("金额获取失败，请重试");
        }else {
            rxControlDeal.RxControlDeal(api.ORDER_TAKING("order_taking", SharedPreferencesUtil.getReletedDispatcherId(), orderId, RealPayMoney)).subscribe(new Action1<OrderTaking>() {
                @Override
                public void call(OrderTaking bean) {
                    boolean success = bean.getStatusCode().equals(ConstantsCode.SUCCESS);
                    if (success) {
                        showBottomBtn("2");
                        new SweetAlertDialog(OrderInfoActivity.this)
                                .setTitleText("提示信息")
                                .setContentText("抢单成功，请尽快配送！")
                                .show();
                    } else {
                        SweetAlertDialog mDialog = new SweetAlertDialog(OrderInfoActivity.this);
                        mDialog.setTitleText("温馨提示").setContentText("手慢了，已经被抢走了").show();
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // Network or parse errors show the throwable's message and leave the state as
                    // it was, so the button can be pressed again.
                    showToast(throwable.getMessage());
                }
            }, new Action0() {
                @Override
                public void call() {

                }
            });
        }

    }

    /**
     * Starts delivery; on any reply, whatever its status code, the screen moves to state "3" with
     * the confirm-arrival button.
     */
    public void PickUpOrder(String orderId) {
        ApiService api = RetrofitBuilder.createApi();
        RxControl<OrderTaking> rxControlDeal = new RxControl<>();
        rxControlDeal.RxControlDeal(api.PICK_UP_ORDER("pick_up_order",  orderId)).subscribe(new Action1<OrderTaking>() {
            @Override
            public void call(OrderTaking bean) {
                showBottomBtn("3");
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On error the screen stays in state "2" and the start-delivery row remains.
                showToast(throwable.getMessage());
            }
        }, new Action0() {
            @Override
            public void call() {

            }
        });
    }

    /**
     * Sends the cancel request and, once the server replies, returns the screen to state "1",
     * showing the take button again.
     */
    public void CancelOrder(String orderId) {
        ApiService api = RetrofitBuilder.createApi();
        RxControl<OrderTaking> rxControlDeal = new RxControl<>();
        rxControlDeal.RxControlDeal(api.CANCEL_ORDER("cancel_order_taking",  orderId)).subscribe(new Action1<OrderTaking>() {
            @Override
            public void call(OrderTaking bean) {
                showBottomBtn("1");
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                showToast(throwable.getMessage());
            }
        }, new Action0() {
            @Override
            public void call() {

            }
        });
    }
    /**
     * Marks the order finished; the reply moves the screen to state "4" with no buttons, while an
     * error shows a toast and keeps state "3" so the courier can retry.
     */
    private void FinishOrder(String orderId) {
        ApiService api = RetrofitBuilder.createApi();
        RxControl<OrderTaking> rxControlDeal = new RxControl<>();
        rxControlDeal.RxControlDeal(api.FINISH_ORDER("finish_order",  orderId)).subscribe(new Action1<OrderTaking>() {
            @Override
            public void call(OrderTaking bean) {
                showBottomBtn("4");
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                showToast(throwable.getMessage());
            }
        }, new Action0() {
            @Override
            public void call() {

            }
        });
    }
}
