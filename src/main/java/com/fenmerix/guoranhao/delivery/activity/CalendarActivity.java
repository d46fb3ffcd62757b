/*
 * Lets the user pick either a month or a single day and hands the chosen text back to the screen
 * that started this one. A month picker and a day picker share one label: whichever picker last
 * fired writes its formatted value into tvTimeValue and sets pickTimeFlag. The toggle row swaps
 * which picker is visible. Pressing the title bar's save text returns the label text and the flag
 * as result extras and closes the screen.
 */
package com.fenmerix.guoranhao.delivery.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.base.BaseActivity;
import com.fenmerix.guoranhao.delivery.util.calender.MonPicker;

public class CalendarActivity extends BaseActivity {


    @BindView(R.id.datePickerStart)
    MonPicker datePickerStart;
    @BindView(R.id.datePickerEnd)
    DatePicker datePickerEnd;
    @BindView(R.id.tv_change_value)
    TextView tvChangeValue;
    @BindView(R.id.ll_change)
    LinearLayout llChange;
    @BindView(R.id.tv_time_value)
    TextView tvTimeValue;
    /**
     * Result code passed to setResult on save, so the receiver must check for this value rather
     * than RESULT_OK.
     */
    private int resultCode = 321;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_calendar;
    }

    @Override
    protected void Resume() {

    }

    @Override
    protected void Pause() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("选择时间");
        // The save action reads tvTimeValue at click time. TIME_VALUE is therefore whatever the
        // last picker change wrote, or the layout's initial text if neither picker was touched, in
        // which case PICK_TIME_FLAG keeps its default 0.
        getMyTitleBarView().setRightText("保存", Color.parseColor("#fcb410"), 0f, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                //把返回数据存入Intent
                mIntent.putExtra("TIME_VALUE", tvTimeValue.getText().toString());
                mIntent.putExtra("PICK_TIME_FLAG", pickTimeFlag);
                //设置返回数据
                setResult(resultCode, mIntent);
                //关闭Activity
                finish();
            }
        });
        // The listeners attached here are the only thing that writes the label, so without this
        // call the pickers change nothing that save returns.
        setDateTimeValue();
    }

    /**
     * Set to 0 when the month picker wrote the label last and 1 when the day picker did, telling
     * the receiver which of the two formats TIME_VALUE is in.
     */
    private int pickTimeFlag = 0;

    private String timeSelected = "";

    private void setDateTimeValue() {
        // Both pickers start from the same initial values given to init. Months are zero-based as
        // in DatePicker, so the listeners add one before display.
        datePickerStart.init(2016, 11, 1, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                pickTimeFlag = 0;
                // For example, monthOfYear 2 becomes 3, fails the > 9 test and is shown with a
                // leading zero as Y年03月, while monthOfYear 10 becomes 11 and is shown as Y年11月.
                int transMonth = (monthOfYear + 1);
                if (transMonth > 9) {
                    tvTimeValue.setText(year + "年" + transMonth + "月");
                } else {
                    tvTimeValue.setText(year + "年0" + transMonth + "月");
                }
            }
        });
        datePickerEnd.init(2016, 11, 1, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Day mode pads month and day to two digits independently: monthOfYear 2 with
                // dayOfMonth 5 gives Y年03月05日, and monthOfYear 11 with dayOfMonth 20 gives
                // Y年12月20日.
                pickTimeFlag = 1;
                String transMonth_to_Of_string;
                int transMonth_to_Of_int = monthOfYear + 1;
                if (transMonth_to_Of_int < 10) {
                    transMonth_to_Of_string = "0" + transMonth_to_Of_int;
                } else {
                    transMonth_to_Of_string = String.valueOf(transMonth_to_Of_int);
                }
                String transDay_to_Of_string;
                if (dayOfMonth < 10) {
                    transDay_to_Of_string = "0" + dayOfMonth;
                } else {
                    transDay_to_Of_string = String.valueOf(dayOfMonth);
                }

                tvTimeValue.setText(year + "年" + transMonth_to_Of_string + "月" + transDay_to_Of_string + "日");
                timeSelected = year + "年" + transMonth_to_Of_string + "月" + transDay_to_Of_string + "日";
            }
        });
    }


    @OnClick({R.id.ll_change})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_change:
                // An empty label leaves both pickers as they are. When the label reads the literal
                // 按日选择, the day picker is hidden, the month picker shown and the label set to the
                // by_month string. Any other text shows the day picker and sets the by_day string,
                // so which branch the next tap takes depends on that resource's text matching the
                // literal.
                if (!tvChangeValue.getText().toString().isEmpty()) {
                    if (tvChangeValue.getText().toString().equals("按日选择")) {
                        tvChangeValue.setText(R.string.by_month);
                        datePickerEnd.setVisibility(View.GONE);
                        datePickerStart.setVisibility(View.VISIBLE);
                        tvTimeValue.setTextColor(getResources().getColor(R.color.orange_light));
                    } else {
                        tvChangeValue.setText(R.string.by_day);
                        datePickerStart.setVisibility(View.GONE);
                        datePickerEnd.setVisibility(View.VISIBLE);
                        tvTimeValue.setTextColor(getResources().getColor(R.color.orange_light));
                    }
                }
                break;
        }
    }

}
