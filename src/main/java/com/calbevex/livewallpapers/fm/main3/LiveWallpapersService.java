/*
 * Runs the live wallpaper: each engine draws a background bitmap and a list of animated particles
 * onto the wallpaper surface, one frame per handler post. When the engine becomes visible, it
 * reloads the frame rate, background path and selected particle from LiveWallpaperLogic, rebuilds
 * the bitmap or the particles only when their identifiers change, and starts the frame loop. When
 * the engine is hidden, it removes the pending frame. Surface size and home-screen offset come
 * from the system callbacks and are kept in engine fields and in Application.globalParameter, and
 * draw uses them to choose which part of the background is shown.
 */
package com.calbevex.livewallpapers.fm.main3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.calbevex.livewallpapers.bean.ParticleBean;
import com.calbevex.livewallpapers.bean.ParticleImages;
import com.calbevex.livewallpapers.logic.LiveWallpaperLogic;
import com.calbevex.livewallpapers.particle.Particle;
import com.calbevex.livewallpapers.tracker.Tracker;

import java.util.ArrayList;

/**
 * 动态壁纸服务
 */
public class LiveWallpapersService extends WallpaperService {
	
	/**
	 * Handles no messages itself and only runs the drawThread Runnable that the engines post, on
	 * the thread that created the service.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		}

	};
	
	private static final String TAG = "LiveWallpapersService";

	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "LiveWallpapersService.onCreate");
		
		// Default wallpaper data is set up only when the check reports it has not been done yet,
		// so later service starts skip it.
		if(!DefaultLiveWallpaperFragment.isInitedDefaultLiveWallpaper(getApplicationContext())) {
			Log.i(TAG, "LiveWallpapersService.init live wallpaper");
			DefaultLiveWallpaperFragment.initDefaultLiveWallpaper(getApplicationContext());
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Engine onCreateEngine() {
		return new LiveWallpapersEngine();
	}

	private class LiveWallpapersEngine extends WallpaperService.Engine {
		/** 粒子 */
		private ArrayList<Particle> particles = new ArrayList<Particle>();
		/** 背景 */
		private Bitmap backgroundBitmap;
		
		/*当前选择的背景*/
		private String currentBackground;
		/*当前选中的粒子效果*/
		private String currentParticle;

		/* 绘制区域的宽高 */
		private int sufaceWidth;
		private int sufaceHeight;
		
		/* 当前壁纸相对手机Home的偏移量 */
		private float xOffset = 0f;
		
		/*两帧之间的间隔时间*/
		private int fps = 20;

		/** 画笔 */
		private Paint paint;

		public LiveWallpapersEngine() {
			super();
			// The last known surface size from the global parameters is used until
			// onSurfaceChanged reports the real one.
			sufaceWidth = (int) Application.globalParameter.sufaceWidth;
			sufaceHeight = (int) Application.globalParameter.sufaceHeight;
			paint = new Paint();
			paint.setDither(true);
		}

		/**
		 * This thread is never started. It is only posted to handler as a Runnable, so draw runs
		 * on handler's thread rather than a separate one.
		 */
		private Thread drawThread = new Thread() {
			@Override
			public void run() {
				draw();
			}
		};

