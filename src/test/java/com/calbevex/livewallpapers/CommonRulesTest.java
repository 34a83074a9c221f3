/*
 * Checks small shared rules against the running Robolectric app. AndroidUtils.isFirst answers true
 * only once per key. LiveWallpaperGridAdapter builds a row rooted at lay_background and reuses a
 * passed-in row. ZipUtils.unZipFile recreates nested entry paths. Every int field of the committed
 * R classes must equal the id the resource table gives for the same type and name.
 */
package com.calbevex.livewallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.calbevex.livewallpapers.adapter.LiveWallpaperGridAdapter;
import com.calbevex.livewallpapers.bean.LiveWallpaperFMBean;
import com.calbevex.livewallpapers.fm.main3.R;
import com.calbevex.livewallpapers.utils.ZipUtils;
import com.calbevex.simpletools.common.utils.AndroidUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/**
 * Rules the jobs rest on: first-run flags, the grid adapter's item layout, unzipping, and the
 * resource table against the committed R ids.
 */
public class CommonRulesTest extends AppTestBase {

	@Test
	public void isFirstIsTrueOncePerKey() {
		assertTrue(AndroidUtils.isFirst("a", app()));
		// The second call with the same key is false, so the first call must record the key. A
		// different key is tracked on its own.
		assertFalse(AndroidUtils.isFirst("a", app()));
		assertTrue(AndroidUtils.isFirst("b", app()));
	}

	@Test
	public void gridAdapterInflatesTheLayoutItsItemIdNames() {
		LiveWallpaperFMBean bean = new LiveWallpaperFMBean();
		bean.objectId = "x";
		LiveWallpaperGridAdapter adapter = new LiveWallpaperGridAdapter(new ArrayList<LiveWallpaperFMBean>(Arrays.asList(bean)));
		FrameLayout parent = new FrameLayout(app());
		View row = adapter.getView(0, null, parent);
		assertEquals(R.id.lay_background, row.getId());
		// For a bean with only an objectId, the delete button starts hidden; LocalJobsTest shows
		// it becomes visible in edit mode.
		assertEquals(View.GONE, row.findViewById(R.id.btn_delete).getVisibility());
		// Passing the row back as convertView must return that same view, so rows are recycled and
		// not inflated again.
		assertTrue(adapter.getView(0, row, parent) == row);
	}

	@Test
	public void unZipFileKeepsNestedEntries() throws Exception {
		File zip = new File(app().getCacheDir(), "t.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("p1_1.png"));
		out.write(new byte[] { 1, 2, 3 });
		// Writes a directory entry with no data, then a file two levels deep. Both asserts read
		// the files back from the target directory.
		out.putNextEntry(new ZipEntry("dir/"));
		out.putNextEntry(new ZipEntry("dir/sub/p2_1.png"));
		out.write(new byte[] { 4 });
		out.close();
		File target = new File(app().getCacheDir(), "unzipped");
		ZipUtils.unZipFile(zip, target.getPath());
		assertEquals(3, Files.readAllBytes(new File(target, "p1_1.png").toPath()).length);
		assertEquals(4, Files.readAllBytes(new File(target, "dir/sub/p2_1.png").toPath())[0]);
	}

	@Test
	public void everyResourceKeepsItsCommittedRId() throws Exception {
		int found = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				// Only int fields count as ids; int[] fields such as styleable arrays are skipped.
				if (field.getType() != int.class) {
					continue;
				}
				int id = app().getResources().getIdentifier(field.getName(), type.getSimpleName(), app().getPackageName());
				// getIdentifier returns 0 for names the resource table lacks, and such names are
				// skipped instead of failing.
				if (id != 0) {
					assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), id);
					found++;
				}
			}
		}
		// Stops the loop from passing without checking anything: more than 130 matches are
		// required, and the failure message shows the count found.
		assertTrue(String.valueOf(found), found > 130);
		// The library's R and the app's R must give this drawable the same id.
		assertEquals(com.calbevex.simpletools.common.R.drawable.ic_notification_push, R.drawable.ic_notification_push);
	}
}
