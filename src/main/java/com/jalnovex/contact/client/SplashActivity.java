/*
 * Shows the splash layout for about three seconds on a background thread, then starts MainActivity
 * and finishes itself.
 */
package com.jalnovex.contact.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class SplashActivity extends Activity{
	private Context mContext;
	

	// 최초 시작시 실행되는 인트로 화면
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		Thread splashThread = new Thread() {
			@Override
			public void run() {
				try {
					super.run();
					int wait = 0;
					// Thirty sleeps of 100 ms make 3000 ms; the finally block starts MainActivity
					// even if a sleep throws.
					while (wait < 3000) {
						sleep(100);
						wait += 100;
					}
				} catch (Exception e) {
					System.out.println("EXc=" + e);
				} finally {
					startActivity(new Intent(SplashActivity.this,
							MainActivity.class));
					finish();
				}
			}
		};
		splashThread.start();

	}

	@Override
	public void finish() {
		super.finish();
	}
}
