/*
 * Stand-in for libdddd, the cipher library that com.landaren.damocles.Damocles loads: the maker's
 * library can't be had and its keys are unknown, so this one ciphers with keys of its own
 * (AES-128-CBC and RC4, see cipher.h). Its Base64 cipher texts decrypt only here.
 */
#include "cipher.h"

static const uint8_t AES_KEY[16] = "stand-in dddd k1";
static const char RC4_KEY[] = "stand-in dddd rc4 key";

/* Nothing in the app calls it and its name says nothing of its work: the SM3 digest (hex). */
JNIEXPORT jstring JNICALL Java_com_landaren_damocles_Damocles_a2222(JNIEnv *env, jobject self, jstring input) {
    const char *s = (*env)->GetStringUTFChars(env, input, NULL);
    char hex[65];
    sm3_hex((const uint8_t *)s, strlen(s), hex);
    (*env)->ReleaseStringUTFChars(env, input, s);
    return (*env)->NewStringUTF(env, hex);
}

JNIEXPORT jstring JNICALL Java_com_landaren_damocles_Damocles_nativeAESEncrypt(JNIEnv *env, jobject self, jstring input) {
    return jni_aes_encrypt(env, AES_KEY, input);
}

JNIEXPORT jstring JNICALL Java_com_landaren_damocles_Damocles_nativeAESDecrypt(JNIEnv *env, jobject self, jstring input) {
    return jni_aes_decrypt(env, AES_KEY, input);
}

JNIEXPORT jstring JNICALL Java_com_landaren_damocles_Damocles_nativeRC4Encrypt(JNIEnv *env, jobject self, jstring input) {
    return jni_rc4_encrypt(env, RC4_KEY, input);
}

JNIEXPORT jstring JNICALL Java_com_landaren_damocles_Damocles_nativeRC4Decrypt(JNIEnv *env, jobject self, jstring input) {
    return jni_rc4_decrypt(env, RC4_KEY, input);
}

/* The caller's proof of identity is checked against the maker's secret, which no stand-in has:
 * it recognises no one. */
JNIEXPORT jboolean JNICALL Java_com_landaren_damocles_Damocles_whoAreYou(JNIEnv *env, jobject self, jstring passwd) {
    return JNI_FALSE;
}
