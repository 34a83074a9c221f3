/*
 * Moves particle and live-wallpaper records between the Bmob cloud, Java-serialized cache files
 * and the app. loadParticles and loadLiveWallpaperFMBeans query Bmob and build bean lists. Each
 * bean kind also has a pair of cache methods that write and read one shared file under the private
 * "beanscache" directory. That file is seeded from a bundled asset the first time
 * AndroidUtils.isFirst reports true for its key. Failures are printed and swallowed, and the load
 * methods then return null, so callers must check for null.
 */
package com.calbevex.livewallpapers.logic;

import android.content.Context;
import android.content.res.AssetManager;

import cn.bmob.BmobException;
import cn.bmob.BmobFile;
import cn.bmob.BmobObject;
import cn.bmob.BmobQuery;

import com.calbevex.livewallpapers.bean.LiveWallpaperFMBean;
import com.calbevex.livewallpapers.bean.ParticleBean;
import com.calbevex.livewallpapers.fm.main3.Application;
import com.calbevex.simpletools.common.utils.AndroidUtils;
import com.calbevex.simpletools.common.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Iterator;

public class FMLogic {

	public static FMLogic instance;
	
	/**
	 * Creates the instance on the first call and returns the same one on later calls.
	 */
	public static FMLogic getInstance() {
		if (instance == null) {
			instance = new FMLogic();
		}
		return instance;
	}
	
