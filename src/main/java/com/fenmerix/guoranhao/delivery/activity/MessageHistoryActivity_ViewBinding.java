/*
 * Looks up the four views of MessageHistoryActivity by id and stores them in its fields, then sets
 * those fields to null again on unbind.
 */
package com.fenmerix.guoranhao.delivery.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.base.BaseActivity_ViewBinding;

public class MessageHistoryActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MessageHistoryActivity target;

  @UiThread
  public MessageHistoryActivity_ViewBinding(MessageHistoryActivity target) {
    // With no root given, the activity window's decor view is searched, so the layout must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageHistoryActivity_ViewBinding(MessageHistoryActivity target, View source) {
    super(target,source);

    this.target = target;

    // Each lookup finds the view by id and casts it to the field's type; a missing id throws, with
    // the quoted field name in the message.
    target.trefresh_message_history = Utils.findRequiredViewAsType(source, R.id.trefresh_message_history, "field 'trefresh_message_history'", TwinklingRefreshLayout.class);
    target.ll_message_history = Utils.findRequiredViewAsType(source, R.id.ll_message_history, "field 'll_message_history'", LinearLayout.class);
    target.recyclerview_message_history = Utils.findRequiredViewAsType(source, R.id.recyclerview_message_history, "field 'recyclerview_message_history'", RecyclerView.class);
    target.ll_no_data_message_history = Utils.findRequiredViewAsType(source, R.id.ll_no_data_message_history, "field 'll_no_data_message_history'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MessageHistoryActivity target = this.target;
    // A second unbind throws instead of quietly doing nothing, because the target was set to null
    // by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.trefresh_message_history = null;
    target.ll_message_history = null;
    target.recyclerview_message_history = null;
    target.ll_no_data_message_history = null;

    // The parent clears the fields bound for BaseActivity after this class has cleared its own.
    super.unbind();
  }
}
