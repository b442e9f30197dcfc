package ixlavik.zotye.app.androidn.activity;

import android.content.Intent;
import android.view.View;

import ixlavik.zotye.app.androidn.R;

/**
 * @Description: Welcome page
 */
public class WelcomeActivity extends BaseActivity implements Runnable {

	private int sleepTime = 2000;
	private Thread mThread;

	@Override
	public void initWidget() {
		setContentView(R.layout.sirun_welcome);
		mThread = new Thread(this);
		mThread.start();
	}

	// Leaving the page stops the wait, so the login page doesn't come up over what the user went to;
	// coming back waits again.
	@Override
	protected void onStop() {
		super.onStop();
		mThread.interrupt();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mThread = new Thread(this);
		mThread.start();
	}

	@Override
	public void widgetClick(View v) {
	}

	@Override
	public void run() {
		try {
			// Sleeps 2000 ms on a worker thread, so the welcome layout shows without blocking the
			// UI thread.
			Thread.sleep(sleepTime);
			// Skip to the Login page
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivity(loginIntent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
