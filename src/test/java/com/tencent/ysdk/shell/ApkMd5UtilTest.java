/*
 * Builds two temporary zip files that differ only in their archive comment. The test checks that
 * their whole-file MD5s differ while getCutEocdMd5 gives the same value for both. That value must
 * also equal the MD5 of the file's first length − 22 − comment-length bytes, and must be an empty
 * string for a missing file.
 */
package com.tencent.ysdk.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class ApkMd5UtilTest {
    private static File apk(String comment) throws Exception {
        File f = Files.createTempFile("apk", ".apk").toFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write(new byte[1000]);
            out.closeEntry();
            // The comment is written into the end record when the stream closes.
            out.setComment(comment);
        }
        return f;
    }

    @Test
    public void cutEocdMd5IgnoresTheCommentWhereChannelsAreKept() throws Exception {
        File a = apk("channel=1"), b = apk("channel=2, longer");
        assertNotEquals(FileMd5Util.getFileMd5(a.getPath()), FileMd5Util.getFileMd5(b.getPath()));
        assertEquals(ApkMd5Util.getCutEocdMd5(a.getPath()), ApkMd5Util.getCutEocdMd5(b.getPath()));
        // 22 is the fixed size of a zip end-of-central-directory record before its comment; for
        // "channel=1" (9 bytes) the hashed prefix is length − 31, cutting the record and comment.
        assertEquals(FileMd5Util.getFileMd5(a.getPath(), a.length() - 22 - "channel=1".length()), ApkMd5Util.getCutEocdMd5(a.getPath()));
        assertEquals("", ApkMd5Util.getCutEocdMd5(new File(a.getParent(), "missing.apk").getPath()));
    }
}
