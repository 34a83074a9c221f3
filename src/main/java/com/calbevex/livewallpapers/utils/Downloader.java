/*
 * Downloads a URL with HTTP GET into a file, streaming into a ".tmp" sibling and renaming it to
 * the target only after the whole body arrives. When a Handler is given, a WHAT_PROGRESS message
 * with the percentage in arg1 follows each chunk read. The output stream and connection are closed
 * in the finally block on every path.
 */
package com.calbevex.livewallpapers.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calbevex.simpletools.common.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {

    /**
     * Message codes for msg.what; only WHAT_PROGRESS is sent by this class.
     */
    public static final int WHAT_PROGRESS = 5000801;
    public static final int WHAT_SUCCESS = 1;
    public static final int WHAT_FAILURE = -1;

    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    public static final int DEFAULT_TIMEOUT = 30000;

    /**
     * Returns the target file on success. Returns null for any response code of 400 or higher, for
     * a body shorter than its Content-Length, or for any exception, which is caught and printed.
     */
    public static File download(Context context, String url, String filePath, Handler handler) {

        File file = null;
        HttpURLConnection urlConnection = null;
        FileOutputStream fos = null;

        try {

            URL downUrl = new URL(url);

            urlConnection = (HttpURLConnection) downUrl.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(false);

            urlConnection.setRequestMethod("GET");
            urlConnection.setReadTimeout(DEFAULT_TIMEOUT);
            urlConnection.setConnectTimeout(DEFAULT_TIMEOUT);

            // 判断是否如愿连接上了url
            int responseCode = urlConnection.getResponseCode();
            LogUtils.i("responseCode:" + responseCode);

            if (responseCode < 400) {

                int fileLength = -1;
                // 尝试获取文件的长度
                for (int i = 1;; i++) {
                    String key = urlConnection.getHeaderFieldKey(i);
                    if (key == null) {
                        break;
                    }

                    if (key.equalsIgnoreCase("content-length")) {
                        // A non-numeric value throws NumberFormatException, which the outer catch
                        // turns into a null result.
                        fileLength = Integer.parseInt(urlConnection.getHeaderField(key));
                        break;
                    }
                }

                LogUtils.i("file length:" + fileLength);

                InputStream in = urlConnection.getInputStream();
                int length = 0;
                int totalLength = 0;
                byte[] buff = new byte[1024];

                String tmpPath = filePath + ".tmp";
                File tmpFile = new File(tmpPath);

                File targetFile = new File(filePath);

                // Creates any missing parent directories so the stream can be opened.
                tmpFile.getParentFile().mkdirs();

                fos = new FileOutputStream(tmpFile);

                while ((length = in.read(buff)) > 0) {
                    fos.write(buff, 0, length);
                    totalLength += length;

                    // 512 of 2048 bytes gives 25; with an unknown length of -1 the value is
                    // negative.
                    int progress = (int) ((float) totalLength / (float) fileLength * 100);
                    if (handler != null) {
                        Message msg = new Message();
                        msg.what = WHAT_PROGRESS;
                        msg.arg1 = progress;
                        handler.sendMessage(msg);
                    }

                }

                // The streams are closed before the length check so the temporary file is complete
                // on disk.
                in.close();
                fos.flush();
                fos.close();

                // A connection closed early leaves the download short of its length.
                if (fileLength >= 0 && totalLength != fileLength) {
                    return null;
                }

                file = targetFile;

                tmpFile.renameTo(targetFile);

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // On the success path the stream is already closed, and closing a FileOutputStream
            // again does nothing.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return file;
    }

}
