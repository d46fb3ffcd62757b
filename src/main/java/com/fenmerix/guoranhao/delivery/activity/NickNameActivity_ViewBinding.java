/*
 * Binds NickNameActivity's nickname EditText to its name field and sends clicks on the ok view to
 * MyClick. unbind clears the field, detaches the listener and then releases the base binding. The
 * two-argument constructor throws if either id is missing from the layout.
 */
package com.fenmerix.guoranhao.delivery.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.base.BaseActivity_ViewBinding;

public class NickNameActivity_ViewBinding extends BaseActivity_ViewBinding {
  private NickNameActivity target;

  /**
   * Kept only so unbind can remove the ok listener; the activity itself gets no field for this
   * view.
   */
  private View okView;

  @UiThread
  public NickNameActivity_ViewBinding(NickNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NickNameActivity_ViewBinding(final NickNameActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.name = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'name'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ok, "method 'MyClick'");
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.MyClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NickNameActivity target = this.target;
    // Clearing target before the rest makes a repeated unbind throw rather than run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;

    okView.setOnClickListener(null);
    okView = null;

    super.unbind();
  }
}
