/*
 * Connects WalletCashActivity to its layout. The constructor finds each required view by id and
 * stores it in the activity's fields. Three clickable views get debouncing listeners that forward
 * to onViewClicked. unbind clears the fields and detaches those listeners, and it may run only
 * once.
 */
package com.fenmerix.guoranhao.delivery.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.base.BaseActivity_ViewBinding;

public class WalletCashActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * target is set to null by unbind, and unbind uses that null to detect a second call.
   */
  private WalletCashActivity target;

  /**
   * These three views are kept only so that unbind can remove their click listeners.
   */
  private View allGetView;

  private View cashTypeView;

  private View getOutMoneyView;

  @UiThread
  public WalletCashActivity_ViewBinding(WalletCashActivity target) {
    // Without an explicit root view, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WalletCashActivity_ViewBinding(final WalletCashActivity target, View source) {
    // The base class binds its own views before this class binds the activity's fields.
    super(target, source);

    this.target = target;

    target.iv_my_cash_type = Utils.findRequiredViewAsType(source, R.id.iv_my_cash_type, "field 'iv_my_cash_type'", ImageView.class);
    target.tv_my_cash_type = Utils.findRequiredViewAsType(source, R.id.tv_my_cash_type, "field 'tv_my_cash_type'", TextView.class);
    target.tv_my_cash_no_type = Utils.findRequiredViewAsType(source, R.id.tv_my_cash_no_type, "field 'tv_my_cash_no_type'", TextView.class);
    target.tv_my_cash_no = Utils.findRequiredViewAsType(source, R.id.tv_my_cash_no, "field 'tv_my_cash_no'", TextView.class);
    target.et_my_cash_get_money = Utils.findRequiredViewAsType(source, R.id.et_my_cash_get_money, "field 'et_my_cash_get_money'", EditText.class);
    target.tv_my_cash_enable_money = Utils.findRequiredViewAsType(source, R.id.tv_my_cash_enable_money, "field 'tv_my_cash_enable_money'", TextView.class);
    // tv_my_cash_all_get is looked up once and used both as a field and as a click source.
    View view = Utils.findRequiredView(source, R.id.tv_my_cash_all_get, "field 'tv_my_cash_all_get' and method 'onViewClicked'");
    target.tv_my_cash_all_get = Utils.castView(view, R.id.tv_my_cash_all_get, "field 'tv_my_cash_all_get'", TextView.class);
    allGetView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.use_money = Utils.findRequiredViewAsType(source, R.id.use_money, "field 'use_money'", TextView.class);
    // ll_my_cash_type and rl_my_cash_get_out_money get only a listener and no field.
    view = Utils.findRequiredView(source, R.id.ll_my_cash_type, "method 'onViewClicked'");
    cashTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_my_cash_get_out_money, "method 'onViewClicked'");
    getOutMoneyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WalletCashActivity target = this.target;
    // A second unbind throws IllegalStateException instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_my_cash_type = null;
    target.tv_my_cash_type = null;
    target.tv_my_cash_no_type = null;
    target.tv_my_cash_no = null;
    target.et_my_cash_get_money = null;
    target.tv_my_cash_enable_money = null;
    target.tv_my_cash_all_get = null;
    target.use_money = null;

    allGetView.setOnClickListener(null);
    allGetView = null;
    cashTypeView.setOnClickListener(null);
    cashTypeView = null;
    getOutMoneyView.setOnClickListener(null);
    getOutMoneyView = null;

    // The parent bindings are cleared last, after this class has released its own fields and
    // listeners.
    super.unbind();
  }
}
