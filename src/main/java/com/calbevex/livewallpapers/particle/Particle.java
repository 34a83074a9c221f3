/*
 * Decides how many particles of a given effect type to draw and which motion tracker drives each
 * one, then wraps a tracker and its images as one drawable particle. getParticleAmount maps a type
 * code to a base count, scaled by the user's quantity setting. getTracker maps the same code to a
 * fresh Tracker instance. Each frame the owner calls drawNextStep, which moves the tracker one
 * step and then paints it; onSufaceChanged passes surface changes on to the tracker.
 */
package com.calbevex.livewallpapers.particle;

import android.content.Context;
import android.graphics.Canvas;

import com.calbevex.livewallpapers.bean.ParticleImages;
import com.calbevex.livewallpapers.logic.LiveWallpaperLogic;
import com.calbevex.livewallpapers.tracker.BirdRightTracker;
import com.calbevex.livewallpapers.tracker.BreezeLeftTracker;
import com.calbevex.livewallpapers.tracker.BreezeRightTracker;
import com.calbevex.livewallpapers.tracker.DandelionLeftRaiseTracker;
import com.calbevex.livewallpapers.tracker.DandelionRightRaiseTracker;
import com.calbevex.livewallpapers.tracker.DripTracker;
import com.calbevex.livewallpapers.tracker.FallingLeafTracker;
import com.calbevex.livewallpapers.tracker.FirbugRotationTracker;
import com.calbevex.livewallpapers.tracker.FirebugRaiseTracker;
import com.calbevex.livewallpapers.tracker.HorizontalCloudLeftTracker;
import com.calbevex.livewallpapers.tracker.LeftToRightRaiseLightTracker;
import com.calbevex.livewallpapers.tracker.MeteorLeftTracker;
import com.calbevex.livewallpapers.tracker.MeteorRightTracker;
import com.calbevex.livewallpapers.tracker.RainStrongTracker;
import com.calbevex.livewallpapers.tracker.RainTracker;
import com.calbevex.livewallpapers.tracker.RaiseBeamTracker;
import com.calbevex.livewallpapers.tracker.RaiseBubbleTracker;
import com.calbevex.livewallpapers.tracker.RaiseLightTracker;
import com.calbevex.livewallpapers.tracker.SnowTracker;
import com.calbevex.livewallpapers.tracker.Tracker;

public class Particle {
	/**
	 * Type codes are grouped by hundreds per effect family (leaves 1xx, lights 2xx, rain 6xx), and
	 * the same codes select both the count and the tracker.
	 */
	public static final int TYPE_LEAF_FALLING = 101;
	
	public static final int TYPE_LEAF_BREEZE_LEFT = 102;
	public static final int TYPE_LEAF_BREEZE_RIGHT = 103;

	public static final int TYPE_LIGHT_RAISE = 201;
	public static final int TYPE_BEAM_RAISE = 202;
	public static final int TYPE_LIGHT_FALLING = 203;
	public static final int TYPE_LIGHT_LEFT_TO_RIGHT_RAISE = 204;
	
	public static final int TYPE_FIREBUG_RAISE = 301;
	public static final int TYPE_FIREBUG_ROTATION = 302;

	public static final int TYPE_SNOW_FALLING = 401;

	public static final int TYPE_METEOR_RIGHT = 501;
	public static final int TYPE_METEOR_LEFT = 502;

	public static final int TYPE_RAIN = 601;
	public static final int TYPE_RAIN_STRONG = 602;
	
	public static final int TYPE_BUBBLE_RAISE = 701;
	
	public static final int TYPE_CLOUD_LEFT = 801;
	
	public static final int TYPE_DANDELION_LEFT = 901;
	public static final int TYPE_DANDELION_RIGHT = 902;
	
	public static final int TYPE_DRIP = 1001;
	
	public static final int TYPE_BIRD_RIGHT = 1101;
	
	public static final int TYPE_STAR = 1201;
	
	public static final int PARTICLE_SYSTEM_VERSION = 1;
	
	private Context context;
	private Tracker tracker;
	private ParticleImages particleImages;

