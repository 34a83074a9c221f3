/*
 * Flies a bird sprite from just off the left edge toward the right, within the top 30% of the
 * surface, after a random wait of up to 1999 steps. reset picks the start position and a slight
 * random climb or dip. update moves the bird only once the wait is over, then hands on to the base
 * update.
 */
package com.calbevex.livewallpapers.tracker;

import android.content.Context;
import android.graphics.Canvas;

import com.calbevex.livewallpapers.fm.main3.Application;

import java.util.Random;

/**
 * 鸟追踪器
 */
public class BirdRightTracker extends Tracker {
    @Override
    public void update(Context context) {

        step++;
        int tStep = step - delayStep;
        if (tStep >= 0) {
            // 透明度的增量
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

        super.update(context);
    }

    @Override
    public void render(Context context, Canvas canvas) {
        super.render(context, canvas);
    }

    @Override
    public void reset() {
        super.reset();

        Random random = new Random();

        delayStep = random.nextInt(2000);

        setX(-(Application.globalParameter.sufaceWidth * 0.1f));
        setRandomY(0, Application.globalParameter.sufaceHeight * 0.3f);

        setRandomZ(0.8f, 1.8f);

        // xSpeed is 1.7 to 2.1 and xA is 0.002 or 0.004, so the bird speeds up. At 1.7 and 0.002,
        // after 100 moving steps the speed is 1.9 and x has advanced 170 + 10.1 = 180.1.
        this.xSpeed = (float) (random.nextInt(5) + 17) / 10f;
        // Two independent draws give a value from -0.4 to 0.4, with 0 the most likely. yA stays 0,
        // so the vertical drift never changes.
        this.ySpeed = (float) (random.nextInt(5) - random.nextInt(5)) / 10f;

        this.rDegrees = 0;
        this.degrees = 0;

        this.alpha = 255f;
        this.rAlpha = 0;

        this.xA = (float) (random.nextInt(2) + 1) / 500;
        this.yA = 0;

    }

}
