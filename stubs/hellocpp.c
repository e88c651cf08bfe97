/*
 * Stand-in for libhellocpp, the game's C++ code and renderer, which is not rebuilt here. It takes
 * the payment results that HelloCpp hands to native code and reports each through
 * android.util.Log.i with the tag "hellocpp", so that a run shows what native code got.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_talralin_KOF_HelloCpp_nativePayCallback(JNIEnv *env, jclass clazz,
		jint result, jint index) {
	char message[64];
	snprintf(message, sizeof message, "nativePayCallback(%d, %d)", (int) result, (int) index);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i",
			"(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "hellocpp"),
			(*env)->NewStringUTF(env, message));
}
