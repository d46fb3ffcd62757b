/*
 * Binds the 31 view fields of the order detail screen, among them a 2D map, the pickup and
 * delivery details, a goods list and order info labels. It also routes clicks on five of those
 * views to OnCustomClick. The two-argument constructor calls the base binding and then looks up
 * every id in order, throwing on the first one that is missing or of the wrong type. unbind
 * reverses the process: it nulls every field, detaches the five listeners, and only then releases
 * the base binding. A second call to unbind throws.
 */
package com.fenmerix.guoranhao.delivery.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps2d.MapView;
import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.base.BaseActivity_ViewBinding;

public class OrderInfoActivity_ViewBinding extends BaseActivity_ViewBinding {
  private OrderInfoActivity target;

  /**
   * These copies of the five clickable views exist so unbind can still reach them after the
   * activity's fields are nulled.
   */
  private View singleBtnView;
  private View canelBtnView;
  private View noSingleBtnView;
  private View goThatView;
  private View goThereView;

  @UiThread
  public OrderInfoActivity_ViewBinding(OrderInfoActivity target) {
    // Using the decor view as the root means the lookups only succeed once the activity's layout
    // has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderInfoActivity_ViewBinding(final OrderInfoActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The map view is only bound here; nothing in this class drives its lifecycle.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mapView'", MapView.class);
    target.ll1 = Utils.findRequiredViewAsType(source, R.id.ll_1, "field 'll1'", TextView.class);
    target.orderDistance = Utils.findRequiredViewAsType(source, R.id.order_distance, "field 'orderDistance'", TextView.class);
    target.ll2 = Utils.findRequiredViewAsType(source, R.id.ll_2, "field 'll2'", TextView.class);
    target.orderCommission = Utils.findRequiredViewAsType(source, R.id.order_commission, "field 'orderCommission'", TextView.class);
    target.tvTakeShop = Utils.findRequiredViewAsType(source, R.id.tv_take_shop, "field 'tvTakeShop'", TextView.class);
    target.tvTakeTel = Utils.findRequiredViewAsType(source, R.id.tv_take_tel, "field 'tvTakeTel'", TextView.class);
    target.tvTakeAddress = Utils.findRequiredViewAsType(source, R.id.tv_take_address, "field 'tvTakeAddress'", TextView.class);
    target.ivGoodLogo = Utils.findRequiredViewAsType(source, R.id.iv_good_logo, "field 'ivGoodLogo'", ImageView.class);
    target.tvDeliveryShop = Utils.findRequiredViewAsType(source, R.id.tv_delivery_shop, "field 'tvDeliveryShop'", TextView.class);
    target.tvDeliveryTel = Utils.findRequiredViewAsType(source, R.id.tv_delivery_tel, "field 'tvDeliveryTel'", TextView.class);
    target.tvDeliveryAddress = Utils.findRequiredViewAsType(source, R.id.tv_delivery_address, "field 'tvDeliveryAddress'", TextView.class);
    // The list is bound as a plain RecyclerView; its adapter and layout manager are not set here.
    target.goodInfo = Utils.findRequiredViewAsType(source, R.id.good_info, "field 'goodInfo'", RecyclerView.class);
    // A view that is both a field and a click target is found once as a plain View and then cast,
    // so the field and the listener share one instance. The description names both uses, so an
    // error message for a missing view says why it was needed.
    view = Utils.findRequiredView(source, R.id.single_btn, "field 'singleBtn' and method 'OnCustomClick'");
    // castView throws if the view found under this id is not a Button, which catches a layout and
    // field type mismatch at bind time.
    target.singleBtn = Utils.castView(view, R.id.single_btn, "field 'singleBtn'", Button.class);
    singleBtnView = view;
    // Four other views share this handler, so OnCustomClick must branch on the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnCustomClick(p0);
      }
    });
    // This LinearLayout is bound only as a field and gets no listener.
    target.btnSingle = Utils.findRequiredViewAsType(source, R.id.btn_single, "field 'btnSingle'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.canel_btn, "field 'canelBtn' and method 'OnCustomClick'");
    target.canelBtn = Utils.castView(view, R.id.canel_btn, "field 'canelBtn'", Button.class);
    canelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnCustomClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.no_single_btn, "field 'noSingleBtn' and method 'OnCustomClick'");
    target.noSingleBtn = Utils.castView(view, R.id.no_single_btn, "field 'noSingleBtn'", Button.class);
    noSingleBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnCustomClick(p0);
      }
    });
    // Like btnSingle, this container is bound only as a field, not as a click target.
    target.btnNoSingle = Utils.findRequiredViewAsType(source, R.id.btn_no_single, "field 'btnNoSingle'", LinearLayout.class);
    target.lRemark = Utils.findRequiredViewAsType(source, R.id.l_remark, "field 'lRemark'", TextView.class);
    target.lOrderNum = Utils.findRequiredViewAsType(source, R.id.l_order_num, "field 'lOrderNum'", TextView.class);
    target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
    target.lCreateTime = Utils.findRequiredViewAsType(source, R.id.l_create_time, "field 'lCreateTime'", TextView.class);
    target.lPayTime = Utils.findRequiredViewAsType(source, R.id.l_pay_time, "field 'lPayTime'", TextView.class);
    target.lPay = Utils.findRequiredViewAsType(source, R.id.l_pay, "field 'lPay'", TextView.class);
    target.rRemark = Utils.findRequiredViewAsType(source, R.id.r_remark, "field 'rRemark'", TextView.class);
    target.rOrderNum = Utils.findRequiredViewAsType(source, R.id.r_order_num, "field 'rOrderNum'", TextView.class);
    target.rCreateTime = Utils.findRequiredViewAsType(source, R.id.r_create_time, "field 'rCreateTime'", TextView.class);
    target.rPayTime = Utils.findRequiredViewAsType(source, R.id.r_pay_time, "field 'rPayTime'", TextView.class);
    target.rPay = Utils.findRequiredViewAsType(source, R.id.r_pay, "field 'rPay'", TextView.class);
    // This view is cast to TextView rather than Button, but it receives clicks the same way.
    view = Utils.findRequiredView(source, R.id.go_that, "field 'goThat' and method 'OnCustomClick'");
    target.goThat = Utils.castView(view, R.id.go_that, "field 'goThat'", TextView.class);
    goThatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnCustomClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.go_there, "field 'goThere' and method 'OnCustomClick'");
    target.goThere = Utils.castView(view, R.id.go_there, "field 'goThere'", TextView.class);
    goThereView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnCustomClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    OrderInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the activity's hold on the view tree; any use of a field after
    // unbind fails.
    target.mapView = null;
    target.ll1 = null;
    target.orderDistance = null;
    target.ll2 = null;
    target.orderCommission = null;
    target.tvTakeShop = null;
    target.tvTakeTel = null;
    target.tvTakeAddress = null;
    target.ivGoodLogo = null;
    target.tvDeliveryShop = null;
    target.tvDeliveryTel = null;
    target.tvDeliveryAddress = null;
    target.goodInfo = null;
    target.singleBtn = null;
    target.btnSingle = null;
    target.canelBtn = null;
    target.noSingleBtn = null;
    target.btnNoSingle = null;
    target.lRemark = null;
    target.lOrderNum = null;
    target.tv_status = null;
    target.lCreateTime = null;
    target.lPayTime = null;
    target.lPay = null;
    target.rRemark = null;
    target.rOrderNum = null;
    target.rCreateTime = null;
    target.rPayTime = null;
    target.rPay = null;
    target.goThat = null;
    target.goThere = null;

    // Only the five views that carry listeners need detaching; the other fields had none set.
    singleBtnView.setOnClickListener(null);
    singleBtnView = null;
    canelBtnView.setOnClickListener(null);
    canelBtnView = null;
    noSingleBtnView.setOnClickListener(null);
    noSingleBtnView = null;
    goThatView.setOnClickListener(null);
    goThatView = null;
    goThereView.setOnClickListener(null);
    goThereView = null;

    // The base binding is released last, after this class's own references are cleared.
    super.unbind();
  }
}
