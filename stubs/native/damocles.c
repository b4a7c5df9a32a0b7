/*
 * Stand-in for libdamocles, the native library that com.landaren.zennorio.app.CloudApplication
 * loads first in onCreate. The app declares no native method of it and calls none: the library
 * only has to load, and this one does nothing more than say which JNI version it speaks.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
