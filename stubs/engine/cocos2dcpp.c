/*
 * Stand-in for the game's native library (libcocos2dcpp.so, the Cocos2d-x engine and the game's C++ code).
 * It implements the natives of com.util.JniUtil: each call is handed back to Java
 * (org.cocos2dx.lib.Cocos2dxHelper.onEngineCall), which logs it with the values the engine received,
 * e.g. "callCJson(1001,1)".
 */
#include <jni.h>
#include <stdio.h>

static void handBack(JNIEnv *env, const char *call) {
    jclass helper = (*env)->FindClass(env, "org/cocos2dx/lib/Cocos2dxHelper");
    jmethodID onEngineCall = (*env)->GetStaticMethodID(env, helper, "onEngineCall", "(Ljava/lang/String;)V");
    (*env)->CallStaticVoidMethod(env, helper, onEngineCall, (*env)->NewStringUTF(env, call));
}

JNIEXPORT void JNICALL Java_com_util_JniUtil_callC(JNIEnv *env, jclass cls, jint param) {
    char call[64];
    snprintf(call, sizeof call, "callC(%d)", param);
    handBack(env, call);
}

JNIEXPORT void JNICALL Java_com_util_JniUtil_callActState(JNIEnv *env, jclass cls, jint state) {
    char call[64];
    snprintf(call, sizeof call, "callActState(%d)", state);
    handBack(env, call);
}

JNIEXPORT void JNICALL Java_com_util_JniUtil_callGameInit(JNIEnv *env, jclass cls, jstring a, jstring b) {
    const char *first = (*env)->GetStringUTFChars(env, a, NULL);
    const char *second = (*env)->GetStringUTFChars(env, b, NULL);
    char call[512];
    snprintf(call, sizeof call, "callGameInit(%s,%s)", first, second);
    (*env)->ReleaseStringUTFChars(env, a, first);
    (*env)->ReleaseStringUTFChars(env, b, second);
    handBack(env, call);
}

JNIEXPORT void JNICALL Java_com_util_JniUtil_callCJson(JNIEnv *env, jclass cls, jint type, jint state) {
    char call[64];
    snprintf(call, sizeof call, "callCJson(%d,%d)", type, state);
    handBack(env, call);
}

JNIEXPORT void JNICALL Java_com_util_JniUtil_callCPkg(JNIEnv *env, jclass cls, jint type) {
    char call[64];
    snprintf(call, sizeof call, "callCPkg(%d)", type);
    handBack(env, call);
}

JNIEXPORT void JNICALL Java_com_util_JniUtil_callGameStart(JNIEnv *env, jclass cls) {
    handBack(env, "callGameStart()");
}
