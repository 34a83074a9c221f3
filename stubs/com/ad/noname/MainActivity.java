/*
 * Stand-in for the push-ad SDK's activity (com.ad.noname), which can't be had here: an empty
 * screen that closes at once.
 */
package com.ad.noname;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
