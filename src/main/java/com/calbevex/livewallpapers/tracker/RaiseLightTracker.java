/*
 * Raises a point of light from below the surface, swinging it left and right on a sine path while
 * its alpha fades down and back up. reset saves the random start x as constantX. Once the delay
 * ends, update derives x from constantX and the active step count and moves y by a constant upward
 * speed. The light is out of bounds at topEdge, with no z scaling.
 */
package com.calbevex.livewallpapers.tracker;

import android.content.Context;
import android.graphics.Canvas;

import com.calbevex.livewallpapers.fm.main3.Application;

import java.util.Random;

/**
 * 光点左右摆动着往上飘
 */
public class RaiseLightTracker extends Tracker {
    private float constantX;
    private int range;

    @Override
    public void update(Context context) {
        step++;

        int tStep = step - delayStep;

        if (tStep >= 0) {
            alpha += rAlpha;
            // Both clamps reverse rAlpha, so alpha keeps bouncing between 0 and 255 for as long as
            // the light rises.
            if (alpha < 0) {
                alpha = 0;
                rAlpha = -rAlpha;
            } else if (alpha > 255) {
                alpha = 255;
                rAlpha = -rAlpha;
            }

            degrees += rDegrees;
            ySpeed += yA;

            // sin of tStep in degrees gives one full swing every 360 active steps, starting from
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
        return y <= topEdge;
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
        // The sway is 25 to 34 px either side, and the rise speed is 1.0 to 1.9 per step.
        range = r.nextInt(10) + 25;
        ySpeed = (r.nextInt(10) + 10) / -10f;
        rDegrees = (r.nextInt(20) + 10) / 10f;
        degrees = r.nextInt(360);
        alpha = r.nextInt(40) + 215;
        // A start alpha of 215–254 with rAlpha 0 to -7 means the light dims first. With rAlpha 0
        // it keeps a steady alpha.
        rAlpha = -r.nextInt(8);
    }
}
