/*
 * The ciphers that the stand-ins for the app's cipher libraries (dddd.c, sora_kaito.c) share:
 * AES-128 in CBC mode with PKCS#7 padding, RC4, the SM3 hash and Base64, written here from their
 * public specifications (FIPS-197, GB/T 32905), and the JNI glue both libraries use: a cipher
 * text is Base64 of (a random 16-byte IV, then the AES-CBC blocks), or Base64 of the RC4 stream.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static const uint8_t SBOX[256] = {
    0x63,0x7c,0x77,0x7b,0xf2,0x6b,0x6f,0xc5,0x30,0x01,0x67,0x2b,0xfe,0xd7,0xab,0x76,
    0xca,0x82,0xc9,0x7d,0xfa,0x59,0x47,0xf0,0xad,0xd4,0xa2,0xaf,0x9c,0xa4,0x72,0xc0,
    0xb7,0xfd,0x93,0x26,0x36,0x3f,0xf7,0xcc,0x34,0xa5,0xe5,0xf1,0x71,0xd8,0x31,0x15,
    0x04,0xc7,0x23,0xc3,0x18,0x96,0x05,0x9a,0x07,0x12,0x80,0xe2,0xeb,0x27,0xb2,0x75,
    0x09,0x83,0x2c,0x1a,0x1b,0x6e,0x5a,0xa0,0x52,0x3b,0xd6,0xb3,0x29,0xe3,0x2f,0x84,
    0x53,0xd1,0x00,0xed,0x20,0xfc,0xb1,0x5b,0x6a,0xcb,0xbe,0x39,0x4a,0x4c,0x58,0xcf,
    0xd0,0xef,0xaa,0xfb,0x43,0x4d,0x33,0x85,0x45,0xf9,0x02,0x7f,0x50,0x3c,0x9f,0xa8,
    0x51,0xa3,0x40,0x8f,0x92,0x9d,0x38,0xf5,0xbc,0xb6,0xda,0x21,0x10,0xff,0xf3,0xd2,
    0xcd,0x0c,0x13,0xec,0x5f,0x97,0x44,0x17,0xc4,0xa7,0x7e,0x3d,0x64,0x5d,0x19,0x73,
    0x60,0x81,0x4f,0xdc,0x22,0x2a,0x90,0x88,0x46,0xee,0xb8,0x14,0xde,0x5e,0x0b,0xdb,
    0xe0,0x32,0x3a,0x0a,0x49,0x06,0x24,0x5c,0xc2,0xd3,0xac,0x62,0x91,0x95,0xe4,0x79,
    0xe7,0xc8,0x37,0x6d,0x8d,0xd5,0x4e,0xa9,0x6c,0x56,0xf4,0xea,0x65,0x7a,0xae,0x08,
    0xba,0x78,0x25,0x2e,0x1c,0xa6,0xb4,0xc6,0xe8,0xdd,0x74,0x1f,0x4b,0xbd,0x8b,0x8a,
    0x70,0x3e,0xb5,0x66,0x48,0x03,0xf6,0x0e,0x61,0x35,0x57,0xb9,0x86,0xc1,0x1d,0x9e,
    0xe1,0xf8,0x98,0x11,0x69,0xd9,0x8e,0x94,0x9b,0x1e,0x87,0xe9,0xce,0x55,0x28,0xdf,
    0x8c,0xa1,0x89,0x0d,0xbf,0xe6,0x42,0x68,0x41,0x99,0x2d,0x0f,0xb0,0x54,0xbb,0x16};

static uint8_t INV_SBOX[256];

static uint8_t xtime(uint8_t x) { return (uint8_t)((x << 1) ^ ((x & 0x80) ? 0x1b : 0)); }

static uint8_t gmul(uint8_t a, uint8_t b) {
    uint8_t p = 0;
    while (b) {
        if (b & 1) p ^= a;
        a = xtime(a);
        b >>= 1;
    }
    return p;
}

/* The 11 round keys of AES-128. */
static void aes_expand(const uint8_t key[16], uint8_t rk[176]) {
    uint8_t rcon = 1;
    memcpy(rk, key, 16);
    for (int i = 16; i < 176; i += 4) {
        uint8_t t[4] = {rk[i - 4], rk[i - 3], rk[i - 2], rk[i - 1]};
        if (i % 16 == 0) {
            uint8_t u = t[0];
            t[0] = SBOX[t[1]] ^ rcon; t[1] = SBOX[t[2]]; t[2] = SBOX[t[3]]; t[3] = SBOX[u];
            rcon = xtime(rcon);
        }
        for (int j = 0; j < 4; j++) rk[i + j] = rk[i - 16 + j] ^ t[j];
    }
}

