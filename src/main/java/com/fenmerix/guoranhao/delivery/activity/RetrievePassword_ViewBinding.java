/*
 * Binds RetrievePassword's annotated fields to views found under a source view and routes clicks
 * on the code button and the confirm row to MyClick. The base class binds its own parts first.
 * unbind() reverses all of this by clearing fields and listeners, and it may run only once.
 */
package com.fenmerix.guoranhao.delivery.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.base.BaseActivity_ViewBinding;

public class RetrievePassword_ViewBinding extends BaseActivity_ViewBinding {
  private RetrievePassword target;

  private View btnValidateRequestView;
  private View rlMyConfirmView;

  @UiThread
  public RetrievePassword_ViewBinding(RetrievePassword target) {
    // Uses the window's decor view as the root for all view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RetrievePassword_ViewBinding(RetrievePassword target, View source) {
    super(target, source);

    this.target = target;

    target.etMyChangeValidate = Utils.findRequiredViewAsType(source, R.id.et_my_change_validate, "field 'etMyChangeValidate'", EditText.class);
    target.et_my_phone = Utils.findRequiredViewAsType(source, R.id.et_my_phone, "field 'et_my_phone'", EditText.class);
    View view;
    // ButterKnife's findRequiredView fails if the id is absent; the description string names the
    // field and the method for that error message.
    view = Utils.findRequiredView(source, R.id.btn_validate_request, "field 'btnValidateRequest' and method 'MyClick'");
    target.btnValidateRequest = Utils.castView(view, R.id.btn_validate_request, "field 'btnValidateRequest'", Button.class);
    // The raw view is kept so that unbind can remove its click listener.
    btnValidateRequestView = view;
    // ButterKnife's debouncing listener ignores repeated clicks that arrive in quick succession,
    // so a double tap does not fire MyClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.MyClick(p0);
      }
    });
    target.etMyChangePwdNew = Utils.findRequiredViewAsType(source, R.id.et_my_change_pwd_new, "field 'etMyChangePwdNew'", EditText.class);
    target.etMyChangePwdNewConfirm = Utils.findRequiredViewAsType(source, R.id.et_my_change_pwd_new_confirm, "field 'etMyChangePwdNewConfirm'", EditText.class);
    view = Utils.findRequiredView(source, R.id.rl_my_confirm, "field 'rlMyConfirm' and method 'MyClick'");
    target.rlMyConfirm = Utils.castView(view, R.id.rl_my_confirm, "field 'rlMyConfirm'", RelativeLayout.class);
    rlMyConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.MyClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RetrievePassword target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etMyChangeValidate = null;
    target.et_my_phone = null;
    target.btnValidateRequest = null;
    target.etMyChangePwdNew = null;
    target.etMyChangePwdNewConfirm = null;
    target.rlMyConfirm = null;

    // Removing the listeners stops them from calling into the released activity.
    btnValidateRequestView.setOnClickListener(null);
    btnValidateRequestView = null;
    rlMyConfirmView.setOnClickListener(null);
    rlMyConfirmView = null;

    // The base bindings are released last, the reverse of the constructor, which binds them first.
    super.unbind();
  }
}
