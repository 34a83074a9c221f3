/*
 * Extracts a zip archive into a folder. It creates folders for directory entries and for each
 * file's parent, and streams each file out in 8 KB blocks.
 */
package com.calbevex.livewallpapers.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压工具类
 */
public class ZipUtils {

    /**
     * Unpacks every entry of zipFile under folderPath, keeping the entries' folders.
     */
    public static void unZipFile(File zipFile, String folderPath) throws IOException {
        ZipFile zf = new ZipFile(zipFile);
        // The finally closes the archive even when an entry fails partway; files already written
        // stay.
        try {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(folderPath, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Needed because an archive may list a file before its folder's own entry, or
                // without one.
                target.getParentFile().mkdirs();
                InputStream in = zf.getInputStream(entry);
                // An existing file at the target is overwritten.
                FileOutputStream out = new FileOutputStream(target);
                byte[] buff = new byte[8192];
                int length;
                while ((length = in.read(buff)) > 0) {
                    out.write(buff, 0, length);
                }
                out.close();
                in.close();
            }
        } finally {
            zf.close();
        }
    }
}
