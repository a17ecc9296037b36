/*
 * Shows a monthly spending report: creation requests the report for today's date, and the success
 * callback writes the totals into three text views and draws a pie chart of each class's share.
 * The picker opened by data() lets the user choose another date, and its listener formats that
 * date and calls the same request, so every refresh runs through getMonthlyReport. chartDataSet
 * turns the class details into slices and folds small shares into one extra slice. showChart and
 * getPieData set up an MPAndroidChart PieChart from the same kind of list.
 */
package com.obdenex.lotuschef.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieDataSet;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.obdenex.lotuschef.Constant;
import com.obdenex.lotuschef.R;
import com.obdenex.lotuschef.model.MonthlyReport;
import com.obdenex.lotuschef.net.MonthlyReportResponse;
import com.obdenex.lotuschef.widget.PieChartView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.xclcharts.chart.PieData;
import org.xclcharts.common.MathHelper;

import totem.app.BaseActivity;
import totem.net.HttpClient;
import totem.util.CurrencyUtils;
import totem.util.JSONParser;
import totem.widget.HighlightImageButton;
import totem.widget.YearMonthPicker;

public class MyReportActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Found in initView and written later by the report callback.
     */
    TextView consumptionText, useCount, sendCount, dateView;
    RelativeLayout pieLayout;
    /**
     * year and month seed the picker, with month stored 1-based.
     */
    int year, month, day;
    /**
     * Replaced by each successful report.
     */
    List<MonthlyReport> monthlyReportList;
    /**
     * The chart fills the layout. This one instance is reused for every chart added.
     */
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    private String mDateFormatStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_report);
        // Must come before initView, which formats the first date with this pattern.
        mDateFormatStr = getString(R.string.date_format_yyyy_MM_dd);
        initView();
    }

    public String formatTime(Date date, String formatString) {
        // A new formatter is made on each call in the default locale, so no formatter state is
        // shared between calls.
        SimpleDateFormat sdf = new SimpleDateFormat(formatString);
        return sdf.format(date);
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.header_title);
        title.setText(R.string.account_my_report);
        consumptionText = (TextView) findView(R.id.consumption_money);
        useCount = (TextView) findView(R.id.use_count);
        sendCount = (TextView) findView(R.id.send_count);
        dateView = (TextView) findViewById(R.id.date_text);
        HighlightImageButton details = (HighlightImageButton) findViewById(R.id.report_detail);
        details.setOnClickListener(this);
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so March reads as 2 and is stored as 3.
        month = c.get(Calendar.MONTH) + 1;
        String date = formatTime(c.getTime(), mDateFormatStr);
        // The chart container is looked up after the request is sent, so the success callback
        // relies on arriving after initView has finished.
        getMonthlyReport(date);
        dateView.setText(date);
        pieLayout = (RelativeLayout) findViewById(R.id.pie_chart_layout);
    }

    @Override
    public void goBack(View v) {
        this.finish();
    }

    @Override
    public void onClick(View v) {
        // Only the details button is registered, so every click opens the detail screen.
        startActivity(new Intent(this, MyReportDetailActivity.class));
    }

    private void getMonthlyReport(String date) {
        // Both callbacks hide the loading view, so it never stays up after a reply.
        showLoading();
        RequestParams params = new RequestParams();
        // The date goes out as the start time, in the format loaded from the string resource.
        params.put("mobile.start_time", date);
        HttpClient.post(Constant.PATH_BUYER_REPORT_MONTHLY, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast("网络错误");
                hiddenLoadingView();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                MonthlyReportResponse data = JSONParser.fromJson(responseString, MonthlyReportResponse.class);
                if (data.isSuccess(MyReportActivity.this)) {
                    consumptionText.setText(String.valueOf(data.getOrder_sum()));
                    useCount.setText(String.valueOf(data.getOrder_count()));
                    sendCount.setText(String.valueOf(data.getOrder_count()));

                    monthlyReportList = data.getClass_details();
                    // Old views are removed first so that repeated requests don't stack hints and
                    // charts.
                    pieLayout.removeAllViews();
                    // An empty class list leaves the chart area blank.
                    if (monthlyReportList.size() != 0) {
                        TextView textView = new TextView(MyReportActivity.this);
                        textView.setText("比例小于0.05归于其他");
                        textView.setTextColor(getResources().getColor(R.color.text_color_black));
                        pieLayout.addView(textView);
                        // The order total is the denominator for every slice's percentage.
                        PieChartView chartView = new PieChartView(MyReportActivity.this, chartDataSet(monthlyReportList, data.getOrder_sum()));
                        pieLayout.addView(chartView, layoutParams);
                    }
                }
                hiddenLoadingView();
            }
        });
    }

    /**
     * Each share is sum / order_sum, divided to 6 places and times 100; with order_sum 200, a sum
     * of 30 gives 15.0, labelled name + "15" + "%" by formatPrice, while a sum of 8 gives 4.0 and
     * goes to the extra slice. A share of exactly 5 is folded as well. The slice value is the
     * percentage itself.
     */
    private List<PieData> chartDataSet(List<MonthlyReport> monthlyReportList, float order_sum) {
        List<Integer> sliceColors = new ArrayList<>();
        sliceColors.add(Color.rgb(133, 209, 137));
        sliceColors.add(Color.rgb(84, 111, 180));
        sliceColors.add(Color.rgb(83, 203, 202));
        sliceColors.add(Color.rgb(137, 86, 161));
        sliceColors.add(Color.rgb(241, 117, 17));
        sliceColors.add(Color.rgb(196, 144, 192));
        sliceColors.add(Color.rgb(250, 205, 137));
        sliceColors.add(Color.rgb(137, 171, 217));
        List<PieData> chartDataSet = new ArrayList<>();
        boolean hasOther = false;
        int prevIndex = 0;
        for (MonthlyReport report : monthlyReportList) {
            double d = MathHelper.getInstance().div(report.getSum(), order_sum, 6) * 100f;
            if (d <= 5) {
                hasOther = true;
                continue;
            }
            String name = report.getClass_name();
            String text = name + CurrencyUtils.formatPrice(d) + "%";
            // Colors go in the order of the entries that qualify, not by their position in the
            // list, and start over after the last one.
            int color = sliceColors.get(prevIndex % sliceColors.size());
            PieData data = new PieData(name, text, d, color);
            prevIndex++;
            chartDataSet.add(data);
        }
        if (hasOther) {
            // The extra slice takes the eighth color and a fixed weight of 1.0, however much was
            // folded into it.
            int color = sliceColors.get(7);
            PieData data = new PieData("其他", "其他 ", 1.0, color);
            chartDataSet.add(data);
        }
        return chartDataSet;
    }

    /**
     * The year, month and day parameters are ignored; the values are read back from the picker
     * view.
     */
    DatePickerDialog.OnDateSetListener DateSet = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Date date = new Date();
            // Day 1 first, so that setting the month can't roll over from today's day.
            date.setDate(1);
            // Date counts years from 1900, and its month, like DatePicker's, is 0-based.
            date.setYear(view.getYear() - 1900);
            date.setMonth(view.getMonth());
            date.setDate(view.getDayOfMonth());
            String datetime = formatTime(date, mDateFormatStr);
            dateView.setText(datetime);
            getMonthlyReport(datetime);
        }
    };

    public void data(View v) {
        // Seeded with the month from initView; these fields are not changed after a pick, so the
        // picker always reopens at that month.
        YearMonthPicker picker = new YearMonthPicker(this, AlertDialog.THEME_HOLO_LIGHT, DateSet, year, month, day);
        picker.show();
        //隐藏Date
        try {
            // The search runs after show(), when the dialog window has its views; if any step of
            // the lookup yields null, the NullPointerException is caught and the picker stays as
            // it is.
            DatePicker dp = findDatePicker((ViewGroup) picker.getWindow().getDecorView());
            if (dp != null) {
                // Capping at the current time keeps future dates from being picked.
                dp.setMaxDate(System.currentTimeMillis());
                ((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {
        }
    }

    /**
     * A depth-first search that returns the first DatePicker found, or null for a null group or
     * none found.
     */
    private DatePicker findDatePicker(ViewGroup group) {
        if (group != null) {
            for (int i = 0, j = group.getChildCount(); i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null)
                        return result;
                }
            }
        }
        return null;
    }

    /**
     * Starts rotated 90 degrees, shows values as percentages, puts the legend to the right of the
     * chart and animates both axes for 1000 ms.
     */
    private void showChart(PieChart pieChart, com.github.mikephil.charting.data.PieData pieData) {
        pieChart.setHoleColorTransparent(true);
        pieChart.setHoleRadius(50f);
        pieChart.setHoleRadius(0f);
        pieChart.setDescription("美厨饼状图");
        pieChart.setDrawHoleEnabled(true);
        pieChart.setRotationAngle(90f);
        pieChart.setRotationEnabled(true);
        pieChart.setUsePercentValues(true);
        pieChart.setData(pieData);
        Legend mLegend = pieChart.getLegend();
        mLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        mLegend.setXEntrySpace(7f);
        mLegend.setYEntrySpace(5f);
        pieChart.animateXY(1000, 1000);
    }

    /**
     * Each entry is sum / orderSum as a fraction, with its list index as x, and nothing is folded.
     * The selection shift is 5 dp in pixels: densityDpi 320 gives 5 × 2 = 10 px.
     */
    private com.github.mikephil.charting.data.PieData getPieData(List<MonthlyReport> monthlyReportList, float orderSum) {
        ArrayList<String> xValues = new ArrayList<>();
        ArrayList<Entry> yValues = new ArrayList<>();
        for (int i = 0; i < monthlyReportList.size(); i++) {
            xValues.add(monthlyReportList.get(i).getClass_name());
            yValues.add(new Entry(monthlyReportList.get(i).getSum() / orderSum, i));
        }
        PieDataSet pieDataSet = new PieDataSet(yValues, "产品");
        pieDataSet.setSliceSpace(1f);
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.rgb(133, 209, 137));
        colors.add(Color.rgb(84, 111, 180));
        colors.add(Color.rgb(83, 203, 202));
        colors.add(Color.rgb(137, 86, 161));
        colors.add(Color.rgb(241, 117, 17));
        colors.add(Color.rgb(196, 144, 192));
        colors.add(Color.rgb(250, 205, 137));
        colors.add(Color.rgb(137, 171, 217));
        pieDataSet.setColors(colors);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float px = 5 * (metrics.densityDpi / 160f);
        pieDataSet.setSelectionShift(px);
        com.github.mikephil.charting.data.PieData pieData = new com.github.mikephil.charting.data.PieData(xValues, pieDataSet);
        return pieData;
    }

}
