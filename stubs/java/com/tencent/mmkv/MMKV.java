package com.tencent.mmkv;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Tencent's MMKV, a native memory-mapped key-value store that cannot run on the JVM.
 * Each store keeps its values in memory and writes them to one file per id under the root
 * directory, so values outlive the process like MMKV's. The crypt key is kept but not applied.
 */
public final class MMKV {

    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static final String DEFAULT_ID = "mmkv.default";
    private static final Map<String, MMKV> OPEN = new HashMap<>();
    private static String rootDir;

    private final String mmapId;
    private final File file;
    private final HashMap<String, Object> values = new HashMap<>();

    private MMKV(String mmapId, File file) {
        this.mmapId = mmapId;
        this.file = file;
        load();
    }

    public static String initialize(Context context) {
        return initialize(context, new File(context.getFilesDir(), "mmkv").getAbsolutePath());
    }

    public static String initialize(Context context, String root) {
        new File(root).mkdirs();
        rootDir = root;
        return root;
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID(DEFAULT_ID, SINGLE_PROCESS_MODE, null, null);
    }

    public static MMKV defaultMMKV(int mode, String cryptKey) {
        return mmkvWithID(DEFAULT_ID, mode, cryptKey, null);
    }

    public static synchronized MMKV mmkvWithID(String mmapId, int mode, String cryptKey, String rootPath) {
        if (rootDir == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        String dir = rootPath != null ? rootPath : rootDir;
        String key = dir + "/" + mmapId;
        MMKV kv = OPEN.get(key);
        if (kv == null) {
            new File(dir).mkdirs();
            kv = new MMKV(mmapId, new File(dir, mmapId));
            OPEN.put(key, kv);
        }
        return kv;
    }

    public static boolean checkExist(String mmapId) {
        return rootDir != null && new File(rootDir, mmapId).exists();
    }

    public String mmapID() {
        return mmapId;
    }

    public synchronized String[] allKeys() {
        return values.keySet().toArray(new String[0]);
    }

    public synchronized long count() {
        return values.size();
    }

    public long actualSize() {
        return file.length();
    }

    public synchronized boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public synchronized void removeValueForKey(String key) {
        values.remove(key);
        save();
    }

    public synchronized void removeValuesForKeys(String[] keys) {
        for (String key : keys) values.remove(key);
        save();
    }

    public synchronized void clearAll() {
        values.clear();
        save();
    }

    public void clearMemoryCache() {
    }

    public void close() {
    }

    public boolean encode(String key, boolean value) { return put(key, value); }

    public boolean encode(String key, int value) { return put(key, value); }

    public boolean encode(String key, long value) { return put(key, value); }

    public boolean encode(String key, float value) { return put(key, value); }

    public boolean encode(String key, double value) { return put(key, value); }

    public boolean encode(String key, String value) { return put(key, value); }

    public boolean encode(String key, Set<String> value) { return put(key, value == null ? null : new HashSet<>(value)); }

    public boolean encode(String key, byte[] value) { return put(key, value); }

    public boolean encode(String key, Parcelable value) {
        if (value == null) return put(key, null);
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return put(key, bytes);
    }

    public boolean decodeBool(String key, boolean def) { return get(key, Boolean.class, def); }

    public int decodeInt(String key, int def) { return get(key, Integer.class, def); }

    public long decodeLong(String key, long def) { return get(key, Long.class, def); }

    public float decodeFloat(String key, float def) { return get(key, Float.class, def); }

    public double decodeDouble(String key, double def) { return get(key, Double.class, def); }

    public String decodeString(String key, String def) { return get(key, String.class, def); }

    @SuppressWarnings("unchecked")
    public Set<String> decodeStringSet(String key, Set<String> def) { return get(key, Set.class, def); }

    public byte[] decodeBytes(String key, byte[] def) { return get(key, byte[].class, def); }

    public <T extends Parcelable> T decodeParcelable(String key, Class<T> clazz, T def) {
        byte[] bytes = decodeBytes(key, null);
        if (bytes == null) return def;
        try {
            @SuppressWarnings("unchecked")
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) clazz.getField("CREATOR").get(null);
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            T value = creator.createFromParcel(parcel);
            parcel.recycle();
            return value;
        } catch (ReflectiveOperationException e) {
            return def;
        }
    }

    private synchronized boolean put(String key, Object value) {
        if (value == null) values.remove(key); else values.put(key, value);
        return save();
    }

    @SuppressWarnings("unchecked")
    private synchronized <T> T get(String key, Class<?> type, T def) {
        Object value = values.get(key);
        return type.isInstance(value) ? (T) value : def;
    }

    @SuppressWarnings("unchecked")
    private void load() {
        if (!file.exists()) return;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            values.putAll((Map<String, Object>) in.readObject());
        } catch (Exception ignored) {
            // An unreadable file starts the store empty, as MMKV does with a corrupt one.
        }
    }

    private boolean save() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(values);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
