/*
 * Runs on a background thread. It downloads one game's zip into the files directory through
 * DownLoadRunnable.download, which also posts what=2 progress messages to the same handler. It
 * then unpacks the zip, records the new version through the ApkUpdateManager singleton and sends
 * the result to the handler.
 */
package com.elvilia.apkupdate;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

// 下载游戏资源 zip 并解压到 BASE_PATH/gameName，记录版本；下载失败 what=4，zip 不存在或解不开 ZIP_NOT_EXITS
public class DownLoadGameZIPRunnable implements Runnable {
    private final Context context;
    private final String url;
    private final String gameName;
    private final int version;
    private final Handler handler;

    public DownLoadGameZIPRunnable(Context context, String url, String gameName, int version, Handler handler) {
        this.context = context;
        this.url = url;
        this.gameName = gameName;
        this.version = version;
        this.handler = handler;
    }

    @Override
    public void run() {
        // The zip is named after the game, so each game downloads to its own file, and a rerun for
        // the same game overwrites it.
        File zip = new File(context.getFilesDir(), gameName + ".zip");
        try {
            DownLoadRunnable.download(url, zip, handler);
        } catch (IOException e) {
            Log.e("DownLoadGameZIPRunnable", "download failed: " + e);
            handler.sendEmptyMessage(4);
            // Returning here skips unpacking, so no version is recorded for a failed download.
            return;
        }
        try {
            unzip(zip, new File(ApkUpdateManager.BASE_PATH, gameName));
            // The version is written only after every entry has unpacked, so a zip that fails
            // partway keeps the old recorded version.
            ApkUpdateManager.getInstance(context).setGameVersion(gameName, version);
            handler.sendEmptyMessage(ApkUpdateManager.UNZIP_SUCCESS);
        } catch (IOException e) {
            Log.e("DownLoadGameZIPRunnable", "unzip failed: " + e);
            handler.sendEmptyMessage(ApkUpdateManager.ZIP_NOT_EXITS);
        }
        // Runs after both a successful and a failed unpack.
        zip.delete();
    }

    /**
     * Writes each entry to dir/<entry name> and overwrites existing files; for example, entry
     * index.html for game0 goes to BASE_PATH/game0/index.html. The first IOException stops the
     * loop, and entries already written stay on disk.
     */
    private static void unzip(File zip, File dir) throws IOException {
        ZipFile zipFile = new ZipFile(zip);
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            File file = new File(dir, entry.getName());
            if (entry.isDirectory()) {
                file.mkdirs();
                continue;
            }
            // A zip may list files without separate directory entries, so the parent is created
            // before each write.
            file.getParentFile().mkdirs();
            InputStream in = zipFile.getInputStream(entry);
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
        }
        zipFile.close();
    }
}
