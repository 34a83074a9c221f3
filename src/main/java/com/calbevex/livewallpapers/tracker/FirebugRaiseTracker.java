/*
 * Moves a firefly up from below the surface, swaying sideways on a sine path while its alpha fades
 * down and back up. reset records the start x in constantX. After the delay, update recomputes x
 * from constantX on each step rather than adding a speed. The particle is out of bounds once its
 * unscaled y reaches topEdge.
 */
package com.calbevex.livewallpapers.tracker;

import android.content.Context;
import android.graphics.Canvas;

import com.calbevex.livewallpapers.fm.main3.Application;

import java.util.Random;

/**
 * 萤火虫往上飘
 */
public class FirebugRaiseTracker extends Tracker {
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
                rAlpha = -rAlpha;
            } else if (alpha > 255) {
                alpha = 255;
                rAlpha = -rAlpha;
            }

            degrees += rDegrees;
            ySpeed += yA;

            // The angle advances one degree per active step, so a full sway takes 360 steps and
            // starts at constantX because sin 0 is 0. With range 200, x spans constantX ± 200.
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
        setY(Application.globalParameter.sufaceHeight * 1.2f);
        setRandomZ(0.8f, 1.8f);
        // range is 175 to 224 px. ySpeed is -0.5 to -2.4, which moves the firefly upward.
        range = r.nextInt(50) + 175;
        ySpeed = (r.nextInt(20) + 5) / -10f;
        rDegrees = (r.nextInt(20) + 10) / 10f;
        degrees = r.nextInt(360);
        alpha = r.nextInt(40) + 215;
        // rAlpha is 0 to -7, so alpha first fades from 215–254 toward 0, and then the clamp turns
        // it back up.
        rAlpha = -r.nextInt(8);
    }

}
