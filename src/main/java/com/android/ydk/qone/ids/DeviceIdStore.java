/*
 * Caches device identifiers in one process-wide CachedIds and mirrors them into a 1024-byte shared
 * memory file tagged with the process id. getId answers from memory when the slot is filled.
 * Otherwise loadId reloads the shared file and adopts its content if it differs. Only then does it
 * call the supplier, writing the merged set back when the new value is accepted. All of this runs
 * under the single lock taken in getId.
 */
package com.android.ydk.qone.ids;

import android.os.Process;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.channels.FileChannel;

import com.android.ydk.qone.log.QmLog;
import com.android.ydk.qone.storage.SharedMemoryFile;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceIdStore {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object.
     */
    public static volatile DeviceIdStore INSTANCE;

    public static DeviceIdStore getInstance() {
        if (INSTANCE == null) {
            synchronized (DeviceIdStore.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DeviceIdStore();
                }
            }
        }
        return INSTANCE;
    }

    public CachedIds cache;

    public DeviceIdStore(){
        this.cache = new CachedIds();
    }

    /**
     * The lock object is String.class, which is shared JVM-wide, so every getId call in the
     * process is serialised, including the file work in loadId.
     */
    public String getId(int type, IdSupplier supplier) {
        String id;
        synchronized (String.class) {
            id = cache.getSlot(type);
            if(id == null) {
                id = loadId(type, supplier);
            }
        }
        return id;
    }

    /**
     * 从共享内存 "qmprishamem" 读取缓存的标识符，未命中时通过 getter 取值并写回。
     *
     * 共享内存结构：
     *   [0-3]  int32 PID（与当前进程不一致时视为无效）
     *   [4-7]  int32 数据长度
     *   [8+]   各槽位组成的 JSON 字节内容
     */
    public final String loadId(int type, IdSupplier getter) {
        SharedMemoryFile sharedMemory = new SharedMemoryFile();
        sharedMemory.open("qmprishamem", 1024);
        byte[] data;
        // If mapping failed there is nothing to read, but the supplier path below still runs and
        // the write is skipped.
        if (!sharedMemory.mapped) {
            data = null;
        } else {
            data = null;
            try {
                ((Buffer) sharedMemory.buffer).position(0);
                int pid = sharedMemory.buffer.getInt();
                // A header written under a different process id is ignored, so data left by an
                // earlier process is not reused.
                if (pid != Process.myPid()) {
                    data = null;
                } else {
                    int len = sharedMemory.buffer.getInt();
                    // A zero length means nothing was written, and a length above the capacity is
                    // skipped. Any read error is logged and treated as no data.
                    if (len != 0 && len <= sharedMemory.capacity) {
                        data = new byte[len];
                        sharedMemory.buffer.get(data, 0, len);
                    }
                }
            } catch (Exception e) {
                QmLog.logThrowable(e);
                data = null;
            }
        }
        CachedIds content = null;
        if (data != null) {
            // Decoded with the platform default charset, which matches getBytes in the write path.
            String text = new String(data);
            if (text.isEmpty()) content = null;
            else {
                CachedIds loaded = new CachedIds();
                JSONObject json = null;
                try {
                    json = new JSONObject(text);
                } catch (JSONException e) {
                    QmLog.logThrowable(e);
                }
                if (json == null) {
                    content = null;
                } else {
                    // Keys are the slot numbers as strings, "1" to "11". A missing key throws
                    // inside getString and leaves that slot empty. Because loaded starts empty,
                    // each string found is stored.
                    int slot = 1;
                    do {
                        String key = String.valueOf(slot);
                        String str = null;
                        try {
                            str = json.getString(key);
                        } catch (JSONException ignored) {
                        }
                        if (str != null) {
                            loaded.setSlot(slot, str);
                        }
                        slot++;
                    } while (slot < 12);
                    content = loaded;
                }
            }
            if (content != null) {
                // Replaces the in-memory cache only when some slot differs, so values written by
                // another store object in this process become visible here.
                if (!content.equals(this.cache)) {
                    this.cache = content;
                }
            }
        }
        String id = cache.getSlot(type);
        if (id == null) {
            id = getter.get();
            // The slot was just seen empty, so setSlot fails only when the supplier returned null.
            // In that case nothing is written and null is returned.
            if (this.cache.setSlot(type, id)) {
                CachedIds ids = this.cache;
                // Serialises every filled slot. Example: slot 6 = "Pixel" gives {"6":"Pixel"}, 13
                // bytes, written from offset 0 as the process id, then 13, then those bytes.
                JSONObject json = new JSONObject();
                int i = 1;
                do {
                    String key = String.valueOf(i);
                    String str = ids.getSlot(i);
                    if (str != null) {
                        try {
                            json.put(key, str);
                        } catch (JSONException e) {
                            QmLog.logThrowable(e);
                        }
                    }
                    i++;
                } while (i<12);
                String jstr = json.toString();
                if(!jstr.isEmpty()) {
                    data = jstr.getBytes();
                } else {
                    data = null;
                }

                // Content larger than the mapped capacity is not written, but the in-memory cache
                // still holds the new value.
                if (data != null && sharedMemory.mapped && data.length <= sharedMemory.capacity) {
                    try {
                        ((Buffer) sharedMemory.buffer).position(0);
                        sharedMemory.buffer.putInt(Process.myPid());
                        sharedMemory.buffer.putInt(data.length);
                        sharedMemory.buffer.put(data);
                    } catch (Exception e) {
                        QmLog.logThrowable(e);
                    }
                }
            }
        }

        try {
            // The mapping, channel and file are released on every call, so each loadId opens the
            // shared file afresh.
            sharedMemory.buffer = null;
            FileChannel fc = sharedMemory.channel;
            if (fc != null) {
                fc.close();
                sharedMemory.channel = null;
            }
            RandomAccessFile file = sharedMemory.file;
            if (file != null) {
                file.close();
                sharedMemory.file = null;
            }
        } catch (IOException e) {
            QmLog.logThrowable(e);
        }
        return id;
    }

}
