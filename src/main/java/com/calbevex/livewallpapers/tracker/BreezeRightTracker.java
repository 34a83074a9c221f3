/*
 * Mirrors the left breeze: leaves start above the top, anywhere from 30% of the width off the left
 * side to 70% of the way across, and blow rightward and down while spinning. update moves the leaf
 * only after a random delay of up to 799 steps. It moves to the next image with a one-in-three
 * chance every framePerParticle steps, and calls reset once isOutOfBounds holds.
 */
package com.calbevex.livewallpapers.tracker;

import android.content.Context;
import android.graphics.Canvas;

import com.calbevex.livewallpapers.fm.main3.Application;

import java.util.Random;

public class BreezeRightTracker extends Tracker {

    @Override
    public void update(Context context) {
        step++;
        int tStep = step - delayStep;
        if (tStep >= 0) {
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

        if (step % framePerParticle == 0) {
            Random rand = new Random();
            if (rand.nextInt(3) == 1) {
                curParticleImageIndex++;
            }
        }

        if (isOutOfBounds()) {
            reset();
        }
    }
    
    @Override
    public boolean isOutOfBounds() {
		// The left bound is leftEdge scaled by 1.3. A leaf also counts as gone once it passes the
		// bottom or the right edge, or once its alpha reaches 0.
		return (y * z >= bottomEdge)
				|| (x * z < leftEdge * 1.3f) || (x * z > rightEdge)
				|| alpha <= 0;
	}

    @Override
    public void render(Context context, Canvas canvas) {
        super.render(context, canvas);
    }

    @Override
    public void reset() {
        super.reset();
        
        Random random = new Random();
        
        delayStep = random.nextInt(800);
        
        setRandomX(-Application.globalParameter.sufaceWidth * 0.3f, Application.globalParameter.sufaceWidth * 0.7f);
        setY(-Application.globalParameter.sufaceHeight * 0.1f);
        
        setRandomZ(0.8f, 1.2f);
        
        // xA of 0.001 or 0.002 adds to the starting speed of 0.1 or 0.2, so the leaf drifts right
        // ever faster. At 0.1 and 0.001, the speed doubles to 0.2 after 100 moving steps.
        xA = (float)(random.nextInt(2) + 1) / 1000f;
        yA = (float)(random.nextInt(2) + 1) / 500f;
        
        xSpeed = (float)(random.nextInt(2) + 1) / 10f;
        ySpeed = (float)(random.nextInt(5) + 5) / 10f;
        
        rDegrees = (float) (random.nextInt(5) + 5) / 10f;
        degrees = random.nextInt(360);
        
        alpha = random.nextInt(40) + 215;
    }

}
