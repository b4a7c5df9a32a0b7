/*
 * Stand-in for libapm_astrolabe, the APM's native side behind
 * com.landaren.astrolabe.utils.native_.AstrolabeNativeWrapper. The maker's library can't be had;
 * this one keeps the APM's log in <workDir>/astrolabe.log, merges each config the SDK sets into
 * <workDir>/config.json, gives the occur time in the SDK's own format, and packs the log for an
 * upload into <workDir>/upload/, asking the wrapper for the network state and telling it of the
 * upload through its callbacks. It has no log server: every upload is reported as failed and the
 * packed file stays.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <sys/time.h>
#include <time.h>

#define MAX_KEYS 64

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char dir[1024];
static FILE *logFile;
static char *keys[MAX_KEYS], *values[MAX_KEYS];
static int keyCount, lrsag, ftcSwitch, proxyOn, areaSensitive, replay, started, callbacksOn;
static char proxy[300], *logPlugin;
static jclass wrapper;
static jmethodID getNetworkState, uploadStart, uploaded;

static void mkdirs(const char *path) {
    char p[1024];
    snprintf(p, sizeof p, "%s", path);
    for (char *c = p + 1; *c; c++) if (*c == '/') { *c = 0; mkdir(p, 0755); *c = '/'; }
    mkdir(p, 0755);
}

/* As BaseUtils.getFormattedTime: yyyy-MM-ddTHH:mm:ss.SSSZ in GMT (local time otherwise). */
static void now(char out[40], int gmt) {
    struct timeval tv;
    struct tm t;
    gettimeofday(&tv, NULL);
    if (gmt) gmtime_r(&tv.tv_sec, &t); else localtime_r(&tv.tv_sec, &t);
    size_t n = strftime(out, 40, gmt ? "%Y-%m-%dT%H:%M:%S" : "%Y-%m-%d %H:%M:%S", &t);
    snprintf(out + n, 40 - n, gmt ? ".%03ldZ" : ".%03ld", (long)(tv.tv_usec / 1000));
}

static char *copy(const char *s, size_t n) {
    char *r = malloc(n + 1);
    memcpy(r, s, n);
    r[n] = 0;
    return r;
}

/* The end of the JSON value at s: a string, an object or array, or a literal. */
static const char *value_end(const char *s) {
    int depth = 0, quoted = 0;
    for (; *s; s++) {
        if (quoted) { if (*s == '\\' && s[1]) s++; else if (*s == '"') { quoted = 0; if (!depth) return s + 1; } continue; }
        if (*s == '"') quoted = 1;
        else if (*s == '{' || *s == '[') depth++;
        else if ((*s == '}' || *s == ']') && depth-- == 0) return s;
        else if (*s == ',' && !depth) return s;
    }
    return s;
}

/* Takes each top-level member of the JSON object into the kept config, replacing a kept one. */
static void merge_config(const char *json) {
    const char *s = strchr(json, '{');
    while (s && *s && *s != '}') {
        const char *k = strchr(s, '"');
        if (!k) return;
        const char *ke = value_end(k), *v = strchr(ke, ':');
        if (!v) return;
        for (v++; *v == ' ' || *v == '\n' || *v == '\t'; v++) {}
        const char *ve = value_end(v);
        char *key = copy(k, (size_t)(ke - k)), *val = copy(v, (size_t)(ve - v));
        int i = 0;
        while (i < keyCount && strcmp(keys[i], key)) i++;
        if (i == keyCount && keyCount < MAX_KEYS) keys[keyCount++] = key; else free(key);
        if (i < MAX_KEYS) { free(values[i]); values[i] = val; } else free(val);
        s = *ve == ',' ? ve + 1 : ve;
    }
}

static void write_config(FILE *f) {
    fputc('{', f);
    for (int i = 0; i < keyCount; i++) fprintf(f, "%s%s:%s", i ? "," : "", keys[i], values[i]);
    fputs("}\n", f);
}

static void log_line(const char *level, const char *module, const char *tag, const char *msg) {
    char t[40];
    if (!logFile) return;
    now(t, 1);
    fprintf(logFile, "%s %s [%s] %s: %s\n", t, level, module, tag, msg);
}

#define WRAPPER(name) Java_com_landaren_astrolabe_utils_native_1_AstrolabeNativeWrapper_##name
#define STR(j, s) const char *s = (*env)->GetStringUTFChars(env, j, NULL)
#define END(j, s) (*env)->ReleaseStringUTFChars(env, j, s)

JNIEXPORT void JNICALL WRAPPER(init)(JNIEnv *env, jobject self, jstring workDir) {
    STR(workDir, d);
    pthread_mutex_lock(&lock);
    snprintf(dir, sizeof dir, "%s", d);
    mkdirs(dir);
    char path[1100];
    snprintf(path, sizeof path, "%s/astrolabe.log", dir);
    if (!logFile) logFile = fopen(path, "a");
    pthread_mutex_unlock(&lock);
    END(workDir, d);
}

/* Binds the wrapper's static callbacks: the network state, and the upload's start and end. */
JNIEXPORT void JNICALL WRAPPER(setNetworkStateFunction)(JNIEnv *env, jobject self) {
    if (wrapper) return;
    wrapper = (*env)->NewGlobalRef(env, (*env)->GetObjectClass(env, self));
    getNetworkState = (*env)->GetStaticMethodID(env, wrapper, "nativeGetNetworkState", "()I");
    uploadStart = (*env)->GetStaticMethodID(env, wrapper, "nativeLogUploadStart", "(Z)V");
    uploaded = (*env)->GetStaticMethodID(env, wrapper, "nativeLogUploaded", "(ZZLjava/lang/String;)V");
}

