/*
 * Brings a leaf in from above the top edge and blows it leftward and down while it spins. After a
 * random delay of up to 799 steps it moves with fixed accelerations. Unlike the bird, update does
 * its own image stepping and calls reset as soon as isOutOfBounds holds, rather than calling the
 * base update.
 */
package com.calbevex.livewallpapers.tracker;

import android.content.Context;
import android.graphics.Canvas;

import com.calbevex.livewallpapers.fm.main3.Application;

import java.util.Random;

public class BreezeLeftTracker extends Tracker {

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

        // Every framePerParticle steps there is a one-in-three chance of moving to the next image.
        // This also runs during the delay, so a waiting leaf still changes image.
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
		// Leaves start as far right as 1.3 widths, and with z up to 1.2 that gives 1.56 widths.
		// This is below 1.7 times rightEdge when rightEdge is the surface width.
		return (y * z >= bottomEdge) || (x * z < leftEdge)
				|| (x * z > rightEdge * 1.7)  || alpha <= 0;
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

        setRandomX(Application.globalParameter.sufaceWidth * 0.3f, Application.globalParameter.sufaceWidth * 1.3f);
        setY(-Application.globalParameter.sufaceHeight * 0.1f);

        setRandomZ(0.8f, 1.2f);

        // Speeds start at -0.1 or -0.2 across and 0.5 to 0.9 down. xA pushes the leaf further
        // left, and yA (0.002 or 0.004) makes it fall faster.
        xSpeed = (float) (random.nextInt(2) + 1) / -10f;
        ySpeed = (float) (random.nextInt(5) + 5) / 10f;

        xA = (float) (random.nextInt(2) + 1) / -1000f;
        yA = (float) (random.nextInt(2) + 1) / 500f;

        rDegrees = (float) (random.nextInt(5) + 5) / 10f;
        degrees = random.nextInt(360);

        alpha = random.nextInt(40) + 215;
        rAlpha = 0f;
    }

}
