/*
 * Runs the three-image first-launch guide, then opens login.
 */
package com.obdenex.lotuschef.activity;

import android.content.Intent;
import android.os.Bundle;

import com.obdenex.lotuschef.R;

import totem.activity.GuideBaseActivity;

public class WelcomeActivity extends GuideBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public int[] getGuideResourcesIds() {
		return new int[] { R.drawable.guide_1, R.drawable.guide_2,
				R.drawable.guide_3 };
	}

	@Override
	public void guideFinishByUser() {
		// 进入登陆页
		startActivity(new Intent(this, LoginActivity.class));
		// Finishing removes the guide from the back stack, so back from login does not return
		// here.
		finish();
	}
}
