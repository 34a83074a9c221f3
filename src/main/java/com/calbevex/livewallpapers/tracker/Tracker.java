/*
 * Holds the position, scale, rotation, alpha and speeds of one animated sprite, and draws one of
 * its frame bitmaps onto a canvas. setParticleImages must run before render or reset, because both
 * index the frame array and need at least one frame. update moves to the next frame when step is a
 * multiple of framePerParticle. It calls reset once isOutOfBounds finds the sprite outside margins
 * around the surface, or fully faded. The margins come from the global surface size, read at
 * construction and again in onSufaceChanged. Positions are stored divided by screen width over 720
 * while setRandomZ multiplies by that ratio, so the drawn position x * z is the 720-wide design
 * value times the unscaled depth.
 */
package com.calbevex.livewallpapers.tracker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.calbevex.livewallpapers.bean.ParticleImages;
import com.calbevex.livewallpapers.fm.main3.Application;

import java.util.Random;

/**
 * 逐帧动画
 *
 */
public class Tracker {


    /**
     * x and y are in design units divided by the screen scale; z is the canvas scale factor that
     * render applies to both position and size.
     */
    public float x, y, z;
    public float degrees;
    public float alpha;
    public float xSpeed, ySpeed, zSpeed;
    public float xA, yA;
    public float rAlpha, rDegrees;

    public int step;//开始显示的帧
    public int delayStep;
    protected float topEdge;
    protected float bottomEdge;
    protected float leftEdge;
    protected float rightEdge;

    protected Bitmap[] particleBitmaps;
    /**
     * Grows without limit, and render reduces it modulo the frame count, so 7 with 3 frames shows
     * frame 1.
     */
    protected int curParticleImageIndex = 0;

    /**
     * reset replaces this with a random value from 4 to 7.
     */
    protected int framePerParticle = 2;

    protected Paint paint;
    protected Random random;
    /**
     * Reads Application.globalParameter through updateEdge, so that must be set before any Tracker
     * is built.
     */
    public Tracker() {
        paint = new Paint();
        updateEdge();
    }

    public void setParticleImages(ParticleImages pi) {
        int amount = pi.amount;
        particleBitmaps = new Bitmap[amount];

        // ParticleImages numbers frames from 1, so image i lands in slot i-1; an amount of 3 fills
        // slots 0 to 2.
        for (int i = 1; i <= amount; i++) {
            particleBitmaps[i-1] = pi.getBitmap(i);
        }
    }

    /**
     * 每帧更新当前图片，越界时重置
     */
    public void update(Context context) {

        // Step 0 also counts as a multiple, so the index advances on the first frame.
        if (step % framePerParticle == 0) {
            curParticleImageIndex++;
        }

        if (isOutOfBounds()) {
            reset();
        }
    }

