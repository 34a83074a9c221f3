/*
 * Keeps the app's local state for live wallpapers and their particles. An SQLite database holds
 * saved wallpapers and particles. SharedPreferences hold the selected particle and background
 * (file "setting") and the quantity and speed (file "config"). Per-particle image files live in
 * private folders. Each database method builds a fresh DBHelper, opens the database, runs one
 * operation and closes it, so no connection is held between calls. All particle image paths derive
 * from getParticleFolder, and loadParticle fetches one particle from Bmob by objectId.
 */
package com.calbevex.livewallpapers.logic;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.bmob.BmobException;
import cn.bmob.BmobFile;
import cn.bmob.BmobObject;
import cn.bmob.BmobQuery;

import com.calbevex.livewallpapers.bean.LiveWallpaperFMBean;
import com.calbevex.livewallpapers.bean.ParticleBean;
import com.calbevex.livewallpapers.bean.ParticleImages;
import com.calbevex.livewallpapers.utils.Config;
import com.calbevex.simpletools.common.utils.LogUtils;
import com.calbevex.simpletools.common.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LiveWallpaperLogic {

	private static LiveWallpaperLogic instance;

	public static LiveWallpaperLogic getInstance() {
		if (instance == null) {
			instance = new LiveWallpaperLogic();
		}
		return instance;
	}
	
	private LiveWallpaperLogic() {
		
	}
	
	/**
	 * Stores only objectId, particleObjectId and panel colour; the other bean fields are not kept.
	 * Returns the new row id, or -1 if SQLite rejects the insert. Nothing makes object_id unique,
	 * so saving the same wallpaper twice adds a second row.
	 */
	public long save(Context context, LiveWallpaperFMBean bean) {
		DBHelper helper = new DBHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("object_id", bean.objectId);
		cv.put("particle_object_id", bean.particleObjectId);
		cv.put("panel_color", bean.operationPanelColor);
		long id = db.insert("t_live_wallpaper", "", cv);
		db.close();
		return id;
	}
	
	/**
	 * Fills only the three stored columns from the first row matching objectId. Returns null when
	 * no row matches.
	 */
	public LiveWallpaperFMBean queryLiveWallpaper(Context context, String objectId) {
		LiveWallpaperFMBean bean = null;
		DBHelper helper = new DBHelper(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query("t_live_wallpaper", null, "object_id=?", new String[]{objectId}, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				bean = new LiveWallpaperFMBean();
				String particleObjectId = c.getString(c.getColumnIndex("particle_object_id"));
				int panelColor = c.getInt(c.getColumnIndex("panel_color"));
				bean.objectId = objectId;
				bean.particleObjectId = particleObjectId;
				bean.operationPanelColor = panelColor;
			}
			c.close();
		}
		db.close();
		return bean;
	}
	
	/**
	 * Returns every saved row as a bean. An empty table gives an empty list, never null.
	 */
	public ArrayList<LiveWallpaperFMBean> queryLiveWallpapers(Context context) {
		ArrayList<LiveWallpaperFMBean> list = new ArrayList<LiveWallpaperFMBean>();
		DBHelper helper = new DBHelper(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query("t_live_wallpaper", null, null, null, null, null, null);
		if (c != null) {
			while (c.moveToNext()) {
				LiveWallpaperFMBean bean = new LiveWallpaperFMBean();
				String objectId = c.getString(c.getColumnIndex("object_id"));
				String particleObjectId = c.getString(c.getColumnIndex("particle_object_id"));
				int panelColor = c.getInt(c.getColumnIndex("panel_color"));
				bean.objectId = objectId;
				bean.particleObjectId = particleObjectId;
				bean.operationPanelColor = panelColor;
				list.add(bean);
			}
			c.close();
		}
		db.close();
		return list;
	}
	
	public int remove(Context context, LiveWallpaperFMBean bean) {
		DBHelper helper = new DBHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Deletes every row with the bean's objectId, so duplicates from repeated saves are
		// removed together. Returns the number of rows deleted.
		int rows = db.delete("t_live_wallpaper", "object_id=?", new String[]{bean.objectId});
		db.close();
		return rows;
	}
	
	/**
	 * Stores objectId and type only; fileUrl and particleSystemLevel are not kept locally.
	 */
	public long save(Context context, ParticleBean bean) {
		DBHelper helper = new DBHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("object_id", bean.objectId);
		cv.put("type", bean.type);
		long id = db.insert("t_particle", "", cv);
		db.close();
		return id;
	}
	
	/**
	 * Reads the row at the cursor's current position, so the caller must already have moved the
	 * cursor onto a row.
	 */
	private ParticleBean fillParticleBean(Cursor c) {
		int _id = c.getInt(c.getColumnIndex("_id"));
		String objectId = c.getString(c.getColumnIndex("object_id"));		
		int type = c.getInt(c.getColumnIndex("type"));
		ParticleBean bean = new ParticleBean();
		bean.id = _id;
		bean.objectId = objectId;
		bean.type = type;
		return bean;
	}
	
	public ArrayList<ParticleBean> queryParticleBeans(Context context) {
		ArrayList<ParticleBean> list = new ArrayList<ParticleBean>();
		DBHelper helper = new DBHelper(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query("t_particle", null, null, null, null, null, null);
		while (c != null && c.moveToNext()) {
			ParticleBean bean = fillParticleBean(c);
			list.add(bean);
		}
		c.close();
		db.close();
		return list;
	}
	
	public ParticleBean queryParticleBean(Context context, int id) {
		ParticleBean bean = null;
		DBHelper helper = new DBHelper(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		// Looks up by the local _id assigned at insert, not by the Bmob objectId.
		Cursor c = db.query("t_particle", null, "_id=?", new String[]{String.valueOf(id)}, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				bean = fillParticleBean(c);
			}
			c.close();
		}
		db.close();
		return bean;
	}
	
	public ParticleBean queryParticleBean(Context context, String objectId) {
		ParticleBean bean = null;
		DBHelper helper = new DBHelper(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query("t_particle", null, "object_id=?", new String[]{objectId}, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				bean = fillParticleBean(c);
			}
			c.close();
		}
		db.close();
		return bean;
	}
	
	/**
	 * Looks up the objectId that setSelectedParticle stored. Returns null when no t_particle row
	 * matches it.
	 */
	public ParticleBean getSelectedParticle(Context context) {
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		String particleObjectId = sp.getString("selected_particle", "");
		return queryParticleBean(context, particleObjectId);
	}
	
	public void setSelectedParticle(Context context, String particleObjectId) {
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		// commit() writes synchronously and returns whether it succeeded, but the result is
		// ignored here.
		sp.edit().putString("selected_particle", particleObjectId).commit();
	}
	
	/**
	 * Counts files in the particle folder whose names start with p, then digits, then _1.png. For
	 * example, p1_1.png, p2_1.png and p1_2.png give 2. Since the pattern is anchored only at the
	 * start, a longer name such as p1_1.png.tmp also counts. A missing folder makes list() return
	 * null, so the count is 0.
	 */
	public int getParticleCount(Context context, ParticleBean particleBean) {
		int count = 0;
		String path = getParticleFolder(context, particleBean);
		File dir = new File(path);
		String[] files = dir.list();
		String pattern = "^p\\d+\\_1\\.png";
		Pattern p = Pattern.compile(pattern);
		if (files != null) {
			if (files.length > 0) {
				for (String item : files) {
					System.out.println("fileName=" + item);
					Matcher m = p.matcher(item);
					if (m.find()) {
						count++;
					}
				}
			}
		}
		LogUtils.i("getParticleCount=" + count);
		return count;
	}
	
	public void setBackground(Context context, String fileName) {
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		sp.edit().putString("background", fileName).commit();
	}
	
	public String getBackground(Context context) {
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		String background = sp.getString("background", "");
		// Joins the stored name to Config's base background path. Returns an empty string when
		// StringUtils.isNull judges the stored name null.
		if (!StringUtils.isNull(background)) {
			return Config.getBaseBackgroundPath(context) + "/" + background;
		}
		return "";
	}
	
	/**
	 * Every per-particle path in this class starts here: the private "particles" directory plus
	 * the objectId. For example, objectId abc gives .../particles/abc. Only the parent directory
	 * is created, not this subfolder.
	 */
	public String getParticleFolder(Context context, ParticleBean bean) {
		String pathRoot = context.getDir("particles", Context.MODE_PRIVATE).getAbsolutePath();
		String folder = pathRoot + "/" + bean.objectId;
		return folder;
	}
	
	public ParticleImages getParticleImages(Context context, ParticleBean bean, int particleSystemLevel, String prefixPath) {
		String pathRoot = getParticleFolder(context, bean);
		File dir = new File(pathRoot);
		int itemCount = 0;
		// A folder that is not there yet gives no list, and so no images.
		String[] files = dir.list();
		if (files != null) {
			
			// Counts names containing p<level>_. For example, level 2 with p2_1.png, p2_2.png and
			// p2.png gives 2, because p2.png has no underscore.
			String filePrefix = "p" + particleSystemLevel + "_";
			for (String item : files) {
				if (item.contains(filePrefix)) {
					itemCount++;
				}
			}
		}
		// The template keeps a literal {0} token and is passed to ParticleImages together with the
		// count and prefixPath.
		String particleBasePath = pathRoot + "/p" + particleSystemLevel + "_{0}" + ".png";
		ParticleImages images = new ParticleImages(particleBasePath, itemCount, prefixPath);
		return images;
	}
	
	public String getParticlePng(Context context, ParticleBean bean, int particleSystemLevel) {
		String particleRoot = getParticleFolder(context, bean);
		// For example, level 3 gives <folder>/p3.png; this builds the path only, and the file may
		// not exist.
		String	particlePath = particleRoot + "/p" + particleSystemLevel + ".png";
		return particlePath;
	}
	
	public String getParticlePreview(Context context, ParticleBean bean) {
		String particlePreview = getParticleFolder(context, bean) + "/preview" + ".jpg";
		return particlePreview;
	}
	
	public ParticleBean loadParticle(Context context, String objectId) {
		String className = "particle";
		BmobQuery query = new BmobQuery(className);
		// Filters on the built-in objectId field, and only the first row of the result is used.
		query.whereEqualTo("objectId", objectId);
		try {
			ArrayList<BmobObject> list = query.find();
			if (list != null) {
				if (list.size() > 0) {
					BmobObject item = list.get(0);
					int type = item.getInt("type");
					int level = item.getInt("particle_system_level");
					String url = null;
					try {
						BmobFile file = item.getBmobFile("file");
						if (file != null) {
							url = file.getFileNameUrl();
							if (url != null) {
								if (url.startsWith("null")) {
									// Here replace() swaps every occurrence of "null" in the URL
									// for the Bmob file host, not only the leading one.
									url = url.replace("null", "http://file.bmob.cn");
								}
							}
						}
					} catch (Exception ignore) {}
					
					// The bean takes the objectId passed in. Null comes back when nothing matches
					// or the query throws.
					ParticleBean bean = new ParticleBean();
					 bean.objectId = objectId;
					 bean.type = type;
					 bean.fileUrl = url;
					 bean.particleSystemLevel = level;
					 return bean;
				}
			}
		} catch (BmobException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取数量设置，默认为1
	 * @param context
	 * @return
	 */
	public int getQuantity(Context context) {
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return sp.getInt("quantity", 1);
	}
	
	public void setQuantity(Context context, int quantity) {
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		sp.edit().putInt("quantity", quantity).commit();
	}

	/**
	 * 获取壁纸肤刷新速率
	 * 0:Fastest		刷新率：30
	 * 1:Interactive	刷新率：20
	 * 2:Slow			刷新率：10
	 * @param context
	 * @return
	 */
	public int getSpeed(Context context) {
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		// Defaults to 1 when no speed has been stored, and getFps maps 1 to 20 frames per second.
		return sp.getInt("speed", 1);
	}
	
	public int getFps(Context context) {
		// Maps the stored speed to frames per second: 0 gives 30 and 2 gives 10. Speed 1, and any
		// other value, falls through to the default of 20.
		int fps = 20;
		int speed = getSpeed(context);
		switch (speed) {
		case 0:
			fps = 30;
			break;
		case 2:
			fps = 10;
			break;			
		default:
			break;
		}
		return fps;
	}
	
	public void setSpeed(Context context, int speed) {
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		sp.edit().putInt("speed", speed).commit();
	}
	
	/**
	 * Schema version 1. onCreate makes both tables on the first open, and onUpgrade does nothing,
	 * so raising the version would leave the existing tables unchanged.
	 */
	public static class DBHelper extends SQLiteOpenHelper {

		public DBHelper(Context context) {
			super(context, "livewallpaper.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String sql = "CREATE TABLE IF NOT EXISTS t_live_wallpaper (_id INTEGER PRIMARY KEY AUTOINCREMENT,object_id TEXT,particle_object_id TEXT,panel_color INTEGER)";
			db.execSQL(sql);
			sql = "CREATE TABLE IF NOT EXISTS t_particle (_id INTEGER PRIMARY KEY AUTOINCREMENT,object_id TEXT,type INTEGER)";
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		}
	}
}
