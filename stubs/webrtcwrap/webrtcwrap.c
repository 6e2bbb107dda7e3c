/*
 * Stand-in for the device's native webrtcwrap library (echo suppression) behind
 * com.fenvotra.videodoor.intercom.WebRtcWrapJNI. The build compiles it with gcc into
 * target/native/libwebrtcwrap.so. It suppresses no echo: the audio passes through unchanged.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_fenvotra_videodoor_intercom_WebRtcWrapJNI_EchoSuppStart(
        JNIEnv *env, jclass cls, jlong audioEngineId) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_fenvotra_videodoor_intercom_WebRtcWrapJNI_EchoSuppStop(
        JNIEnv *env, jclass cls) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_fenvotra_videodoor_intercom_WebRtcWrapJNI_EchoSuppRecord(
        JNIEnv *env, jclass cls, jlong audioEngineId, jobject buffer, jlong sizeInBytes) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_fenvotra_videodoor_intercom_WebRtcWrapJNI_EchoSuppPlayback(
        JNIEnv *env, jclass cls, jlong audioEngineId, jobject buffer, jlong sizeInBytes) {
    return 0;
}
