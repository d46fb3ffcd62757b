/*
 * The view builds six equal white boxes on a grey frame and keeps the entered characters in text,
 * whose length always equals the number of filled boxes. add and remove are the only ways in, and
 * each fills or clears the box at the end of text. Reaching six characters calls the listener once
 * with the whole text.
 */
package com.fenmerix.guoranhao.delivery.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A six-box secret entry: each entered character shows as a dot in the next box. The text only
 * changes through add and remove (the Keyboard feeds it); once the sixth character is in, the
 * listener gets the whole text.
 */
public class PayEditText extends LinearLayout {

    private static final int LENGTH = 6;

    public interface OnInputFinishedListener {
        void onInputFinished(String password);
    }

    private final TextView[] boxes = new TextView[LENGTH];
    /**
     * Holds 0 to 6 characters. Character i is shown as a dot in boxes[i].
     */
    private final StringBuilder text = new StringBuilder();
    private OnInputFinishedListener listener;

    public PayEditText(Context context) {
        this(context, null);
    }

    public PayEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        // One dp, and at least one pixel, used for the frame and the dividers.
        int line = Math.max(1, Math.round(density));
        // The grey shows through the one-pixel padding and gaps as the frame and the dividers.
        setBackgroundColor(Color.parseColor("#cccccc"));
        setPadding(line, line, line, line);
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.parseColor("#333333"));
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            box.setBackgroundColor(Color.WHITE);
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            if (i > 0) {
                params.leftMargin = line;
            }
            boxes[i] = box;
            addView(box, params);
        }
    }

    public void setOnInputFinishedListener(OnInputFinishedListener listener) {
        this.listener = listener;
    }

    /**
     * Appends value when fewer than six characters are in; ignored when full or empty.
     */
    public void add(String value) {
        if (value == null || value.isEmpty() || text.length() >= LENGTH) {
            return;
        }
        // Only the first character is taken, so add("12") enters '1'.
        text.append(value.charAt(0));
        boxes[text.length() - 1].setText("●");
        // The listener fires on every step from five to six characters. After remove and add it
        // fires again with the new text.
        if (text.length() == LENGTH && listener != null) {
            listener.onInputFinished(text.toString());
        }
    }

    /**
     * Removes the last character, if any.
     */
    public void remove() {
        if (text.length() == 0) {
            return;
        }
        text.deleteCharAt(text.length() - 1);
        // After the delete, the length is the index of the box just vacated: with 4 characters, 3
        // remain and boxes[3] is cleared.
        boxes[text.length()].setText("");
    }

    public String getText() {
        return text.toString();
    }
}
