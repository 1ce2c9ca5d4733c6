package com.elvilia.apkupdate;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// 下载新版 apk，进度 what=2，下载完 what=8 并交给系统安装，失败 what=16
public class DownLoadRunnable implements Runnable {
    private final Context context;
    private final String apkUrl;
    private final Handler handler;

    public DownLoadRunnable(Context context, String apkUrl, Handler handler) {
        this.context = context;
        this.apkUrl = apkUrl;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Saved directly in getFilesDir() because ApkFileProvider resolves URIs only against that
        // directory by file name.
        File apk = new File(context.getFilesDir(), "update.apk");
        try {
            download(apkUrl, apk, handler);
        } catch (IOException e) {
            Log.e("DownLoadRunnable", "download failed: " + e);
            handler.sendEmptyMessage(16);
            return;
        }
        // what=8 is posted before the installer starts, so the UI can change its text first.
        handler.sendEmptyMessage(8);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(ApkFileProvider.uriFor(context, apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    // 下载 url 到 file，每个新的百分比发一条 what=2
    static void download(String url, File file, Handler handler) throws IOException {
        // Any non-200 status throws before anything is written, and both timeouts are 5 s.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
        }
        int length = conn.getContentLength();
        InputStream in = conn.getInputStream();
        FileOutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        long done = 0;
        int lastProgress = -1;
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
            done += len;
            // Percent of the Content-Length: after 8192 of 300000 bytes, 819200/300000 gives 2.
            // When the length is unknown (-1), the value stays 0 and only one message is sent.
            // done is a long so that done*100 cannot overflow.
            int progress = length > 0 ? (int) (done * 100 / length) : 0;
            if (progress != lastProgress) {
                lastProgress = progress;
                // The percentage travels as an Integer in msg.obj, not in arg1.
                handler.obtainMessage(2, progress).sendToTarget();
            }
        }
        out.close();
        in.close();
        conn.disconnect();
    }
}
