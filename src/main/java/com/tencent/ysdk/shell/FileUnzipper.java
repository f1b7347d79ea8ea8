/*
 * Reads the archive with ZipInputStream one entry at a time, after creating destDir if it is
 * absent. Directory entries become folders, and file entries are written through a shared 8 KB
 * buffer, with their parent folders created as needed. A bad entry throws IOException part way
 * through, leaving the entries before it on disk.
 */
package com.tencent.ysdk.shell;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Unpacks a zip archive into a directory (entries that would leave it are refused). */
public class FileUnzipper {
    public static void unzipFile(String zipPath, String destDir) throws IOException {
        File dest = new File(destDir);
        if (!dest.exists() && !dest.mkdirs()) {
            throw new IOException("can't create " + destDir);
        }
        // The trailing separator keeps a sibling such as "/data/out2" from passing the prefix test
        // for "/data/out".
        String destPath = dest.getCanonicalPath() + File.separator;
        InputStream in = new FileInputStream(zipPath);
        try {
            ZipInputStream zin = new ZipInputStream(in);
            byte[] buf = new byte[8192];
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                if (!out.getCanonicalPath().startsWith(destPath)) {
                    throw new IOException("bad zip entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    int n;
                    // zin.read returns only the current entry's bytes and -1 at its end, so this
                    // loop copies exactly one file.
                    while ((n = zin.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                } finally {
                    os.close();
                }
            }
        } finally {
            in.close();
        }
    }
}