static void aes_encrypt_block(const uint8_t rk[176], uint8_t s[16]) {
    for (int i = 0; i < 16; i++) s[i] ^= rk[i];
    for (int r = 1; r <= 10; r++) {
        uint8_t t[16];
        for (int i = 0; i < 16; i++) t[i] = SBOX[s[(i + 4 * (i % 4)) % 16]]; /* SubBytes, ShiftRows */
        for (int c = 0; c < 4 && r < 10; c++) {                               /* MixColumns */
            uint8_t *col = t + 4 * c, a0 = col[0], a1 = col[1], a2 = col[2], a3 = col[3];
            col[0] = xtime(a0) ^ xtime(a1) ^ a1 ^ a2 ^ a3;
            col[1] = a0 ^ xtime(a1) ^ xtime(a2) ^ a2 ^ a3;
            col[2] = a0 ^ a1 ^ xtime(a2) ^ xtime(a3) ^ a3;
            col[3] = xtime(a0) ^ a0 ^ a1 ^ a2 ^ xtime(a3);
        }
        for (int i = 0; i < 16; i++) s[i] = t[i] ^ rk[16 * r + i];
    }
}

static void aes_decrypt_block(const uint8_t rk[176], uint8_t s[16]) {
    if (!INV_SBOX[SBOX[1]]) for (int i = 0; i < 256; i++) INV_SBOX[SBOX[i]] = (uint8_t)i;
    for (int i = 0; i < 16; i++) s[i] ^= rk[160 + i];
    for (int r = 9; r >= 0; r--) {
        uint8_t t[16];
        for (int i = 0; i < 16; i++) t[(i + 4 * (i % 4)) % 16] = INV_SBOX[s[i]]; /* InvShiftRows, InvSubBytes */
        for (int i = 0; i < 16; i++) t[i] ^= rk[16 * r + i];
        for (int c = 0; c < 4 && r > 0; c++) {                                   /* InvMixColumns */
            uint8_t *col = t + 4 * c, a0 = col[0], a1 = col[1], a2 = col[2], a3 = col[3];
            col[0] = gmul(a0, 14) ^ gmul(a1, 11) ^ gmul(a2, 13) ^ gmul(a3, 9);
            col[1] = gmul(a0, 9) ^ gmul(a1, 14) ^ gmul(a2, 11) ^ gmul(a3, 13);
            col[2] = gmul(a0, 13) ^ gmul(a1, 9) ^ gmul(a2, 14) ^ gmul(a3, 11);
            col[3] = gmul(a0, 11) ^ gmul(a1, 13) ^ gmul(a2, 9) ^ gmul(a3, 14);
        }
        memcpy(s, t, 16);
    }
}

/* IV, then the CBC blocks of the PKCS#7-padded input; *outLen is set. */
static uint8_t *aes_cbc_encrypt(const uint8_t key[16], const uint8_t *in, size_t n, size_t *outLen) {
    uint8_t rk[176];
    size_t padded = (n / 16 + 1) * 16;
    uint8_t *out = malloc(16 + padded);
    FILE *rnd = fopen("/dev/urandom", "rb");
    if (!rnd || fread(out, 1, 16, rnd) != 16) {
        if (rnd) fclose(rnd);
        free(out);
        return NULL;
    }
    fclose(rnd);
    aes_expand(key, rk);
    memcpy(out + 16, in, n);
    memset(out + 16 + n, (int)(padded - n), padded - n);
    for (size_t off = 16; off < 16 + padded; off += 16) {
        for (int i = 0; i < 16; i++) out[off + i] ^= out[off - 16 + i];
        aes_encrypt_block(rk, out + off);
    }
    *outLen = 16 + padded;
    return out;
}

