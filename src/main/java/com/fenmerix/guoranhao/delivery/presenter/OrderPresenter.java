/*
 * Sends three order actions for a delivery dispatcher to the server (taking, picking up and
 * cancelling an order by id) and turns failures into alert dialogs on the stored context. Each
 * method builds a fresh ApiService from RetrofitBuilder and wraps the request Observable with a
 * new RxControl through RxControlDeal. It then subscribes with RxJava 1 callbacks for the next
 * value, an error and completion. The only state shared between calls is the context given to the
 * constructor; the dispatcher id for taking an order is read from SharedPreferencesUtil at call
 * time.
 */
package com.fenmerix.guoranhao.delivery.presenter;

import android.content.Context;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.fenmerix.guoranhao.delivery.entity.OrderTaking;
import com.fenmerix.guoranhao.delivery.net.ApiService;
import com.fenmerix.guoranhao.delivery.net.ConstantsCode;
import com.fenmerix.guoranhao.delivery.net.RetrofitBuilder;
import com.fenmerix.guoranhao.delivery.net.RxControl;
import com.fenmerix.guoranhao.delivery.util.SharedPreferencesUtil;

import rx.functions.Action0;
import rx.functions.Action1;

public class OrderPresenter {
    /**
     * Host for every SweetAlertDialog built in the callbacks below; it is held for the presenter's
     * whole lifetime.
     */
    private Context mContext;

    public OrderPresenter(Context context) {
        this.mContext = context;
    }

    public void OrderTaking(String orderId) {
        ApiService service = RetrofitBuilder.createApi();
        RxControl<OrderTaking> rxControl = new RxControl<>();
        // The dispatcher id comes from preferences and is the empty string when none has been
        // saved, so the request then carries "" rather than null.
        rxControl.RxControlDeal(service.ORDER_TAKING("order_taking", SharedPreferencesUtil.getReletedDispatcherId(), orderId, ""))
                .subscribe(new Action1<OrderTaking>() {
                    @Override
                    public void call(OrderTaking bean) {
                        // An answer that arrives but carries any status code other than
                        // ConstantsCode.SUCCESS raises an alert; a successful take shows nothing
                        // here.
                        if (!bean.getStatusCode().equals(ConstantsCode.SUCCESS)) {
                            new SweetAlertDialog(mContext).setTitleText("温馨提示").setContentText("手慢了，已经被抢走了").show();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures of the request itself land here instead of in the first
                        // callback, and the throwable's own message becomes the dialog text.
                        new SweetAlertDialog(mContext).setTitleText("温馨提示").setContentText(throwable.getLocalizedMessage()).show();
                    }
                }, new Action0() {
                    @Override
                    public void call() {

                    }
                });
    }

    public void PickUpOrder(String orderId) {
        ApiService service = RetrofitBuilder.createApi();
        RxControl<OrderTaking> rxControl = new RxControl<>();
        rxControl.RxControlDeal(service.PICK_UP_ORDER("pick_up_order", orderId))
                .subscribe(new Action1<OrderTaking>() {
                    @Override
                    public void call(OrderTaking bean) {
                        if (bean.getStatusCode().equals(ConstantsCode.SUCCESS)) {

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // String.valueOf turns a null message into the text "null", so contains
                        // cannot throw. Only messages containing 100603 raise the alert, while
                        // every error, alert or not, is logged on the next line.
                        if (String.valueOf(throwable.getLocalizedMessage()).contains("100603")) {
                            new SweetAlertDialog(mContext).setContentText("手慢了，已经被抢走了").show();
                        }
                        Log.e("wkh", String.valueOf(throwable.getLocalizedMessage()));
                    }
                }, new Action0() {
                    @Override
                    public void call() {

                    }
                });
    }

    public void CancelOrder(String orderId) {
        ApiService service = RetrofitBuilder.createApi();
        RxControl<OrderTaking> rxControl = new RxControl<>();
        // Unlike taking an order, cancelling sends no dispatcher id, only the order id.
        rxControl.RxControlDeal(service.CANCEL_ORDER("cancel_order_taking",orderId))
                .subscribe(new Action1<OrderTaking>() {
                    @Override
                    public void call(OrderTaking bean) {
                        if (bean.getStatusCode().equals(ConstantsCode.SUCCESS)) {

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Same handling as for picking up: the code is matched anywhere inside the
                        // message text, so a message such as "error 100603" still counts.
                        if (String.valueOf(throwable.getLocalizedMessage()).contains("100603")) {
                            new SweetAlertDialog(mContext).setContentText("手慢了，已经被抢走了").show();
                        }
                        Log.e("wkh", String.valueOf(throwable.getLocalizedMessage()));
                    }
                }, new Action0() {
                    @Override
                    public void call() {

                    }
                });
    }
}
