/* Native strings of the remote screens; together they make the key for saved remotes. */
#include <jni.h>

#define KEY_PART "ur-favourites-key"
#define CODE_PART "2024-remote-store"

#define REMOTE_STRINGS(cls) \
JNIEXPORT jstring JNICALL \
Java_com_ixsavo_control_universal_forall_tv_activity_##cls##_unimplementedStringFromJNI(JNIEnv *env, jobject thiz) \
{ return (*env)->NewStringUTF(env, KEY_PART); } \
JNIEXPORT jstring JNICALL \
Java_com_ixsavo_control_universal_forall_tv_activity_##cls##_code(JNIEnv *env, jobject thiz) \
{ return (*env)->NewStringUTF(env, CODE_PART); }

REMOTE_STRINGS(MainMenuActivity)
REMOTE_STRINGS(TVREMOTEActivity)
REMOTE_STRINGS(DVDREMOTEActivity)
REMOTE_STRINGS(PROREMOTEActivity)
REMOTE_STRINGS(AVREMOTEActivity)
