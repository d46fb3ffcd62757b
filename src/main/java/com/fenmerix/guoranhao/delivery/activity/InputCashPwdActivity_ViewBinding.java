/*
 * Wires the password keypad screen's views: the constructor looks up the PayEditText and Keyboard
 * by id in the given root and stores them in the activity's fields. unbind clears those fields
 * again so the activity no longer holds the views.
 */
package com.fenmerix.guoranhao.delivery.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.base.BaseActivity_ViewBinding;
import com.fenmerix.guoranhao.delivery.view.Keyboard;
import com.fenmerix.guoranhao.delivery.view.PayEditText;

public class InputCashPwdActivity_ViewBinding extends BaseActivity_ViewBinding {
  private InputCashPwdActivity target;

  @UiThread
  public InputCashPwdActivity_ViewBinding(InputCashPwdActivity target) {
    // Without an explicit root, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InputCashPwdActivity_ViewBinding(InputCashPwdActivity target, View source) {
    super(target, source);

    this.target = target;

    target.payEditText = Utils.findRequiredViewAsType(source, R.id.PayEditText_pay, "field 'payEditText'", PayEditText.class);
    target.keyboard = Utils.findRequiredViewAsType(source, R.id.Keyboard_pay, "field 'keyboard'", Keyboard.class);
  }

  @Override
  public void unbind() {
    InputCashPwdActivity target = this.target;
    // unbind can succeed once per binding; a second call throws because target was already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.payEditText = null;
    target.keyboard = null;

    super.unbind();
  }
}
