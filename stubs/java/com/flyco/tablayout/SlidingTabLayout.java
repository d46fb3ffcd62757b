// Stand-in for com.flyco.tablayout SlidingTabLayout, which no registry serves for the support
// library: a scrollable strip of equal tabs over a support ViewPager, titled by the adapter's
// getPageTitle, with the current tab bold, coloured and underlined, and a red dot per tab.
package com.flyco.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SlidingTabLayout extends HorizontalScrollView {

    private static final int TEXT_ID = 1;
    private static final int UNSELECTED_COLOR = 0xff666666;

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int selectedColor;
    private ViewPager viewPager;
    private int currentTab;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        // The layout's tl_ attributes are ignored here, unlike the library, so indicator colour,
        // text colours, text size and tab padding can't be set from XML.
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The theme's accent colour marks the current tab; a plain red-orange if the theme has none.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        selectedColor = a.getColor(0, 0xffff6633);
        a.recycle();
        indicatorPaint.setColor(selectedColor);
    }

    /** Builds one tab per page, titled by the adapter, and follows the pager from now on. */
    public void setViewPager(ViewPager vp) {
        // A null pager throws NullPointerException on this line, where the library throws
        // IllegalStateException for a null pager as for a missing adapter.
        PagerAdapter adapter = vp.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager has no adapter");
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = vp;
        vp.addOnPageChangeListener(pageListener);
        tabsContainer.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every tab gets an equal share of the width here, whereas the library sizes tabs by
            // their text unless tl_tab_space_equal is set.
            tabsContainer.addView(createTab(i, adapter.getPageTitle(i)),
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        select(vp.getCurrentItem());
    }

    private View createTab(final int position, CharSequence title) {
        RelativeLayout tab = new RelativeLayout(getContext());
        tab.setMinimumWidth(dp(64));
        TextView text = new TextView(getContext());
        text.setId(TEXT_ID);
        text.setText(title);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setGravity(Gravity.CENTER);
        text.setPadding(dp(10), 0, dp(10), 0);
        RelativeLayout.LayoutParams textLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        tab.addView(text, textLp);
        // The dot sits at the text's top edge, 0 dp from the text's left edge until setMsgMargin.
        View dot = new View(getContext());
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.RED);
        dot.setBackgroundDrawable(circle);
        dot.setVisibility(GONE);
        RelativeLayout.LayoutParams dotLp = new RelativeLayout.LayoutParams(dp(8), dp(8));
        dotLp.addRule(RelativeLayout.ALIGN_LEFT, TEXT_ID);
        dotLp.addRule(RelativeLayout.ALIGN_TOP, TEXT_ID);
        tab.addView(dot, dotLp);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(position);
                }
            }
        });
        return tab;
    }

    private void select(int position) {
        currentTab = position;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView text = (TextView) tabsContainer.getChildAt(i).findViewById(TEXT_ID);
            text.setTextColor(i == position ? selectedColor : UNSELECTED_COLOR);
            text.setTypeface(i == position ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        final View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
        invalidate();
    }

    /** Shows the red dot of this tab. */
    public void showDot(int position) {
        View dot = dot(position);
        if (dot != null) {
            dot.setVisibility(VISIBLE);
        }
    }

    /** Hides the red dot of this tab. */
    public void hideMsg(int position) {
        View dot = dot(position);
        if (dot != null) {
            dot.setVisibility(GONE);
        }
    }

    /** Moves the dot of this tab right from the text's left edge and up from its top edge (dp). */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        View dot = dot(position);
        if (dot != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dot.getLayoutParams();
            lp.leftMargin = dp(leftPadding);
            lp.topMargin = -dp(bottomPadding);
            dot.setLayoutParams(lp);
        }
    }

    private View dot(int position) {
        if (position < 0 || position >= tabsContainer.getChildCount()) {
            return null;
        }
        return ((RelativeLayout) tabsContainer.getChildAt(position)).getChildAt(1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab != null) {
            int inset = tab.getWidth() / 4;
            canvas.drawRect(tab.getLeft() + inset, getHeight() - dp(2),
                    tab.getRight() - inset, getHeight(), indicatorPaint);
        }
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
