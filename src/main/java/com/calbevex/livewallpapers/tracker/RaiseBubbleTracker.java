/*
 * Raises a bubble from below the surface on a sideways sine path while it steadily fades. reset
 * stores the start x in constantX, which the sway is computed around on each active step. The
 * bubble ends either when its unscaled y reaches topEdge or when its alpha runs out, whichever
 * comes first.
 */
package com.calbevex.livewallpapers.tracker;

import android.content.Context;
import android.graphics.Canvas;

import com.calbevex.livewallpapers.fm.main3.Application;

import java.util.Random;

/**
 * 气泡往上飘
 */
public class RaiseBubbleTracker extends Tracker {
    private float constantX;
    private int range;

    @Override
    public void update(Context context) {
        step++;

        int tStep = step - delayStep;

        if (tStep >= 0) {
            alpha += rAlpha;
            // Pinning alpha at 0 lets isOutOfBounds see alpha <= 0 and end the bubble.
            if (alpha <= 0) {
                alpha = 0;
            }

            degrees += rDegrees;
            ySpeed += yA;

            // The sway advances one degree per active step, with an amplitude of 50 to 99 px.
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
        return y <= topEdge || alpha <= 0;
    }

    @Override
    public void reset() {
        super.reset();

        Random r = new Random();

        delayStep = r.nextInt(300);
        setRandomX(0, Application.globalParameter.sufaceWidth);
        constantX = x;
        setY(Application.globalParameter.sufaceHeight * 1.3f);
        setRandomZ(0.8f, 1.8f);
        range = r.nextInt(50) + 50;
        // The rise speed is 2.5 to 5.4 px per step upward.
        ySpeed = (r.nextInt(30) + 25) / -10f;
        rDegrees = (r.nextInt(20) + 10) / 10f;
        degrees = r.nextInt(360);
        alpha = 255;
        // rAlpha of -0.05 to -0.5 fades a bubble out after 510 to 5100 active steps, unless it
        // reaches topEdge first.
        rAlpha = -(r.nextInt(10) + 1) / 20f;
    }
}
