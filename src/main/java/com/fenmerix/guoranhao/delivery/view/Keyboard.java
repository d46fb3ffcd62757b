/*
 * A number pad view. setKeyboardKeys rebuilds every row from the key array, and each key keeps its
 * index and text. A tap passes them to the listener set at that moment, so the listener can be set
 * before or after the keys.
 */
package com.fenmerix.guoranhao.delivery.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A number pad built in code: the keys given to setKeyboardKeys are laid out three to a row, in
 * order, and a tap reports the key's position in that array and its text.
 */
public class Keyboard extends LinearLayout {

    private static final int COLUMNS = 3;
    private static final int KEY_HEIGHT_DP = 54;

    public interface OnClickKeyboardListener {
        void onKeyClick(int position, String value);
    }

    private OnClickKeyboardListener listener;
    /**
     * Never null, so createKey can index it and an empty array means no keys.
     */
    private String[] keys = new String[0];

    public Keyboard(Context context) {
        this(context, null);
    }

    public Keyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#dddddd"));
    }

    public void setOnClickKeyboardListener(OnClickKeyboardListener listener) {
        this.listener = listener;
    }

    public void setKeyboardKeys(String[] keys) {
        // A null array is treated as empty, which leaves the pad with no rows.
        this.keys = keys == null ? new String[0] : keys;
        // Rows from an earlier call are dropped, and the listener is kept.
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        // The gap is half a dp and at least one pixel: density 3 gives round(1.5) = 2, and density
        // 0.75 gives round(0.375) = 0, raised to 1.
        int gap = Math.max(1, Math.round(density / 2));
        LinearLayout row = null;
        for (int i = 0; i < this.keys.length; i++) {
            // Keys 0, 3, 6 and 9 each start a new row, so 12 keys make 4 rows. Key 0 always
            // creates the first row, so row is set before it is used.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(KEY_HEIGHT_DP * density));
                rowParams.topMargin = gap;
                addView(row, rowParams);
            }
            // Zero width with weight 1 splits each row into equal columns.
            LayoutParams keyParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            if (i % COLUMNS != 0) {
                keyParams.leftMargin = gap;
            }
            row.addView(createKey(i), keyParams);
        }
        // Pads a short last row so its keys keep the same width as the others.
        if (row != null) {
            // The loop starts at the number of keys in the last row. 10 keys leave one, so fillers
            // are added at 1 and 2. 12 keys leave 0, and the loop does not run.
            for (int i = this.keys.length % COLUMNS; i != 0 && i < COLUMNS; i++) {
                LayoutParams filler = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
                filler.leftMargin = gap;
                row.addView(new View(getContext()), filler);
            }
        }
    }

    private TextView createKey(final int position) {
        final String value = keys[position];
        // A single ASCII digit gets large text on white. Any other key, such as a delete label,
        // gets smaller text on grey.
        boolean digit = value != null && value.matches("\\d");
        TextView key = new TextView(getContext());
        key.setGravity(Gravity.CENTER);
        key.setText(value);
        key.setTextColor(Color.parseColor("#333333"));
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, digit ? 24 : 18);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#cccccc")));
        // The pressed state is added first because StateListDrawable uses the first matching
        // state, and the empty set matches every state.
        background.addState(new int[0], new ColorDrawable(digit ? Color.WHITE : Color.parseColor("#eeeeee")));
        key.setBackgroundDrawable(background);
        key.setClickable(true);
        key.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onKeyClick(position, value);
                }
            }
        });
        return key;
    }
}
