/*
 * A View that shows a background image panning slowly sideways with particles drawn over it.
 * initWithBackgroundAndParticle loads the background and builds one Particle per image set index.
 * It then posts a Runnable to a Handler that invalidates the view and reposts itself every 20 ms
 * while inited is true. Each onDraw crops a window of the background matching the surface's
 * proportions, draws every particle's next step, and moves the window one pixel, reversing at
 * either edge. release clears inited, cancels the pending post and frees the particle caches and
 * background. inited is also cleared when decoding fails or no particle is created, which stops
 * drawing.
 */
package com.calbevex.livewallpapers.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.calbevex.livewallpapers.bean.ParticleBean;
import com.calbevex.livewallpapers.bean.ParticleImages;
import com.calbevex.livewallpapers.fm.main3.Application;
import com.calbevex.livewallpapers.logic.LiveWallpaperLogic;
import com.calbevex.livewallpapers.particle.Particle;
import com.calbevex.livewallpapers.tracker.Tracker;

import java.io.File;
import java.util.ArrayList;

public class LiveWallpaperView extends View {

    private ArrayList<Particle> particles;

    private Bitmap backgroundBitmap;

    private boolean inited = false;

    /**
     * Read once when the view is created; later surface size changes are not picked up here.
     */
    private int sufaceWidth = (int) Application.globalParameter.sufaceWidth;
    private int sufaceHeight = (int) Application.globalParameter.sufaceHeight;

    /**
     * 图像宽度偏移量
     */
    private int xOffset = 0;
    /**
     * Pixels the crop window moves per frame; onDraw flips its sign at each edge.
     */
    private int xSpeed = 1;

    private Paint paint;

    /**
     * Created without a Looper argument, so it posts to the thread that built the view.
     */
    private Handler handler = new Handler();
    private Thread drawThread = null;

    public LiveWallpaperView(Context context) {
        super(context);
    }

    public LiveWallpaperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveWallpaperView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initWithBackgroundAndParticle(String filePath, String particleObjectId) {
        // Set first so that initBackground or initParticles can turn it off on failure.
        inited = true;

        initBackground(filePath);
        initParticles(particleObjectId);

        if (paint == null) {
            paint = new Paint();
            paint.setDither(true);
        }

        // Only ever passed to the Handler as a Runnable and never started, so run() executes on
        // the Handler's thread.
        drawThread = new Thread() {
            @Override
            public void run() {
                // Checking the flag here ends the repost loop once release or a failed init clears
                // it.
                if (inited) {
                    LiveWallpaperView.this.invalidate();
                    handler.postDelayed(drawThread, 20);
                }
            }
        };

        handler.postDelayed(drawThread, 20);
    }

    public void release() {
        inited = false;

        // Clearing the flag and removing the pending post come before the bitmaps are freed, so no
        // frame draws recycled images.
        handler.removeCallbacks(drawThread);

        if (particles != null) {
            for (Particle p : particles) {
                p.getParticleImages().destoryCache();
            }
            particles.clear();
        }

        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
        }

        System.gc();
    }

    public void initParticles(String particleObjectId) {
        particles = new ArrayList<Particle>();

        LiveWallpaperLogic logic = LiveWallpaperLogic.getInstance();

        ParticleBean particle = logic.queryParticleBean(getContext(), particleObjectId);
        if (particle != null) {
            int type = particle.type;
            int count = logic.getParticleCount(getContext(), particle);
            // One particle for each of 1 to the amount. i % count + 1 cycles through image sets
            // 1 to count, and count must not be 0.
            for (int i = 1; i <= Particle.getParticleAmount(getContext(), type); i++) {
                ParticleImages particleImages = logic.getParticleImages(getContext(), particle, i%count + 1, getClass().getName());

                // Each particle gets its own Tracker for its type, so particles animate
                // independently.
                Tracker tracker = Particle.getTracker(type);
                tracker.setParticleImages(particleImages);

                Particle p = new Particle(getContext(), particleImages, tracker);

                particles.add(p);
            }

            // onDraw then draws nothing, background included.
            if (particles.size() < 1) {
                inited = false;
            }
        }
    }

    private Bitmap initBackground(String filePath) {

        System.gc();

        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // inSampleSize 2 halves each dimension, so a 2160 by 1920 file decodes to 1080 by 960.
            opts.inSampleSize = 2;
            backgroundBitmap = BitmapFactory.decodeFile(filePath, opts);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 2;
            backgroundBitmap = BitmapFactory.decodeFile(filePath, opts);
        }

        if (backgroundBitmap != null) {

            // Integer division: a 2160-wide bitmap on a 1080-wide surface gives 2, so panning
            // starts a third of the way in, at 720.
            if (backgroundBitmap.getWidth() / sufaceWidth >= 2) {
                xOffset = backgroundBitmap.getWidth() / 3;
            } else {
                xOffset = 1;
            }

        } else {
            // The unreadable file is deleted and drawing is disabled.
            new File(filePath).delete();
            inited = false;
        }

        return backgroundBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!inited) {
            return;
        }

        Context context = getContext();

        // Scale maps bitmap height to surface height: a 1920-high surface over a 960-high bitmap
        // gives 2, so a 1080-wide surface needs a 540-wide source window.
        float scale = (float)sufaceHeight / backgroundBitmap.getHeight();
        int width = (int) (sufaceWidth / scale);

        Rect srcRect = new Rect(xOffset, 0, width + xOffset, backgroundBitmap.getHeight());
        Rect dstRect = new Rect(0, 0, sufaceWidth, sufaceHeight);
        canvas.drawBitmap(backgroundBitmap, srcRect, dstRect, paint);

        for (Particle p : particles) {
            p.drawNextStep(context, canvas);
        }

        // With a 1080-wide bitmap and a 540-wide window, the direction flips when the offset
        // reaches 540 and again at 0.
        xOffset += xSpeed;
        if (xOffset <= 0 || xOffset+width >= backgroundBitmap.getWidth()) {
            xSpeed = -xSpeed;
        }

    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }
}
