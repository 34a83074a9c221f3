/*
 * Flies one meteor diagonally down and left from above the top-right of the surface. After the
 * delay, update moves it, holds full alpha for 40 active steps and then fades it. update also
 * randomly advances the frame and calls reset itself once isOutOfBounds sees the meteor past the
 * bottom or left edge or faded out.
 */
package com.calbevex.livewallpapers.tracker;

import android.content.Context;
import android.graphics.Canvas;

import com.calbevex.livewallpapers.fm.main3.Application;

import java.util.Random;

/**
 * 流星从右飞到左
 */
public class MeteorLeftTracker extends Tracker {

    @Override
    public void update(Context context) {
        step++;

        int tStep = step - delayStep;
        if (tStep >= 0) {
            // After 40 active steps at 255, alpha drops by 5 or 6 per step. At 5 per step, 255 / 5
            // = 51 more steps, so the fade ends the meteor after at most about 91 active steps.
            if (tStep > 40) {
                alpha += rAlpha;
            }
            if (alpha < 0) {
                alpha = 0;
            }
            degrees += rDegrees;
            xSpeed += xA;
            ySpeed += yA;

            x += xSpeed;
            y += ySpeed;
        }

        // On every framePerParticle-th step there is a 1 in 3 chance of moving to the next frame.
        // framePerParticle must not be 0, or the modulo throws ArithmeticException.
        if (step % framePerParticle == 0) {
            Random rr = new Random();
            if (rr.nextInt(3) == 1) {
                curParticleImageIndex++;
            }

        }

        if (isOutOfBounds()) {
            reset();
        }
    }

    @Override
    public boolean isOutOfBounds() {
        // The alpha <= 0 test catches the end of the fade, which update pins at exactly 0.
        return y * z >= bottomEdge || x * z < leftEdge || alpha <= 0;
    }

    @Override
    public void render(Context context, Canvas canvas) {
        super.render(context, canvas);
    }

    @Override
    public void reset() {
        super.reset();

        Random r = new Random();

        delayStep = r.nextInt(1000);
        setRandomZ(0.8f, 1.2f);
        setRandomX(Application.globalParameter.sufaceWidth * 1.0f, Application.globalParameter.sufaceWidth * 1.4f);
        setY(-Application.globalParameter.sufaceHeight * 0.2f);
        // Speeds are -8.0 to -8.9 in x and 8.0 to 8.9 in y, giving a roughly 45 degree dive to the
        // left.
        xSpeed = -(r.nextInt(10) + 80) / 10f;
        ySpeed = (r.nextInt(10) + 80) / 10f;
        xA = 0;
        yA = 0;

        rDegrees = 0;
        degrees = 0;
        alpha = 255;
        rAlpha = -r.nextInt(2) - 5f;
    }
}
