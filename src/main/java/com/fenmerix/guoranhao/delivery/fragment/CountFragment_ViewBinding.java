/*
 * Connects CountFragment's views. The constructor looks up tv_count and the count_change view,
 * failing if either is missing. It then sends clicks on count_change through a debouncing listener
 * to switchCountMode. unbind reverses all of this and may be called only once per binding.
 */
package com.fenmerix.guoranhao.delivery.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmerix.guoranhao.delivery.R;

public class CountFragment_ViewBinding implements Unbinder {
    private CountFragment target;

    private View view2131689839;

    @UiThread
    public CountFragment_ViewBinding(final CountFragment target, View source) {
        this.target = target;

        View view;
        target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
        view = Utils.findRequiredView(source, R.id.count_change, "method 'switchCountMode'");
        view2131689839 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.switchCountMode(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CountFragment target = this.target;
        // A second unbind finds target already null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_count = null;

        view2131689839.setOnClickListener(null);
        view2131689839 = null;
    }
}
