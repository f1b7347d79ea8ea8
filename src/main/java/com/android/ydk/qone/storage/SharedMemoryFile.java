/*
 * open maps the first size bytes of a named file in the app's files directory for read and write.
 * mapped becomes true only after the mapping succeeds, and capacity then equals size.
 */
package com.android.ydk.qone.storage;

import android.content.Context;

import com.android.ydk.qone.info.SdkInfoProxy;
import com.android.ydk.qone.log.QmLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * 应用私有目录下的内存映射文件，供同一应用的各进程共享
 */
public class SharedMemoryFile {
    public boolean mapped;
    public MappedByteBuffer buffer;
    public int capacity;
    public FileChannel channel;
    public RandomAccessFile file;

    public void open(String name, int size) {
        Context context = SdkInfoProxy.getInstance().getContext();
        // Without a context, open returns silently and mapped stays false.
        if (context == null) {
            return;
        }
        try {
            file = new RandomAccessFile(new File(context.getFilesDir(), name), "rw");
            channel = file.getChannel();
            // Mapping READ_WRITE past the current file length grows the file to size bytes.
            buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, size);
            capacity = size;
            mapped = true;
        } catch (IOException e) {
            QmLog.logThrowable(e);
        }
    }
}
