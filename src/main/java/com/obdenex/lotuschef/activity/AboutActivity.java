/*
 * Shows a simple about screen with the app name in the shared header; the header's back control
 * calls goBack, which acts like the system back key.
 */
package com.obdenex.lotuschef.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.TextView;

import com.obdenex.lotuschef.R;

public class AboutActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
    }

    public void initView() {
        TextView title = (TextView) findViewById(R.id.header_title);
        title.setText(R.string.app_name);
    }

    public void goBack(View view) {
        onBackPressed();
    }

}
