package com.obdenex.lotuschef.activity;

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
  int month;
  TextView sumMoney;
  int year;
  DatePickerDialog.OnDateSetListener DateSet = new DatePickerDialog.OnDateSetListener()
            { 
              public void onDateSet(DatePicker paramDatePicker, int year, int month, int dayOfMonth) { 
                Date d = new Date();
                // Day 1 first, so that setting the month can't roll over from today's day.
                d.setDate(1);
                // Date.setYear takes the year minus 1900, so 2024 is stored as 124.
                d.setYear(paramDatePicker.getYear() - 1900);
                d.setMonth(paramDatePicker.getMonth());
                d.setDate(paramDatePicker.getDayOfMonth());
                String date = formatTime(d, mDateFormatStr);
                dateView.setText(date);
                getReportDetailList(date);
              }
            };

  public String formatTime(Date date, String format)
  {
    SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat(format);
    return localSimpleDateFormat.format(date);
  }

  public void getReportDetailList(String paramString)
  {
    showLoading();
    RequestParams localRequestParams = new RequestParams();
    localRequestParams.put("mobile.start_time", paramString);
    // Only page 1 with up to 500 rows is ever requested. Rows past that are not fetched.
    localRequestParams.put("mobile.pagesize", 500);
    localRequestParams.put("mobile.pageindex", 1);
    HttpClient.post(Constant.PATH_BUYER_REPORT_DETAIL, localRequestParams, new TextHttpResponseHandler()
    {
      public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3)
      {
        MyReportDetailActivity.this.showToast("网络错误");
        MyReportDetailActivity.this.hiddenLoadingView();
      }

      public void onSuccess(int arg0, Header[] arg1, String paramAnonymousString)
      {
        ReportDetailResponse localReportDetailResponse = (ReportDetailResponse)JSONParser.fromJson(paramAnonymousString, ReportDetailResponse.class);
        // When the response reports failure, the total and list keep their previous contents.
        if (localReportDetailResponse.isSuccess(MyReportDetailActivity.this))
        {
          MyReportDetailActivity.this.sumMoney.setText("总金额：¥" + localReportDetailResponse.getOrder_sum());
          MyReportDetailActivity.this.list = localReportDetailResponse.getRows();
          MyReportDetailActivity.ReportDetailListAdapter localReportDetailListAdapter = new MyReportDetailActivity.ReportDetailListAdapter(MyReportDetailActivity.this, MyReportDetailActivity.this.list);
          MyReportDetailActivity.this.listView.setAdapter(localReportDetailListAdapter);
        }
        // Runs on both outcomes so the loading view is always cleared.
        MyReportDetailActivity.this.hiddenLoadingView();
      }
    });
  }

  private void initView()
  {
    TextView localTextView = (TextView)findViewById(R.id.header_title);
    localTextView.setText(R.string.account_my_report);
    this.dateView = ((TextView)findView(R.id.date_text));
    this.dateView.setOnClickListener(this);
    this.sumMoney = ((TextView)findView(R.id.sum_money_text));
    this.listView = ((ListView)findView(R.id.report_detail_list_view));
    Calendar localCalendar = Calendar.getInstance();
    // Index 1 is Calendar.YEAR and 2 is Calendar.MONTH.
    this.year = localCalendar.get(1);
    // Calendar.MONTH is zero-based, so March (2) is kept as 3 here.
    this.month = (1 + localCalendar.get(2));
    // The first request uses today's date in the same pattern the picker callback uses.
    String str = formatTime(localCalendar.getTime(), this.mDateFormatStr);
    getReportDetailList(str);
    this.dateView.setText(str);
  }
  @Override
  public void goBack(View paramView)
  {
    finish();
  }

  @Override
  public void onClick(View paramView)
  {
    YearMonthPicker localYearMonthPicker = new YearMonthPicker(this, 3, this.DateSet, this.year, this.month, this.day);
    localYearMonthPicker.show();
    try
    {
      ViewGroup localViewGroup = (ViewGroup)localYearMonthPicker.getWindow().getDecorView();
      DatePicker localDatePicker = findDatePicker(localViewGroup);
      if (localDatePicker != null)
      {
        // Caps the picker at the current moment, so no future month can be chosen.
        localDatePicker.setMaxDate(System.currentTimeMillis());
        // hide the day column so only year and month can be picked
        ((ViewGroup)((ViewGroup)localDatePicker.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(8);
        return;
      }
    }
    catch (NullPointerException localNullPointerException)
    {
    }
  }
 
  /**
   * Depth-first search of the dialog's view tree. Returns the first DatePicker found, or null if
   * there is none or the root is null.
   */
  private DatePicker findDatePicker(ViewGroup paramViewGroup)
  {
    if (paramViewGroup != null)
    {
      int count = paramViewGroup.getChildCount();
      for (int i = 0; i < count; i++)
      {
        View localView = paramViewGroup.getChildAt(i);
        if ((localView instanceof DatePicker))
          return (DatePicker)localView;
        if (!(localView instanceof ViewGroup))
          continue;
        DatePicker localDatePicker = findDatePicker((ViewGroup)localView);
        if (localDatePicker == null)
          continue;
        return localDatePicker;
      }
    }
    return null;
  }

  public static int getSDKVersionNumber()
  {
    int i = 0;
    try
    {
      // Build.VERSION.SDK is a string. If it does not parse, 0 is returned.
      i = Integer.valueOf(Build.VERSION.SDK).intValue();
      return i;
    }
    catch (NumberFormatException localNumberFormatException)
    {
      
    }
    return i;
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_my_report_detail);
    // Must run before initView, which formats today's date with this pattern.
    this.mDateFormatStr = getString(R.string.date_format_yyyy_MM_dd);
    initView();
  }
  
  public class ReportDetailListAdapter extends SimpleBaseAdapter<Product>
  {
    public ReportDetailListAdapter(Context context, List<Product> mData)
    {
      super(context, mData, R.layout.report_detail_list_item);
    }
    public void reuseItemView(int position, View view, SimpleBaseAdapter<Product>.ViewHolder holder)
    {
      Product localProduct = (Product)getItem(position);
      TextView localTextView1 = (TextView)holder.getView(R.id.supplier);
      TextView localTextView2 = (TextView)holder.getView(R.id.order_no);
      TextView localTextView3 = (TextView)holder.getView(R.id.status);
      TextView localTextView4 = (TextView)holder.getView(R.id.purchase_time);
      localTextView1.setText(localProduct.getMerch_name());
      // Shows the unit price, for example "12.5元/kg".
      localTextView2.setText(localProduct.getPrice() + "元/" + localProduct.getMerch_unit());
      localTextView3.setText("¥" + localProduct.getPrice());
      localTextView4.setText(localProduct.getCheck_quntity());
    }
  }
}