JNIEXPORT void JNICALL WRAPPER(setLogPluginUploadConfig)(JNIEnv *env, jobject self) { callbacksOn = 1; }

JNIEXPORT void JNICALL WRAPPER(setConfig)(JNIEnv *env, jobject self, jstring json) {
    STR(json, s);
    pthread_mutex_lock(&lock);
    merge_config(s);
    char path[1100];
    snprintf(path, sizeof path, "%s/config.json", dir);
    FILE *f = dir[0] ? fopen(path, "w") : NULL;
    if (f) { write_config(f); fclose(f); }
    pthread_mutex_unlock(&lock);
    END(json, s);
}

JNIEXPORT void JNICALL WRAPPER(enableAreaSensitive)(JNIEnv *env, jobject self) { areaSensitive = 1; }

JNIEXPORT void JNICALL WRAPPER(startWithoutReport)(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    started = 1;
    log_line("I", "apm", "astrolabe", areaSensitive ? "started, area sensitive, no report" : "started, no report");
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL WRAPPER(installLogPlugin)(JNIEnv *env, jobject self, jstring config) {
    STR(config, s);
    pthread_mutex_lock(&lock);
    free(logPlugin);
    logPlugin = copy(s, strlen(s));
    pthread_mutex_unlock(&lock);
    END(config, s);
}

JNIEXPORT void JNICALL WRAPPER(installReplay)(JNIEnv *env, jobject self) { replay = 1; }

JNIEXPORT void JNICALL WRAPPER(setHttpProxy)(JNIEnv *env, jobject self, jboolean enabled, jstring host, jstring port) {
    STR(host, h);
    STR(port, p);
    proxyOn = enabled;
    snprintf(proxy, sizeof proxy, "%s:%s", h, p);
    END(host, h);
    END(port, p);
}

JNIEXPORT void JNICALL WRAPPER(setLrsag)(JNIEnv *env, jobject self, jint value) { lrsag = value; }

JNIEXPORT void JNICALL WRAPPER(setFtcSwitch)(JNIEnv *env, jobject self, jint value) { ftcSwitch = value; }

JNIEXPORT void JNICALL WRAPPER(logWrite)(JNIEnv *env, jobject self, jint level, jstring module, jstring tag, jstring msg) {
    static const char *LEVELS = "VDIWEF";
    char l[2] = {level >= 0 && level < 6 ? LEVELS[level] : '?', 0};
    STR(module, m);
    STR(tag, t);
    STR(msg, s);
    pthread_mutex_lock(&lock);
    log_line(l, m, t, s);
    pthread_mutex_unlock(&lock);
    END(module, m);
    END(tag, t);
    END(msg, s);
}

JNIEXPORT void JNICALL WRAPPER(logFlush)(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    if (logFile) fflush(logFile);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL WRAPPER(logClose)(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    if (logFile) fclose(logFile);
    logFile = NULL;
    pthread_mutex_unlock(&lock);
}

/* Packs the log (the config and settings first, then the lines) into upload/, starts a new one,
 * and tells the wrapper; with no network the log stays where it is. */
static void upload(JNIEnv *env, const char *extras) {
    char path[1100] = "", t[40], from[1100];
    if (wrapper) (*env)->CallStaticVoidMethod(env, wrapper, uploadStart, JNI_FALSE);
    int online = wrapper ? (*env)->CallStaticIntMethod(env, wrapper, getNetworkState) : 1;
    pthread_mutex_lock(&lock);
    snprintf(from, sizeof from, "%s/astrolabe.log", dir);
    if (logFile && online) {
        fclose(logFile);
        now(t, 1);
        snprintf(path, sizeof path, "%s/upload", dir);
        mkdirs(path);
        snprintf(path, sizeof path, "%s/upload/%s.log", dir, t);
        FILE *in = fopen(from, "r"), *out = fopen(path, "w");
        if (out) {
            write_config(out);
            fprintf(out, "{\"proxy\":\"%s\",\"lrsag\":%d,\"ftc_switch\":%d,\"replay\":%d,\"log_plugin\":%s,\"extras\":%s}\n",
                    proxyOn ? proxy : "", lrsag, ftcSwitch, replay, logPlugin ? logPlugin : "null", extras ? extras : "null");
            int c;
            while (in && (c = fgetc(in)) != EOF) fputc(c, out);
            fclose(out);
        }
        if (in) fclose(in);
        logFile = fopen(from, "w");
    } else {
        snprintf(path, sizeof path, "%s", from);
    }
    pthread_mutex_unlock(&lock);
    if (wrapper) (*env)->CallStaticVoidMethod(env, wrapper, uploaded, JNI_FALSE, JNI_FALSE, (*env)->NewStringUTF(env, path));
}

JNIEXPORT void JNICALL WRAPPER(logUpload)(JNIEnv *env, jobject self) { upload(env, NULL); }

JNIEXPORT void JNICALL WRAPPER(logWithAttachment)(JNIEnv *env, jobject self, jstring extrasJson) {
    STR(extrasJson, s);
    char *extras = copy(s, strlen(s));
    END(extrasJson, s);
    upload(env, extras);
    free(extras);
}

JNIEXPORT jstring JNICALL WRAPPER(getOccurTime)(JNIEnv *env, jobject self) {
    char t[40];
    now(t, 1);
    return (*env)->NewStringUTF(env, t);
}

JNIEXPORT jstring JNICALL WRAPPER(getLocalTime)(JNIEnv *env, jobject self) {
    char t[40];
    now(t, 0);
    return (*env)->NewStringUTF(env, t);
}