		@Override
		public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
			return super.onCommand(action, x, y, z, extras, resultRequested);
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
		}

		@Override
		public void onDesiredSizeChanged(int desiredWidth, int desiredHeight) {
			super.onDesiredSizeChanged(desiredWidth, desiredHeight);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset,
		      int yPixelOffset) {
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
			this.xOffset = xOffset;
			/* 当壁纸相对位置发生变化时调用，也就是手机屏幕滑动时 */
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			// The size is also written to the global parameters, because draw computes the scroll
			// position from Application.globalParameter.sufaceWidth.
			sufaceWidth = width;
			sufaceHeight = height;
			Application.globalParameter.sufaceWidth = width;
			Application.globalParameter.sufaceHeight = height;
			if(particles != null && particles.size() > 0) {
				for(Particle p : particles) {
					p.onSufaceChanged();
				}
			}
			
			super.onSurfaceChanged(holder, format, width, height);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
		}

		/** 壁纸可见性变化时会调用此方法 */
		@Override
		public void onVisibilityChanged(boolean visible) {
			Log.i(TAG, "onVisibilityChanged");
			super.onVisibilityChanged(visible);
			if (visible) {
				LiveWallpaperLogic instance = LiveWallpaperLogic.getInstance();
				// fps later becomes the divisor in 1000 / fps, so it must be non-zero; with 20,
				// each frame is posted 50 ms after the previous one.
				fps = instance.getFps(getApplicationContext());
				/*更新背景*/
				String background = instance.getBackground(getApplicationContext());
				// The bitmap is decoded only when the stored path differs from the one already
				// shown, and the old bitmap is recycled first to free its memory. background must
				// be non-null here because equals is called on it.
				if(!background.equals(currentBackground))
				{
					if(backgroundBitmap != null && !backgroundBitmap.isRecycled())
					{
						backgroundBitmap.recycle();
					}
					backgroundBitmap = BitmapFactory.decodeFile(background);
					currentBackground = background;
				}
				
				/*更新粒子*/
				ParticleBean p = instance.getSelectedParticle(getApplicationContext());
				// Particles are rebuilt only when the selected particle's objectId changes, and
				// the old particles' image caches are destroyed before the list is cleared.
				if(p != null 
						&& !p.objectId.equals(currentParticle)) 
				{
					int particleCount = instance.getParticleCount(getApplicationContext(), p);
					int type = p.type;
					
					if(particles == null) {
						particles = new ArrayList<Particle>();
					} else {
						if(particles.size() > 0) {
							/*销毁缓存*/
							for(Particle pa : particles) {
								pa.getParticleImages().destoryCache();
							}
						}
						particles.clear();
					}
					
					
					ParticleImages particleImages = null;
					Tracker tracker = null;
					
					for(int i = 1 ; i <= Particle.getParticleAmount(getApplicationContext(), type) ; i++){
						// The image index cycles through 1..particleCount. For example, with
						// particleCount 3, i = 1, 2, 3, 4 gives 2, 3, 1, 2. particleCount must be
						// non-zero or the modulo throws. getParticleAmount particles are made.
						particleImages = instance.getParticleImages(getApplicationContext(),p,i%particleCount + 1, getClass().getName());
						tracker = Particle.getTracker(type);
						tracker.setParticleImages(particleImages);
						Particle particle = new Particle(getApplicationContext(), particleImages, tracker);
						particles.add(particle);
					}
					currentParticle = p.objectId;
				}
				// The first frame is drawn 50 ms after the engine becomes visible; draw then
				// re-posts itself until removeCallbacks below stops the loop.
				handler.postDelayed(drawThread, 50);
			} else {
				handler.removeCallbacks(drawThread);
			}
		}

		/**
		 * Locks the canvas, draws the background and each particle's next step, posts the canvas
		 * and schedules the next frame. A null canvas skips the drawing but still schedules the
		 * next frame.
		 */
		private void draw() {
			Context context = getApplicationContext();
			SurfaceHolder holder = getSurfaceHolder();
			Canvas canvas = holder.lockCanvas();
			if (canvas != null) {
				if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
					/* 绘制背景 */
					if (sufaceHeight > sufaceWidth) {
						/*
						 * 可以滑动的背景，壁纸的原宽应当是当前屏幕的两倍，否则在滑动过程中某些地方会出现黑块，
						 * 并且壁纸的长宽应当始终保持原比例。
						 */
						/* 缩放图，让图的高度与屏幕高度相符 */
						float scale = (float) sufaceHeight / backgroundBitmap.getHeight();
						// In portrait, the bitmap is scaled to the surface height and a
						// screen-wide window slides with xOffset. For example, a 1080x1920 surface
						// and a 2160x1920 bitmap give scale 1 and visibleWidth 1080. An xOffset of
						// 0.5 then gives initWidth 540, and because realWidth 2160 is not above
						// effectWidth 2160, the source spans x 540 to 1620.
						int visibleWidth = (int) (sufaceWidth / scale);
						/*
						 * 根据偏移量计算的滑动位置
						 */
						int initWidth = (int) (Application.globalParameter.sufaceWidth * xOffset);
						/*应该的壁纸宽度*/
						float effectWidth = Application.globalParameter.sufaceWidth*2f;
						float realWidth = backgroundBitmap.getWidth()*scale;
						/*真实的壁纸宽度大于应该的壁纸宽度时*/
						if(realWidth > effectWidth) {
							/*调整当前滑动的位置*/
							initWidth += (realWidth - effectWidth)/2f;
						}
						// initWidth is in screen pixels; the scale turns it into bitmap pixels.
						int startX = (int) (initWidth / scale);
						int startY = 0;
						int endX = startX + visibleWidth;
						int endY = backgroundBitmap.getHeight();
						// Clamping keeps the window's right edge inside the bitmap by shifting its
						// start to the left.
						if(endX > backgroundBitmap.getWidth()) {
							endX = backgroundBitmap.getWidth();
							startX = endX - visibleWidth;
						}
						Rect src = new Rect(startX, startY, endX, endY);
						Rect dst = new Rect(0, 0, sufaceWidth, sufaceHeight);
						canvas.drawBitmap(backgroundBitmap, src, dst, paint);
					} else {
						// In landscape, the bitmap is fitted to the surface width and its vertical
						// middle is shown. For example, a 1920x1080 surface and a 1080x1920 bitmap
						// give a scale of about 1.78, visibleHeight 607 and startY 656.
						float scale = (float) sufaceWidth / backgroundBitmap.getWidth();
						int visibleHeight = (int) (sufaceHeight / scale);
						int startX = 0;
						int startY = (backgroundBitmap.getHeight() - visibleHeight) / 2;
						int endX = backgroundBitmap.getWidth();
						int endY = startY + visibleHeight;
						Rect src = new Rect(startX, startY, endX, endY);
						Rect dst = new Rect(0, 0, sufaceWidth, sufaceHeight);
						canvas.drawBitmap(backgroundBitmap, src, dst, paint);
					}
				}
				/* 绘制粒子 */
				for(Particle p : particles) {
					p.drawNextStep(context, canvas);
				}
			}
			// The post is attempted even when canvas is null, and any exception is caught so that
			// the next frame is still scheduled.
			try {
				holder.unlockCanvasAndPost(canvas);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The frame re-posts itself fps times a second.
			handler.postDelayed(drawThread, 1000 / fps);
		}
	}
}