    /**
     * 绘制如下：
     * 1. 将图片渲染成左上角为 [left, top] ，宽为 [widht] 高为 [height] 的矩形
     * 2. 该矩形先进行 [scaleX] 和 [scaleY] 的缩放
     * 3. 缩放完的矩形再进行 [degrees] 的顺时针旋转
     */
    public void render(Context context, Canvas canvas) {
        // Paint alpha takes 0 to 255, and the float is truncated.
        paint.setAlpha((int) alpha);

        Bitmap bitmap = particleBitmaps[curParticleImageIndex % particleBitmaps.length];

        if (bitmap != null && !bitmap.isRecycled()) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            int left = (int) (x);
            int top = (int) (y);

            int right = left + width;
            int bottom = top + height;

            // The rectangle has the bitmap's own size; the canvas transform below scales it.
            Rect dstRect = new Rect(left, top, right, bottom);

            canvas.save();
            // Scaling about the origin multiplies both position and size by z, which is why
            // isOutOfBounds tests x * z.
            canvas.scale(z, z);
            // The pivot is the rectangle's centre in unscaled coordinates, with integer halving:
            // width 40 at left 100 gives 120.
            canvas.rotate(degrees, width / 2 + left, height / 2
                    + top);

            canvas.drawBitmap(bitmap, null, dstRect, paint);

            // Restoring undoes the scale and rotation, so the next sprite drawn on this canvas
            // starts untransformed.
            canvas.restore();
        }
    }

    /**
     * With a surface 1000 high, bottomEdge is 1150, so y 600 at z 2 gives 1200 and counts as out
     * of bounds.
     */
    public boolean isOutOfBounds() {
        // 超出图片边界 或者 透明度为0时，reset 
        return y <= topEdge || y * z >= bottomEdge || x * z < leftEdge || x * z > rightEdge
                || alpha <= 0;
    }

    public void onSufaceChanged() {
        updateEdge();
    }

    private void updateEdge() {
        // Margins are 15% of the height above and below and 20% of the width to each side; a width
        // of 720 gives edges -144 and 864.
        topEdge = -Application.globalParameter.sufaceHeight * 0.15f;
        bottomEdge = Application.globalParameter.sufaceHeight * 1.15f;
        leftEdge = -Application.globalParameter.sufaceWidth * 0.20f;
        rightEdge = Application.globalParameter.sufaceWidth * 1.20f;
    }

    /**
     * Created on first use and then shared by reset and every setRandom method.
     */
    public Random getRandom() {
        if (random == null) {
            random = new Random();
        }
        return random;
    }

    /**
     * Only restarts the animation; position, speed and alpha are not changed here.
     */
    public void reset() {
        step = 0;
        curParticleImageIndex = getRandom().nextInt(particleBitmaps.length);
        // nextInt(4) yields 0 to 3, so frames change every 4 to 7 steps.
        framePerParticle = getRandom().nextInt(4) + 4;
    }

    public int setRandomDelay(int delayBase, int delayInterval) {
        // The result lies from delayBase to delayBase + delayInterval - 1; delayInterval must be
        // positive or nextInt throws.
        delayStep = getRandom().nextInt(delayInterval) + delayBase;
        return delayStep;
    }

    public float setRandomX(float xBase, float xInterval) {
        // Ratio of screen width to 720, so a 1080-wide screen gives 1.5.
        float scale = Application.globalParameter.getScreenWidth() / 720f;
        // The second argument is an exclusive upper bound, not a width: base 0, bound 720 and a
        // draw of 360 on a 1080-wide screen store 240. The bound must exceed the base.
        x = (getRandom().nextInt((int) (xInterval - xBase)) + (xBase)) / scale;
        return x;
    }

    public float setRandomY(float yBase, float yInterval) {
        float scale = Application.globalParameter.getScreenWidth() / 720f;
        // Also divides by the width-based scale, so x and y share one scale.
        y = (getRandom().nextInt((int) (yInterval - yBase)) + yBase) / scale;
        return y;
    }

    public float setRandomZ(float zBase, float zInterval) {
        float scale = Application.globalParameter.getScreenWidth() / 720f;
        // Picks tenths from zBase up to below zInterval, then multiplies by the scale: 0.5 and 1.0
        // give 0.5 to 0.9, or 0.75 to 1.35 at scale 1.5.
        z = (getRandom().nextInt((int) ((zInterval - zBase) * 10)) * 0.1f + zBase) * scale;
        return z;
    }

    /**
     * Divides like setRandomX so callers pass design units.
     */
    public void setX(float x) {
        float scale = Application.globalParameter.getScreenWidth() / 720f;
        this.x = x / scale;
    }

    public void setY(float y) {
        float scale = Application.globalParameter.getScreenWidth() / 720f;
        this.y = y / scale;
    }

    /**
     * Unlike setRandomZ, the value is stored without screen scaling.
     */
    public void setZ(float z) {
        this.z = z;
    }

    public float setRandomXSpeed(float xSpeedBase, float xSpeedInterval) {
        // Only the distance between the arguments matters, and the value counts upward from the
        // base, so base 2 and interval 1 give 2.0 to 2.9. A distance under 0.1 makes nextInt
        // throw.
        int interval = (int) (Math.abs(xSpeedBase - xSpeedInterval) * 10);
        xSpeed = getRandom().nextInt(interval) * 0.1f + xSpeedBase;
        return xSpeed;
    }

    /**
     * Same rule as setRandomXSpeed.
     */
    public float setRandomYSpeed(float ySpeedBase, float ySpeedInterval) {
        int interval = (int) (Math.abs(ySpeedBase - ySpeedInterval) * 10);
        ySpeed = (getRandom().nextInt(interval)) * 0.1f + ySpeedBase;
        return ySpeed;
    }

    public void setxA(float xA) {
        this.xA = xA;
    }

    public void setyA(float yA) {
        this.yA = yA;
    }

    public float setRandomDegrees(float degreesBase, float degreesInterval) {
        // Whole degrees from degreesBase up to below degreesInterval.
        degrees = getRandom().nextInt((int) (degreesInterval - degreesBase)) + (degreesBase);
        return degrees;
    }

    public void setDegrees(float degrees) {
        this.degrees = degrees;
    }

    public void setrDegrees(float rDegrees) {
        this.rDegrees = rDegrees;
    }

    public float setRandomAlpha(float alphaBase, float alphaInterval) {
        // Whole values from alphaBase up to below alphaInterval.
        alpha = getRandom().nextInt((int) (alphaInterval - alphaBase)) + (alphaBase);
        return alpha;
    }

    public float setRandomrAlpha(float rAlphaBase, float rAlphaInterval) {
        // Steps of 0.00001 counted upward from the base, so 0.5 and 1.5 give 0.5 to 1.49999.
        int interval = (int) (Math.abs(rAlphaBase - rAlphaInterval) * 100000);
        rAlpha = getRandom().nextInt(interval) * 0.00001f + rAlphaBase;
        return rAlpha;
    }

}
