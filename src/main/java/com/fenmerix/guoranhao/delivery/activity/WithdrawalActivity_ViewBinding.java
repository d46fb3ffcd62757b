/*
 * Binds WithdrawalActivity's three info text views and three clickable layouts (wx, zfb, bank)
 * from a source view, and routes a click on any of the layouts to the activity's MyClick method.
 * The constructor fills the target's fields and keeps each clickable view in a field so that
 * unbind can later detach its listener. After unbind the binding is cleared, and a second unbind
 * throws.
 */
package com.fenmerix.guoranhao.delivery.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.base.BaseActivity_ViewBinding;

public class WithdrawalActivity_ViewBinding extends BaseActivity_ViewBinding {
  private WithdrawalActivity target;

  private View view2131689778;

  private View view2131689781;

  private View view2131689783;

  @UiThread
  public WithdrawalActivity_ViewBinding(WithdrawalActivity target) {
    // With no source given, views are searched in the activity's whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WithdrawalActivity_ViewBinding(final WithdrawalActivity target, View source) {
    // The superclass binding runs first, so the base class's views are bound before this screen's
    // own.
    super(target, source);

    this.target = target;

    View view;
    target.wxInfo = Utils.findRequiredViewAsType(source, R.id.wx_info, "field 'wxInfo'", TextView.class);
    // A required lookup fails with an error if the id is absent; the description string names the
    // field and method for that message.
    view = Utils.findRequiredView(source, R.id.wx_main, "field 'wxMain' and method 'MyClick'");
    target.wxMain = Utils.castView(view, R.id.wx_main, "field 'wxMain'", RelativeLayout.class);
    // Kept so that unbind can remove the click listener from this exact view.
    view2131689778 = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // reset, so a quick double tap calls MyClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.MyClick(p0);
      }
    });
    target.zfbInfo = Utils.findRequiredViewAsType(source, R.id.zfb_info, "field 'zfbInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.zfb_main, "field 'zfbMain' and method 'MyClick'");
    target.zfbMain = Utils.castView(view, R.id.zfb_main, "field 'zfbMain'", RelativeLayout.class);
    view2131689781 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.MyClick(p0);
      }
    });
    target.bankInfo = Utils.findRequiredViewAsType(source, R.id.bank_info, "field 'bankInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bank_main, "field 'bankMain' and method 'MyClick'");
    target.bankMain = Utils.castView(view, R.id.bank_main, "field 'bankMain'", RelativeLayout.class);
    view2131689783 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.MyClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WithdrawalActivity target = this.target;
    // The target is nulled on the first unbind, so any second call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wxInfo = null;
    target.wxMain = null;
    target.zfbInfo = null;
    target.zfbMain = null;
    target.bankInfo = null;
    target.bankMain = null;

    // Removing the listeners stops the views from keeping the activity reachable through the
    // anonymous listeners.
    view2131689778.setOnClickListener(null);
    view2131689778 = null;
    view2131689781.setOnClickListener(null);
    view2131689781 = null;
    view2131689783.setOnClickListener(null);
    view2131689783 = null;

    // The base binding is cleared last, after this class's own fields.
    super.unbind();
  }
}
