/*
 * Connects the login screen's views. The constructor looks up the two input fields and stores them
 * in the activity, then attaches click listeners on the login button and the forgot-password link
 * that both forward to CustomClick. The two view fields keep those clickable views so unbind can
 * detach their listeners and drop every reference.
 */
package com.fenmerix.guoranhao.delivery.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.base.BaseActivity_ViewBinding;

public class LoginActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LoginActivity target;

  /**
   * Kept only so unbind can remove the login button's listener.
   */
  private View view2131689853;

  /**
   * Kept only so unbind can remove the forgot-password link's listener.
   */
  private View view2131689854;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    super(target, source);

    this.target = target;

    target.et_account_phone = Utils.findRequiredViewAsType(source, R.id.et_account_phone, "field 'et_account_phone'", EditText.class);
    target.et_account_pwd = Utils.findRequiredViewAsType(source, R.id.et_account_pwd, "field 'et_account_pwd'", EditText.class);
    View view = Utils.findRequiredView(source, R.id.bt_account_login, "method 'CustomClick'");
    view2131689853 = view;
    // DebouncingOnClickListener drops clicks that arrive before clicks are enabled again, so a
    // quick double tap on login starts one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.CustomClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget_pwd, "method 'CustomClick'");
    view2131689854 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.CustomClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_account_phone = null;
    target.et_account_pwd = null;

    view2131689853.setOnClickListener(null);
    view2131689853 = null;
    view2131689854.setOnClickListener(null);
    view2131689854 = null;

    super.unbind();
  }
}
