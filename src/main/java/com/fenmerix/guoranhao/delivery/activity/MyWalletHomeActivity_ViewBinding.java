/*
 * Binds the wallet screen's balance text and four clickable views to a MyWalletHomeActivity, and
 * undoes that binding on unbind. Every click view calls the same WithCustomClick handler, which
 * must tell the views apart from the View it is passed. The two-argument constructor runs the base
 * binding first, then looks up each id and throws if the layout lacks one. Each clickable view is
 * stored here so unbind can detach its listener later. unbind may run only once.
 */
package com.fenmerix.guoranhao.delivery.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.base.BaseActivity_ViewBinding;

public class MyWalletHomeActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MyWalletHomeActivity target;

  /**
   * Held only so unbind can remove the listener; the activity gets no field for these views.
   */
  private View rlMyBillView;
  private View rlMyBill2View;
  private View rlMyBill3View;
  private View myBillView;

  @UiThread
  public MyWalletHomeActivity_ViewBinding(MyWalletHomeActivity target) {
    // Without an explicit root, views are searched from the window's decor view, so the activity's
    // content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyWalletHomeActivity_ViewBinding(final MyWalletHomeActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tv_use_money = Utils.findRequiredViewAsType(source, R.id.tv_use_money, "field 'tv_use_money'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_my_bill, "method 'WithCustomClick'");
    rlMyBillView = view;
    // The debouncing listener filters taps that arrive in a quick burst, so a double tap does not
    // run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.WithCustomClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_my_bill2, "method 'WithCustomClick'");
    rlMyBill2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.WithCustomClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_my_bill3, "method 'WithCustomClick'");
    rlMyBill3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.WithCustomClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_bill, "method 'WithCustomClick'");
    myBillView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.WithCustomClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyWalletHomeActivity target = this.target;
    // Nulling target first makes a second unbind throw instead of touching views that were already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_use_money = null;

    rlMyBillView.setOnClickListener(null);
    rlMyBillView = null;
    rlMyBill2View.setOnClickListener(null);
    rlMyBill2View = null;
    rlMyBill3View.setOnClickListener(null);
    rlMyBill3View = null;
    myBillView.setOnClickListener(null);
    myBillView = null;

    // The base binding is released last, after this class's own fields and listeners.
    super.unbind();
  }
}
