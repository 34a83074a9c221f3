package com.calbevex.livewallpapers.logic.offer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.calbevex.simpletools.common.utils.LogUtils;

/**
 * Stand-in for the Waps offer wall, which can't be had here: points are kept on the device,
 * starting at 0 (unpaid), and no offer is ever shown. Every answer goes to the given handler as
 * an IOfferLogic result code with the points held in "points".
 */
public class WapsOfferLogic implements OfferLogic.IOfferLogic {
	private SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("offer", Context.MODE_PRIVATE);
	}

	private void answer(Handler handler, int what, int points) {
		if (handler != null) {
			Message msg = handler.obtainMessage(what);
			Bundle data = new Bundle();
			data.putInt("points", points);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}

	@Override
	public void init(Context context, Handler handler) {
		// no offer wall to connect to
	}

	@Override
	public void showOffer(Context context, Handler handler) {
		LogUtils.i("WapsOfferLogic.showOffer: no offer wall here");
	}

	@Override
	public void getPoints(Context context, Handler handler) {
		answer(handler, GET_POINTS_SUCCESS, getPreferences(context).getInt("points", 0));
	}

	/**
	 * Fails, keeping the points, when more are asked than held.
	 */
	@Override
	public void spendPoints(int points, Context context, Handler handler) {
		int held = getPreferences(context).getInt("points", 0);
		if (points > held) {
			answer(handler, SPEND_POINTS_FAILURE, held);
		} else {
			getPreferences(context).edit().putInt("points", held - points).commit();
			answer(handler, SPEND_POINTS_SUCCESS, held - points);
		}
	}

	@Override
	public void awardPoints(int points, Context context, Handler handler) {
		int held = getPreferences(context).getInt("points", 0) + points;
		getPreferences(context).edit().putInt("points", held).commit();
		answer(handler, AWARD_POINTS_SUCCESS, held);
	}
}
