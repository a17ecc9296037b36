/*
 * Shows the message list. On create it posts one request for the first page of at most 500 rows.
 * When the parsed reply reports success, the rows go into the list through an adapter that fills
 * in the title, content and time of each row. A failed request shows a toast; an unsuccessful
 * reply leaves the list without an adapter, so it stays empty.
 */
package com.obdenex.lotuschef.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.obdenex.lotuschef.Constant;
import com.obdenex.lotuschef.R;
import com.obdenex.lotuschef.model.Message;
import com.obdenex.lotuschef.net.MessageResponse;

import java.util.List;

import org.apache.http.Header;

import totem.app.BaseActivity;
import totem.net.HttpClient;
import totem.util.JSONParser;
import totem.widget.SimpleBaseAdapter;

/**
 * 消息列表
 */
public class MessageListActivity extends BaseActivity {

	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		TextView titleView = (TextView) findViewById(R.id.header_title);
		titleView.setText("消息");
		listView = (ListView) findView(R.id.listView);
		loadData();
	}

	private void loadData() {
		showLoading();
		RequestParams params = new RequestParams();
		// Only one page of 500 is requested and no later page follows, so messages beyond the
		// first 500 are never shown.
		params.put("mobile.pagesize", 500);
		params.put("mobile.pageindex", 1);
		HttpClient.post(Constant.PATH_PROMPT, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				hiddenLoadingView();
				showToast("网络错误");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				hiddenLoadingView();
				MessageResponse response = JSONParser.fromJson(responseString, MessageResponse.class);
				if (response.isSuccess(context)) {
					listView.setAdapter(new MessageAdapter(context, response.getRows()));
				}
			}
		});
	}

	class MessageAdapter extends SimpleBaseAdapter<Message> {

		public MessageAdapter(Context context, List<Message> list) {
			super(context, list, R.layout.message_list_item);
		}

		/**
		 * Runs for each visible row with a recycled holder; all three texts are set on every call,
		 * so no text from a row shown earlier survives in the reused view.
		 */
		@Override
		public void reuseItemView(int position, View convertView, ViewHolder holder) {
			Message message = getItem(position);
			TextView titleView = holder.getView(R.id.title);
			TextView contentView = holder.getView(R.id.content);
			TextView timeView = holder.getView(R.id.time);
			titleView.setText(message.getTitle());
			contentView.setText(message.getContent());
			timeView.setText(message.getTime());
		}
	}
}
