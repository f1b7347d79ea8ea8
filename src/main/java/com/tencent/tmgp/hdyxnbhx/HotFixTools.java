/*
 * Checks the server for a full app update and then for incremental resource packs, downloads each
 * pack in turn with resume support and unpacks it into the preload directory. checkAllVersion
 * starts a chain of requests: verifyQg, then verifyRg and addRgResult, which fill three parallel
 * lists and end in checkUpdate reporting back to the activity. downloadZip then fetches one pack
 * on a background thread while a one-second Timer measures speed and flags stalls, and unzip
 * records the version and moves to the next index until the last pack. The progress fields are
 * shared by the network callbacks, the download thread and the timer thread.
 */
package com.tencent.tmgp.hdyxnbhx;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class HotFixTools {

    private static HotFixTools instance;

    private StartActivity activity;

    /**
     * Parallel lists: index i of each describes the same pack. checkUpdate treats the last entry
     * of versionList as the newest version.
     */
    private ArrayList<String> versionList;
    private ArrayList<String> zipDownloadList;
    private ArrayList<String> zipSizeList;

    /**
     * Root directory for downloaded packs, set in checkAllVersion before any download path is
     * built.
     */
    private String preloadPath;

    private boolean needHotFix;

    /**
     * Index of the pack being downloaded. Only unzip advances it, after a pack has been extracted.
     */
    private int curDownloadIdx = 0;
    private boolean checkFinished;
    /**
     * Set by the timer thread when the download stalls; the read loop polls it and throws
     * ProtocolException to abort.
     */
    private boolean isThrowException = false;

    /**
     * Picks between firstUrl and secondUrl; -1 means no attempt has been made yet for the current
     * pack.
     */
    private int urlRandom = -1;

    private int BUFFER = 1024 * 4;
    /**
     * Bytes counted at the previous timer tick; curDownloadTotal minus this gives bytes per
     * one-second tick.
     */
    private long lastDownloadTotal = 0l;
    private long curDownloadTotal = 0l;
    private Timer timer;
    /**
     * Denominator for the percentage: the saved total when resuming, otherwise the response
     * Content-Length.
     */
    private long fileTotal = 0l;
    private int slowSpeedCount = 0;
    private String speedStr;
    /**
     * While true, the timer resets the stall count. It is set during unzip and after any tip, and
     * cleared by downloadZip.
     */
    private boolean isStop = false;

    /**
     * Passed to activity.gameShowTip: 101 for a failed download, 102 for a failure while closing,
     * 103 for a stall and 104 for a failed unzip.
     */
    private String DOWN_FAIL_TAG = "101";
    private String DOWN_EX_TAG = "102";
    private String NO_NET_TAG = "103";
    private String UNZIP_FAIL_TAG = "104";

    public static HotFixTools getInstance() {
        if (instance == null)
            instance = new HotFixTools();
        return instance;
    }

    private void initList() {
        versionList = new ArrayList<>();
        zipDownloadList = new ArrayList<>();
        zipSizeList = new ArrayList<>();
    }

    /**
     * Posts the installed versionCode and logs LaunchQg 0 before the request and LaunchQg 1 after
     * a response with "ret". If the package lookup fails, it returns without sending anything, so
     * checkFinished stays false.
     */
    private void verifyQg() {
        UserBehaviourTools.getInstance().uploadBehaviour(UserBehaviourTools.LaunchQg, 0, "");
        PackageManager packageManager = activity.getPackageManager();
        String packageName;
        String versionCode;
        try {
            packageName = activity.getPackageName();
            PackageInfo packInfo = packageManager.getPackageInfo(packageName, 0);
            versionCode = packInfo.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.d("wsnbb", "checkVersion  PackageManager.NameNotFoundException ");
            return;
        }
        StringFormRequest verifyFormRequest = new StringFormRequest(Request.Method.POST, "https://update.game.example//index.php/Login/judgeVersion", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    checkQgResult(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // A network error skips the app-update path and goes straight to the resource version
            // check.
            @Override
            public void onErrorResponse(VolleyError error) {
                verifyRg();
            }
        });

        verifyFormRequest.setParams("apptype", "10");
        verifyFormRequest.setParams("version", versionCode);
        verifyFormRequest.setShouldCache(false);
        RequestQueue mQueue = Volley.newRequestQueue(activity.getApplicationContext());
        mQueue.add(verifyFormRequest);
    }

    /**
     * When ret is 2 and a url is present, it hands off to activity.apkUpdate and the chain ends
     * there without checkUpdate. When ret is 2 with no url, or "ret" is null, nothing further
     * happens. Any other value continues to verifyRg. A non-numeric ret throws
     * NumberFormatException, which the caller's catch absorbs.
     */
    private void checkQgResult(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            if (!jsonObject.isNull("ret")) {
                UserBehaviourTools.getInstance().uploadBehaviour(UserBehaviourTools.LaunchQg, 1, "");
                int result = Integer.parseInt(jsonObject.getString("ret"));
                if (result == 2) {
                    if (!jsonObject.isNull("url")) {
                        String url = jsonObject.getString("url");
                        String apk_size = jsonObject.getString("apk_size");
                        activity.apkUpdate(url, apk_size);
                    }
                } else
                    verifyRg();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void verifyRg() {
        Tools.getInstance().verifyVersionExists();

        // Each call builds a new RequestQueue. An error response calls checkUpdate with empty
        // lists, so no hot fix is scheduled.
        StringFormRequest verifyFormRequest = new StringFormRequest(Request.Method.POST, "https://update.game.example//version.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    addRgResult(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                checkUpdate();
            }
        });

        verifyFormRequest.setParams("apptype", "10");
        verifyFormRequest.setParams("uptype", "3");
        verifyFormRequest.setShouldCache(false);
        RequestQueue mQueue = Volley.newRequestQueue(activity.getApplicationContext());
        mQueue.add(verifyFormRequest);
    }

    /**
     * The response maps version keys to JSON strings holding url and size. Keys at or below the
     * current version are skipped, unless the current version is "error", in which case every key
     * is kept. Entries with isJump are skipped. For example, current 5 and keys 4, 6 and 7 queue 6
     * and 7, in the order keys() yields them. A JSONException stops the chain before checkUpdate.
     */
    private void addRgResult(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            Iterator<String> it = jsonObject.keys();
            String key;
            String curVersion = Tools.getInstance().getCurVersion();
            while (it.hasNext()) {
                key = it.next();
                if (!curVersion.equals("error") && Integer.parseInt(curVersion) >= Integer.parseInt(key))
                    continue;
                String value = jsonObject.getString(key);
                JSONObject versionInfo = new JSONObject(value);
                if (!versionInfo.has("isJump")) {
                    String url = versionInfo.getString("url");
                    String size = versionInfo.getString("size");
                    versionList.add(key);
                    zipSizeList.add(size);
                    // Both URLs are the same address, so the alternation in downloadZip always
                    // hits the same server.
                    String jsonStr = "{\"firstUrl\": \"" + url + "\", \"secondUrl\": \"" + url +"\"}";
                    zipDownloadList.add(jsonStr);
                }


            }
            checkUpdate();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * needHotFix becomes true only when the current version is readable and is below the last
     * queued version. For example, current 5 and last 7 gives true. If the current version is
     * "error", it stays false even with queued packs.
     */
    private void checkUpdate() {
        needHotFix = false;
        int updateTotal = versionList.size();
        UserBehaviourTools.getInstance().uploadBehaviour(UserBehaviourTools.LaunchRg, 1, updateTotal + "");
        if (updateTotal == 0) {
            checkFinished = true;
            activity.checkUpdateFinish();
            return;
        }
        String lastVersion = versionList.get(updateTotal - 1);
        String curVersion = Tools.getInstance().getCurVersion();
        Log.d("wsnbb", " checkUpdate");

        if (!curVersion.equals("error")) {
            int lastVersionInt = Integer.parseInt(lastVersion);
            int curVersionInt = Integer.parseInt(curVersion);
            if (!curVersion.equals(lastVersion) && curVersionInt < lastVersionInt)
                needHotFix = true;
            else
                needHotFix = false;
        }
        checkFinished = true;

        activity.checkUpdateFinish();
    }

    /**
     * Starts the download of the pack at curDownloadIdx. unzip calls it again for the next pack.
     * isThrowException is cleared first so a stale stall flag cannot abort the new download.
     */
    public void downloadZip() {
        String zipDownload = zipDownloadList.get(curDownloadIdx);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(zipDownload);
            String zipDownloadUrl = "";

            isThrowException = false;

            // The first call casts a value in [1,3) to 1 or 2. Each retry then maps 1 to 10 and
            // anything else to 0. A value of 1 leads to firstUrl, 10 to secondUrl and 0 to
            // firstUrl, while a first pick of 2 gives secondUrl and then firstUrl.
            if (urlRandom < 0)
                urlRandom = (int) (Math.random() * 2 + 1);
            else if (urlRandom == 1)
                urlRandom = 10;
            else
                urlRandom = 0;


            if (urlRandom > 1)
                zipDownloadUrl = jsonObject.getString("secondUrl");
            else
                zipDownloadUrl = jsonObject.getString("firstUrl");

            String zipName = getZipName(zipDownloadUrl);
            // Does nothing if a timer is already running.
            startTimer();
            preloadGame(zipDownloadUrl, zipName);
            isStop = false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Packs go under preloadPath plus a directory derived from GameController.GAME_URL, created if
     * absent.
     */
    private void preloadGame(String zipDownloadUrl, String zipName) {
        String fileRootDir = getFileDirByUrl(GameController.GAME_URL);
        String filePath = preloadPath + fileRootDir;
        File pFile = new File(filePath);
        if (!pFile.exists()) {
            pFile.mkdirs();
        }
        downloadGameRes(zipDownloadUrl, filePath, zipName);
    }

    /**
     * Resumes from saved progress when a partial record exists. The connection and file I/O run on
     * a new thread, and on success that same thread unzips.
     */
    private void downloadGameRes(final String zipDownloadUrl, String filePath, final String zipName) {
        final String name = filePath + zipName;
        final File file = new File(name);
        curDownloadTotal = lastDownloadTotal = 0l;
        long lastProgress = 0l;
        long totalLength = 0l;
        String savedProgress = curDownloadProgress(zipName);
        // Both "error" and "downloadSuccess" leave the offsets at zero, so the download starts
        // from the beginning.
        if (!savedProgress.equals("error") && !savedProgress.equals("downloadSuccess")) {
            try {
                JSONObject jsonObject = new JSONObject(savedProgress);
                lastProgress = jsonObject.getLong("lastProgress");
                totalLength = jsonObject.getLong("totalLength");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        final long resumeFrom = lastProgress;
        final long resumeLength = totalLength;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                long lastProgress = resumeFrom;
                boolean isSuccess = false;
                HttpURLConnection con = null;
                RandomAccessFile output = null;
                InputStream input = null;
                try {
                    // "rwd" writes file content to storage synchronously, so bytes written before
                    // an abort remain for a later resume.
                    output = new RandomAccessFile(file, "rwd");
                    URL url = new URL(zipDownloadUrl);
                    con = (HttpURLConnection) url.openConnection();
                    con.setConnectTimeout(10000);
                    if (lastProgress > 0l) {
                        // Requests the rest of the file. For example, 3000 bytes saved out of
                        // 10000 gives "bytes=3000-10000", and writing continues at offset 3000.
                        con.setRequestProperty("Range", "bytes=" + lastProgress + "-" + resumeLength);
                        output.seek(lastProgress);
                    } else
                        lastProgress = 0l;


                    con.connect();
                    long fileLength = con.getContentLength();
                    int resCode = con.getResponseCode();

                    if (resCode == HttpURLConnection.HTTP_OK || resCode == HttpURLConnection.HTTP_PARTIAL) {
                        // A 200 means the server sent the whole file, so the file is truncated and
                        // progress restarts at zero.
                        if (resCode == HttpURLConnection.HTTP_OK) {
                            lastProgress = 0l;
                            output.setLength(0l);
                        }
                        input = con.getInputStream();
                        BufferedInputStream bis = new BufferedInputStream(input);
                        byte[] b = new byte[BUFFER];
                        int read;

                        fileTotal = resumeFrom > 0l ? resumeLength : fileLength;
                        while ((read = bis.read(b)) != -1) {
                            lastProgress += read;
                            output.write(b, 0, read);
                            curDownloadTotal = lastProgress;
                            // Percentage of the total, for example 5,000,000 of 10,000,000 gives
                            // 50. Sizes are sent to the activity in whole units of 1,000,000
                            // bytes.
                            int progress = (int) (curDownloadTotal * 100 / fileTotal);
                            activity.noticeGameDownPro(progress,
                                    curDownloadIdx + 1,
                                    curDownloadTotal / 1000000,
                                    fileTotal / 1000000,
                                    speedStr);
                            if (isThrowException) {
                                isThrowException = false;
                                throw new ProtocolException();
                            }

                        }
                        isSuccess = true;
                    } else {
                        // Saving with the finish flag set makes curDownloadProgress return "error"
                        // next time, so a retry starts from byte zero.
                        Tools.getInstance().saveDownloadResProgress(zipName, lastProgress, fileTotal, true);
                        gameShowTip(StartActivity.A_2_G_ShowException, DOWN_FAIL_TAG);
                    }
                } catch (ProtocolException e) {
                    // Saving with finish false lets the next attempt resume at lastProgress.
                    Tools.getInstance().saveDownloadResProgress(zipName, lastProgress, fileTotal, false);
                    gameShowTip(StartActivity.A_2_G_ShowException, DOWN_FAIL_TAG);
                } catch (Exception e) {
                    e.printStackTrace();
                    Tools.getInstance().saveDownloadResProgress(zipName, lastProgress, fileTotal, false);
                    gameShowTip(StartActivity.A_2_G_ShowException, DOWN_FAIL_TAG);
                } finally {
                    try {
                        if (input != null)
                            input.close();
                        if (con != null)
                            con.disconnect();
                        if (output != null)
                            output.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        gameShowTip(StartActivity.A_2_G_ShowError, DOWN_EX_TAG);
                        return;
                    }
                }

                if (isSuccess) {
                    Tools.getInstance().saveDownloadResProgress(zipName, lastProgress, fileTotal, true);
                    unzip(file);
                }
            }

        };
        new Thread(task).start();
    }

    /**
     * Ticks every 1000 ms from the start. After five consecutive ticks with no new bytes (once
     * some bytes have arrived and isStop is false), it sets the abort flag, cancels itself from
     * inside its own task and shows the no-network tip. downloadZip creates a new timer on retry.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    long speed = curDownloadTotal - lastDownloadTotal;
                    if (isStop || lastDownloadTotal <= 0 || speed > 0)
                        slowSpeedCount = 0;
                    else {
                        slowSpeedCount++;
                        if (slowSpeedCount > 4) {
                            isThrowException = true;
                            slowSpeedCount = 0;
                            stopTimer();
                            gameShowTip(StartActivity.A_2_G_ShowException, NO_NET_TAG);
                        }
                    }
                    // The integer division happens before the float cast, so 1,500,000 bytes shows
                    // "1.0M/s", and exactly 1,000,000 shows "1000.0KB/s".
                    if (speed > 1000*1000)
                        speedStr = (float)(speed/(1000*1000)) + "M/s";
                    else
                        speedStr = (float)(speed/(1000)) + "KB/s";

                    lastDownloadTotal = curDownloadTotal;
                }
            }, 0, 1000);
        }
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Extracts into the directory holding the zip. It rejects any entry whose canonical path falls
     * outside that directory; for example, "../x" throws, and the inner catch reports UNZIP_FAIL.
     */
    private void unzip(File file) {
        isStop = true;
        String path = file.getParent() + "/";

        activity.unziping();
        try {
            String baseDir = new File(path).getCanonicalPath();
            String basePrefix = baseDir.endsWith(File.separator) ? baseDir : baseDir + File.separator;
            FileInputStream fis = new FileInputStream(file.getAbsolutePath());
            ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry zipEntry = null;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                // An entry failure closes the stream and returns, leaving the zip in place and the
                // version unrecorded. An outer failure deletes the zip.
                try {
                    byte[] buffer = new byte[BUFFER];
                    String fileName = zipEntry.getName();
                    File entryFile = new File(path + fileName);
                    String entryPath = entryFile.getCanonicalPath();
                    if (!entryPath.equals(baseDir) && !entryPath.startsWith(basePrefix))
                        throw new IOException("Zip entry outside target directory: " + fileName);
                    if (fileName.endsWith("/")) {
                        entryFile.mkdirs();
                        continue;
                    } else {
                        File entryFileDir = new File(entryFile.getParent());
                        if (!entryFileDir.exists())
                            entryFileDir.mkdirs();
                    }

                    FileOutputStream fos = new FileOutputStream(entryFile);
                    BufferedOutputStream bos = new BufferedOutputStream(fos, BUFFER);
                    int count;
                    while ((count = zipInputStream.read(buffer, 0, BUFFER)) != -1)
                        bos.write(buffer, 0, count);
                    bos.flush();
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    zipInputStream.close();
                    gameShowTip(StartActivity.A_2_G_ShowError, UNZIP_FAIL_TAG);
                    return;
                }
            }
            zipInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            gameShowTip(StartActivity.A_2_G_ShowError, UNZIP_FAIL_TAG);
            return;
        }
        // The version is written only after a full extraction, and urlRandom is reset so the next
        // pack picks a URL at random again.
        file.delete();
        String curUnzip = versionList.get(curDownloadIdx);
        Tools.getInstance().writeVersionToFile(curUnzip);

        if (curDownloadIdx != versionList.size() - 1) {
            curDownloadIdx++;
            urlRandom = -1;
            downloadZip();
        }
        else {
            needHotFix = false;
            stopTimer();
            activity.updateEnd();
            activity.launchRealEngine();
        }

    }

    /**
     * Sets isStop so the timer does not count stall ticks while a tip is shown.
     */
    private void gameShowTip(int code,String type) {
        isStop = true;
        activity.gameShowTip(code, type);
    }

    /**
     * Converts the stored record (finish, fileProgress, totalLength) into a
     * lastProgress/totalLength JSON string. It returns "error" when there is no record, when the
     * record is finished or when it cannot be parsed, and passes "downloadSuccess" through.
     */
    private String curDownloadProgress(String zipName) {
        String downloadContent = Tools.getInstance().getDownloadContent(zipName);
        if (downloadContent.equals("error"))
            return "error";

        if (downloadContent.equals("downloadSuccess"))
            return "downloadSuccess";

        boolean hasProgress = false;
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject objectProgress = new JSONObject(downloadContent);
            boolean downloadSuccess = objectProgress.getBoolean("finish");

            if (downloadSuccess) {
                hasProgress = false;
            } else {
                long lastProgress = objectProgress.getLong("fileProgress");
                long totalLength = objectProgress.getLong("totalLength");

                jsonObject.put("lastProgress", lastProgress);
                jsonObject.put("totalLength", totalLength);
                hasProgress = true;
            }
        } catch (JSONException e) {
            hasProgress = false;
            e.printStackTrace();
            return "error";
        }

        if (hasProgress)
            return jsonObject.toString();
        else
            return "error";
    }

    private String getFileDirByUrl(String url) {
        int lastIndex = url.lastIndexOf('/');
        url = url.substring(0, lastIndex + 1);
        url = url.replaceFirst("://", "/");
        url = url.replace(":", "#0A");
        return url;
    }

    /**
     * Returns the text after the last slash, or the whole string if it has no slash.
     */
    private String getZipName(String url) {
        int lastIndex = url.lastIndexOf('/');
        return url.substring(lastIndex + 1, url.length());
    }

    /**
     * Entry point: stores the activity, resolves the preload path, clears the lists and starts the
     * request chain. curDownloadIdx is not reset here.
     */
    public void checkAllVersion(StartActivity activity) {
        checkFinished = false;
        this.activity = activity;
        preloadPath = Tools.getInstance().getPreloadPath(this.activity);
        initList();
        verifyQg();
    }

    public boolean isNeedHotFix() {
        return needHotFix;
    }

    public boolean isCheckFinish() {
        return checkFinished;
    }

    /**
     * Returns the total size and the pack count joined by "&". For example, sizes "300" and "200"
     * give "500&2". A non-integer size throws NumberFormatException.
     */
    public String getUpdateSize() {
        String size = "";
        int total = zipSizeList.size();
        int totalSize = 0;
        for (int i = 0; i < total; i++) {
            totalSize += Integer.parseInt(zipSizeList.get(i));
        }
        size = totalSize + "";
        size = size + "&" + total;
        return size;
    }

}
