/*
 * Makes a plugin file available in the app data directory and loads it. If the file is missing it
 * is downloaded first, and a DownloadManager listener loads it on completion and then unregisters
 * itself. Loading decrypts the file into a sibling file and hands it to HadesManager along with
 * the current activity. Exceptions during setup are only printed.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.content.Context;

import com.tencent.ysdk.hadeslib.HadesManager;
import com.tencent.ysdk.shell.framework.YSDKCore;

import java.io.File;
import java.net.URL;

public class HadesLoader {

    public HadesLoader(String url, String fileName, String decodeKey) {
        initLoader(url, fileName, decodeKey);
    }

    private File decryptPlugin(File file, String decodeKey) {
        FileCipher cipher = new FileCipher();
        // The output is the input path with "D" appended; a leftover copy is deleted so the cipher
        // writes a fresh file.
        File decFile = new File(file.getAbsolutePath() + "D");
        if (decFile.exists()) {
            decFile.delete();
        }
        // Returns null when the transform fails, and loadPlugin then skips loading.
        return cipher.transform(2, file, decFile, decodeKey) ? decFile : null;
    }

    private void initLoader(String url, String fileName, String decodeKey) {
        Logger.debug("Hades", "init");
        try {
            // The plugin lives at dataDir/fileName, so an existing file skips the download on
            // later runs.
            final String pluginPath = getContext().getApplicationInfo().dataDir + "/" + fileName;
            final File pluginFile = new File(pluginPath);
            if (!pluginFile.exists()) {
                URL remoteUrl = new URL(url);
                final DownloadManager downloadManager = DownloadManager.getInstance();
                downloadManager.addListener(new DownloadManager.Listener() {

                    @Override
                    public void onComplete(DownloadManager.Task task) {
                        // The listener sees every finished download. It acts when the task's path
                        // matches or the file already exists, and removes itself only after
                        // loading.
                        if (task.savePath.equals(pluginPath) || pluginFile.exists()) {
                            loadPlugin(pluginFile, decodeKey);
                            downloadManager.removeListener(this);
                        }
                    }

                    @Override
                    public void onFailure(DownloadManager.Task task) {

                    }
                });
                downloadManager.download(remoteUrl, pluginPath, fileName);
            } else {
                loadPlugin(pluginFile, decodeKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadPlugin(File pluginFile, String decodeKey) {
        // HadesManager gets the activity before load is called.
        HadesManager.getInstance().setContext(getActivity());
        File decryptedFile = decryptPlugin(pluginFile, decodeKey);
        if (decryptedFile != null) {
            HadesManager.getInstance().load(decryptedFile.getAbsolutePath(), decodeKey);
        }
    }

    public Activity getActivity() {
        return YSDKCore.getInstance().getActivity();
    }

    public Context getContext() {
        return YSDKCore.getInstance().getAppContext();
    }

}
