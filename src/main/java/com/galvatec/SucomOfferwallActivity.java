/*
 * Passes straight through to the FlexOfferwall SDK screen. It sets a fullscreen, blurred,
 * transparent window, reads userNo from the extras, starts the SDK activity with that value as
 * userkey and portrait mode, and then finishes at once. As a result, this activity never stays on
 * the back stack behind the offerwall.
 */
package com.galvatec;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import net.torleza.sdk.FlexOfferwall;

/**
 *  포인트 적립소(오퍼월) 연동 클래스
 */
public class SucomOfferwallActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Log.i("SucomOfferwallActivity", "onCreate");

		super.onCreate(savedInstanceState);

		setContentView(R.layout.offerwall_layout);
		// The fullscreen, blur and transparent background keep this screen from showing anything
		// of its own during the moment before the SDK screen appears.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		Bundle params = getIntent().getExtras();
		// The starting intent must include extras, and userNo is the only value the SDK receives
		// to identify the user.
		String userNo = params.getString("userNo");
		Log.i("SucomOfferwallActivity", "[userkey]:" + userNo);

		System.out.println("[SucomOfferwallActivity: ] FlexTools call");
		Intent intent = new Intent(SucomOfferwallActivity.this, FlexOfferwall.class);

		intent.putExtra("flexcode", "");
		intent.putExtra("userkey", userNo);

		// 세로보기 화면 모드
		intent.putExtra("ScreenMode", "PORTRAIT");

		// FLAG_ACTIVITY_NEW_TASK starts the offerwall in a task chosen by its launch settings
		// instead of simply stacking it on this one.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);

		// Finishing right after starting the SDK screen means back from the offerwall returns to
		// whatever was under this activity.
		finish();

	}
}
