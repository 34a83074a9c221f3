/*
 * Drops a leaf from above the top edge and sways it sideways along a sine curve around the column
 * where it started. reset fixes that column in constantX and sets a sway range. update moves the
 * leaf after a delay of up to 799 steps, steps through its images, and calls reset once the leaf
 * falls below the bottom.
 */
package com.calbevex.livewallpapers.tracker;

import android.content.Context;
import android.graphics.Canvas;

import com.calbevex.livewallpapers.fm.main3.Application;

import java.util.Random;

public class FallingLeafTracker extends Tracker {
    /**
     * The column the sway is centred on; x is recomputed from it each step rather than
     * accumulated.
     */
    private float constantX;
    private int range;

    @Override
    public void update(Context context) {
        step++;

        int tStep = step - delayStep;
        if (tStep >= 0) {
            alpha += rAlpha;
            if (alpha < 0) {
                alpha = 0;
            }

            degrees += rDegrees;

            ySpeed += yA;
            // sway horizontally around the starting column
            double tmp = Math.sin(Math.toRadians(tStep));
            // tStep is used as degrees, so one sway cycle takes 360 steps; at tStep 90 the leaf is
            // a full range to the right of constantX.
            x = (float) (constantX + (range * tmp));
            y = (y + ySpeed);
        }

        if (step % framePerParticle == 0) {
            Random rand = getRandom();
            if (rand.nextInt(3) == 1) {
                // The float constantX is even only at even whole values, so 120.0 steps its images
                // forward while 120.5 or 121.0 steps backward. Stepping backward wraps from 0 to
                // the last image.
                if (constantX % 2 == 0) {
                    curParticleImageIndex++;
                } else {
                    curParticleImageIndex--;
                    if (curParticleImageIndex < 0) {
                        curParticleImageIndex = particleBitmaps.length - 1;
                    }
                }
            }
        }

        if (isOutOfBounds()) {
            reset();
        }
    }

    @Override
    public void render(Context context, Canvas canvas) {
        super.render(context, canvas);
    }

    @Override
    public boolean isOutOfBounds() {
        // Only the bottom is tested, so a leaf that sways past a side keeps falling until it drops
        // below the bottom.
        return (y * z > bottomEdge);
    }

    @Override
    public void reset() {
        super.reset();

        Random random = new Random();

        delayStep = random.nextInt(800);

        setRandomX(0, Application.globalParameter.sufaceWidth);
        constantX = x;
        setY(-Application.globalParameter.sufaceHeight * 0.1f);

        setRandomZ(0.8f, 1.2f);

        // range is 25 to 34, the largest sideways offset from constantX.
        range = random.nextInt(10) + 25;

        ySpeed = (float) (random.nextInt(10) + 10) / 10f;

        rDegrees = (float) (random.nextInt(20) + 10) / 10f;
        degrees = random.nextInt(360);

        alpha = random.nextInt(40) + 215;
        rAlpha = 0f;
    }

}
