/*
 * Shows a list of recommended apps and opens the chosen app's store page. onClick maps each
 * entry's view id to a package name and builds a market details URI from it. When the channel is
 * "gm", the intent is restricted to the store client package. Otherwise it is left open to any
 * handler. If no activity can take the intent, a toast reports that no market client is present.
 */
package com.calbevex.livewallpapers.fm.main3;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.calbevex.simpletools.common.BaseActivity;
import com.calbevex.simpletools.common.utils.ADUtils;

public class AppRecommendActivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_recommend);
		
		findViewById(R.id.app_recommend_cacheclean).setOnClickListener(this);
		findViewById(R.id.app_recommend_memoryclean).setOnClickListener(this);
		findViewById(R.id.app_recommend_musicclock).setOnClickListener(this);
		findViewById(R.id.app_recommend_iphone).setOnClickListener(this);
		findViewById(R.id.app_recommend_holo).setOnClickListener(this);
		findViewById(R.id.app_recommend_pink).setOnClickListener(this);
		findViewById(R.id.app_recommend_fm).setOnClickListener(this);
		// The back button only finishes this activity.
		findViewById(R.id.btn_navigation_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppRecommendActivity.this.finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		String packageName = null;
		switch (v.getId()) {
		case R.id.app_recommend_cacheclean:{
			packageName = "com.calbevex.simpletools.cachecleaner";
		}break;
		case R.id.app_recommend_memoryclean:{
			packageName = "com.calbevex.simpletools.memoryoptimize";
		}break;
		case R.id.app_recommend_musicclock:{
			packageName = "com.mine.musicclock";
		}break;
		case R.id.app_recommend_iphone:{
			packageName = "com.calbevex.assistivetouch";
		}break;
		case R.id.app_recommend_holo:{
			packageName = "com.calbevex.assistivetouch.holo";
		}break;
		case R.id.app_recommend_pink:{
			packageName = "com.calbevex.assistivetouch.pink";
		}break;
		case R.id.app_recommend_fm:{
			packageName = "com.calbevex.livewallpapers.fm.main";
		}break;
		}
		
		try {
			// Channel comparison ignores case here, so "GM" also takes this branch.
			if (ADUtils.getChannel(v.getContext()).equalsIgnoreCase("gm")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=" + packageName));
				// Limits the intent to the single store package named here, so no other market app
				// can open it.
				intent.setPackage("com.android.vending");
				startActivity(intent);
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=" + packageName));
				startActivity(intent);
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), getString(R.string.error_no_market_client), Toast.LENGTH_LONG).show();
		}
	}

}
