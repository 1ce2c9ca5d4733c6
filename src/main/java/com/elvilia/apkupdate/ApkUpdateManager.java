/*
 * Drives the app's startup update check. It reads the installed versionCode and fetches a JSON
 * config for that version and build type. From there it either offers a newer APK for download or
 * brings the "game0" resource pack up to date, then hands an index page URL to the listener.
 * checkUpdate is the entry point and must follow getInstance, so that mContext, mActivity and the
 * per-version BASE_PATH directory exist before any file or network work. Fetches run on plain
 * threads that write shared fields and the synchronized gameResInfoMap, while dialogs and toasts
 * go through updateHandler messages.
 */
package com.elvilia.apkupdate;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Used as a process-wide singleton; the private constructor means instances come only from
 * getInstance.
 */
public class ApkUpdateManager {
    // 版本配置地址，运行和测试时可指向本机
    public static String VERSION_CONFIG_URL = "https://res.example/apk/packagename/version/buildType_config.json";
    /**
     * Message codes for updateHandler; their values only need to differ from each other and from
     * the literal codes 2, 4, 8 and 16 that the handler also switches on.
     */
    private static final int SHOW_UPDATE_DIALOG = 6845434;
    static final int UNZIP_SUCCESS = 68434;
    static final int ZIP_NOT_EXITS = 684234;
    public static final int SHOWTOAST = 654132;
    /**
     * Set true by the first successful config fetch and never set back to false in this class;
     * updateGame starts no download until it is true.
     */
    public static  boolean initEnd = false;
    private final String localIndexUrl = "file:///android_asset/web/index.html";

    /**
     * Starts as, and is only ever assigned, localIndexUrl in this class, so showNext always passes
     * the bundled asset page.
     */
    private  String tmpIndexUrl = "file:///android_asset/web/index.html";
    private String updateMessage = "";
    private String noticeImg = "";
    private boolean useLocal = true;
    private JSONArray resList;
    private Handler checkUpDateHandler;

    private Activity mActivity;

    /**
     * Refreshed from PackageInfo on init and on every check; showLastUpdateDialog compares it with
     * the versionCode stored on the previous run.
     */
    public int currentVersionCode;

    private DownloadDialog downloadDialog;
    private UpdateDialog updateDialog;
    private String apkUrl;
    private Context mContext;
    private Drawable iconDrawable = null;
    private int remoteVersionCode;
    int remoteZipVersion = 0;
    private String remoteApkUrl;
    String remoteZipUrl = "";
    private boolean forceUpdate = false;
    private boolean nativeApk = false;
    private boolean checkVersionSuccess = false;
    /**
     * Keyed by each resList entry's name and written from fetch threads while UI code reads it.
     * Fetches add or overwrite entries but never remove any, so an entry a later config drops
     * stays in place.
     */
    public Map<String, GameResInfo> gameResInfoMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * Holds at most one pending resource listener: a second updateGame call replaces the first,
     * and updateHandler clears it after reporting an end result.
     */
    private UpdateResListener updateResListener;
    private ApkUpdateListener apkUpdateListener;
    private static ApkUpdateManager manager;