/* The plain bytes of what aes_cbc_encrypt gave, or NULL if it isn't such a text for this key. */
static uint8_t *aes_cbc_decrypt(const uint8_t key[16], const uint8_t *in, size_t n, size_t *outLen) {
    uint8_t rk[176];
    if (n < 32 || n % 16) return NULL;
    uint8_t *out = malloc(n - 16);
    aes_expand(key, rk);
    for (size_t off = 16; off < n; off += 16) {
        memcpy(out + off - 16, in + off, 16);
        aes_decrypt_block(rk, out + off - 16);
        for (int i = 0; i < 16; i++) out[off - 16 + i] ^= in[off - 16 + i];
    }
    uint8_t pad = out[n - 17];
    if (pad < 1 || pad > 16) { free(out); return NULL; }
    for (size_t i = n - 16 - pad; i < n - 16; i++) if (out[i] != pad) { free(out); return NULL; }
    *outLen = n - 16 - pad;
    return out;
}

/* RC4 in place: the same call encrypts and decrypts. */
static void rc4(const uint8_t *key, size_t keyLen, uint8_t *data, size_t n) {
    uint8_t S[256];
    int i, j = 0;
    for (i = 0; i < 256; i++) S[i] = (uint8_t)i;
    for (i = 0; i < 256; i++) {
        j = (j + S[i] + key[i % keyLen]) & 0xff;
        uint8_t t = S[i]; S[i] = S[j]; S[j] = t;
    }
    i = j = 0;
    for (size_t k = 0; k < n; k++) {
        i = (i + 1) & 0xff;
        j = (j + S[i]) & 0xff;
        uint8_t t = S[i]; S[i] = S[j]; S[j] = t;
        data[k] ^= S[(S[i] + S[j]) & 0xff];
    }
}

#define ROTL(x, n) (((x) << ((n) & 31)) | ((x) >> ((32 - ((n) & 31)) & 31)))
#define P0(x) ((x) ^ ROTL((x), 9) ^ ROTL((x), 17))
#define P1(x) ((x) ^ ROTL((x), 15) ^ ROTL((x), 23))

static void sm3_block(uint32_t V[8], const uint8_t *b) {
    uint32_t W[68], A = V[0], B = V[1], C = V[2], D = V[3], E = V[4], F = V[5], G = V[6], H = V[7];
    for (int j = 0; j < 16; j++) W[j] = (uint32_t)b[4 * j] << 24 | (uint32_t)b[4 * j + 1] << 16 | (uint32_t)b[4 * j + 2] << 8 | b[4 * j + 3];
    for (int j = 16; j < 68; j++) W[j] = P1(W[j - 16] ^ W[j - 9] ^ ROTL(W[j - 3], 15)) ^ ROTL(W[j - 13], 7) ^ W[j - 6];
    for (int j = 0; j < 64; j++) {
        uint32_t T = j < 16 ? 0x79cc4519u : 0x7a879d8au;
        uint32_t SS1 = ROTL(ROTL(A, 12) + E + ROTL(T, j), 7), SS2 = SS1 ^ ROTL(A, 12);
        uint32_t FF = j < 16 ? A ^ B ^ C : (A & B) | (A & C) | (B & C);
        uint32_t GG = j < 16 ? E ^ F ^ G : (E & F) | (~E & G);
        uint32_t TT1 = FF + D + SS2 + (W[j] ^ W[j + 4]), TT2 = GG + H + SS1 + W[j];
        D = C; C = ROTL(B, 9); B = A; A = TT1; H = G; G = ROTL(F, 19); F = E; E = P0(TT2);
    }
    V[0] ^= A; V[1] ^= B; V[2] ^= C; V[3] ^= D; V[4] ^= E; V[5] ^= F; V[6] ^= G; V[7] ^= H;
}

/* The SM3 digest of the bytes, as 64 lower-case hex digits and a NUL. */
static void sm3_hex(const uint8_t *in, size_t n, char out[65]) {
    uint32_t V[8] = {0x7380166f, 0x4914b2b9, 0x172442d7, 0xda8a0600, 0xa96f30bc, 0x163138aa, 0xe38dee4d, 0xb0fb0e4e};
    uint8_t last[128] = {0};
    size_t full = n / 64 * 64, rest = n - full, tail = rest < 56 ? 64 : 128;
    for (size_t off = 0; off < full; off += 64) sm3_block(V, in + off);
    memcpy(last, in + full, rest);
    last[rest] = 0x80;
    uint64_t bits = (uint64_t)n * 8;
    for (int i = 0; i < 8; i++) last[tail - 1 - i] = (uint8_t)(bits >> (8 * i));
    for (size_t off = 0; off < tail; off += 64) sm3_block(V, last + off);
    for (int i = 0; i < 8; i++) sprintf(out + 8 * i, "%08x", V[i]);
}

