/*
 * Keeps a stored list of search keywords with click counts, shows it in a list, and opens
 * SearchResultActivity with either the typed text or a tapped keyword under the "SearchKeyword"
 * extra. onResume reloads the list stored under "SearchKeywordList" and sets a fresh MyAdapter.
 * result and onItemClick update the counts, sort the list with Collections.sort and write it back.
 * MyAdapter reads the keywords field directly, so it shows whatever list the field currently
 * holds.
 */
package com.obdenex.lotuschef.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdenex.lotuschef.R;
import com.obdenex.lotuschef.model.SearchKeyword;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import totem.app.BaseActivity;

public class SearchActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private EditText searchIndex;
	private List<SearchKeyword> keywords;
	String searchStr;
	/**
	 * A single Intent is reused for every search; each launch overwrites the "SearchKeyword" extra
	 * and the target class.
	 */
	Intent intent;
	ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initView();
	}

	@Override
	protected void onResume() {
		// A missing stored list becomes an empty list, so result can call size and add without a
		// null check.
		keywords = readParcelableList("SearchKeywordList", SearchKeyword.class);
		if (keywords == null) {
			keywords = new ArrayList<SearchKeyword>();
		}
		list.setAdapter(new MyAdapter());
		super.onResume();
	}

	private void initView() {
		intent = new Intent();
		searchIndex = (EditText) findViewById(R.id.search_index);
		list = (ListView) findViewById(R.id.search_listView);
		list.setOnItemClickListener(this);
	}

	public void goBack(View view) {
		onBackPressed();
	}

	public void result(View view) {
		// Whitespace-only input trims to empty, which clears the field and shows a toast instead
		// of searching.
		searchStr = searchIndex.getText().toString().trim();
		if (searchStr.length() == 0) {
			searchIndex.setText("");
			showToast("请输入搜索关键字！");
		} else {
			if (keywords.size() == 0) {
				SearchKeyword searchKeyword = new SearchKeyword();
				searchKeyword.setKeyword(searchStr);
				keywords.add(searchKeyword);
			} else {
				// A keyword already in the list has its count raised by one; otherwise a new entry
				// is added with SearchKeyword's own default count. For example, searching "rice"
				// twice adds it once and then increments it.
				boolean isHave=false;
				for (int i = 0; i < keywords.size(); i++) {
					if (keywords.get(i).getKeyword().equals(searchStr)) {
						isHave=true;
						keywords.get(i).setClickCount(keywords.get(i).getClickCount() + 1);
					}
				}
				if (!isHave) {
					SearchKeyword searchKeyword = new SearchKeyword();
					searchKeyword.setKeyword(searchStr);
					keywords.add(searchKeyword);
				}
			}

			try {
				// The list is written in the finally block whether or not the sort throws, so the
				// new keyword or count is kept even when sorting fails.
				Collections.sort(keywords);
			} catch (Exception e) {
				e.toString();
			} finally {
				writeParcelableList("SearchKeywordList", keywords);
			}
			intent.putExtra("SearchKeyword", searchStr);
			intent.setClass(this, SearchResultActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SearchKeyword keyword = (SearchKeyword) parent.getItemAtPosition(position);
		// Adapter positions index keywords directly, because MyAdapter reads from keywords.
		keywords.get(position).setClickCount(keyword.getClickCount() + 1);
		intent.putExtra("SearchKeyword", keyword.getKeyword());
		intent.setClass(this, SearchResultActivity.class);
		startActivity(intent);
		// The count is updated and the list is stored after the result screen is started; the sort
		// changes positions only for the next time the adapter is built.
		try {
			Collections.sort(keywords);
		} catch (Exception e) {
			e.toString();
		} finally {
			writeParcelableList("SearchKeywordList", keywords);
		}
	}

	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return keywords.size();
		}

		@Override
		public Object getItem(int position) {
			return keywords.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id, because keywords have no id of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// A recycled row is reused, which is why every branch below sets a text colour.
			if (convertView != null) {
				view = convertView;
			} else {
				LayoutInflater mInflater = getLayoutInflater();
				view = mInflater.inflate(R.layout.search_listview_item, null);
			}
			TextView tv = (TextView) view.findViewById(R.id.list_text);
			tv.setText(keywords.get(position).getKeyword());

			// The top three keywords get highlight colours
			if (position < 3) {
				if (position == 0) {
					tv.setTextColor(getResources().getColor(
							android.R.color.holo_red_dark));
				}
				if (position == 1) {
					tv.setTextColor(getResources().getColor(
							R.color.activity_searchActivity_yellow));
				}
				if (position == 2) {
					tv.setTextColor(getResources().getColor(
							R.color.activity_searchActivity_blue));
				}
			} else {
				// Rows from the fourth on are reset to grey, so a recycled row does not keep a
				// highlight colour.
				tv.setTextColor(getResources().getColor(
						R.color.text_color_gray));
			}
			return view;
		}

	}

}
