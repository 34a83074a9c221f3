/*
 * Copies a stream or a file to a path, closing both ends when the copy finishes or fails.
 */
package com.calbevex.simpletools.common.utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * Writes the whole stream to filePath, replacing the file, and closes the stream.
	 */
	public static void copy(InputStream is, String filePath) throws IOException {
		FileOutputStream fos = new FileOutputStream(filePath);
		try {
			byte[] buff = new byte[8192];
			int length;
			while ((length = is.read(buff)) > 0) {
				fos.write(buff, 0, length);
			}
		} finally {
			fos.close();
			is.close();
		}
	}

	/**
	 * The stream overload closes the source stream opened here.
	 */
	public static void copy(String srcPath, String destPath) throws IOException {
		copy(new FileInputStream(srcPath), destPath);
	}
}
