/*
 * Follows the offer wall's points through OfferLogic and MainActivity. A fresh start shows 0
 * coins. Awards and spends answer a main-looper handler in call order, and a MainActivity started
 * afterwards shows the balance that is left.
 */
package com.calbevex.livewallpapers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calbevex.livewallpapers.fm.main3.MainActivity;
import com.calbevex.livewallpapers.logic.offer.OfferLogic;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OfferPointsTest extends AppTestBase {

	@Test
	public void theOfferWallStartsUnpaidAndMainActivityFollowsItsPoints() throws Exception {
		initSdk();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, activity.totalCoin);

		final List<String> answers = new ArrayList<String>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Each answer is recorded as what:points, so the order and values compare as one
				// string.
				answers.add(msg.what + ":" + msg.getData().getInt("points"));
			}
		};
		OfferLogic.IOfferLogic offer = OfferLogic.getInstance(app());
		offer.awardPoints(30, app(), handler);
		offer.spendPoints(40, app(), handler);
		offer.spendPoints(10, app(), handler);
		shadowOf(Looper.getMainLooper()).idle();
		// 30 awarded (12:30); a spend of 40 is refused and the balance stays 30 (-11:30); a spend
		// of 10 is accepted, leaving 30 − 10 = 20 (11:20).
		assertEquals("[12:30, -11:30, 11:20]", answers.toString());

		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// A new MainActivity must read the remaining balance of 20 once its start work has run.
		assertEquals(20, again.totalCoin);
	}
}
