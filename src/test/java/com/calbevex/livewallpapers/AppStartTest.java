package com.calbevex.livewallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calbevex.livewallpapers.fm.main3.Application;
import com.calbevex.livewallpapers.fm.main3.MainActivity;

import cn.bmob.Bmob;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppStartTest extends AppTestBase {

	@Test
	public void startFillsGlobalSizesAndInitialisesBmob() throws Exception {
		assertTrue(app() instanceof Application);
		assertEquals(320f, Application.globalParameter.sufaceWidth, 0f);
		assertEquals(Application.BMOB_APPLICATION_ID, Bmob.applicationId);
		initSdk();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		screenshot(activity, "main0");
		waitFor(() -> activity.findViewById(com.calbevex.livewallpapers.fm.main3.R.id.fm_viewPager).getVisibility() == 0);
		screenshot(activity, "main1");
	}
}
