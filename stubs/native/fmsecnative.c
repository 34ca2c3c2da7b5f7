/*
 * Stand-in for the fabric manager's native security library (fmsecnative).
 * SecurityNative.retrieveGroupUsers(group) returns the members of a Unix
 * group from the system's group database: the group's listed members and
 * the users whose primary group it is.
 */
#include <jni.h>
#include <grp.h>
#include <pwd.h>
#include <stdlib.h>
#include <string.h>

static void add_user(char ***users, int *count, const char *name)
{
    int i;
    for (i = 0; i < *count; i++) {
        if (strcmp((*users)[i], name) == 0) {
            return;
        }
    }
    *users = realloc(*users, (*count + 1) * sizeof(char *));
    (*users)[(*count)++] = strdup(name);
}

JNIEXPORT jobjectArray JNICALL
Java_com_sun_wildcat_fabric_1management_security_SecurityNative_retrieveGroupUsers
    (JNIEnv *env, jobject self, jstring groupName)
{
    const char *name = (*env)->GetStringUTFChars(env, groupName, NULL);
    struct group *grp = getgrnam(name);
    char **users = NULL;
    int count = 0, i;
    jobjectArray result;

    (*env)->ReleaseStringUTFChars(env, groupName, name);
    if (grp == NULL) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/Exception"),
                         "no such group");
        return NULL;
    }
    gid_t gid = grp->gr_gid;
    for (i = 0; grp->gr_mem[i] != NULL; i++) {
        add_user(&users, &count, grp->gr_mem[i]);
    }
    struct passwd *pw;
    setpwent();
    while ((pw = getpwent()) != NULL) {
        if (pw->pw_gid == gid) {
            add_user(&users, &count, pw->pw_name);
        }
    }
    endpwent();

    result = (*env)->NewObjectArray(env, count,
                                    (*env)->FindClass(env, "java/lang/String"), NULL);
    for (i = 0; i < count; i++) {
        (*env)->SetObjectArrayElement(env, result, i, (*env)->NewStringUTF(env, users[i]));
        free(users[i]);
    }
    free(users);
    return result;
}
