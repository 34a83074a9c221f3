/*
 * Moves one firefly down from just above the surface while its alpha pulses and the whole drawing
 * circles the surface centre. reset picks a random delay, start point, scale, speeds and fade
 * rate. update waits out the delay, then bounces alpha between 0 and 255 and advances the angle
 * and position. render draws the current frame scaled by z and rotated by degrees, and
 * isOutOfBounds ends the particle once its scaled y reaches bottomEdge.
 */
package com.calbevex.livewallpapers.tracker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.calbevex.livewallpapers.fm.main3.Application;

import java.util.Random;

/**
 * 萤火虫，无规律旋转飘动
 */
public class FirbugRotationTracker extends Tracker {
    @Override
    public void update(Context context) {
        step++;

        // tStep stays negative until delayStep steps have passed, so alpha, angle and position
        // stay frozen during the random delay.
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
        paint.setAlpha((int) alpha);
        // The modulo keeps the frame index inside the array however far curParticleImageIndex has
        // counted.
        Bitmap bmp = particleBitmaps[curParticleImageIndex % particleBitmaps.length];
        if (bmp == null || bmp.isRecycled()) {
            return;
        }

        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();

        int left = (int) x;
        int top = (int) y;
        int right = left + bmpWidth;
        int bottom = top + bmpHeight;

        Rect dst = new Rect(left, top, right, bottom);

        canvas.save();
        canvas.scale(z, z);
        // Rotation is applied after scaling, so the pivot is half the surface size in scaled
        // units. The particle's position, not just the bitmap, swings around that pivot as degrees
        // grows by 1.0 to 2.9 per step.
        canvas.rotate(degrees, Application.globalParameter.sufaceWidth / 2f, Application.globalParameter.sufaceHeight / 2f);
        canvas.drawBitmap(bmp, null, dst, paint);
        canvas.restore();

    }

    @Override
    public boolean isOutOfBounds() {
        // Uses y * z because render scales the canvas by z, so this is where the particle actually
        // appears on screen.
        return (y * z >= bottomEdge);
    }

    @Override
    public void reset() {
        super.reset();

        Random r = new Random();

        delayStep = r.nextInt(300);
        setRandomX(0, Application.globalParameter.sufaceWidth);
        setRandomY(-Application.globalParameter.sufaceHeight * 0.1f, 0);
        setRandomZ(0.8f, 1.8f);
        // Drift is -0.4 to 0.4; for example, 3 - 1 gives 0.2. The fall speed of 0.5 to 1.9 is
        // always downward.
        xSpeed = (r.nextInt(5) - r.nextInt(5)) / 10f;
        ySpeed = (r.nextInt(15) + 5) / 10f;
        rDegrees = (r.nextInt(20) + 10) / 10f;
        degrees = r.nextInt(360);
        alpha = r.nextInt(40);
        // Alpha starts at 0 to 39 and changes by 0 to 2 per step, so an rAlpha of 0 leaves alpha
        // fixed.
        rAlpha = r.nextInt(3);
    }
}
