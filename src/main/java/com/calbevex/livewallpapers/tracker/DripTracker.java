/*
 * Places a drop anywhere on the surface and moves it only vertically. Its vertical acceleration
 * flips sign every 600 moving steps, so the drop slows, reverses and later swings back. About half
 * the drops fade out, losing 1 alpha per step, while the rest stay opaque. update then hands on to
 * the base update.
 */
package com.calbevex.livewallpapers.tracker;

import android.content.Context;
import android.graphics.Canvas;

import com.calbevex.livewallpapers.fm.main3.Application;

import java.util.Random;

public class DripTracker extends Tracker {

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
            
            // The flip also fires at tStep 0, so the first 600 steps use -yA. A drop with ySpeed
            // 1.4 and yA 0.02 stops after 70 steps and then moves up.
            if(tStep % 600 == 0){
                yA = -yA;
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

        setRandomX(0, Application.globalParameter.sufaceWidth);
        setRandomY(0, Application.globalParameter.sufaceHeight);

        setRandomZ(0.8f, 1.8f);

        xSpeed = 0;
        ySpeed = (float) (random.nextInt(5) + 14) / 10f;

        rDegrees = 0;
        degrees = 0;

        alpha = 255;
        // rAlpha is 0 or -1, so a fading drop goes from 255 to 0 in 255 moving steps.
        rAlpha = -random.nextInt(2);

        yA = (random.nextInt(25)/1000f);
    }
}
