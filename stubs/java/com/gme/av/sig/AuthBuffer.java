// Stand-in for the voice chat SDK's room ticket generator (com.gme.av.sig.AuthBuffer). It signs
// app id, room, user and expiry with HMAC-SHA256 under the given key; the voice engine stand-in
// only checks that a ticket is present.
package com.gme.av.sig;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AuthBuffer {
    private static final AuthBuffer INSTANCE = new AuthBuffer();

    public static AuthBuffer getInstance() {
        return INSTANCE;
    }

    public byte[] genAuthBuffer(int appId, String roomId, String openId, String key) {
        if (roomId == null || openId == null || key == null || key.isEmpty()) {
            return null;
        }
        try {
            long expire = System.currentTimeMillis() / 1000 + 3600;
            byte[] body = (appId + "|" + roomId + "|" + openId + "|" + expire).getBytes(StandardCharsets.UTF_8);
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] sign = mac.doFinal(body);
            return ByteBuffer.allocate(body.length + sign.length).put(body).put(sign).array();
        } catch (Exception e) {
            return null;
        }
    }
}
