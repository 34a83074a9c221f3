/*
 * Hands out one shared IOfferLogic, built on first use as a WapsOfferLogic, and defines the
 * contract that every offer backend implements. Results come back through the caller's Handler as
 * messages whose what field holds one of the paired codes. Failures are negative and successes
 * positive, and the last digit matches per operation: 0 for get, 1 for spend and 2 for award.
 */
package com.calbevex.livewallpapers.logic.offer;

import android.content.Context;
import android.os.Handler;

public class OfferLogic {
	private static IOfferLogic instance;

	public static IOfferLogic getInstance(Context context) {
		if(instance == null){
			instance = new WapsOfferLogic();
			// init gets a null handler here, so any result it produces has nowhere to be sent.
			instance.init(context, null);
		}
		return instance;
	}

	public interface IOfferLogic {

		public static final int GET_POINTS_FAILURE = -10;
		public static final int SPEND_POINTS_FAILURE = -11;
		public static final int AWARD_POINTS_FAILURE = -12;

		public static final int GET_POINTS_SUCCESS = 10;
		public static final int SPEND_POINTS_SUCCESS = 11;
		public static final int AWARD_POINTS_SUCCESS = 12;

		public void init(Context context, Handler handler);

		public void showOffer(Context context, Handler handler);

		public void getPoints(Context context, Handler handler);

		public void spendPoints(int points, Context context, Handler handler);

		public void awardPoints(int points, Context context, Handler handler);

	}
}
