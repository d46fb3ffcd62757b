/*
 * Binds QRResultActivity's two buttons to its fields and routes clicks on both of them to
 * BtnClick; unbind undoes all of this. The one-argument constructor looks the buttons up in the
 * window's decor view, so the activity's content must already be set, since each lookup is
 * required.
 */
package com.fenmerix.guoranhao.delivery.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.base.BaseActivity_ViewBinding;

public class QRResultActivity_ViewBinding extends BaseActivity_ViewBinding {
  private QRResultActivity target;

  /**
   * Kept only so unbind can remove the click listener from the take-up button; the next field does
   * the same for the cancel button.
   */
  private View view2131231231;

  private View view2131231230;

  @UiThread
  public QRResultActivity_ViewBinding(QRResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QRResultActivity_ViewBinding(final QRResultActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.watm_take_up, "field 'watm_take_up' and method 'BtnClick'");
    target.watm_take_up = Utils.castView(view, R.id.watm_take_up, "field 'watm_take_up'", Button.class);
    view2131231231 = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a quick double tap does not call BtnClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.BtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.watm_canel, "field 'watm_canel' and method 'BtnClick'");
    target.watm_canel = Utils.castView(view, R.id.watm_canel, "field 'watm_canel'", Button.class);
    view2131231230 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.BtnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    QRResultActivity target = this.target;
    // unbind may run only once; a second call throws because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.watm_take_up = null;
    target.watm_canel = null;

    view2131231231.setOnClickListener(null);
    view2131231231 = null;
    view2131231230.setOnClickListener(null);
    view2131231230 = null;

    super.unbind();
  }
}
