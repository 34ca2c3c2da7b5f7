/*
 * Stand-in for the RSM proxy's native library rpnative (RPNative), its
 * interface to the node's WCI RSM driver.  Each native method of RPNative is
 * forwarded to the static method of the same name in the Java stand-in of the
 * driver, stubs.rsm.RsmDriver; InstallInfo and EnableInfo are passed as their
 * WCIs.  An exception thrown there is passed on to the caller.
 */
#include <jni.h>

#define DRV "stubs/rsm/RsmDriver"
#define PMGRS "Lcom/sun/wildcat/fabric_management/pmgrs/common/"
#define NATIVE(ret, name) \
    JNIEXPORT ret JNICALL Java_com_sun_wildcat_fabric_1management_wcrsmp_RPNative_##name

static jclass drv(JNIEnv *env)
{
    static jclass cls = NULL;
    if (cls == NULL) {
        cls = (*env)->NewGlobalRef(env, (*env)->FindClass(env, DRV));
    }
    return cls;
}

static jmethodID method(JNIEnv *env, const char *name, const char *sig)
{
    return (*env)->GetStaticMethodID(env, drv(env), name, sig);
}

/* the WCIs of an InstallInfo or EnableInfo */
static jobject wcis(JNIEnv *env, jobject info)
{
    jclass cls = (*env)->GetObjectClass(env, info);
    return (*env)->GetObjectField(env, info,
                                  (*env)->GetFieldID(env, cls, "reconfig_wcis", "[I"));
}

NATIVE(void, logMessage)(JNIEnv *env, jobject self, jstring msg)
{
    (*env)->CallStaticVoidMethod(env, drv(env), method(env, "logMessage", "(Ljava/lang/String;)V"),
                                 msg);
}

NATIVE(jstring, version)(JNIEnv *env, jobject self)
{
    return (*env)->CallStaticObjectMethod(env, drv(env),
        method(env, "version", "()Ljava/lang/String;"));
}

NATIVE(void, enableRsmController)(JNIEnv *env, jobject self, jint cid, jobject info)
{
    (*env)->CallStaticVoidMethod(env, drv(env), method(env, "enableRsmController", "(I[I)V"),
                                 cid, wcis(env, info));
}

NATIVE(jobject, getConfigData)(JNIEnv *env, jobject self, jint cid)
{
    return (*env)->CallStaticObjectMethod(env, drv(env),
        method(env, "getConfigData", "(I)" PMGRS "RsmConfiguration;"), cid);
}

NATIVE(jintArray, getRsmControllers)(JNIEnv *env, jobject self)
{
    return (*env)->CallStaticObjectMethod(env, drv(env), method(env, "getRsmControllers", "()[I"));
}

NATIVE(jobjectArray, getWcis)(JNIEnv *env, jobject self)
{
    return (*env)->CallStaticObjectMethod(env, drv(env),
        method(env, "getWcis", "()[" PMGRS "RsmWCIData_kstat;"));
}

NATIVE(jobjectArray, getLinks__)(JNIEnv *env, jobject self)
{
    return (*env)->CallStaticObjectMethod(env, drv(env),
        method(env, "getLinks", "()[" PMGRS "LinkData_kstat;"));
}

NATIVE(jobjectArray, getLinks__II)(JNIEnv *env, jobject self, jint wci, jint cid)
{
    return (*env)->CallStaticObjectMethod(env, drv(env),
        method(env, "getLinks", "(II)[" PMGRS "LinkData_kstat;"), wci, cid);
}

NATIVE(jobject, getRoute)(JNIEnv *env, jobject self, jstring host, jint cid)
{
    return (*env)->CallStaticObjectMethod(env, drv(env),
        method(env, "getRoute", "(Ljava/lang/String;I)" PMGRS "RouteData_kstat;"), host, cid);
}

NATIVE(jobjectArray, getRouteLinks)(JNIEnv *env, jobject self, jstring host, jint cid)
{
    return (*env)->CallStaticObjectMethod(env, drv(env),
        method(env, "getRouteLinks", "(Ljava/lang/String;I)[" PMGRS "LinkData_kstat;"),
        host, cid);
}

NATIVE(void, initialRsmController)(JNIEnv *env, jobject self, jint cid, jobject config)
{
    (*env)->CallStaticVoidMethod(env, drv(env),
        method(env, "initialRsmController", "(I" PMGRS "RsmConfiguration;)V"), cid, config);
}

NATIVE(void, installRsmController)(JNIEnv *env, jobject self, jint cid, jobject info)
{
    (*env)->CallStaticVoidMethod(env, drv(env), method(env, "installRsmController", "(I[I)V"),
                                 cid, wcis(env, info));
}

NATIVE(void, deleteRsmController)(JNIEnv *env, jobject self, jint cid)
{
    (*env)->CallStaticVoidMethod(env, drv(env), method(env, "deleteRsmController", "(I)V"), cid);
}

NATIVE(jboolean, validateUser)(JNIEnv *env, jobject self, jstring user, jstring passwd)
{
    return (*env)->CallStaticBooleanMethod(env, drv(env),
        method(env, "validateUser", "(Ljava/lang/String;Ljava/lang/String;)Z"), user, passwd);
}

NATIVE(jboolean, RSMConfigLocked)(JNIEnv *env, jobject self)
{
    return (*env)->CallStaticBooleanMethod(env, drv(env), method(env, "RSMConfigLocked", "()Z"));
}

NATIVE(void, replaceRsmController)(JNIEnv *env, jobject self, jint cid, jobject config)
{
    (*env)->CallStaticVoidMethod(env, drv(env),
        method(env, "replaceRsmController", "(I" PMGRS "RsmConfiguration;)V"), cid, config);
}
