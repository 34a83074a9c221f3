/*
 * Raises a light beam from below the surface, swaying on a small sine path while it fades in.
 * After a delay of up to 999 steps, x is recomputed from constantX on each step and y climbs at a
 * constant speed. The beam is out of bounds at 20% of the surface height above the top, a limit
 * that ignores z and topEdge.
 */
package com.calbevex.livewallpapers.tracker;

import android.content.Context;
import android.graphics.Canvas;

import com.calbevex.livewallpapers.fm.main3.Application;

import java.util.Random;

/**
 * 光柱从下面飘到上面
 */
public class RaiseBeamTracker extends Tracker {
    private float constantX;
    private int range;

    @Override
    public void update(Context context) {
        step++;

        int tStep = step - delayStep;

        if (tStep >= 0) {
            // Alpha starts at 5 and gains 5 per step, so it reaches the 255 cap after 50 active
            // steps.
            alpha = (int) (alpha + rAlpha);
            if (alpha > 255) {
                alpha = 255;
            }

            degrees += rDegrees;
            ySpeed += yA;

            // One degree per active step gives a 360-step sway of 25 to 34 px either side of
            // constantX.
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
        // The beam travels from 1.3 to -0.2 times the height. For a height of 1920 that is 2880
        // px, or 1920 steps at the slowest speed of 1.5.
        return y <= -Application.globalParameter.sufaceHeight * 0.2f;
    }

    @Override
    public void reset() {
        super.reset();

        Random r = new Random();

        delayStep = r.nextInt(1000);
        setRandomZ(0.5f, 1.0f);
        setRandomX(0, Application.globalParameter.sufaceWidth);
        constantX = x;
        setY(Application.globalParameter.sufaceHeight * 1.3f);
        range = r.nextInt(10) + 25;
        ySpeed = (r.nextInt(10) + 15) / -10f;
        rDegrees = (r.nextInt(20) + 10) / 10f;
        degrees = r.nextInt(360);
        alpha = 5;
        rAlpha = 5;
    }
}
