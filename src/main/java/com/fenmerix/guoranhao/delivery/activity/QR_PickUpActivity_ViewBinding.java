/*
 * Looks up the scanner view of QR_PickUpActivity and stores it in mQRCodeView; unbind clears that
 * field and the target, and throws if it is called a second time.
 */
package com.fenmerix.guoranhao.delivery.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.base.BaseActivity_ViewBinding;

public class QR_PickUpActivity_ViewBinding extends BaseActivity_ViewBinding {
  private QR_PickUpActivity target;

  @UiThread
  public QR_PickUpActivity_ViewBinding(QR_PickUpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QR_PickUpActivity_ViewBinding(QR_PickUpActivity target, View source) {
    super(target, source);

    this.target = target;

    // The lookup is required: if the layout has no view with this id, or that view is not a
    // ZXingView, binding fails at once rather than leaving the field null.
    target.mQRCodeView = Utils.findRequiredViewAsType(source, R.id.zxingview, "field 'mQRCodeView'", ZXingView.class);
  }

  @Override
  public void unbind() {
    QR_PickUpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQRCodeView = null;

    super.unbind();
  }
}
