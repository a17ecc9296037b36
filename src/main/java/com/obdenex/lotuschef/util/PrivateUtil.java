/*
 * Two static helpers for Android views, with no state kept between calls. The first attaches a
 * text watcher that rewrites a price field as the user types, so the text stays a plain decimal
 * with at most two places after the point. The second sizes a ListView to the summed measured
 * heights of all its rows plus the dividers between them.
 */
package com.obdenex.lotuschef.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PrivateUtil {

	 public static void setPricePoint(final EditText editText) {
	        editText.addTextChangedListener(new TextWatcher() {
	   
	            @Override
	            public void onTextChanged(CharSequence s, int start, int before, int count) {
	                // Each setText below fires this watcher again with the new text, so every
	                // rewrite must leave text that the checks then let through unchanged.
	                if (s.toString().contains(".")) {
	                    // Cuts the text two characters after the first point: "12.345" has 6 − 1 −
	                    // 2 = 3 digits after the point at index 2, so it becomes "12.34" (0 to 2 +
	                    // 3) and the cursor moves to the end.
	                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
	                    	s = s.toString().subSequence(0,s.toString().indexOf(".") + 3);
	                        editText.setText(s);
	                        editText.setSelection(s.length());
	                    }
	                }
	                // A lone point becomes "0." with the cursor after it; s is reassigned, so the
	                // leading-zero check below sees "0." and lets it pass.
	                if (s.toString().trim().equals(".")) {
	                	s = "0" + s;
	                    editText.setText(s);
	                    editText.setSelection(2);
	                }
	   
	                // A leading 0 followed by anything but a point is cut back to "0": typing "05"
	                // leaves "0", while "0.5" passes.
	                if (s.toString().startsWith("0")
	                        && s.toString().trim().length() > 1) {
	                    if (!s.toString().substring(1, 2).equals(".")) {
	                        editText.setText(s.subSequence(0, 1));
	                        editText.setSelection(1);
	                        return;
	                    }
	                }
	   
	            }
	   
	            @Override
	            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	            }
	   
	            @Override
	            public void afterTextChanged(Editable s) {
	   
	            }
	        });
	 }   

	/**
	 * Sets the list's height to that of all its rows, so it shows them all inside a scrolling
	 * parent.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// The list must already have its adapter, or getAdapter gives null and the loop fails.
		ListAdapter adapter = listView.getAdapter();
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh with no recycled view and measured with unspecified specs
			// (0, 0), so it reports its natural height, which can differ from the height it gets
			// when laid out at the list's real width.
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: 3 rows of 40 px with 2 px dividers give 120 + 2 × 2 =
		// 124.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
