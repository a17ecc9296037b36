/*
 * Shows a buyer's report for one chosen date, with a total amount and a list of products. onCreate
 * loads the date pattern, then initView fetches today's report. Tapping the date opens a
 * year/month picker whose listener formats the chosen date and fetches again. Each fetch posts the
 * date with one page of up to 500 rows; on success it sets the total and swaps in a new list
 * adapter. The year and month fields hold the picker's starting values, and mDateFormatStr must be
 * set before any date is formatted.
 */
package com.obdenex.lotuschef.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.obdenex.lotuschef.Constant;
import com.obdenex.lotuschef.R;
import com.obdenex.lotuschef.model.Product;
import com.obdenex.lotuschef.net.ReportDetailResponse;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

import totem.app.BaseActivity;
import totem.net.HttpClient;
import totem.util.JSONParser;
import totem.widget.SimpleBaseAdapter;
import totem.widget.YearMonthPicker;

public class MyReportDetailActivity extends BaseActivity
  implements View.OnClickListener
{
  int day;
  TextView dateView;
  List<Product> list;
  ListView listView;
  private String mDateFormatStr;
  /**
   * Holds a 1-based month set in initView and passed to the picker as its starting month.
   */
  int month;
  TextView sumMoney;
  int year;
  /**
   * Takes year, month and day from the picker view rather than the callback arguments, then shows
   * the formatted date and reloads the report.
   */
  DatePickerDialog.OnDateSetListener DateSet = new DatePickerDialog.OnDateSetListener()
            { 
              public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) { 
                Date d = new Date();
                // Day 1 first, so that setting the month can't roll over from today's day.
                d.setDate(1);
                // Date.setYear counts years from 1900, so the picker's full year is reduced by
                // 1900.
                d.setYear(view.getYear() - 1900);
                d.setMonth(view.getMonth());
                d.setDate(view.getDayOfMonth());
                String date = formatTime(d, mDateFormatStr);
                dateView.setText(date);
                getReportDetailList(date);
              }
            };

  /**
   * A new formatter is built on each call, using the default locale and the given pattern.
   */
  public String formatTime(Date date, String format)
  {
    SimpleDateFormat formatter = new SimpleDateFormat(format);
    return formatter.format(date);
  }

  public void getReportDetailList(String date)
  {
    // Both response callbacks hide the loading view, so it is cleared on success and on failure.
    showLoading();
    RequestParams params = new RequestParams();
    params.put("mobile.start_time", date);
    // Only page 1 of up to 500 rows is requested, so rows past 500 are not listed.
    params.put("mobile.pagesize", 500);
    params.put("mobile.pageindex", 1);
    HttpClient.post(Constant.PATH_BUYER_REPORT_DETAIL, params, new TextHttpResponseHandler()
    {
      public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
      {
        showToast("网络错误");
        hiddenLoadingView();
      }

      public void onSuccess(int statusCode, Header[] headers, String responseString)
      {
        ReportDetailResponse response = JSONParser.fromJson(responseString, ReportDetailResponse.class);
        // If the response reports failure, the total and list keep their previous contents.
        if (response.isSuccess(MyReportDetailActivity.this))
        {
          sumMoney.setText("总金额：¥" + response.getOrder_sum());
          list = response.getRows();
          // Each successful load replaces the adapter with a new one built from the new rows.
          ReportDetailListAdapter adapter = new ReportDetailListAdapter(MyReportDetailActivity.this, list);
          listView.setAdapter(adapter);
        }
        hiddenLoadingView();
      }
    });
  }

  private void initView()
  {
    TextView title = (TextView) findViewById(R.id.header_title);
    title.setText(R.string.account_my_report);
    dateView = (TextView) findView(R.id.date_text);
    dateView.setOnClickListener(this);
    sumMoney = (TextView) findView(R.id.sum_money_text);
    listView = (ListView) findView(R.id.report_detail_list_view);
    Calendar calendar = Calendar.getInstance();
    year = calendar.get(Calendar.YEAR);
    // Calendar.MONTH starts at 0, so January is stored as 1.
    month = 1 + calendar.get(Calendar.MONTH);
    String date = formatTime(calendar.getTime(), mDateFormatStr);
    getReportDetailList(date);
    dateView.setText(date);
  }
  @Override
  public void goBack(View view)
  {
    finish();
  }

  @Override
  public void onClick(View view)
  {
    // Shows a picker that starts at the stored year, month and day fields.
    YearMonthPicker picker = new YearMonthPicker(this, AlertDialog.THEME_HOLO_LIGHT, DateSet, year, month, day);
    picker.show();
    try
    {
      // Searches the dialog's view tree for its DatePicker.
      DatePicker datePicker = findDatePicker((ViewGroup) picker.getWindow().getDecorView());
      if (datePicker != null)
      {
        // Sets the picker's latest date to the current time, so later dates can't be picked.
        datePicker.setMaxDate(System.currentTimeMillis());
        // hide the day column so only year and month can be picked
        ((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
        // If the nested layout lacks a child used here, the NullPointerException is caught and the
        // picker stays open with its day column showing.
        return;
      }
    }
    catch (NullPointerException e)
    {
    }
  }
 
  /**
   * Depth-first search in child order that returns the first DatePicker found, or null if the
   * group is null or holds none.
   */
  private DatePicker findDatePicker(ViewGroup group)
  {
    if (group != null)
    {
      int count = group.getChildCount();
      for (int i = 0; i < count; i++)
      {
        View child = group.getChildAt(i);
        if (child instanceof DatePicker)
          return (DatePicker) child;
        if (!(child instanceof ViewGroup))
          continue;
        DatePicker result = findDatePicker((ViewGroup) child);
        if (result == null)
          continue;
        return result;
      }
    }
    return null;
  }

  /**
   * Reads Build.VERSION.SDK as a string and returns 0 if it doesn't parse as an integer.
   */
  public static int getSDKVersionNumber()
  {
    int i = 0;
    try
    {
      i = Integer.valueOf(Build.VERSION.SDK).intValue();
      return i;
    }
    catch (NumberFormatException e)
    {
      
    }
    return i;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_report_detail);
    // Must run before initView, which formats today's date with this pattern.
    mDateFormatStr = getString(R.string.date_format_yyyy_MM_dd);
    initView();
  }
  
  public class ReportDetailListAdapter extends SimpleBaseAdapter<Product>
  {
    public ReportDetailListAdapter(Context context, List<Product> list)
    {
      super(context, list, R.layout.report_detail_list_item);
    }
    /**
     * For a price of 12 and a unit of kg, the second view shows "12元/kg" and the third shows
     * "¥12". The other two views show the name and the checked quantity.
     */
    public void reuseItemView(int position, View view, SimpleBaseAdapter<Product>.ViewHolder holder)
    {
      Product product = getItem(position);
      TextView nameView = holder.getView(R.id.supplier);
      TextView unitPriceView = holder.getView(R.id.order_no);
      TextView priceView = holder.getView(R.id.status);
      TextView quantityView = holder.getView(R.id.purchase_time);
      nameView.setText(product.getMerch_name());
      unitPriceView.setText(product.getPrice() + "元/" + product.getMerch_unit());
      priceView.setText("¥" + product.getPrice());
      quantityView.setText(product.getCheck_quntity());
    }
  }
}
