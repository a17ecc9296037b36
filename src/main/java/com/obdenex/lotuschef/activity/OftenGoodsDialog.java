/*
 * Dialog-style screen that edits one quantity and returns it to the activity that started it. It
 * starts from the "count" extra, and its cut and add buttons change the text field by one. OK
 * returns RESULT_OK with "count" and "product_id" once the value is positive; cancel returns
 * RESULT_CANCELED with no data.
 */
package com.obdenex.lotuschef.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.obdenex.lotuschef.R;
import com.obdenex.lotuschef.util.PrivateUtil;

import java.math.BigDecimal;

import totem.app.BaseActivity;
import totem.widget.HighlightButton;
import totem.widget.HighlightImageButton;

public class OftenGoodsDialog extends BaseActivity implements View.OnClickListener{

	private EditText text;
	double count;
	String id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		count = intent.getDoubleExtra("count", 0.00);
		Log.i("count", count+"");
		id = intent.getStringExtra("product_id");
		setContentView(R.layout.often_goods_dialog);
		text = (EditText) findView(R.id.edit);
		setPricePoint(text);
		// The starting value is shown as a double string, for example 2.0 is shown as "2.0".
		text.setText(count+"");
		HighlightButton okButton = (HighlightButton) findView(R.id.ok_button);
		HighlightButton cancelButton = (HighlightButton) findView(R.id.cancel_button);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		HighlightImageButton cut = (HighlightImageButton)findView(R.id.cut);
		HighlightImageButton add = (HighlightImageButton)findView(R.id.add);
		cut.setOnClickListener(this);
		add.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.cut:
			Double cutNumber = null;
			try {
				// Text that can't be parsed counts as 0.0.
				cutNumber = Double.valueOf(text.getText().toString().trim());
			} catch (Exception e) {
				cutNumber = 0.0;
			}
			
			// Values of 1 or less, such as 0.5, go to "0.0" rather than below zero.
			if (cutNumber == null || cutNumber <= 1 ) {
			    text.setText("0.0");
			} else {
				// In decimal, so 1.23 gives 0.23 and not 0.22999999999999998.
				text.setText(BigDecimal.valueOf(cutNumber).subtract(BigDecimal.ONE).toString());
			}
			break;
		case R.id.add:
			
			Double addNumber = null;
			try {
				// Text that can't be parsed counts as 0.0, so pressing add then shows "1.0".
				addNumber = Double.valueOf(text.getText().toString().trim());
			} catch (Exception e) {
				addNumber = 0.0;
			}
			if (addNumber == null ) {
			    text.setText("1.0");
			} else {
				// Uses plain double addition, for example 1.2 gives "2.2".
				text.setText(String.valueOf((addNumber + 1)));
			}
			
			break;
		case R.id.ok_button:
			String numberStr = text.getText().toString().trim();
			// Empty text or values of zero or less stay on the dialog with a prompt, so the caller
			// only ever receives a positive count.
			if(numberStr.length() == 0 || Double.valueOf(numberStr) <= 0){
				showToast("请输入数量");
			}
			else{

				Bundle bundle = new Bundle();
				bundle.putString("product_id", id);
				// The caller reads this value with getDoubleExtra("count").
				bundle.putDouble("count", Double.valueOf(numberStr));
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		case R.id.cancel_button:
			// The caller's onActivityResult ignores RESULT_CANCELED, so the row keeps its
			// quantity.
			setResult(RESULT_CANCELED, intent);
			finish();
			break;

		default:
			break;
		}

	}

	 public void setPricePoint(final EditText editText) {
	        PrivateUtil.setPricePoint(editText);
	 }   

}