static const char B64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

static char *b64_encode(const uint8_t *in, size_t n) {
    char *out = malloc((n + 2) / 3 * 4 + 1), *p = out;
    for (size_t i = 0; i < n; i += 3) {
        uint32_t v = (uint32_t)in[i] << 16 | (i + 1 < n ? in[i + 1] << 8 : 0) | (i + 2 < n ? in[i + 2] : 0);
        *p++ = B64[v >> 18 & 63];
        *p++ = B64[v >> 12 & 63];
        *p++ = i + 1 < n ? B64[v >> 6 & 63] : '=';
        *p++ = i + 2 < n ? B64[v & 63] : '=';
    }
    *p = 0;
    return out;
}

/* The bytes of Base64 text (line breaks skipped), or NULL if it holds another character. */
static uint8_t *b64_decode(const char *in, size_t *outLen) {
    uint8_t *out = malloc(strlen(in) / 4 * 3 + 3);
    uint32_t v = 0;
    int bits = 0;
    size_t n = 0;
    for (const char *c = in; *c && *c != '='; c++) {
        if (*c == '\n' || *c == '\r') continue;
        const char *at = strchr(B64, *c);
        if (!at) { free(out); return NULL; }
        v = v << 6 | (uint32_t)(at - B64);
        bits += 6;
        if (bits >= 8) { bits -= 8; out[n++] = (uint8_t)(v >> bits); }
    }
    *outLen = n;
    return out;
}

static jstring throw_bad_input(JNIEnv *env, const char *what) {
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"), what);
    return NULL;
}

/* Base64 of the AES cipher text of the string's bytes. */
static jstring jni_aes_encrypt(JNIEnv *env, const uint8_t key[16], jstring raw) {
    const char *s = (*env)->GetStringUTFChars(env, raw, NULL);
    size_t n;
    uint8_t *c = aes_cbc_encrypt(key, (const uint8_t *)s, strlen(s), &n);
    (*env)->ReleaseStringUTFChars(env, raw, s);
    if (!c) return throw_bad_input(env, "no random bytes for the IV");
    char *b = b64_encode(c, n);
    jstring r = (*env)->NewStringUTF(env, b);
    free(c);
    free(b);
    return r;
}

/* The plain text that jni_aes_encrypt or RC4 encryption took (ASCII: the callers give Base64). */
static jstring jni_plain(JNIEnv *env, uint8_t *p, size_t n) {
    for (size_t i = 0; i < n; i++) if (p[i] == 0 || p[i] > 0x7e) { free(p); return throw_bad_input(env, "not a cipher text of this key"); }
    char *z = malloc(n + 1);
    memcpy(z, p, n);
    z[n] = 0;
    jstring r = (*env)->NewStringUTF(env, z);
    free(z);
    free(p);
    return r;
}

static jstring jni_aes_decrypt(JNIEnv *env, const uint8_t key[16], jstring cipher) {
    const char *s = (*env)->GetStringUTFChars(env, cipher, NULL);
    size_t n, m;
    uint8_t *c = b64_decode(s, &n), *p = c ? aes_cbc_decrypt(key, c, n, &m) : NULL;
    (*env)->ReleaseStringUTFChars(env, cipher, s);
    free(c);
    return p ? jni_plain(env, p, m) : throw_bad_input(env, "not a cipher text of this key");
}

static jstring jni_rc4_encrypt(JNIEnv *env, const char *key, jstring raw) {
    const char *s = (*env)->GetStringUTFChars(env, raw, NULL);
    size_t n = strlen(s);
    uint8_t *c = malloc(n + 1);
    memcpy(c, s, n);
    (*env)->ReleaseStringUTFChars(env, raw, s);
    rc4((const uint8_t *)key, strlen(key), c, n);
    char *b = b64_encode(c, n);
    jstring r = (*env)->NewStringUTF(env, b);
    free(c);
    free(b);
    return r;
}

static jstring jni_rc4_decrypt(JNIEnv *env, const char *key, jstring cipher) {
    const char *s = (*env)->GetStringUTFChars(env, cipher, NULL);
    size_t n;
    uint8_t *p = b64_decode(s, &n);
    (*env)->ReleaseStringUTFChars(env, cipher, s);
    if (!p) return throw_bad_input(env, "not Base64");
    rc4((const uint8_t *)key, strlen(key), p, n);
    return jni_plain(env, p, n);
}
