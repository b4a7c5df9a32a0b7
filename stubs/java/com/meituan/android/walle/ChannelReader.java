package com.meituan.android.walle;

import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for Walle's channel-payload reader (not served here): reads the
 * JSON map stored under id 0x71777777 in the APK signing block. Null when the file, the block or
 * the entry is missing.
 */
public final class ChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    private ChannelReader() {
    }

    public static ChannelInfo get(File apk) {
        Map<String, String> map = getMap(apk);
        if (map == null) {
            return null;
        }
        Map<String, String> extra = new HashMap<>(map);
        String channel = extra.remove("channel");
        return new ChannelInfo(channel, extra);
    }

    public static Map<String, String> getMap(File apk) {
        try {
            String json = readPayload(apk);
            if (json == null) {
                return null;
            }
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.getString(key));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    private static String readPayload(File apk) throws Exception {
        if (apk == null || !apk.isFile()) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long length = file.length();
            // The end-of-central-directory record (22 bytes with no comment) holds the central
            // directory's offset; the signing block ends right before it.
            for (long eocd = length - 22; eocd >= Math.max(0, length - 22 - 0xFFFF); eocd--) {
                if (readInt(file, eocd) != 0x06054b50) {
                    continue;
                }
                long cdOffset = readInt(file, eocd + 16) & 0xFFFFFFFFL;
                if (cdOffset < 32) {
                    return null;
                }
                byte[] footer = new byte[24];
                file.seek(cdOffset - 24);
                file.readFully(footer);
                ByteBuffer fb = ByteBuffer.wrap(footer).order(ByteOrder.LITTLE_ENDIAN);
                long blockSize = fb.getLong();
                if (!"APK Sig Block 42".equals(new String(footer, 8, 16, StandardCharsets.US_ASCII))) {
                    return null;
                }
                byte[] pairs = new byte[(int) (blockSize - 24)];
                file.seek(cdOffset - blockSize);
                file.readFully(pairs);
                ByteBuffer pb = ByteBuffer.wrap(pairs).order(ByteOrder.LITTLE_ENDIAN);
                while (pb.remaining() >= 12) {
                    long pairLength = pb.getLong();
                    int id = pb.getInt();
                    byte[] value = new byte[(int) (pairLength - 4)];
                    pb.get(value);
                    if (id == CHANNEL_BLOCK_ID) {
                        return new String(value, StandardCharsets.UTF_8);
                    }
                }
                return null;
            }
            return null;
        }
    }

    private static int readInt(RandomAccessFile file, long offset) throws Exception {
        byte[] bytes = new byte[4];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }
}
