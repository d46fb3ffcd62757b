/*
 * Shows a column chart of the dispatcher's completed orders, either per day or per month. initView
 * sets up the chart and starts the daily request. A click on count_change switches between the
 * monthly and daily requests, depending on tv_count's current text. Each request's success
 * callback replaces countBean and rebuilds the columnLab axis labels from it in one step. The
 * completion callback then passes the item count to setFirstChart, which reads both of them to
 * build one column per item.
 */
package com.fenmerix.guoranhao.delivery.fragment;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.base.BaseFragment;
import com.fenmerix.guoranhao.delivery.entity.CountBean;
import com.fenmerix.guoranhao.delivery.net.ApiService;
import com.fenmerix.guoranhao.delivery.net.ConstantsCode;
import com.fenmerix.guoranhao.delivery.net.RetrofitBuilder;
import com.fenmerix.guoranhao.delivery.net.RxControl;
import com.fenmerix.guoranhao.delivery.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.formatter.ColumnChartValueFormatter;
import lecho.lib.hellocharts.formatter.SimpleColumnChartValueFormatter;
import lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;

import rx.functions.Action0;
import rx.functions.Action1;

public class CountFragment extends BaseFragment {
    /**
     * The text also serves as the mode flag: switchCountMode treats exactly "按日统计" as day mode and
     * any other text as month mode.
     */
    @BindView(R.id.tv_count)
    TextView tv_count;
    /**
     * Holds the last successful statistics response; it stays null until one arrives, which is why
     * both completion callbacks check it before drawing.
     */
    private CountBean countBean;
    private ColumnChartView chart; // 柱状图
    private ColumnChartData data; // 柱状图数据
    private boolean hasAxes = true; // 是否要轴
    private boolean hasAxesNames = true; // 是否要轴的名字
    private boolean hasLabels = false; // 每个柱子顶端的文字
    private boolean hasLabelForSelected = false; // 点中的文字是否需要一直显示出来
    private int dataType = DEFAULT_DATA; // 数据类型（一般默认）
    private static final int DEFAULT_DATA = 0;
    private static final int SUBCOLUMNS_DATA = 1;
    private static final int STACKED_DATA = 2;
    private static final int NEGATIVE_SUBCOLUMNS_DATA = 3;
    private static final int NEGATIVE_STACKED_DATA = 4;
    // 当前日或月的横轴标签列表
    private List<String> columnLab = new ArrayList<>();

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_count;
    }

    /**
     * 切换按日/按月统计
     *
     * @param view
     */
    @OnClick(R.id.count_change)
    void switchCountMode(View view) {
        // From the exact text "按日统计" a click loads monthly data and relabels to "按月统计"; from any
        // other text it loads daily data and relabels to "按日统计".
        switch (view.getId()) {
            case R.id.count_change:
                if (tv_count.getText().equals("按日统计")) {
                    countByMonth();
                    tv_count.setText("按月统计");
                } else {
                    countByday();
                    tv_count.setText("按日统计");
                }
                break;
            default:
                break;
        }
    }
    @Override
    protected void initView(View view) {
        chart = (ColumnChartView) view.findViewById(R.id.chart);
        chart.setOnValueTouchListener(new ValueTouchListener());
        // hasLabelForSelected starts false, so this flip makes it true: value selection is turned
        // on and hasLabels is forced off.
        hasLabelForSelected = !hasLabelForSelected;
        chart.setValueSelectionEnabled(hasLabelForSelected);
        if (hasLabelForSelected) {
            hasLabels = false;
        }
        // Loads the daily statistics as the first view; the chart stays empty until that response
        // completes.
        countByday();
    }


    private class ValueTouchListener implements ColumnChartOnValueSelectListener {


        @Override
        public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {
        }

        @Override
        public void onValueDeselected() {


        }

    }

    /**
     * 转换
     *
     * @param type   1 月 2日
     */
    private String getTime(String source, int type) {
        // An empty date returns the placeholder "暂无" instead of splitting, because splitting an
        // empty string gives one piece and index 1 or 2 would throw.
        if (source.isEmpty()) {
            return "暂无";
        }
        // The date is split on "-" into three pieces: for "A-B-C", type 1 returns "B月" and type 2
        // returns "C日"; a value with fewer pieces throws.
        if (type == 1) {
            return source.split("-")[1] + "月";
        } else {
            return source.split("-")[2] + "日";
        }
    }

    //加载按日统计
    private void countByday() {
        // Sends the "statistics_by_day" action with the stored dispatcher id; the result reaches
        // the success, error and completion callbacks below, in that order.
        ApiService api = RetrofitBuilder.createApi();
        RxControl<CountBean> rxControlDeal = new RxControl<CountBean>();
        rxControlDeal.RxControlDeal(api.STATISTICS_BY_DAY("statistics_by_day",SharedPreferencesUtil.getReletedDispatcherId()))
                .subscribe(new Action1<CountBean>() {
                               @Override
                               public void call(CountBean bean) {
                                   // Only ConstantsCode.SUCCESS replaces countBean and the labels. Any
                                   // other status leaves the previous data, which the completion
                                   // callback then redraws.
                                   if (bean.getStatusCode().equals(ConstantsCode.SUCCESS)) {
                                       countBean = bean;
                                       columnLab.clear();
                                       // Inside this loop countBean is the list item and hides the
                                       // field; labels are added in data order, so label i belongs
                                       // to column i in setFirstChart.
                                       for (CountBean.DataBean countBean : bean.getData()) {
                                           columnLab.add(getTime(countBean.getDispatchDate(), 2));
                                       }
                                   }
                               }
                           }, new Action1<Throwable>() {
                               // Errors are ignored, and under the Rx contract the completion
                               // callback does not run after an error, so the chart keeps whatever
                               // it last showed.
                               @Override
                               public void call(Throwable throwable) {

                               }
                           },
                        new Action0() {

                            @Override
                            public void call() {
                                //加载数据
                                if (countBean != null) {
                                    // The column count comes from the stored response, whose
                                    // labels were filled from the same list, so columnLab.get(i)
                                    // stays in range.
                                    setFirstChart(countBean.getData().size());
                                }
                            }
                        });
    }
    //加载按月统计
    private void countByMonth() {
        ApiService api = RetrofitBuilder.createApi();
        RxControl<CountBean> rxControlDeal = new RxControl<CountBean>();
        // Follows the same flow as countByday, but sends "statistics_by_month" through the same
        // API method and labels each column with its month (type 1).
        rxControlDeal.RxControlDeal(api.STATISTICS_BY_DAY("statistics_by_month", SharedPreferencesUtil.getReletedDispatcherId()))
                .subscribe(new Action1<CountBean>() {
                               @Override
                               public void call(CountBean bean) {
                                   if (bean.getStatusCode().equals(ConstantsCode.SUCCESS)) {
                                       countBean = bean;
                                       columnLab.clear();
                                       for (CountBean.DataBean countBean : bean.getData()) {
                                           columnLab.add(getTime(countBean.getDispatchDate(), 1));
                                       }
                                   }
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {

                               }
                           },
                        new Action0() {

                            @Override
                            public void call() {
                                //加载数据
                                if (countBean != null) {
                                    setFirstChart(countBean.getData().size());
                                }
                            }
                        });
    }

    /**
     * Puts the display flags back to their defaults and turns value selection off on the chart,
     * undoing what initView enables.
     */
    private void reset() {
        hasAxes = true;
        hasAxesNames = true;
        hasLabels = false;
        hasLabelForSelected = false;
        dataType = DEFAULT_DATA;
        chart.setValueSelectionEnabled(hasLabelForSelected);
    }

    // MARK: 设置第一张表（柱状图表）形式的 内容和样式
    private void setFirstChart(int count) {

        // One subcolumn per column, so each column's height is a single order count.
        int numSubcolumns = 1; // 子数据
        int numColumns = count;// 每批次柱数
        // 每根柱子只有 1 个子柱
        List<Column> columns = new ArrayList<Column>();
        List<SubcolumnValue> values;
        List<AxisValue> axisValues = new ArrayList<AxisValue>();

        for (int i = 0; i < numColumns; ++i) {
            values = new ArrayList<SubcolumnValue>();
            for (int j = 0; j < numSubcolumns; ++j) {
                // 第一个参数表示这个柱子的高度，
                int orderNum = countBean.getData().get(i).getDispatchOrderNum();
                if (i == (numColumns - 1)) {
                    // 最后一根柱子，第二个参数为颜色
                    values.add(new SubcolumnValue(orderNum, Color.parseColor("#424242")));
                } else {
                    // 其他柱子使用相同颜色
                    values.add(new SubcolumnValue(orderNum, Color.parseColor("#424242")));
                }

            }
            Column column = new Column(values);
            // The label on top of each column shows the value with zero decimal places and stays
            // visible whether or not the column is selected.
            ColumnChartValueFormatter chartValueFormatter = new SimpleColumnChartValueFormatter(0);
            column.setFormatter(chartValueFormatter);
            column.setHasLabels(true);//每个柱子顶端的文字
            column.setHasLabelsOnlyForSelected(false); //点中的文字是否需要一直显示出来
            columns.add(column);
            // The x-axis value at index i carries the i-th day or month label, which places it
            // under column i.
            axisValues.add(new AxisValue(i).setLabel(columnLab.get(i)));

        }
        // A new ColumnChartData is built on every call, so the previous mode's columns and axes
        // are replaced rather than merged.
        data = new ColumnChartData(columns);

        Axis axisX = new Axis();
        Axis axisY = new Axis().setHasLines(true);// 表格左边 的lable

        axisY.setName("已完成订单");
        axisY.hasLines();
        axisY.setTextColor(Color.BLACK);
        axisX.hasLines();
        axisX.setTextColor(Color.BLACK);
        axisX.setValues(axisValues);
        axisX.setName("时间");
        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);
        // Hands the finished data to the chart, which redraws from it.
        chart.setColumnChartData(data);
    }


}
