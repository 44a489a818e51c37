/*
 * Stores one Java-serialized value per key, each in its own file named by the key's MD5 hash under
 * the http folder of the app cache directory. get, put and remove all map the key through fileFor,
 * so a null key reads null, writes nothing and removes nothing. A failed read or write deletes the
 * file, so a later get sees a miss instead of a broken object.
 */
package com.welvatra.http.request.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 磁盘缓存：每个键一个文件，放在应用缓存目录的 http 子目录下，文件名是键的 MD5。
 * 构造时不读写磁盘。
 */
public class DiskCache<V> {
    private final Context context;

    public DiskCache(Context context) {
        this.context = context.getApplicationContext();
    }

    /** null when the key is null or the file is missing; an unreadable file is deleted. */
    @SuppressWarnings("unchecked")
    public V get(String key) {
        File file = fileFor(key);
        if (file == null || !file.isFile())
            return null;
        try {
            FileInputStream fileIn = new FileInputStream(file);
            ObjectInputStream in;
            // The ObjectInputStream constructor reads the stream header and can fail. In that case
            // no `in` exists to close, so fileIn is closed here, and the rethrow reaches the outer
            // catch, which deletes the file.
            try {
                in = new ObjectInputStream(fileIn);
            } catch (IOException e) {
                fileIn.close();
                throw e;
            }
            try {
                return (V) in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            file.delete();
            return null;
        }
    }

    public void put(String key, V value) {
        File file = fileFor(key);
        if (file == null)
            return;
        // Creates the http folder on the first write, because fileFor only builds the path and
        // never touches the disk.
        file.getParentFile().mkdirs();
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            try {
                out.writeObject(value);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // A half-written file is removed so get never reads it. This also covers a value that
            // is not serializable, since that failure is an IOException.
            file.delete();
        }
    }

    public void remove(String key) {
        File file = fileFor(key);
        if (file != null)
            file.delete();
    }

    private File fileFor(String key) {
        if (key == null)
            return null;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : digest)
                name.append(String.format("%02x", b));
            return new File(new File(context.getCacheDir(), "http"), name.toString());
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
