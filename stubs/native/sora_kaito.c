/*
 * Stand-in for libsora_kaito, the cipher library behind com.landaren.sora.kaito.core.SoraKaitoEntry
 * (the app's CipherProvider: the log reports' cipher). The maker's library can't be had and its
 * keys are unknown, so this one ciphers with keys of its own (AES-128-CBC and RC4, see cipher.h);
 * the stub server's log API decrypts the reports with the same AES key (stub.api.LogApi).
 */
#include "cipher.h"

static const uint8_t AES_KEY[16] = "stand-in kaito01";
static const char RC4_KEY[] = "stand-in kaito rc4 key";

JNIEXPORT jstring JNICALL Java_com_landaren_sora_kaito_core_SoraKaitoEntry_nativeAESEncrypt(JNIEnv *env, jobject self, jstring raw) {
    return jni_aes_encrypt(env, AES_KEY, raw);
}

JNIEXPORT jstring JNICALL Java_com_landaren_sora_kaito_core_SoraKaitoEntry_nativeAESDecrypt(JNIEnv *env, jobject self, jstring cipher) {
    return jni_aes_decrypt(env, AES_KEY, cipher);
}

JNIEXPORT jstring JNICALL Java_com_landaren_sora_kaito_core_SoraKaitoEntry_nativeRC4Encrypt(JNIEnv *env, jobject self, jstring raw) {
    return jni_rc4_encrypt(env, RC4_KEY, raw);
}

JNIEXPORT jstring JNICALL Java_com_landaren_sora_kaito_core_SoraKaitoEntry_nativeRC4Decrypt(JNIEnv *env, jobject self, jstring cipher) {
    return jni_rc4_decrypt(env, RC4_KEY, cipher);
}

/* The SM3 digest (hex) of the bytes that the hex text gives, read in pairs as app.codec.HexCodec
 * reads them. */
JNIEXPORT jstring JNICALL Java_com_landaren_sora_kaito_core_SoraKaitoEntry_nativeSM3(JNIEnv *env, jobject self, jstring raw) {
    const char *s = (*env)->GetStringUTFChars(env, raw, NULL);
    size_t n = strlen(s) / 2;
    uint8_t *b = malloc(n + 1);
    for (size_t i = 0; i < n; i++) {
        char pair[3] = {s[2 * i], s[2 * i + 1], 0}, *end;
        b[i] = (uint8_t)strtoul(pair, &end, 16);
        if (*end) {
            free(b);
            (*env)->ReleaseStringUTFChars(env, raw, s);
            return throw_bad_input(env, "not hex");
        }
    }
    (*env)->ReleaseStringUTFChars(env, raw, s);
    char hex[65];
    sm3_hex(b, n, hex);
    free(b);
    return (*env)->NewStringUTF(env, hex);
}
