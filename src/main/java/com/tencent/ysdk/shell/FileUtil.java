/*
 * Null-tolerant helpers on java.io.File. deleteDirectory first empties the tree with
 * clearDirectory and then removes the folder itself.
 */
package com.tencent.ysdk.shell;

import java.io.File;

/** File helpers of the shell. */
public class FileUtil {
    public static boolean fileExists(File file) {
        return file != null && file.exists();
    }

    public static long getFileSize(String path) {
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        // Directories and missing paths give 0, as does a null path.
        return file.isFile() ? file.length() : 0;
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // Only regular files are deleted; a directory path gives false.
        return file.isFile() && file.delete();
    }

    public static boolean deleteDirectory(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        clearDirectory(dir, true);
        // File.delete removes only an empty directory, so this is false if any child could not be
        // deleted.
        return dir.delete();
    }

    /** Deletes what dir holds; with recursive, also what its sub-folders hold, and the sub-folders. */
    public static void clearDirectory(File dir, boolean recursive) {
        // listFiles is null for a non-directory or an unreadable one, which ends the call with
        // nothing deleted.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                if (recursive) {
                    clearDirectory(f, true);
                    // The sub-folder is deleted only after the recursive call has emptied it,
                    // since a non-empty folder cannot be deleted.
                    f.delete();
                }
            } else {
                f.delete();
            }
        }
    }
}