	/**
	 * Unknown codes are not rejected here; they fall through to the default count of 42.
	 */
	public static int getParticleAmount(Context context, int type) {
		int amount = 0;
		
		switch (type) {
			case TYPE_RAIN:
				amount = 40;
				break;
			case TYPE_RAIN_STRONG:
				amount = 100;
				break;
			case TYPE_DRIP:
				amount = 18;
				break;
			case TYPE_BIRD_RIGHT:
				amount = 24;
				break;
			case TYPE_BEAM_RAISE:
				amount = 30;
				break;
			default:
				amount = 42;
				break;
		}
		
		// The quantity setting is read on every call, so a changed setting takes effect the next
		// time counts are computed.
		int quantity = LiveWallpaperLogic.getInstance().getQuantity(context);
		
		// quantity 0 means fewer particles, 2 means more
		switch(quantity){
			case 0:
				// Subtracts 30% and truncates: rain's 40 becomes 28, and the default 42 becomes 29
				// (42 - 12.6 = 29.4).
				amount = (int) (amount - amount * 0.3);
				break;
			case 2:
				// Adds 30% and truncates: 40 becomes 52 and 42 becomes 54. Any quantity other than
				// 0 or 2 keeps the base count.
				amount = (int) (amount + amount * 0.3);
				break;
		}
		
		return amount;
	}
	
	/**
	 * Builds a new tracker on each call, so particles never share one. TYPE_STAR and any code
	 * without a case return null, which the Particle constructor cannot accept.
	 */
	public static Tracker getTracker(int type) {
		Tracker tracker = null;

		switch (type) {
			case TYPE_LEAF_FALLING:
				tracker = new FallingLeafTracker();
				break;
			case TYPE_LEAF_BREEZE_LEFT:
				tracker = new BreezeLeftTracker();
				break;
			case TYPE_LEAF_BREEZE_RIGHT:
				tracker = new BreezeRightTracker();
				break;
                
			case TYPE_LIGHT_RAISE:
				tracker = new RaiseLightTracker();
				break;
			case TYPE_BEAM_RAISE:
				tracker = new RaiseBeamTracker();
				break;
                
			case TYPE_LIGHT_LEFT_TO_RIGHT_RAISE:
			    tracker = new LeftToRightRaiseLightTracker();
				break;
                
			case TYPE_SNOW_FALLING:
				tracker = new SnowTracker();
				break;
			// Falling light reuses the snow tracker, so it moves exactly like snow.
			case TYPE_LIGHT_FALLING:
				tracker = new SnowTracker();
				break;
                
			case TYPE_FIREBUG_RAISE:
				tracker = new FirebugRaiseTracker();
				break;
			case TYPE_FIREBUG_ROTATION:
				tracker = new FirbugRotationTracker();
				break;
                
			case TYPE_METEOR_RIGHT:
				tracker = new MeteorRightTracker();
				break;
			case TYPE_METEOR_LEFT:
				tracker = new MeteorLeftTracker();
				break;
                
			case TYPE_RAIN:
				tracker = new RainTracker();
				break;
			case TYPE_RAIN_STRONG:
				tracker = new RainStrongTracker();
				break;
                
			case TYPE_BUBBLE_RAISE:
				tracker = new RaiseBubbleTracker();
				break;
				
			case TYPE_CLOUD_LEFT:
				tracker = new HorizontalCloudLeftTracker();
				break;
			case TYPE_DANDELION_LEFT:
				tracker = new DandelionLeftRaiseTracker();
				break;
			case TYPE_DANDELION_RIGHT:
				tracker = new DandelionRightRaiseTracker();
				break;
			case TYPE_DRIP:
			    tracker = new DripTracker();
			    break;
			case TYPE_BIRD_RIGHT:
			    tracker = new BirdRightTracker();
			    break;
		}

		return tracker;
	}

	/**
	 * tracker must be non-null, because reset is called on it at once to put it in its starting
	 * state before the first frame.
	 */
	public Particle(Context context, ParticleImages particleImages, Tracker tracker) {
		this.context = context;
		this.tracker = tracker;
		this.particleImages = particleImages;
		tracker.reset();
	}

	public void onSufaceChanged() {
		tracker.onSufaceChanged();
	}

	/**
	 * Moves before painting, so the first frame drawn already shows one step of motion. The
	 * context passed in here, not the stored field, is what goes to the tracker.
	 */
	public void drawNextStep(Context context, Canvas canvas) {
		tracker.update(context);
		tracker.render(context, canvas);
	}
	
	public ParticleImages getParticleImages() {
		return particleImages;
	}
}
