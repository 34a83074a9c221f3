/*
 * Starts the app as its manifest declares and reports what the first screen shows. It resolves the
 * launcher activity from the package's launch intent and prints, then dismisses, any start-up
 * dialog. It then waits for the server list and for page 1 to finish preparing, prints that page's
 * visible view tree and saves a screenshot.
 */
package com.calbevex.livewallpapers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbevex.livewallpapers.adapter.FMAdapter;
import com.calbevex.livewallpapers.fm.main3.FMFragment;
import com.calbevex.livewallpapers.fm.main3.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start here (README: mvn -B -ntp test -Dtest=StartApp): the stand-in serves the demo
 * data, the host gives the package a signature, and the manifest's launcher activity starts under
 * Robolectric; then the screen is printed and drawn to target/screens/start.png.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		System.out.println("Bmob stand-in: " + server().getBaseUrl());
		initSdk();
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		// The class comes from the launch intent's component, so the test follows whatever
		// activity the manifest names.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog is dismissed only when one is showing, so a start without the prompt goes on
		// as normal.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + ShadowAlertDialog.getShownDialogs().size() + " shown, "
					+ ((TextView) dialog.findViewById(android.R.id.message)).getText());
			dialog.dismiss();
		}
		ViewPager fm = (ViewPager) activity.findViewById(R.id.fm_viewPager);
		waitFor(() -> fm.getVisibility() == View.VISIBLE);
		// The guide overlay is hidden so that the printout and screenshot show the page beneath
		// it.
		activity.findViewById(R.id.lay_guide).setVisibility(View.GONE);
		fm.setCurrentItem(1);
		FMAdapter adapter = (FMAdapter) fm.getAdapter();
		waitFor(() -> adapter.getFragment(1) != null && ((FMFragment) adapter.getFragment(1)).isPrepared()
				&& adapter.getFragment(1).getView().findViewById(R.id.btn_ok).getVisibility() == View.VISIBLE);
		waitFor(() -> true);
		System.out.println("Wallpapers from the server: " + adapter.getLiveWallpaperFMBeans().size()
				+ ", showing page " + fm.getCurrentItem() + " of " + adapter.getCount());
		print(adapter.getFragment(1).getView(), "  ");
		System.out.println("Screenshot: " + screenshot(activity, "start"));
	}

	private static void print(View view, String indent) {
		// Views that are not visible are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// TextViews add their quoted text to the line, and nested views are indented two more
		// spaces per level.
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
