/*
 * Stand-in for the system controller's native library WcApp (ScNatv), the
 * SC's interface to the interconnect hardware.  Each native method of ScNatv
 * is forwarded to the static method of the same name and signature in the
 * Java stand-in of the hardware, stubs.sc.ScHardware.  An exception thrown
 * there is passed on to the caller.
 */
#include <jni.h>

#define HW "stubs/sc/ScHardware"
#define NATIVE(ret, name) JNIEXPORT ret JNICALL Java_com_sun_wildcat_common_ScNatv_##name

static jclass hw(JNIEnv *env)
{
    static jclass cls = NULL;
    if (cls == NULL) {
        cls = (*env)->NewGlobalRef(env, (*env)->FindClass(env, HW));
    }
    return cls;
}

static jmethodID method(JNIEnv *env, const char *name, const char *sig)
{
    return (*env)->GetStaticMethodID(env, hw(env), name, sig);
}

NATIVE(jint, init)(JNIEnv *env, jobject self, jobjectArray args)
{
    return (*env)->CallStaticIntMethod(env, hw(env),
        method(env, "init", "([Ljava/lang/String;)I"), args);
}

NATIVE(void, startDiscovery__I)(JNIEnv *env, jobject self, jint mode)
{
    (*env)->CallStaticVoidMethod(env, hw(env), method(env, "startDiscovery", "(I)V"), mode);
}

NATIVE(void, startDiscovery__I_3I)(JNIEnv *env, jobject self, jint mode, jintArray ports)
{
    (*env)->CallStaticVoidMethod(env, hw(env), method(env, "startDiscovery", "(I[I)V"),
                                 mode, ports);
}

NATIVE(void, stopDiscovery__I)(JNIEnv *env, jobject self, jint mode)
{
    (*env)->CallStaticVoidMethod(env, hw(env), method(env, "stopDiscovery", "(I)V"), mode);
}

NATIVE(void, stopDiscovery__I_3I)(JNIEnv *env, jobject self, jint mode, jintArray ports)
{
    (*env)->CallStaticVoidMethod(env, hw(env), method(env, "stopDiscovery", "(I[I)V"),
                                 mode, ports);
}

NATIVE(jboolean, isDiscoveryDone__I)(JNIEnv *env, jobject self, jint mode)
{
    return (*env)->CallStaticBooleanMethod(env, hw(env),
        method(env, "isDiscoveryDone", "(I)Z"), mode);
}

NATIVE(jboolean, isDiscoveryDone__I_3I)(JNIEnv *env, jobject self, jint mode, jintArray ports)
{
    return (*env)->CallStaticBooleanMethod(env, hw(env),
        method(env, "isDiscoveryDone", "(I[I)Z"), mode, ports);
}

NATIVE(jobject, getDiscoveryDatum)(JNIEnv *env, jobject self, jint mode, jint port, jint link)
{
    return (*env)->CallStaticObjectMethod(env, hw(env),
        method(env, "getDiscoveryDatum", "(III)Lcom/sun/wildcat/common/DiscoveryLink;"),
        mode, port, link);
}

NATIVE(jobject, getInventory)(JNIEnv *env, jobject self, jint mode)
{
    return (*env)->CallStaticObjectMethod(env, hw(env),
        method(env, "getInventory", "(I)Lcom/sun/wildcat/common/WciInventory;"), mode);
}

NATIVE(jintArray, getSafariPortIds)(JNIEnv *env, jobject self, jint mode)
{
    return (*env)->CallStaticObjectMethod(env, hw(env),
        method(env, "getSafariPortIds", "(I)[I"), mode);
}

NATIVE(jintArray, getAvailNcSlices)(JNIEnv *env, jobject self, jint mode)
{
    return (*env)->CallStaticObjectMethod(env, hw(env),
        method(env, "getAvailNcSlices", "(I)[I"), mode);
}

NATIVE(jint, getMaxNcSliceNum)(JNIEnv *env, jobject self, jint mode)
{
    return (*env)->CallStaticIntMethod(env, hw(env), method(env, "getMaxNcSliceNum", "(I)I"), mode);
}

NATIVE(jint, getMinNcSliceNum)(JNIEnv *env, jobject self, jint mode)
{
    return (*env)->CallStaticIntMethod(env, hw(env), method(env, "getMinNcSliceNum", "(I)I"), mode);
}

NATIVE(jlong, getFmNodeId)(JNIEnv *env, jobject self, jint mode)
{
    return (*env)->CallStaticLongMethod(env, hw(env), method(env, "getFmNodeId", "(I)J"), mode);
}

NATIVE(void, setFmNodeId)(JNIEnv *env, jobject self, jint mode, jlong id)
{
    (*env)->CallStaticVoidMethod(env, hw(env), method(env, "setFmNodeId", "(IJ)V"), mode, id);
}

NATIVE(jint, getNid)(JNIEnv *env, jobject self, jint mode)
{
    return (*env)->CallStaticIntMethod(env, hw(env), method(env, "getNid", "(I)I"), mode);
}

NATIVE(jboolean, authenticateUser)(JNIEnv *env, jobject self, jstring user, jstring data,
                                   jstring func)
{
    return (*env)->CallStaticBooleanMethod(env, hw(env),
        method(env, "authenticateUser",
               "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Z"),
        user, data, func);
}

NATIVE(void, setLeds)(JNIEnv *env, jobject self, jint mode, jint mask, jint value, jint flash)
{
    (*env)->CallStaticVoidMethod(env, hw(env), method(env, "setLeds", "(IIII)V"),
                                 mode, mask, value, flash);
}

NATIVE(jlong, getUniqueId)(JNIEnv *env, jobject self, jint mode)
{
    return (*env)->CallStaticLongMethod(env, hw(env), method(env, "getUniqueId", "(I)J"), mode);
}
