/*
 * Drops one raindrop straight down from above the surface, speeding up and fading, until its
 * scaled y passes bottomEdge. reset also picks a random starting frame and frame interval, so
 * drops do not animate in lockstep. After a delay of 1 to 100 steps, update adds yA to the speed
 * and the speed to y.
 */
package com.calbevex.livewallpapers.tracker;

import android.content.Context;
import android.graphics.Canvas;

import com.calbevex.livewallpapers.fm.main3.Application;

import java.util.Random;

/**
 * 下雨效果。从上到下，带渐变
 */
public class RainTracker extends Tracker {
    @Override
    public void update(Context context) {
        step++;

        int tStep = step - delayStep;

        if (tStep >= 0) {
            // Truncating the sum with rAlpha between -0.05 and -0.25 lowers alpha by exactly 1 per
            // active step, taking it from 205 to 0 in 205 steps.
            alpha = (int) (alpha + rAlpha);
            if (alpha < 0) {
                alpha = 0;
            }

            degrees += rDegrees;
            xSpeed += xA;
            ySpeed += yA;

            x += xSpeed;
            y += ySpeed;

        }

        super.update(context);

    }

    @Override
    public void render(Context context, Canvas canvas) {
        super.render(context, canvas);
    }

    @Override
    public boolean isOutOfBounds() {
        return y * z > bottomEdge;
    }

    @Override
    public void reset() {
        super.reset();

        Random r = new Random();

        delayStep = r.nextInt(100) + 1;
        setRandomZ(0.8f, 1.8f);
        setRandomX(0, Application.globalParameter.sufaceWidth);
        setY(-Application.globalParameter.sufaceHeight * 0.2f);
        xSpeed = 0;
        // Speed starts at 2.5 to 2.7 and gains 0.2 per step, slower than the heavy rain.
        ySpeed = (r.nextInt(3) + 25) / 10f;
        rDegrees = 0;
        degrees = 0;
        alpha = 205;
        rAlpha = -(r.nextInt(5) + 1) / 20f;
        yA = 0.2f;

        // particleBitmaps must not be empty, or nextInt throws IllegalArgumentException.
        // framePerParticle is set to 4 to 7.
        curParticleImageIndex = r.nextInt(particleBitmaps.length);
        framePerParticle = r.nextInt(4) + 4;
    }
}
