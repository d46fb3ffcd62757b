/*
 * Each constructor lets DatePicker build its layout first and then hides the day spinner, so the
 * order super-then-hideDay is required.
 */
package com.fenmerix.guoranhao.delivery.util.calender;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

/**
 * A DatePicker for picking a month: in spinner mode only the year and month spinners show. The
 * day still exists (init and listeners keep reporting it), it is just not shown.
 */
public class MonPicker extends DatePicker {

    public MonPicker(Context context) {
        super(context);
        hideDay();
    }

    public MonPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        hideDay();
    }

    public MonPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hideDay();
    }

    private void hideDay() {
        // The id is the framework's own "day" id. When it is 0, or no such view exists (for
        // example in calendar mode), the picker is left as it is.
        int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
        if (dayId != 0) {
            View day = findViewById(dayId);
            if (day != null) {
                day.setVisibility(View.GONE);
            }
        }
    }
}