    private static String TAG = "ApkUpdateManager";
    private ApkUpdateManager() {
        // The no-argument Handler binds to the looper of the thread that constructs the manager.
        // Any message, whatever its code, re-fetches the config on a new thread and refreshes the
        // remote fields and gameResInfoMap without showing UI or calling the listener; updateGame
        // and needUpdateGame send one when the map is still empty.
        checkUpDateHandler = new Handler() {
            public void handleMessage(Message msg) {
                new Thread() {
                    public void run() {
                        try {
                            // packageManager is set by the time a message arrives because
                            // getInstance calls initBasePath right after construction; mContext is
                            // set only by checkUpdate.
                            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
                            iconDrawable = packageManager.getApplicationIcon(packageInfo.packageName);
                            Log.e(TAG, "current versionCode:" + packageInfo.versionCode);
                            currentVersionCode = packageInfo.versionCode;
                            String config_url = VERSION_CONFIG_URL.replace("version", "" + packageInfo.versionCode).replace("packagename", packageInfo.packageName.replace(".", "_")).replace("buildType", isDebug ? "debug" : "release");
                            if (isDebug) {
                                Log.e("app configurl", config_url);
                            }

                            URL url = new URL(config_url + "?t=" + System.currentTimeMillis());
                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            conn.setConnectTimeout(5000);
                            conn.setReadTimeout(5000);
                            conn.setRequestMethod("GET");
                            conn.connect();
                            // A 304 is handled like a 200 and its body is read the same way.
                            if (conn.getResponseCode() == 200 || conn.getResponseCode() == 304) {
                                initEnd = true;
                                checkVersionSuccess = true;
                                InputStream in = conn.getInputStream();
                                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                                StringBuffer sb = new StringBuffer();

                                String tmp;
                                while ((tmp = reader.readLine()) != null) {
                                    sb.append(tmp);
                                }
                                in.close();
                                reader.close();
                                conn.disconnect();
                                Log.e(TAG, sb.toString());

                                JSONObject json = new JSONObject(sb.toString());
                                useLocal = json.optBoolean("useLocal", true);

                                remoteVersionCode = json.optInt("versionCode", 0);
                                remoteApkUrl = json.optString("apkUrl", "");
                                remoteZipVersion = json.optInt("zipVersion", 0);
                                remoteZipUrl = json.optString("zipUrl", "");
                                forceUpdate = json.optInt("force", 0) == 1;
                                nativeApk = json.optInt("nativeApk", 0) == 1;
                                updateMessage = json.optString("updateMessage", "");
                                resList = json.optJSONArray("resList");
                                noticeImg = json.optString("notice");
                                // Non-object items in resList are skipped; an item without a name
                                // is stored under the empty string, since optString returns ""
                                // when the key is missing.
                                if (resList != null) {
                                    for (int i = 0; i < resList.length(); i++) {
                                        JSONObject item = resList.optJSONObject(i);
                                        if (item != null) {
                                            gameResInfoMap.put(item.optString("name"), new GameResInfo(item.optString("name"), item.optInt("version"), item.optString("url")));
                                            Log.e(TAG, item.optString("name"));
                                        }
                                    }
                                }

                                // A successful fetch drops any queued retry messages, which ends
                                // the retry loop.
                                checkUpDateHandler.removeCallbacksAndMessages(null);
                            } else {
                                conn.disconnect();
                                // Any other status re-triggers this same handler after 5 s, so
                                // retries repeat every 5 s until a fetch returns 200 or 304. An
                                // exception ends the loop, because the catch below only logs.
                                checkUpDateHandler.sendEmptyMessageDelayed(10, 5000);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "" + e.getMessage());
                        }
                    }
                }.start();
            }
        };
    }

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static ApkUpdateManager getInstance(Context context) {
        if (manager == null) {
            manager = new ApkUpdateManager();
            manager.initBasePath(context);
        }
        return manager;
    }

