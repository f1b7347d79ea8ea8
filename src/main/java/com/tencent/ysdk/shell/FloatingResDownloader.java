/*
 * Resolves the local folder for floating-animation files and downloads an animation zip in the
 * background when FloatingResManager does not already report it as downloaded. The folder path is
 * computed once and cached in a static field, and getAnimationDir also creates it on disk. A
 * download registers a listener on the shared Downloader. That listener matches events by the
 * zip's MD5 key, reports success to FloatingResManager and removes itself.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.ysdk.framework.YSDKInitProvider;

import java.io.File;
import java.net.URL;

/**
 * 资源下载管理
 */
public class FloatingResDownloader {

    // 缓存的animation文件夹目录
    private static String cachedDir;

    /**
     * Uses the application context from YSDKInitProvider. Unlike getFloatingDir, it creates the
     * animation folder when it is missing.
     */
    public static String getAnimationDir() {
        String dir = getFloatingDir(YSDKInitProvider.getApplicationContext());
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }

    /**
     * After the first call the cached path is returned and the context argument is ignored. The
     * path is the app-private "floating" directory plus an "animation" child, and only the parent
     * directory is created here.
     */
    public static String getFloatingDir(Context context) {
        if (!TextUtils.isEmpty(cachedDir)) {
            return cachedDir;
        }
        File file = context.getDir("floating", Context.MODE_PRIVATE);
        if (!file.exists()) {
            file.mkdirs();
        }
        cachedDir = file.getAbsolutePath() + File.separator + "animation";
        return cachedDir;
    }

    public static String getFilePath(String fileName) {
        return getAnimationDir() + File.separator + fileName;
    }

    public static void downloadFloatingRes(final FloatingAnimConfig config) {
        if (config == null) {
            return;
        }
        if (TextUtils.isEmpty(config.getUrl())) {
            return;
        }
        final String zipFilePath = config.getZipFilePath();
        FloatingResManager resManager = FloatingResManager.getInstance();
        if (resManager.isResDownloaded(config)) {
            Logger.debug("YSDKFloatingResDownload", "文件已下载：" + config.getZipMd5());
            return;
        }

        // Any earlier file at the zip path is deleted before the new download starts.
        FileUtil.deleteFile(zipFilePath);

        // Runs on a background thread with zero delay, so the caller returns before the URL is
        // parsed or the download starts.
        ThreadManager.getInstance().runInBackgroundDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    final Downloader downloader = Downloader.getInstance();
                    downloader.addListener(new Downloader.DownloadListener() {

                        @Override
                        public void onError(Downloader.DownloadTask request) {
                            Logger.info("YSDKFloatingResDownload", "onErr");
                            // Events are matched to this download by the task key, which is the
                            // MD5 passed to download below. A matching error only unregisters the
                            // listener, and nothing is reported to FloatingResManager.
                            if (request.key.equals(config.getZipMd5())) {
                                downloader.removeListener(this);
                            }
                        }

                        @Override
                        public void onSuccess(Downloader.DownloadTask request) {
                            if (!request.key.equals(config.getZipMd5())) {
                                return;
                            }
                            Logger.info("YSDKFloatingResDownload", "onSuccess localPath:" + request.localPath);

                            FloatingResManager resManager = FloatingResManager.getInstance();
                            // Only a matching success is reported to FloatingResManager.
                            resManager.onResDownloaded(config);
                            downloader.removeListener(this);
                        }
                    });
                    // The MD5 serves as the task key. A malformed URL throws here and is logged
                    // below.
                    downloader.download(new URL(config.getUrl()), zipFilePath, config.getZipMd5());
                } catch (Exception e) {
                    Logger.error("YSDKFloatingResDownload", "startDownLoad e:" + e);
                }
            }
        }, 0);
    }

}
