/*
 * Binds MyBillActivity's three filter buttons, list, empty-state layout and refresh layout by id,
 * and routes clicks on the three buttons to MyClick. The button views are kept so that unbind can
 * remove their click listeners as well as setting the activity's fields to null.
 */
package com.fenmerix.guoranhao.delivery.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.base.BaseActivity_ViewBinding;

public class MyBillActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MyBillActivity target;

  /**
   * Kept only so unbind can detach the click listeners set on these views.
   */
  private View btnAllView;
  private View btnInView;
  private View btnOutView;

  @UiThread
  public MyBillActivity_ViewBinding(MyBillActivity target) {
    // With no root given, the activity window's decor view is searched, so the layout must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyBillActivity_ViewBinding(final MyBillActivity target, View source) {
    super(target, source);
    this.target = target;

    View view;
    // A required lookup throws if the id is absent; the message names both the field and the click
    // method that need it.
    view = Utils.findRequiredView(source, R.id.btn_all, "field 'btnAll' and method 'MyClick'");
    target.btnAll = Utils.castView(view, R.id.btn_all, "field 'btnAll'", Button.class);
    btnAllView = view;
    // The debounced listener forwards the click to MyClick with the tapped view, whose id decides
    // the filter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.MyClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_in, "field 'btnIn' and method 'MyClick'");
    target.btnIn = Utils.castView(view, R.id.btn_in, "field 'btnIn'", Button.class);
    btnInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.MyClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_out, "field 'btnOut' and method 'MyClick'");
    target.btnOut = Utils.castView(view, R.id.btn_out, "field 'btnOut'", Button.class);
    btnOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.MyClick(p0);
      }
    });
    // These views only need a typed lookup, since no clicks are bound to them.
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.ll_no_data = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'll_no_data'", LinearLayout.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", TwinklingRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MyBillActivity target = this.target;
    // A second unbind throws, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnAll = null;
    target.btnIn = null;
    target.btnOut = null;
    target.list = null;
    target.ll_no_data = null;
    target.refresh = null;

    // The listeners hold a reference to the activity, so they are removed before the stored views
    // are dropped.
    btnAllView.setOnClickListener(null);
    btnAllView = null;
    btnInView.setOnClickListener(null);
    btnInView = null;
    btnOutView.setOnClickListener(null);
    btnOutView = null;

    // The parent clears whatever it bound for BaseActivity after this class has cleared its own.
    super.unbind();
  }
}
