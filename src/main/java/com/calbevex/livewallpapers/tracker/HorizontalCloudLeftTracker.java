/*
 * Moves a cloud at 35% of the height in from past the right edge of the surface. After a delay of
 * up to 499 steps, each update adds xA to xSpeed and xSpeed to x. The cloud therefore drifts
 * right, stops, and then speeds up leftward, while alpha stays at 255.
 */
package com.calbevex.livewallpapers.tracker;

import android.content.Context;
import android.graphics.Canvas;

import com.calbevex.livewallpapers.fm.main3.Application;

import java.util.Random;

/**
 * 几朵云从右到左慢慢移动，最后消失
 */
public class HorizontalCloudLeftTracker extends Tracker {
    @Override
    public void update(Context context) {
        step++;

        int tStep = step - delayStep;

        if (tStep >= 0) {

            // The int cast drops any fraction of the sum. With rAlpha 0, alpha remains 255.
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
    public void reset() {
        super.reset();

        Random r = new Random();

        delayStep = r.nextInt(500);
        setRandomX(Application.globalParameter.sufaceWidth,
                Application.globalParameter.sufaceWidth * 1.6f);
        setY(Application.globalParameter.sufaceHeight * 0.35f);
        setRandomZ(0.8f, 1.2f);
        xSpeed = (r.nextInt(2) + 1) / 10f;
        ySpeed = 0;
        rDegrees = 0;
        degrees = 0;
        alpha = 255;
        rAlpha = 0;

        // xSpeed starts at +0.1 or +0.2 and xA is -0.001 or -0.002. For example, 0.1 with -0.002
        // reaches zero after 50 steps, and the motion then turns left.
        xA = (r.nextInt(2) + 1) / -1000f;
        yA = 0;
    }
}
