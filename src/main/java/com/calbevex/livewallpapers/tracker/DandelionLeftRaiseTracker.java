/*
 * Floats a dandelion seed in from beyond the right edge, between 120% and 140% of the width,
 * moving left. It first sinks, then its negative yA turns it upward, while a positive xA slowly
 * eases its leftward speed. update moves it only after a delay of up to 299 steps, then hands on
 * to the base update. isOutOfBounds ends the seed below the bottom, past the left edge or above
 * the top.
 */
package com.calbevex.livewallpapers.tracker;

import android.content.Context;
import android.graphics.Canvas;

import com.calbevex.livewallpapers.fm.main3.Application;

import java.util.Random;

public class DandelionLeftRaiseTracker extends Tracker {

    @Override
    public void update(Context context) {
        step++;
        int tStep = step - delayStep;
        if (tStep >= 0) {
            
            // 透明度的增量
            alpha = (int) (alpha + rAlpha);
            if (alpha < 0) {
                alpha = 0;
            }

            degrees += rDegrees;

            xSpeed += xA;
            ySpeed += yA;
            x = x + xSpeed;
            y = y + ySpeed;
            
        }
        
        super.update(context);
    }
    
    @Override
    public void render(Context context, Canvas canvas) {
        super.render(context, canvas);
    }   
    
  
    @Override
    public boolean isOutOfBounds() {
		// There is no right-edge test, so a seed starting to the right of the surface is not ended
		// before it drifts in.
		return (y * z >= bottomEdge) || (x * z < leftEdge )
				|| (y * z <= topEdge);
	}
    
    @Override
    public void reset() {
        super.reset();

        Random random = new Random();

        delayStep = random.nextInt(300);

        setRandomX(Application.globalParameter.sufaceWidth * 1.2f, Application.globalParameter.sufaceWidth * 1.4f);
        setRandomY(0, Application.globalParameter.sufaceHeight * 0.8f);

        setRandomZ(0.8f, 1.8f);
        
        // nextInt(1) always returns 0, so xSpeed is exactly -2.2; an xA of 0.001 would take 2200
        // steps to bring it to a stop.
        xSpeed = (float) (random.nextInt(1) + 22) / -10f;
        ySpeed = (float) (random.nextInt(5) + 10) / 10f;

        // A negative rDegrees spins the seed the opposite way to the right-hand seed.
        rDegrees = (float) (random.nextInt(2) + 2) / -10f;
        degrees = 0;

        alpha = random.nextInt(40) + 215;
        rAlpha = 0;
        
        xA = (float) (random.nextInt(2) + 1) / 1000f;
        // With ySpeed 1.0 and yA -1/300, the fall stops after 300 moving steps and the seed rises
        // from then on.
        yA = (float) (random.nextInt(2) + 1) / -300f;

    }
}
