/*
 * Moves a light from just left of the surface up and to the right, fading and re-brightening as it
 * goes. reset sets every parameter through the base setters and their random variants. Once the
 * delay has passed, update bounces alpha between 0 and 255 and adds constant speeds to x and y.
 * The light is out of bounds once x * z passes rightEdge.
 */
package com.calbevex.livewallpapers.tracker;

import android.content.Context;
import android.graphics.Canvas;

import com.calbevex.livewallpapers.fm.main3.Application;

/**
 * 光效从左飘到右
 */
public class LeftToRightRaiseLightTracker extends Tracker {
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
        return x * z > rightEdge;
    }

    @Override
    public void reset() {
        super.reset();

        setRandomDelay(0, 1000);
        setX(-Application.globalParameter.sufaceWidth * 0.2f);
        setRandomY(Application.globalParameter.sufaceHeight * 0.3f,
                Application.globalParameter.sufaceHeight * 0.5f);
        setRandomZ(0.8f, 1.8f);
        // These bounds give a rightward speed of 1.8 to 2.1 and an upward speed of 1.0 to 1.3. The
        // result is a shallow diagonal climb from a start between 30% and 50% of the height.
        setRandomXSpeed(1.8f, 2.1f);
        setRandomYSpeed(-1.3f, -1.0f);
        setxA(0);
        setyA(0);
        setDegrees(0);
        setrDegrees(0);
        setRandomAlpha(215, 255);
        // A negative rAlpha makes the light fade first; the clamp at 0 in update then reverses it.
        setRandomrAlpha(-8f, 0f);
    }
}
