/*
 * Checks what the app's Application sets up when Robolectric starts it. It fills the shared
 * globalParameter sizes from the display metrics. It also initialises Bmob with the app's
 * application id and context, and the same id can be read back from PrefsStore under "appkey".
 */
package com.calbevex.livewallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calbevex.livewallpapers.fm.main3.Application;

import cn.bmob.Bmob;
import cn.bmob.util.PrefsStore;

import org.junit.Test;

public class AppStartTest extends AppTestBase {

	@Test
	public void startFillsGlobalSizesAndInitialisesBmob() throws Exception {
		assertTrue(app() instanceof Application);
		int width = app().getResources().getDisplayMetrics().widthPixels;
		assertEquals(width, Application.globalParameter.getScreenWidth(), 0f);
		assertEquals(width, Application.globalParameter.sufaceWidth, 0f);
		assertEquals(app().getResources().getDisplayMetrics().heightPixels, Application.globalParameter.sufaceHeight, 0f);
		assertEquals(Application.BMOB_APPLICATION_ID, Bmob.applicationId);
		assertEquals(app(), Bmob.appContext);
		assertEquals(Application.BMOB_APPLICATION_ID, PrefsStore.readValue(app(), "appkey"));
	}
}
