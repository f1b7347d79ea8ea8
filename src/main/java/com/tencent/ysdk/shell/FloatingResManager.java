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
    private String buildCacheKey(String zipMd5) {
        StringBuilder sb = new StringBuilder();
        sb.append("floating_");
        sb.append(zipMd5);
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
    public FloatingAnimConfig getCachedRes(String zipMd5) {
        Object stored = SpStore.get(buildCacheKey(zipMd5), "");
        if (stored instanceof String) {
            try {
                return FloatingAnimConfig.fromJson(new JSONObject((String) stored));
            } catch (Exception e) {
                Logger.warn("YSDKFloatingResManager", "getFloatingResItem e:" + e);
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
        List frameFiles = listFrameFiles(floatingAnimConfig.getUnzipDir());
        // Frames missing or incomplete: unzip the cached archive again
        if (frameFiles == null || frameFiles.size() != cachedRes.getFrameCount()) {
            Logger.warn("YSDKFloatingResManager", "hasDownload：图片帧不对");
            // After a successful re-unzip the frames are not counted again; only an unzip
            // exception makes the check fail.
            if (!unzipFile(cachedRes.getZipFilePath(), cachedRes.getUnzipDir())) {
                Logger.warn("YSDKFloatingResManager", "重新解压失败");
                return false;
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("hasDownload：");
        sb.append(floatingAnimConfig.getZipMd5());
        Logger.info("YSDKFloatingResManager", sb.toString());
        return true;
    }

    public void onResDownloaded(FloatingAnimConfig floatingAnimConfig) {
        Logger.info("YSDKFloatingResDownload", "resDownloadSuccess");
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("unzipFilePath:");
            sb.append(floatingAnimConfig.getUnzipDir());
            Logger.info("YSDKFloatingResDownload", sb.toString());
            // Existing contents are removed before unpacking, so leftover frames from an earlier
            // archive cannot change the frame count. Any failure is logged and leaves the cache
            // entry unwritten.
            FileUtil.deleteDirectory(floatingAnimConfig.getUnzipDir());
            FileUtil.clearDirectory(new File(floatingAnimConfig.getUnzipDir()), true);
            if (unzipFile(floatingAnimConfig.getZipFilePath(), floatingAnimConfig.getUnzipDir())) {
                cacheResItem(floatingAnimConfig);
                Logger.info("YSDKFloatingResDownload", "unzip success");
            }
        } catch (Exception e) {
            Logger.warn("YSDKFloatingResDownload", "resDownloadSuccess e:" + e);
        }
    }

    /**
     * Turns FileUnzipper's exceptions into a boolean, so callers can branch on the result without
     * a try block.
     */
    public boolean unzipFile(String zipPath, String destDir) {
        try {
            FileUnzipper.unzipFile(zipPath, destDir);
            return true;
        } catch (Exception e) {
            Logger.warn("YSDKFloatingResManager", "unzip e:" + e);
            return false;
        }
    }

    /**
     * Returns null for an empty path, and an empty list when the path is not a directory or has no
     * entries.
     */
    public List listFrameFiles(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return null;
        }
        ArrayList frames = new ArrayList();
        File dir = new File(dirPath);
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files == null || files.length == 0) {
                return frames;
            }
            // The archive may unpack into a single wrapping folder
            if (files.length == 1 && files[0].isDirectory()) {
                files = new File(files[0].getAbsolutePath()).listFiles();
            }
            for (File file : files) {
                // Matches any name that contains .png anywhere, not only as a suffix.
                if (file.getName().contains(".png")) {
                    frames.add(file);
                }
            }
            // Sorting by the number in each name keeps frame10 after frame9, which plain string
            // order would not.
            Collections.sort(frames, new Comparator<File>() {
                @Override
                public int compare(File first, File second) {
                    return Integer.compare(FloatingResManager.this.parseFrameIndex(first.getName()), FloatingResManager.this.parseFrameIndex(second.getName()));
                }
            });
        }
        return frames;
    }

    /**
     * Strips .png and then every non-digit, so frame_012.png gives 12 and a1b2.png gives 12. Names
     * with no digits, or with digits too long for an int, give -1 and sort first.
     */
    private int parseFrameIndex(String fileName) {
        String baseName = fileName.replace(".png", "");
        String digits = baseName.replaceAll("\\D+", "");
        if (digits.isEmpty()) {
            return -1;
        }
        try {
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
