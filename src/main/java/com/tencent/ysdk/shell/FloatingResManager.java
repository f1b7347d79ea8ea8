/*
 * Tracks downloaded floating-animation archives. After a download, the archive is unpacked and its
 * config is stored as JSON in SpStore, keyed by the zip MD5. Later checks use that entry, the zip
 * size and the frame count to decide whether the resources can be used. The entry is written only
 * after a successful unzip, so its presence marks a completed extraction. listFrameFiles() returns
 * the PNG frames in numeric order.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class FloatingResManager {
    private static FloatingResManager instance;

    public static FloatingResManager getInstance() {
        if (instance == null) {
            synchronized (FloatingResManager.class) {
                instance = new FloatingResManager();
            }
        }
        return instance;
    }

    /**
     * For example, an MD5 of abc gives the key floating_abc.
     */
    private String buildCacheKey(String str) {
        StringBuilder sb = new StringBuilder();
        sb.append("floating_");
        sb.append(str);
        return sb.toString();
    }

    private void cacheResItem(FloatingAnimConfig floatingAnimConfig) {
        String json = floatingAnimConfig.toJson();
        if (!TextUtils.isEmpty(json)) {
            SpStore.put(buildCacheKey(floatingAnimConfig.getZipMd5()), json);
        }
    }

    /**
     * A stored value that is not a String, or JSON that fails to parse, ends as null, with a
     * logged warning when parsing fails.
     */
    public FloatingAnimConfig getCachedRes(String str) {
        Object obj = SpStore.get(buildCacheKey(str), "");
        if (obj instanceof String) {
            try {
                return FloatingAnimConfig.fromJson(new JSONObject((String) obj));
            } catch (Exception e) {
                Logger2.warn("YSDKFloatingResManager", "getFloatingResItem e:" + e);
            }
        }
        return null;
    }

    public boolean isResDownloaded(FloatingAnimConfig floatingAnimConfig) {
        FloatingAnimConfig cachedRes = getCachedRes(floatingAnimConfig.getZipMd5());
        // Returns false if there is no entry for this MD5, the stored MD5 differs, or the zip on
        // disk is not exactly the expected size. The size check catches deleted or partial
        // archives.
        if (cachedRes == null || !floatingAnimConfig.getZipMd5().equals(cachedRes.getZipMd5()) || FileUtil.getFileSize(cachedRes.getZipFilePath()) != floatingAnimConfig.getZipFileSize()) {
            return false;
        }
        List listFrameFiles = listFrameFiles(floatingAnimConfig.getZipMd5Key());
        // Frames missing or incomplete: unzip the cached archive again
        if (listFrameFiles == null || listFrameFiles.size() != cachedRes.getFrameCount()) {
            Logger2.warn("YSDKFloatingResManager", "hasDownload：图片帧不对");
            // After a successful re-unzip the frames are not counted again; only an unzip
            // exception makes the check fail.
            if (!unzipFile(cachedRes.getZipFilePath(), cachedRes.getZipMd5Key())) {
                Logger2.warn("YSDKFloatingResManager", "重新解压失败");
                return false;
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("hasDownload：");
        sb.append(floatingAnimConfig.getZipMd5());
        Logger2.info("YSDKFloatingResManager", sb.toString());
        return true;
    }

    public void onResDownloaded(FloatingAnimConfig floatingAnimConfig) {
        Logger2.info("YSDKFloatingResDownload", "resDownloadSuccess");
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("unzipFilePath:");
            sb.append(floatingAnimConfig.getZipMd5Key());
            Logger2.info("YSDKFloatingResDownload", sb.toString());
            // Existing contents are removed before unpacking, so leftover frames from an earlier
            // archive cannot change the frame count. Any failure is logged and leaves the cache
            // entry unwritten.
            FileUtil.deleteDirectory(floatingAnimConfig.getZipMd5Key());
            FileUtil.clearDirectory(new File(floatingAnimConfig.getZipMd5Key()), true);
            if (unzipFile(floatingAnimConfig.getZipFilePath(), floatingAnimConfig.getZipMd5Key())) {
                cacheResItem(floatingAnimConfig);
                Logger2.info("YSDKFloatingResDownload", "unzip success");
            }
        } catch (Exception e) {
            Logger2.warn("YSDKFloatingResDownload", "resDownloadSuccess e:" + e);
        }
    }

    /**
     * Turns FileUnzipper's exceptions into a boolean, so callers can branch on the result without
     * a try block.
     */
    public boolean unzipFile(String str, String str2) {
        try {
            FileUnzipper.unzipFile(str, str2);
            return true;
        } catch (Exception e) {
            Logger2.warn("YSDKFloatingResManager", "unzip e:" + e);
            return false;
        }
    }

    /**
     * Returns null for an empty path, and an empty list when the path is not a directory or has no
     * entries.
     */
    public List listFrameFiles(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        File file = new File(str);
        if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            if (listFiles == null || listFiles.length == 0) {
                return arrayList;
            }
            // The archive may unpack into a single wrapping folder
            if (listFiles.length == 1 && listFiles[0].isDirectory()) {
                listFiles = new File(listFiles[0].getAbsolutePath()).listFiles();
            }
            for (File file2 : listFiles) {
                // Matches any name that contains .png anywhere, not only as a suffix.
                if (file2.getName().contains(".png")) {
                    arrayList.add(file2);
                }
            }
            // Sorting by the number in each name keeps frame10 after frame9, which plain string
            // order would not.
            Collections.sort(arrayList, new Comparator<File>() {
                @Override
                public int compare(File file, File file2) {
                    return Integer.compare(FloatingResManager.this.parseFrameIndex(file.getName()), FloatingResManager.this.parseFrameIndex(file2.getName()));
                }
            });
        }
        return arrayList;
    }

    /**
     * Strips .png and then every non-digit, so frame_012.png gives 12 and a1b2.png gives 12. Names
     * with no digits, or with digits too long for an int, give -1 and sort first.
     */
    private int parseFrameIndex(String str) {
        String replace = str.replace(".png", "");
        String replaceAll = replace.replaceAll("\\D+", "");
        if (replaceAll.isEmpty()) {
            return -1;
        }
        try {
            return Integer.parseInt(replaceAll);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