    //判断上一次是不是升级了
    private void showLastUpdateDialog() {

        // lastVersion is the versionCode saved on the previous run, or 0 if nothing has been saved
        // yet.
        SharedPreferences sp = mContext.getSharedPreferences("zipAssets", Context.MODE_PRIVATE);
        int lastVersion = sp.getInt("lastVersion", 0);
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            iconDrawable = packageManager.getApplicationIcon(packageInfo.packageName);
            Log.e(TAG, "current versionCode:" + packageInfo.versionCode);
            currentVersionCode = packageInfo.versionCode;
            // On a first run or after an upgrade, each top-level asset whose name starts with
            // "game" is recorded as resource version 1, so needUpdateGame compares remote versions
            // against the bundled copy. The files go under the new per-version BASE_PATH, so every
            // upgrade starts from this baseline.
            if (lastVersion == 0 || (lastVersion < currentVersionCode)) {
                String[] assets;
                try {
                    assets = mActivity.getAssets().list("");
                    //记录assets资源版本号
                    for (String assetStr : assets) {
                        Log.e("writeVersionFile", assetStr);
                        if (assetStr.startsWith("game")) {
                            // getInstance returns this same instance here, so the version file
                            // lands under the current BASE_PATH.
                            ApkUpdateManager.getInstance(mActivity).setGameVersion(assetStr, 1);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Only a real upgrade, for example stored 5 and installed 6, shows the dialog; a first
            // run (stored 0) or an unchanged version goes straight to the check. In the upgrade
            // case the check waits for the user's answer, since both buttons start it. lastVersion
            // is saved right away in both branches, so the dialog appears once per upgrade even if
            // it is never answered.
            if (lastVersion != 0 && (lastVersion < currentVersionCode)) {
                updateDialog = new UpdateDialog(mActivity, new UpdateDialog.ClickCallback() {
                    @Override
                    public void onYes() {
                        reallyCheck();

                    }
                    @Override
                    public void onNo() {
                        reallyCheck();
                    }
                });
                updateDialog.show();
                // 将显示更新弹窗 置为false
                sp.edit().putBoolean("showUpdate", false).putInt("lastVersion", currentVersionCode).apply();
            } else {
                reallyCheck();
                sp.edit().putInt("lastVersion", currentVersionCode).apply();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    //更新检测
    private void reallyCheck() {
        // Runs entirely on a new thread. Every branch except the APK prompt reaches showNext on
        // this thread, so the listener is called off the UI thread; the APK prompt is posted to
        // updateHandler instead.
        new Thread() {
            public void run() {
                try {
                    PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
                    iconDrawable = packageManager.getApplicationIcon(packageInfo.packageName);
                    Log.e(TAG, "current versionCode:" + packageInfo.versionCode);
                    currentVersionCode = packageInfo.versionCode;
                    // Same placeholder substitution as in the constructor's handler.
                    String config_url = VERSION_CONFIG_URL.replace("version", "" + packageInfo.versionCode).replace("packagename", packageInfo.packageName.replace(".", "_")).replace("buildType", isDebug ? "debug" : "release");
                    if (isDebug) {
                        Log.e(TAG, config_url);
                    }

                    URL url = new URL(config_url + "?t=" + System.currentTimeMillis());
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setRequestMethod("GET");
                    conn.connect();
                    if (conn.getResponseCode() == 200 || conn.getResponseCode() == 304) {
                        initEnd = true;
                        checkVersionSuccess = true;
                        InputStream in = conn.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                        StringBuffer sb = new StringBuffer();
                        String tmp;
                        while ((tmp = reader.readLine()) != null) {
                            sb.append(tmp);
                        }
                        in.close();
                        reader.close();
                        conn.disconnect();
                        Log.e(TAG, sb.toString());

                        JSONObject json = new JSONObject(sb.toString());
                        useLocal = json.optBoolean("useLocal", true);

                        remoteVersionCode = json.optInt("versionCode", 0);
                        remoteApkUrl = json.optString("apkUrl", "");
                        remoteZipVersion = json.optInt("zipVersion", 0);
                        remoteZipUrl = json.optString("zipUrl", "");
                        forceUpdate = json.optInt("force", 0) == 1;
                        nativeApk = json.optInt("nativeApk", 0) == 1;
                        updateMessage = json.optString("updateMessage", "");
                        resList = json.optJSONArray("resList");
                        noticeImg = json.optString("notice");
                        if (resList != null) {
                            for (int i = 0; i < resList.length(); i++) {
                                JSONObject item = resList.optJSONObject(i);
                                if (item != null) {
                                    gameResInfoMap.put(item.optString("name"), new GameResInfo(item.optString("name"), item.optInt("version"), item.optString("url")));
                                    Log.e(TAG, item.optString("name"));
                                }
                            }
                        }
                        // An APK is offered only when the remote versionCode is higher and apkUrl
                        // starts with "http" and ends with "apk". Otherwise the flow continues to
                        // the resource check as if no update existed. Example: installed 12 with
                        // remote 13 and a .apk URL posts the dialog message and returns.
                        if (remoteVersionCode > packageInfo.versionCode) {
                            if (!TextUtils.isEmpty(remoteApkUrl) && remoteApkUrl.startsWith("http") && remoteApkUrl.endsWith("apk")) {
                                Log.e(TAG, "提示更新apk");
                                Message msg = Message.obtain();
                                msg.what = SHOW_UPDATE_DIALOG;
                                msg.obj = remoteApkUrl;
                                updateHandler.sendMessage(msg);
                                return;
                            }
                        }

                        Log.e(TAG, "不用更新apk");
                        // Called on this worker thread, so a game0 download also starts from here.
                        checkGameHallVersion();
                        return;
                    } else {
                        // On a bad status the app opens with the bundled page at once. The
                        // constructor's handler keeps retrying in the background and refreshes the
                        // remote data for later updateGame calls.
                        conn.disconnect();
                        checkVersionSuccess = false;
                        Log.e(TAG, "使用本地资源2");

                        tmpIndexUrl = localIndexUrl;
                        showNext();
                        checkUpDateHandler.sendEmptyMessageDelayed(10, 5000);
                    }
                } catch (Exception e) {
                    // Any exception here, such as a timeout or unparsable JSON, also falls back to
                    // the local page, but no retry is scheduled.
                    checkVersionSuccess = false;
                    e.printStackTrace();
                    Log.e(TAG, "使用本地资源5");
                    Log.e(TAG, "使用本地资源5" + e.getLocalizedMessage());
                    Log.e(TAG, "使用本地资源5" + e.getMessage());
                    Log.e(TAG, "使用本地资源5" + e.getCause());
                    tmpIndexUrl = localIndexUrl;
                    showNext();
                }
            }
        }.start();
    }

    //检测游戏厅资源是否需要更新，需要就先更新再进入游戏
    private void checkGameHallVersion() {

        // Only the game0 pack holds up startup; showNext follows whether its update succeeds or
        // fails.
        if (needUpdateGame("game0")) {
            updateGame(mActivity, "game0", new UpdateResListener() {
                @Override
                public void updateEnd(int result) {
                    showNext();
                }

                @Override
                public void updateProgress(int progress) {

                }
            });
        } else {
            showNext();
        }
    }

    //更新游戏资源
    public void updateGame(Activity activity, String gameName, UpdateResListener updateResListener) {
         // Read before the empty-map refetch below. That refetch is asynchronous, so this call
         // still finds no entry and takes the no-download branch.
         GameResInfo gameResInfo = gameResInfoMap.get(gameName);
        this.updateResListener = updateResListener;
        Log.e(TAG, "start udpateGame" + gameName);
        Log.e(TAG, "start udpateGame  initEnd" + initEnd);
        Log.e(TAG, "start udpateGame  gameResInfo != null" + (gameResInfo != null));
        if(gameResInfoMap.isEmpty()){
            checkUpDateHandler.sendEmptyMessage(1);
        }
        if(gameResInfo != null)
        {
            Log.e(TAG, "start udpateGame !TextUtils.isEmpty(gameResInfo.url)" + (!TextUtils.isEmpty(gameResInfo.url)));
            Log.e(TAG, "start udpateGame gameResInfo.url.startsWith(\"http\")"+gameResInfo.url.startsWith("http"));
            Log.e(TAG, "start udpateGame  gameResInfo.url.endsWith(\"zip\")"+gameResInfo.url.endsWith("zip"));
        }
        // A download starts only after a successful config fetch and for an http URL ending in
        // "zip". The runnable gets the remote version and updateHandler, and the handler passes
        // progress and the end result to the stored listener.
        if (initEnd && gameResInfo != null && !TextUtils.isEmpty(gameResInfo.url) && gameResInfo.url.startsWith("http") && gameResInfo.url.endsWith("zip")) {
            //更新
            Log.e(TAG, "开始更新");
            new Thread(new DownLoadGameZIPRunnable(mContext, gameResInfo.url, gameName, gameResInfo.version, updateHandler)).start();
        } else {
            //不用更新，检查资源是否存在
            Log.e(TAG, "不用更新");
            // With no download, the listener gets 1 if the pack exists in BASE_PATH or in the
            // assets and 0 otherwise. It is then cleared so later handler messages don't reach it.
            boolean exists = checkGameResExists(activity, gameName);
            if (this.updateResListener != null) {
                if (exists) {
                    Log.e(TAG, "资源存在");
                    this.updateResListener.updateEnd(1);
                } else {
                    Log.e(TAG, "资源不存在");
                    this.updateResListener.updateEnd(0);
                }
                this.updateResListener = null;
            }
        }
    }

    //检查游戏厅资源是否存在
    public static boolean checkGameResExists(Context context, String gameName) {
        try {
            // Looks in the per-version BASE_PATH directory first, then only at the top level of
            // the assets. An I/O error while listing assets counts as missing.
            File file = new File(ApkUpdateManager.BASE_PATH + File.separator + gameName);
            if (file.exists()) {
                //本地存在
                Log.e(TAG, "本地存在");
                return true;
            }
            //本地找不到就在assets中查找
            String[] assets = context.getAssets().list("");
            if (assets != null) {
                for (String assetStr : assets) {
                    if (assetStr.equals(gameName)) {
                        Log.e(TAG, assetStr);
                        return true;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, " 异常资源不存在 ");
            return false;
        }
        return false;
    }

    //判断游戏厅是否需要更新
    public boolean needUpdateGame(String gameName) {
        // Reading creates the version file holding -1 when it is absent, so the first call returns
        // -1.
        int gameVersion = getGameVersion(mContext, gameName);
        GameResInfo gameResInfo = gameResInfoMap.get(gameName);
        //如果resList还没有赋值就重新请求远程的资源列表
        if(gameResInfoMap.isEmpty()){
            checkUpDateHandler.sendEmptyMessage(1);
        }
        // && binds tighter than ||, so this reads as (known remote entry and older local version)
        // or pack missing. Example: with no local version file the version is -1, so a remote
        // version 3 needs an update. With no remote entry an existing pack needs none, but a
        // missing pack always does.
        return gameResInfo != null && gameVersion < gameResInfo.version || !checkGameResExists(mContext, gameName);
    }

    //获取游戏厅资源版本
    public int getGameVersion(Context context, String gameName) {
        // Stored in a file named after the game plus "VersionFile" under BASE_PATH, for example
        // game0VersionFile.
        return readVersionFile(gameName + "VersionFile");
    }

    //设置游戏厅资源版本
    public void setGameVersion(String gameName, int version) {
        writeVersionFile(gameName + "VersionFile",version);
    }

    /**
     * Empty until initBasePath runs; all relative version files and resource folders resolve
     * against it.
     */
    public static String BASE_PATH = "";
    PackageManager packageManager;

    /**
     * Runs from getInstance and again from checkUpdate. BASE_PATH first points at the files
     * directory so currentApkVersion is written there. It is then moved to a subdirectory named
     * after the versionCode, so versionCode 12 gives files/12. mkdir creates a single level, so
     * this relies on the files directory already being there.
     */
    private void initBasePath(Context context) {
        //记录当前apk版本，并使用以当前版本号命名的资源目录
        packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            iconDrawable = packageManager.getApplicationIcon(packageInfo.packageName);
            Log.e(TAG, "current versionCode:" + packageInfo.versionCode);
            currentVersionCode = packageInfo.versionCode;
            BASE_PATH = context.getFilesDir().getAbsoluteFile()+"";
            writeVersionFile("currentApkVersion", currentVersionCode);
            BASE_PATH = context.getFilesDir().getAbsoluteFile() + File.separator + currentVersionCode;
            File file = new File(BASE_PATH);
            if(file.exists() && file.isDirectory()){
                Log.e(TAG,BASE_PATH + "存在");
            }else{
                Log.e(TAG,BASE_PATH + "不存在");
                if(file.mkdir()){
                    Log.e(TAG,BASE_PATH + "创建成功");
                }else{
                    Log.e(TAG,BASE_PATH + "创建失败");
                }
            }
            Log.e(TAG, BASE_PATH);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects the debug config file and extra URL logging; checkUpdate sets it before any fetch.
     */
    private boolean isDebug = false;

    /**
     * The context, activity and listener must be stored before showLastUpdateDialog, which uses
     * all three. The mContext parameter is the Application and shadows the field.
     */
    public void checkUpdate(Application mContext, Activity mActivity, boolean isDebug, ApkUpdateListener apkUpdateListener) {
        this.isDebug = isDebug;
        this.mActivity = mActivity;
        this.mContext = mContext;
        initBasePath(mContext);
        this.apkUpdateListener = apkUpdateListener;
        showLastUpdateDialog();

    }

    /**
     * With no listener the URL is only logged, and startup goes no further from this call.
     */
    private void showNext() {
        if (apkUpdateListener != null) {
            Log.e(TAG, "进入游戏：");
            apkUpdateListener.showNextActivity(tmpIndexUrl);
        } else {
            Log.e(TAG, "回调为空");
        }

    }

    private String checkLocalIndex(String originUrl) {
        int version = readVersionFile();
        if (version > -1) {
            String versionPath = ApkUpdateManager.BASE_PATH + File.separator + version;
            File file = new File(versionPath);
            if (file.exists() && file.isDirectory()) {
                String indexPath = versionPath + File.separator + "index.html";
                File index = new File(indexPath);
                if (index.exists()) {
                    originUrl = "file://" + indexPath;
                }
            }
        }
        return originUrl;
    }

    //读取filePath下的版本文件，如果没有version这个文件就创建
    private int readVersionFile(String filePath) {

        // A missing file is created holding -1 and -1 is returned; an empty file also gives -1.
        // Lines are joined without separators before parsing. Text that isn't an integer makes
        // parseInt throw NumberFormatException, which only I/O catches here don't stop.
        File versionFile = new File(BASE_PATH + File.separator + filePath);
        if (versionFile.exists()) {
            try {
                StringBuilder sb = new StringBuilder();
                FileInputStream fileInputStream = new FileInputStream(versionFile);
                BufferedReader reader = new BufferedReader(new InputStreamReader(fileInputStream));
                String tmp = null;
                while ((tmp = reader.readLine()) != null) {
                    sb.append(tmp);
                }
                reader.close();
                String version = sb.toString();
                if (TextUtils.isEmpty(version))
                    return -1;
                else return Integer.parseInt(version);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return -1;
            } catch (IOException e) {
                e.printStackTrace();
                return -1;
            }
        } else {
            try {
                versionFile.createNewFile();
                FileOutputStream fileOutputStream = new FileOutputStream(versionFile);
                fileOutputStream.write("-1".getBytes());
                fileOutputStream.close();
                return -1;
            } catch (IOException e) {
                e.printStackTrace();
                return -1;
            }
        }
    }


    /**
     * Uses the default file name versionFile under BASE_PATH.
     */
    private int readVersionFile() {
        return readVersionFile("versionFile");
    }

    boolean writeVersionFile(int version) {
        return writeVersionFile("versionFile",version);
    }

    /**
     * FileOutputStream truncates any old content, so the file holds only the decimal text, for
     * example "3". Returns false if the file can't be created or written.
     */
    public boolean writeVersionFile(String path,int version) {
        String textFilePat = BASE_PATH + File.separator + path;
        Log.e(TAG, "writeVersionFile：" + textFilePat + ">>>>内容" + version);
        File versionFile = new File(textFilePat);
        if (!versionFile.exists()) {
            try {
                boolean result = versionFile.createNewFile();
                Log.e(TAG, "writeVersionFile：" + textFilePat + ">>>>内容" + version + "结果：" + result);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        try {
            FileOutputStream fileOutputStream = new FileOutputStream(versionFile);
            fileOutputStream.write((version + "").getBytes());
            fileOutputStream.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Runs on the looper of the thread that built the manager. reallyCheck posts here and both
     * download runnables receive it, so dialogs, toasts and listener calls made from here happen
     * on that thread. Codes 4 and 16 are handled the same way.
     */
    private Handler updateHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // For this code msg.obj must be an Integer progress value, or the cast throws.
                    int progress = (Integer) msg.obj;
                    if (downloadDialog != null) {
                        downloadDialog.setProgress(progress);
                    }
                    if (updateResListener != null) {
                        updateResListener.updateProgress(progress);
                    }
                    break;
                case 4:
                    Toast.makeText(mContext, "请在连接网络下更新游戏", Toast.LENGTH_LONG).show();
                    if (downloadDialog != null) {
                        downloadDialog.dismiss();
                    }
                    // With no resource listener, as during an APK download, a failure moves
                    // startup on through showNext.
                    if (updateResListener != null) {
                        updateResListener.updateEnd(0);
                        updateResListener = null;
                    } else {
                        showNext();
                    }
                    break;
                case UNZIP_SUCCESS:
                    // An unzip result acts only when a resource listener is waiting, and the
                    // dialog is dismissed only in that case.
                    if (updateResListener != null) {
                        updateResListener.updateEnd(1);
                        updateResListener = null;
                        if (downloadDialog != null) {
                            downloadDialog.dismiss();
                        }
                    }
                    break;
                case ZIP_NOT_EXITS:
                    if (updateResListener != null) {
                        updateResListener.updateEnd(0);
                        updateResListener = null;
                        if (downloadDialog != null) {
                            downloadDialog.dismiss();
                        }
                    }
                    break;
                case SHOWTOAST:
                    String msgStr = (String) msg.obj;
                    Toast.makeText(mActivity, msgStr, Toast.LENGTH_SHORT).show();
                    break;
                case 8:
                    if (downloadDialog != null) {
                        downloadDialog.setProgressText("安装中...");
                    }
                    break;
                case SHOW_UPDATE_DIALOG:
                    Log.e(TAG, "show update dialog");
                    // The URL is kept in apkUrl because the dialog's Yes callback reads it later.
                    apkUrl = (String) msg.obj;
                    showUpdateDialog();
                    break;
                case 16:
                    Toast.makeText(mContext, "请在连接网络下更新游戏", Toast.LENGTH_LONG).show();
                    if (downloadDialog != null) {
                        downloadDialog.dismiss();
                    }
                    if (updateResListener != null) {
                        updateResListener.updateEnd(0);
                        updateResListener = null;
                    } else {
                        showNext();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void showUpdateDialog() {
        if (!TextUtils.isEmpty(apkUrl)) {
            downloadDialog = new DownloadDialog(mActivity, clickCallback);
            downloadDialog.show();
            // A forced update hides the No button, so this dialog offers no way on to showNext.
            if (forceUpdate) {
                downloadDialog.btnNo.setVisibility(View.GONE);
            }
        } else {
            // An empty URL skips the APK step and goes on to the resource check.
            checkGameHallVersion();
        }


    }

    /**
     * The parameter shadows the mActivity field. The notice shows only if the last successful
     * fetch gave an http URL, and both of its callbacks do nothing.
     */
    public void showNotice(Activity mActivity) {
        Log.e("dev", "" + noticeImg);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(noticeImg) && noticeImg.startsWith("http")) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateDialog = new UpdateDialog(mActivity, new UpdateDialog.ClickCallback() {
                                @Override
                                public void onYes() {

                                }

                                @Override
                                public void onNo() {

                                }
                            }, noticeImg);
                            updateDialog.show();
                        }
                    });

                }
            }
        });
    }

    /**
     * apkUrl is read when the button is tapped, not when this object is built. The dialog stays
     * open after Yes so that code-2 messages can update its progress.
     */
    DownloadDialog.ClickCallback clickCallback = new DownloadDialog.ClickCallback() {
        @Override
        public void onYes() {
            new Thread(new DownLoadRunnable(mContext, apkUrl, updateHandler)).start();
            Toast.makeText(mActivity, "正在下载...", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onNo() {
            // Declining moves startup on with the current index URL.
            downloadDialog.dismiss();
            showNext();
        }
    };

    /**
     * Works like writeVersionFile, but the path is used as given instead of being resolved under
     * BASE_PATH.
     */
    public boolean writeVersionFileAndPath(String path,int version) {
        Log.e(TAG, "writeVersionFile：" + path + ">>>>内容" + version);
        File versionFile = new File(path);
        if (!versionFile.exists()) {
            try {
                boolean result = versionFile.createNewFile();
                Log.e(TAG, "writeVersionFile：" + path + ">>>>内容" + version + "结果：" + result);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        try {
            FileOutputStream fileOutputStream = new FileOutputStream(versionFile);
            fileOutputStream.write((version + "").getBytes());
            fileOutputStream.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

    }

}
