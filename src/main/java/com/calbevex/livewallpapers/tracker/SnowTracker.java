/*
 * Drops one snowflake from above the surface, drifting slightly sideways on a sine path and slowly
 * fading. After a delay of up to 1999 steps, update computes x from constantX and the active step
 * count and adds the constant fall speed to y. The flake ends once its scaled y passes bottomEdge
 * or its alpha reaches 0.
 */
package com.calbevex.livewallpapers.tracker;

import android.content.Context;
import android.graphics.Canvas;

import com.calbevex.livewallpapers.fm.main3.Application;

import java.util.Random;

/**
 * 下雪
 */
public class SnowTracker extends Tracker {

    private float constantX;
    private int range;

    @Override
    public void update(Context context) {
        step++;

        int tStep = step - delayStep;

        if (tStep >= 0) {

            alpha += rAlpha;
            // Clamping to exactly 0 is what lets the alpha == 0 test in isOutOfBounds fire.
            // Without it, alpha would step past 0 and never equal it.
            if (alpha < 0) {
                alpha = 0;
            }

            degrees += rDegrees;
            ySpeed += yA;

            // One degree per active step gives a full sway every 360 steps, 5 to 14 px either
            // side.
            double rad = Math.sin(Math.toRadians(tStep));
            x = (float) (constantX + range * rad);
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
        return (y * z) > bottomEdge || alpha == 0;
    }

    @Override
    public void reset() {
        super.reset();

        Random r = new Random();

        delayStep = r.nextInt(2000);
        setRandomZ(0.8f, 1.2f);
        setRandomX(0, Application.globalParameter.sufaceWidth);
        constantX = x;
        setY(-Application.globalParameter.sufaceHeight * 0.2f);
        range = r.nextInt(10) + 5;
        // The fall speed is 1.0 to 1.9 per step downward.
        ySpeed = (r.nextInt(10) + 10) / 10f;
        rDegrees = (r.nextInt(20) + 10) / 10f;
        degrees = r.nextInt(360);
        alpha = r.nextInt(40) + 215;
        // The fade takes from 215 / 0.25 = 860 to 254 / 0.05 = 5080 active steps.
        rAlpha = -(r.nextInt(5) + 1) / 20f;
    }

}
