/*
 * Backs the settings screen. initUI hooks every row to onClick, and onClick either opens another
 * screen, deletes the cache files, or sends a share, email or market intent. updateCacheText shows
 * the total size of the cache folder, both at start and after each cleaning. The tvCache field
 * links the two: initUI sets it and updateCacheText writes to it.
 */
package com.calbevex.livewallpapers.fm.main3;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calbevex.livewallpapers.utils.Config;
import com.calbevex.simpletools.common.BaseActivity;

import java.io.File;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Found in initUI; updateCacheText writes the formatted cache size here, so it must be
     * assigned before the first call.
     */
    private TextView tvCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Must come before updateCacheText, which dereferences tvCache.
        initUI();
        updateCacheText();
    }

    private void initUI() {
        findViewById(R.id.lay_my_live_wallpapers).setOnClickListener(this);
        this.tvCache = (TextView) findViewById(R.id.tv_cache);
        findViewById(R.id.lay_clean_cache).setOnClickListener(this);
        findViewById(R.id.lay_rate).setOnClickListener(this);
        findViewById(R.id.lay_feedback).setOnClickListener(this);
        findViewById(R.id.lay_share).setOnClickListener(this);
        findViewById(R.id.lay_app_recommend).setOnClickListener(this);
        findViewById(R.id.btn_navigation_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Loop index used only by the cache-clearing branch.
        int i = 0;
        switch (v.getId()) {
            case R.id.btn_navigation_back:
                finish();
                return;
            case R.id.lay_my_live_wallpapers:
                startActivity(new Intent(getApplicationContext(), LiveWallpaperManagerActivity.class));
                return;
            case R.id.lay_clean_cache:
                String cachePath = Config.getCachePath(getApplicationContext());
                File cacheFolder = new File(cachePath);
                File[] listFiles = cacheFolder.listFiles();
                // the cache folder may not exist yet
                int length = listFiles == null ? 0 : listFiles.length;
                // For a folder holding 3 files, length is 3 and the loop deletes entries 0, 1 and
                // 2; only direct entries are removed, and File.delete leaves any non-empty
                // subdirectory in place.
                while (i < length) {
                    File cacheFile = listFiles[i];
                    cacheFile.delete();
                    i++;
                }
                // Recomputes the label from what is still on disk, so any file that failed to
                // delete is still counted.
                updateCacheText();
                return;
            case R.id.lay_share:
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The share text is the resource string followed directly by this app's store page
                // address, with no separator added.
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.content_share) + "https://play.google.com/store/apps/details?id=" + getPackageName());
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.title_share));
                intent.setType("text/plain");
                startActivity(intent);
                return;
            case R.id.lay_app_recommend:
                startActivity(new Intent(getApplicationContext(), AppRecommendActivity.class));
                return;
            case R.id.lay_feedback:
                // startActivity throws when no installed app handles the intent; the catch turns
                // that into a short toast.
                try {
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    String[] emails = {"feedback@mail.example"};
                    String packageName = getPackageName();
                    String text = "\n\nFrom app:" + packageName;
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, text);
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, emails);
                    // The message/rfc822 type steers the chooser toward mail apps; the body
                    // carries the package name after two blank lines.
                    emailIntent.setType("message/rfc822");
                    startActivity(emailIntent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), R.string.error_no_email_client, Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.lay_rate:
                try {
                    Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                    String packageName = getPackageName();
                    // A market: URI needs a store app to resolve it; without one the catch shows a
                    // long toast.
                    rateIntent.setData(Uri.parse("market://details?id=" + packageName));
                    startActivity(rateIntent);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.error_no_market_client), Toast.LENGTH_LONG).show();
                    return;
                }
            // Clicks from any other view are ignored.
            default:
                return;
        }
    }

    private void updateCacheText() {
        String cachePath = Config.getCachePath(getApplicationContext());
        File cacheFolder = new File(cachePath);
        long totalLength = 0;
        // listFiles returns null when the path is missing or not a directory, and the total then
        // stays 0.
        File[] listFiles = cacheFolder.listFiles();
        if (listFiles != null) {
            for (File cacheFile : listFiles) {
                // Sums only top-level entries; files inside subdirectories are not added.
                totalLength += cacheFile.length();
            }
        }
        // Turns the byte count into a human-readable size string for the current context before it
        // fills the cache_n format.
        String formatFileSize = Formatter.formatFileSize(this, totalLength);
        this.tvCache.setText(getString(R.string.cache_n, formatFileSize));
    }
}
