/*
 * Shows one live wallpaper offer as a page and lets the user take it. prepare() starts a worker
 * thread that checks whether the background image and the particle set are already on disk or in
 * the database. It downloads whatever is missing, showing progress on a ring that the two
 * downloads share, then posts show() or release() to the UI thread. The button copies the cached
 * background to its saved path, records the wallpaper, selects its background and particle, and
 * opens the system live wallpaper chooser. The worker and the UI thread share the three
 * prepared/preparing flags. onCreateView must run before prepare, because the worker posts updates
 * to the views it finds.
 */
package com.calbevex.livewallpapers.fm.main3;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calbevex.livewallpapers.adapter.FMAdapter;
import com.calbevex.livewallpapers.bean.LiveWallpaperFMBean;
import com.calbevex.livewallpapers.bean.ParticleBean;
import com.calbevex.livewallpapers.logic.FMLogic;
import com.calbevex.livewallpapers.logic.LiveWallpaperLogic;
import com.calbevex.livewallpapers.ui.LiveWallpaperView;
import com.calbevex.livewallpapers.utils.Downloader;
import com.calbevex.livewallpapers.utils.TypeFaceUtils;
import com.calbevex.livewallpapers.utils.ZipUtils;
import com.calbevex.simpletools.common.utils.FileUtils;
import com.calbevex.simpletools.common.utils.LogUtils;

