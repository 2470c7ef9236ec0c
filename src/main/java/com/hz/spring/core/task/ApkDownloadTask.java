package com.hz.spring.core.task;

import android.os.Environment;

import com.hz.spring.core.core.LoadData;
import com.hz.spring.core.net.WebData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * 下载升级安装包到外部存储的Download目录（FileProvider com.hz.spring.provider 的 external-path）
 */
public class ApkDownloadTask implements Runnable {

    public interface ApkDownloadListener {
        void downloadComplete(File apkFile);

        void downloadProgress(int downloadSize, int totalSize);

        void downloadFail();
    }

    private final String url;

    private final ApkDownloadListener listener;

    public ApkDownloadTask(String url, ApkDownloadListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            conn = WebData.open(LoadData.serverUrl(url));
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            int total = conn.getContentLength();
            String path = conn.getURL().getPath();
            File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("no dir " + dir);
            }
            File file = new File(dir, path.substring(path.lastIndexOf('/') + 1));
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] b = new byte[8192];
                int done = 0;
                for (int n; (n = in.read(b)) > 0; ) {
                    out.write(b, 0, n);
                    done += n;
                    listener.downloadProgress(done, total > 0 ? total : done);
                }
            } finally {
                out.close();
                in.close();
            }
            listener.downloadComplete(file);
        } catch (Exception e) {
            listener.downloadFail();
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