	/*
	 * 从缓存加载粒子，首次运行时先把assets中的默认数据复制到缓存
	 */
	public ArrayList<ParticleBean> loadParticleBeansFromCache(Context context) {
		ArrayList<ParticleBean> particles = null;
		// Context.getDir creates the private directory if it is not there yet. cacheParticleBeans
		// writes to this same path, so its last write is what the next load reads back.
		File dir = context.getDir("beanscache", Context.MODE_PRIVATE);
		String cachePath = dir.getAbsolutePath() + "/particlebeans.obj";
		//先复制本地的数据文件，在assets中
		boolean isFirst = AndroidUtils.isFirst("load_particle_cache", context);
		// The bundled asset is copied over the cache path only when this key reports a first run.
		// A failed copy is only printed, and the read below then finds no file and returns null.
		if (isFirst) {
			
			try {
				AssetManager assets = context.getAssets();
				InputStream is = assets.open("default/particlebeans.obj");
				FileUtils.copy(is, cachePath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reads back the whole list written by Java serialization. A missing file, a corrupt
		// stream or a class that no longer matches all end in a printed trace and a null result.
		try (FileInputStream fis = new FileInputStream(cachePath)) {
			ObjectInputStream ois = new ObjectInputStream(fis);
			particles = (ArrayList<ParticleBean>) ois.readObject();
			ois.close();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return particles;
	}
	

	/*
	 * 缓存粒子
	 * 
	 */
	public void cacheParticleBeans(Context context, ArrayList<ParticleBean> beans) {
		try {
			File dir = context.getDir("beanscache", Context.MODE_PRIVATE);
			String cachePath = dir.getAbsolutePath() + "/particlebeans.obj";
			// Opening the stream truncates any earlier cache, so the file holds only the list
			// passed in. Failures are printed, and the caller is not told of them.
			FileOutputStream fos = new FileOutputStream(cachePath);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(beans);
			oos.flush();
			oos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 加载粒子
	 */
	public ArrayList<ParticleBean> loadParticles(Context context) {
		ArrayList<ParticleBean> particles = null;
		String className = "particle";
		// No filter or limit is set here, so the result is whatever find() returns for the whole
		// "particle" class.
		BmobQuery query = new BmobQuery(className);
		try {
			ArrayList<BmobObject> list = query.find();
			// A null or empty result returns null rather than an empty list, which is the same
			// outcome as a BmobException.
			if (list == null) {
				return particles;
			}
			if (list.size() <= 0) {
				return particles;
			}
			particles = new ArrayList<ParticleBean>();
			for (BmobObject item : list) {
				String objectId = item.getObjectId();
				
				int type = item.getInt("type");
				int level = item.getInt("particle_system_level");
				String url = null;
				// If the file lookup throws, url stays null and the bean is still added.
				try {
					BmobFile file = item.getBmobFile("file");
					if (file != null) {
						url = file.getFileNameUrl();
						if (url != null) {
							// Only the first "null" is replaced with the Bmob file host, so a URL
							// such as "null/a.png" gets a host in front of its path.
							if (url.startsWith("null")) {
								url = url.replaceFirst("null", "http://file.bmob.cn");
							}
						}
					}
				} catch (Exception ignore) {}
				
				ParticleBean bean = new ParticleBean();
				 bean.objectId = objectId;
				 bean.type = type;
				 bean.fileUrl = url;
				 bean.particleSystemLevel = level;
				 particles.add(bean);
			}
		} catch (BmobException e) {
			e.printStackTrace();
		}
		return particles;
	}
	
	public ParticleBean loadParticleBeanFromCache(Context context, String id) {
		ParticleBean bean = null;
		// Loads the full cache list, which may seed it from assets on the first run. Returns the
		// first bean whose objectId equals id, or null if the cache is unreadable, empty or has no
		// match.
		ArrayList<ParticleBean> beans = loadParticleBeansFromCache(context);
		if (beans != null) {
			if (beans.size() > 0) {
				for (ParticleBean item : beans) {
					if (item.objectId.equals(id)) {
						bean = item;
						break;
					}
				}
			}
		}
		return bean;
	}
	
	/*
	 * 从缓存中加载动态壁纸
	 * 首次运行时先拷贝assets中的默认数据
	 * 
	 */
	public ArrayList<LiveWallpaperFMBean> loadLiveWallpaperFMBeansFromCache(Context context) {
		ArrayList<LiveWallpaperFMBean> beanList = null;
		File dir = context.getDir("beanscache", Context.MODE_PRIVATE);
		String cachePath = dir.getAbsolutePath() + "/livewallpaperbeans.obj";
		//先复制本地的数据文件，在assets中
		boolean isFirst = AndroidUtils.isFirst("load_live_wallpaper_cache", context);
		if (isFirst) {
			
			try {
				AssetManager assets = context.getAssets();
				InputStream is = assets.open("default/livewallpaperbeans.obj");
				FileUtils.copy(is, cachePath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try (FileInputStream fis = new FileInputStream(cachePath)) {
			ObjectInputStream ois = new ObjectInputStream(fis);
			beanList = (ArrayList<LiveWallpaperFMBean>) ois.readObject();
			ois.close();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return beanList;
	}
	

	/*
	 * 缓存动态壁纸
	 * 
	 */
	public void cacheLiveWallpaperFMBeans(Context context, ArrayList<LiveWallpaperFMBean> beans) {
		try {
			File dir = context.getDir("beanscache", Context.MODE_PRIVATE);
			String cachePath = dir.getAbsolutePath() + "/livewallpaperbeans.obj";
			// Overwrites the file that loadLiveWallpaperFMBeansFromCache reads, replacing any list
			// stored there before.
			FileOutputStream fos = new FileOutputStream(cachePath);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(beans);
			oos.flush();
			oos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/*
	 * 从服务器加载LiveWallpaper，最多30条数据，按照权重由大到小排序
	 * 
	 */
	public ArrayList<LiveWallpaperFMBean> loadLiveWallpaperFMBeans(Context context) {
		ArrayList<LiveWallpaperFMBean> beans = null;
		String dbName = "batch_live_wallpaper";
		BmobQuery query = new BmobQuery(dbName);
		
		// Besides the ordering and the limit, only rows with status 1 and plevel at most 1 are
		// fetched.
		query.whereEqualTo("status", 1);
		query.whereLessThanOrEqualTo("plevel", 1);
		query.orderByDescending("weight");
		query.setLimit(30);
		try {
			ArrayList<BmobObject> list = query.find();
			if (list == null) {
				return beans;
			}
			if (list.size() <= 0) {
				return beans;
			}
			beans = new ArrayList<LiveWallpaperFMBean>();
			for (BmobObject item : list) {
				String objectId = item.getObjectId();
				String particleObjectId = item.getString("particle_id");
				int particleSystemLevel = item.getInt("plevel");
				int panelColor = item.getInt("panelcolor");
				int status = item.getInt("status");
				int weight = item.getInt("weight");
				int coinGM = item.getInt("coin_gm");
				int coinCN = item.getInt("coin_cn");
				
				 String bgUrl = null;
				 try {
					 
					 String key = "bg_h";
					 // Picks the background size from the global surface width. Up to 320 uses
					 // bg_l, above 320 and up to 480 uses bg_m, and anything wider uses bg_h. For
					 // example, width 480 gives bg_m and width 720 gives bg_h.
					 float sufaceWidth = Application.globalParameter.sufaceWidth;
					 if (sufaceWidth <= 320) {
						 key = "bg_l";
					 } else if (sufaceWidth > 320 && sufaceWidth <= 480) {
						 key = "bg_m";
					 }
					 // If that size's file is missing or its lookup throws, bgUrl stays null and
					 // the bean is still added.
					 BmobFile file = item.getBmobFile(key);
					 if (file != null) {
						 bgUrl = file.getFileNameUrl();
						 if (bgUrl != null) {
							if (bgUrl.startsWith("null")) {
								bgUrl = bgUrl.replaceFirst("null", "http://file.bmob.cn");
							}
						}
					}
				 } catch (Exception ignore) {}
				
				 LiveWallpaperFMBean bean = new LiveWallpaperFMBean();
				 bean.objectId = objectId;
				 bean.particleObjectId = particleObjectId;
				 bean.particleSystemLevel = particleSystemLevel;
				 bean.bgUrl = bgUrl;
				 bean.status = status;
				 bean.operationPanelColor = panelColor;
				 bean.coinGM = coinGM;
				 bean.coinCN = coinCN;
				 bean.weight = weight;
				 beans.add(bean);
			}
		} catch (BmobException e) {
			e.printStackTrace();
		}
		return beans;
	}
}
