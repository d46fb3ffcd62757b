/*
 * Builds a fixed-height page header entirely in code: the constructor creates three child views,
 * keeps them in final fields and places them with RelativeLayout rules. The public setters only
 * change their text, colour, image, listener or visibility afterwards. The left image and the
 * right text start GONE, so a bar shows only its title until setBackVisible, setLeftImage or
 * setRightText is called. Both the left image's click and setStatusBarColor reach the host
 * activity through getActivity, and do nothing when there is none.
 */
package com.fenmerix.guoranhao.delivery.view.titlebar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenmerix.guoranhao.delivery.R;

/**
 * The page title bar, built in code: a left image that closes the page (hidden until
 * setBackVisible(true) or setLeftImage), a centred title and an optional right text button.
 */
public class MyTitleBarView extends RelativeLayout {

    private final ImageView backView;
    private final TextView titleView;
    private final TextView rightView;

    public MyTitleBarView(Context context) {
        this(context, null);
    }

    /**
     * Sizes are dp times display density and then rounded, so at density 2.0 the bar is at least
     * 96 px tall with 24 px side padding, and at 1.5 the 48 dp height becomes 72 px.
     */
    public MyTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        int barHeight = Math.round(48 * density);
        int side = Math.round(12 * density);
        setMinimumHeight(barHeight);
        // A background already given through attrs is kept; white is only the fallback.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }

        backView = new ImageView(context);
        backView.setImageResource(R.drawable.back_icon);
        backView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        backView.setPadding(side, side, side, side);
        backView.setContentDescription("返回");
        backView.setVisibility(GONE);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        // A square of bar height: 12 dp padding on each side leaves a 24 dp box, and CENTER_INSIDE
        // shrinks the icon into it but never enlarges it.
        LayoutParams backParams = new LayoutParams(barHeight, barHeight);
        backParams.addRule(ALIGN_PARENT_LEFT);
        backParams.addRule(CENTER_VERTICAL);
        addView(backView, backParams);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Caps the title at 220 dp, cut with an ellipsis at the end; it is centred in the whole
        // bar, not between the side views.
        titleView.setMaxWidth(Math.round(220 * density));
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);

        rightView = new TextView(context);
        rightView.setGravity(Gravity.CENTER);
        rightView.setPadding(side, 0, side, 0);
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightView.setVisibility(GONE);
        // Full bar height, so the whole strip is tappable while the gravity keeps the text
        // vertically centred.
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightView, rightParams);
    }

    /**
     * The activity this bar sits in, looking through context wrappers, or null.
     */
    private Activity getActivity() {
        Context context = getContext();
        // An Activity is itself a ContextWrapper, so the Activity test must come before
        // unwrapping; a context that is not a wrapper ends the loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * A colour value, not a resource id.
     */
    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setBackVisible(boolean visible) {
        backView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Shows the left image (which closes the page when tapped).
     */
    public void setLeftImage(int resId) {
        // Setting an image also shows it, so setBackVisible(true) is not needed as well.
        backView.setImageResource(resId);
        backView.setVisibility(VISIBLE);
    }

    /**
     * Shows the right text button. color is a colour value; textSize is in sp, 0 or less keeps
     * the default size.
     */
    public void setRightText(String text, int color, float textSize, OnClickListener listener) {
        rightView.setText(text);
        rightView.setTextColor(color);
        // With 0 or less, the size stays at 15 sp or at whatever an earlier call set.
        if (textSize > 0) {
            rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        rightView.setOnClickListener(listener);
        rightView.setVisibility(VISIBLE);
    }

    /**
     * Colours the system status bar (a colour value). Only on Lollipop and later, and only when
     * the bar sits in an activity.
     */
    public void setStatusBarColor(int color) {
        Activity activity = getActivity();
        // Window.setStatusBarColor first exists in Lollipop; below it, or outside an activity, the
        // call does nothing.
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The window paints the status bar in the given colour only when it is not translucent
            // and does draw system bar backgrounds, hence both flag changes.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
