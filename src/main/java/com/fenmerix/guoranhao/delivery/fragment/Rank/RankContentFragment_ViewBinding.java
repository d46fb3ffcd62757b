/*
 * Fills RankContentFragment's bound view fields from a root view and sends iv_calendar clicks to
 * MyClick. The constructor does all lookups at once. unbind clears the fields and the click
 * listener, and may be called only once.
 */
package com.fenmerix.guoranhao.delivery.fragment.Rank;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.util.CircleImageView;

public class RankContentFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound. unbind nulls it, which is how a second unbind is detected.
   */
  private RankContentFragment target;

  /**
   * Kept so unbind can remove the click listener from the calendar view.
   */
  private View view2131689875;

  @UiThread
  public RankContentFragment_ViewBinding(final RankContentFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException naming the field if the id is missing from
    // the layout or the view has another type.
    target.rankImgTop = Utils.findRequiredViewAsType(source, R.id.rank_img_top, "field 'rankImgTop'", ImageView.class);
    target.rankTextTop = Utils.findRequiredViewAsType(source, R.id.rank_text_top, "field 'rankTextTop'", TextView.class);
    target.show_time = Utils.findRequiredViewAsType(source, R.id.show_time, "field 'show_time'", TextView.class);
    target.rankNameTop = Utils.findRequiredViewAsType(source, R.id.rank_name_top, "field 'rankNameTop'", TextView.class);
    target.orderCountTop = Utils.findRequiredViewAsType(source, R.id.order_count_top, "field 'orderCountTop'", TextView.class);
    target.container_header_img = Utils.findRequiredViewAsType(source, R.id.container_header_img, "field 'container_header_img'", CircleImageView.class);
    target.rank_list = Utils.findRequiredViewAsType(source, R.id.rank_list, "field 'rank_list'", RecyclerView.class);
    // One lookup serves both the iv_calendar field and its click listener.
    view = Utils.findRequiredView(source, R.id.iv_calendar, "field 'iv_calendar' and method 'MyClick'");
    target.iv_calendar = Utils.castView(view, R.id.iv_calendar, "field 'iv_calendar'", ImageView.class);
    view2131689875 = view;
    // The debouncing listener drops clicks that arrive before its posted re-enable has run, so a
    // quick double tap reaches MyClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.MyClick(p0);
      }
    });
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankContentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rankImgTop = null;
    target.rankTextTop = null;
    target.show_time = null;
    target.rankNameTop = null;
    target.orderCountTop = null;
    target.container_header_img = null;
    target.rank_list = null;
    target.iv_calendar = null;
    target.refreshLayout = null;

    // Detaching the listener drops its reference to the fragment.
    view2131689875.setOnClickListener(null);
    view2131689875 = null;
  }
}