import de.passsy.holocircularprogressbar.HoloCircularProgressBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class FMFragment extends Fragment implements OnClickListener {
	private View contentView;
	private LiveWallpaperView liveWallpaperView;

	private HoloCircularProgressBar progressBar;
	private TextView tvProgress;
	private Button btnOk;

	/**
	 * Set by the worker from what is already present, forced true when the worker ends, and
	 * cleared by release; isPrepared needs both this and particlesPrepared.
	 */
	private boolean bgPrepared = false;
	private boolean particlesPrepared = false;
	/**
	 * True from the start of prepare until its worker finishes; while it is true, release leaves
	 * the ring and label alone so a running download keeps showing its progress.
	 */
	private boolean isPreparing = false;
	/**
	 * True once the local store holds a wallpaper with this bean's objectId, or after the first
	 * button click saves it; it picks between saving and just reselecting.
	 */
	private boolean exists = false;

	private FMAdapter adapter;
	private LiveWallpaperFMBean liveWallpaperFMBean;

	/**
	 * Bound to the looper of the thread that creates the fragment; the worker posts every view
	 * update through it. Its own message case reads a float from the message data, while the two
	 * callbacks below read arg1.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Downloader.WHAT_PROGRESS:
				float progress = msg.getData().getFloat("progress");
				progressBar.setProgress(progress);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * While particlesPrepared is false the particles download next, so the background fills only
	 * the first half of the ring: arg1 of 100 gives 0.5, arg1 of 50 gives 0.25.
	 */
	private Handler bgDownloaderCallback = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Downloader.WHAT_PROGRESS:
				int value = msg.arg1;
				float p = 0;
				if (!particlesPrepared) {
					p = value / (float) 200;
				} else {
					// With the particles already present, the background owns the whole ring, so
					// arg1 of 40 gives 0.4.
					p = value / (float) 100;
				}
				progressBar.setProgress(p);
				break;
			}
		};
	};
	/**
	 * While bgPrepared is false the background was downloaded first, so the particle download
	 * fills the second half: arg1 of 0 gives 0.5 and arg1 of 100 gives 1.0.
	 */
	private Handler particleDownloaderCallback = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Downloader.WHAT_PROGRESS:
				int value = msg.arg1;
				float p = 0;
				if (!bgPrepared) {
					p = value / (float) 200 + 0.5f;
				} else {
					// With the background already present, the particles own the whole ring, so
					// arg1 of 40 gives 0.4.
					p = value / (float) 100;
				}
				progressBar.setProgress(p);
				break;
			}
		};
	};

	/**
	 * Kept for fragment re-creation. The adapter hands itself over through setAdapter and the bean
	 * comes from the saved state.
	 */
	public FMFragment() {
		super();
	}

	/**
	 * The adapter passed here is asked, when a download ends, which page is current.
	 */
	public FMFragment(FMAdapter adapter,
			LiveWallpaperFMBean liveWallpaperFMBean) {
		super();
		this.adapter = adapter;
		this.liveWallpaperFMBean = liveWallpaperFMBean;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_fm, null);
		liveWallpaperView = (LiveWallpaperView) contentView
				.findViewById(R.id.v_livewallpaper);
		// After re-creation through the no-argument constructor, the bean exists only in the saved
		// state, written by onSaveInstanceState under the same key.
		if (liveWallpaperFMBean == null) {
			liveWallpaperFMBean = (LiveWallpaperFMBean) savedInstanceState
					.getSerializable("live_wallpaper");
		}

		progressBar = (HoloCircularProgressBar) contentView
				.findViewById(R.id.progress_bar);
		tvProgress = (TextView) contentView.findViewById(R.id.tv_progress);

		btnOk = (Button) contentView.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(this);

		Typeface robotoBlack = Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/Roboto-Black.ttf");

		TypeFaceUtils.setTypeFace(contentView, new int[] { R.id.tv_loading },
				robotoBlack);

		// A hit by objectId means the wallpaper was saved before, so the button shows accept
		// instead of download.
		LiveWallpaperFMBean dbLiveWallpaperFMBean = LiveWallpaperLogic
				.getInstance().queryLiveWallpaper(getActivity(),
						liveWallpaperFMBean.objectId);

		if (dbLiveWallpaperFMBean != null) {
			exists = true;
		}

		if (exists) {
			btnOk.setBackgroundResource(R.drawable.selector_btn_fm_accept);
		} else {
			btnOk.setBackgroundResource(R.drawable.selector_btn_fm_download);
		}

		return contentView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("live_wallpaper", liveWallpaperFMBean);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// The background counts as saved if the saved file exists or the cached download can
			// be copied to it; with neither, the click does nothing.
			boolean bgSaved = false;
			File bgF = new File(
					liveWallpaperFMBean.getBackgroundFilePath(getActivity()));
			if (!bgF.exists()) {
				File cacheBgF = new File(
						liveWallpaperFMBean
								.getBackgroundCacheFilePath(getActivity()));
				if (cacheBgF.exists()) {
					try {
						FileUtils.copy(cacheBgF.getAbsolutePath(),
								bgF.getAbsolutePath());
						bgSaved = true;
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(getActivity(),
								R.string.error_save_bg, Toast.LENGTH_LONG)
								.show();
					}
				}
			} else {
				bgSaved = true;
			}

			if (bgSaved) {
				// On the first acceptance the wallpaper is recorded, then exists is set and the
				// button switched, so the next click takes the reselect branch.
				if (!exists) {
					LiveWallpaperLogic.getInstance().save(getActivity(),
							liveWallpaperFMBean);

					// The background is selected by file name, the objectId plus .jpg, so an
					// objectId of abc selects abc.jpg.
					LiveWallpaperLogic.getInstance().setBackground(
							getActivity(),
							liveWallpaperFMBean.objectId + ".jpg");
					LiveWallpaperLogic.getInstance().setSelectedParticle(
							getActivity(), liveWallpaperFMBean.particleObjectId);
					exists = true;
					btnOk.setBackgroundResource(R.drawable.selector_btn_fm_accept);
					Toast.makeText(getActivity(),
							getString(R.string.offer_dialog_pay_success),
							Toast.LENGTH_LONG).show();

					// 跳转到系统更换动态壁纸列表
					try {
						Intent intent = new Intent(
								WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
						startActivity(intent);
						Toast.makeText(getActivity(),
								R.string.tips_set_live_wallpaper,
								Toast.LENGTH_LONG).show();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getActivity(),
								R.string.info_set_live_wallpaper,
								Toast.LENGTH_LONG).show();
					}
				} else {
					// 更换壁纸
					LiveWallpaperLogic.getInstance().setBackground(
							getActivity(),
							liveWallpaperFMBean.objectId + ".jpg");
					LiveWallpaperLogic.getInstance().setSelectedParticle(
							getActivity(), liveWallpaperFMBean.particleObjectId);

					// 跳转到系统更换动态壁纸列表
					try {
						Intent intent = new Intent(
								WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
						startActivity(intent);
						Toast.makeText(getActivity(),
								R.string.succeed_set_live_wallpaper,
								Toast.LENGTH_LONG).show();
						Toast.makeText(getActivity(),
								R.string.tips_set_live_wallpaper,
								Toast.LENGTH_LONG).show();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getActivity(),
								R.string.info_set_live_wallpaper,
								Toast.LENGTH_LONG).show();
					}
				}
			}
			break;
		}
	}

	/**
	 * Both flags become true only when the worker in prepare ends, so this is false during a
	 * download and after release.
	 */
	public boolean isPrepared() {
		return bgPrepared && particlesPrepared;
	}

	public boolean isPreparing() {
		return isPreparing;
	}

	/**
	 * Each call starts its own thread; isPreparing is set before the thread starts, so a caller
	 * can see that a worker is already running.
	 */
	public void prepare() {
		// 准备背景和粒子
		isPreparing = true;
		// The worker keeps this context, as the fragment may leave its screen while it downloads.
		final Context context = getActivity().getApplicationContext();
		new Thread() {

			@Override
			public void run() {
				// 首先检查文件是否存在
				String cacheBgFilePath = liveWallpaperFMBean
						.getBackgroundCacheFilePath(context);
				File bgFile = new File(
						liveWallpaperFMBean
								.getBackgroundFilePath(context));
				File cacheBgFile = new File(cacheBgFilePath);

				ParticleBean dbParticleBean = LiveWallpaperLogic.getInstance()
						.queryParticleBean(context,
								liveWallpaperFMBean.particleObjectId);

				// The background counts as present if either the saved copy or the cached download
				// exists.
				if (!bgFile.exists() && !cacheBgFile.exists()) {
					bgPrepared = false;
				} else {
					bgPrepared = true;
				}

				// The particle bean reaches the database only after a successful download and
				// unzip, so a hit means the files are in place.
				if (dbParticleBean == null) {
					particlesPrepared = false;
				} else {
					particlesPrepared = true;
				}

				// With both missing, a marker at 0.5 shows where the background download hands the
				// ring over to the particle download.
				if (!bgPrepared && !particlesPrepared) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							progressBar.setMarkerEnabled(true);
							progressBar.setMarkerProgress(0.5f);
						}
					});
				} else if (bgPrepared && particlesPrepared) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							tvProgress.setText(R.string.loading_from_cache);
							tvProgress.setVisibility(View.VISIBLE);
						}
					});
				}

				if (!bgPrepared) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.VISIBLE);
							tvProgress.setVisibility(View.VISIBLE);
							tvProgress.setText(R.string.bg_preparing);
							progressBar.setProgress(0.0f);
						}
					});
					// The image goes to the cache path; the saved path is filled only when the
					// button is clicked. Progress arrives through bgDownloaderCallback.
					File targetFile = Downloader.download(context,
							liveWallpaperFMBean.bgUrl,
							cacheBgFilePath, bgDownloaderCallback);
					if (targetFile != null && targetFile.exists()) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								tvProgress.setText(R.string.bg_finished);
								progressBar.setProgress(1.0f);
							}
						});
					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context,
										R.string.error_load_bg,
										Toast.LENGTH_LONG).show();
							}
						});
					}
				}

				if (!particlesPrepared) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Without a background download the particles get the full ring from
							// 0; otherwise they continue from the half the background filled.
							if (bgPrepared) {
								progressBar.setVisibility(View.VISIBLE);
								tvProgress.setVisibility(View.VISIBLE);
								progressBar.setProgress(0.0f);
							} else {
								progressBar.setProgress(0.5f);
							}
							tvProgress.setText(R.string.particles_preparing);
						}
					});
					// The local cache is tried first. Only on a miss is the full particle list
					// fetched, searched by particleObjectId, and cached; if no entry matches,
					// particleBean stays null and the error branch below runs.
					ParticleBean particleBean = FMLogic
							.getInstance()
							.loadParticleBeanFromCache(context,
									liveWallpaperFMBean.particleObjectId);
					LogUtils.i("particle bean cache:" + particleBean);
					if (particleBean == null) {
						LogUtils.i("load particle from network");
						ArrayList<ParticleBean> particleBeans = FMLogic
								.getInstance().loadParticles(context);
						for (ParticleBean pb : particleBeans) {
							if (liveWallpaperFMBean.particleObjectId
									.equals(pb.objectId)) {
								particleBean = pb;
								break;
							}
						}
						FMLogic.getInstance().cacheParticleBeans(context,
								particleBeans);
					}

					if (particleBean != null) {
						boolean success = true;
						// The zip lives at cacheDir/objectId.zip and is extracted into the private
						// particles directory under objectId, so objectId p1 unzips to
						// particles/p1.
						String particleZipFilePath = context.getCacheDir()
								.getAbsolutePath() + "/" + particleBean.objectId
								+ ".zip";
						File particleZipFile = new File(particleZipFilePath);
						// An existing zip is neither downloaded nor unzipped again, so one that fails
						// to unzip is deleted and fetched again next time.
						if (!particleZipFile.exists()) {
							try {
								// Any exception from the download or the checks after it lands in
								// the outer catch and marks the attempt as failed.
								File file = Downloader.download(context,
										particleBean.fileUrl,
										particleZipFilePath,
										particleDownloaderCallback);
								if (file.exists()) {
									success = file.renameTo(particleZipFile);
									if (success) {
										String path = context.getDir("particles",
												Context.MODE_PRIVATE).getAbsolutePath()
												+ "/" + particleBean.objectId;
										try {
											ZipUtils.unZipFile(particleZipFile,
													path);
										} catch (Exception e) {
											e.printStackTrace();
											success = false;
											particleZipFile.delete();
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								success = false;
							}
						}
						// Saving the bean is what lets a later prepare find it through
						// queryParticleBean and skip this download.
						if (success) {
							LiveWallpaperLogic.getInstance().save(
									context, particleBean);
							handler.post(new Runnable() {
								@Override
								public void run() {
									progressBar.setProgress(1.0f);
									tvProgress
											.setText(R.string.particles_finished);
								}
							});
						} else {
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context,
											R.string.error_load_particle,
											Toast.LENGTH_LONG).show();
								}
							});
						}
					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context,
										R.string.error_load_particle,
										Toast.LENGTH_LONG).show();
							}
						});
					}
				}

				// These flags are set true whatever the outcome above, so isPrepared reports true
				// after any finished run until release clears them.
				isPreparing = false;
				bgPrepared = true;
				particlesPrepared = true;
				// If the user paged away or left the screen during the download, this page is
				// released instead of shown. Whether it is still on a screen is asked on the UI
				// thread, which is where the screen closes.
				if (adapter.getCurrentFragment() == FMFragment.this) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (isAdded()) {
								show();
							} else {
								release();
							}
						}
					});
				} else {
					// 快速滑动到其他界面时，调用release方法释放
					handler.post(new Runnable() {
						@Override
						public void run() {
							release();
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Runs on the UI thread after prepare. The wallpaper view fades in over 1000 ms and the button
	 * over 1200 ms; the button is enabled at the same moment its fade starts.
	 */
	private void show() {
		String bgFilePath = liveWallpaperFMBean
				.getBackgroundFilePath(getActivity());
		if (!new File(bgFilePath).exists()) {
			// 本地文件已经被移除了，运行缓存目录的文件
			bgFilePath = liveWallpaperFMBean
					.getBackgroundCacheFilePath(getActivity());
		}

		liveWallpaperView.initWithBackgroundAndParticle(bgFilePath,
				liveWallpaperFMBean.particleObjectId);
		AlphaAnimation animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(1000);
		liveWallpaperView.startAnimation(animation);

		AlphaAnimation buttonAnimation = new AlphaAnimation(0f, 1f);
		buttonAnimation.setDuration(1200);
		btnOk.setVisibility(View.VISIBLE);
		btnOk.startAnimation(buttonAnimation);
		btnOk.setEnabled(true);
	}

	/**
	 * Clears both flags so isPrepared turns false, frees the wallpaper view and hides the button.
	 * The ring and label are reset only when no worker is running, since a running worker still
	 * updates them.
	 */
	public void release() {
		bgPrepared = false;
		particlesPrepared = false;
		liveWallpaperView.release();
		if (!isPreparing) {
			progressBar.setProgress(0.0f);
			tvProgress.setVisibility(View.INVISIBLE);
		}
		btnOk.setVisibility(View.INVISIBLE);
	}

	public LiveWallpaperFMBean getLiveWallpaperFMBean() {
		return liveWallpaperFMBean;
	}

	public void setLiveWallpaperFMBean(LiveWallpaperFMBean liveWallpaperFMBean) {
		this.liveWallpaperFMBean = liveWallpaperFMBean;
	}

	public void setAdapter(FMAdapter adapter) {
		this.adapter = adapter;
	}

}
