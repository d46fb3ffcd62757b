// Stand-in for com.lcodecore tkrefreshlayout's ProgressLayout header, which no registry serves:
// a header view holding a centred spinning ProgressBar.
package com.lcodecore.tkrefreshlayout.header.progresslayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A fixed, always spinning 36 dp ProgressBar; the library's header draws an arrow circle that
 * follows the pull.
 */
public class ProgressLayout extends FrameLayout {

    public ProgressLayout(Context context) {
        this(context, null);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        ProgressBar bar = new ProgressBar(context);
        bar.setIndeterminate(true);
        addView(bar, new LayoutParams(size, size, Gravity.CENTER));
    }
}
