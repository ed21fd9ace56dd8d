/*
 * Native side of BugoSDK, BundleManager and AssetsManager. It keeps the context, assets and app key
 * that BugoSDK.initialize hands over, and lays the bundle out under <filesDir>/bugo.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <sys/stat.h>

#define BUGO_NATIVE_VERSION "1.0.0"
#define BUGO_BASELINE_CODE 1

static jobject bugo_context;
static jobject bugo_assets;
static char bugo_key[256];
static char bugo_root[1024];

static void bugo_path(char *out, size_t size, const char *name) {
    snprintf(out, size, "%s/%s", bugo_root, name);
}

static jstring bugo_path_string(JNIEnv *env, const char *name) {
    char path[1200];
    bugo_path(path, sizeof(path), name);
    return (*env)->NewStringUTF(env, path);
}

static void bugo_make_dir(const char *name) {
    char path[1200];
    bugo_path(path, sizeof(path), name);
    mkdir(bugo_root, 0700);
    mkdir(path, 0700);
}

JNIEXPORT void JNICALL
Java_com_netease_bugo_sdk_core_BugoSDK_nativeSetContext(JNIEnv *env, jobject thiz, jobject context,
                                                        jobject assets, jstring key) {
    bugo_context = (*env)->NewGlobalRef(env, context);
    bugo_assets = (*env)->NewGlobalRef(env, assets);
    bugo_key[0] = '\0';
    if (key != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, key, NULL);
        snprintf(bugo_key, sizeof(bugo_key), "%s", chars);
        (*env)->ReleaseStringUTFChars(env, key, chars);
    }
    jmethodID getFilesDir = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, context),
                                                "getFilesDir", "()Ljava/io/File;");
    jobject dir = (*env)->CallObjectMethod(env, context, getFilesDir);
    jmethodID getPath = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, dir),
                                            "getAbsolutePath", "()Ljava/lang/String;");
    jstring path = (jstring) (*env)->CallObjectMethod(env, dir, getPath);
    const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
    snprintf(bugo_root, sizeof(bugo_root), "%s/bugo", chars);
    (*env)->ReleaseStringUTFChars(env, path, chars);
}

JNIEXPORT jint JNICALL
Java_com_netease_bugo_sdk_core_BugoSDK_nativeGetBaelineCode(JNIEnv *env, jobject thiz) {
    return BUGO_BASELINE_CODE;
}

JNIEXPORT jstring JNICALL
Java_com_netease_bugo_sdk_core_BugoSDK_nativeGetVersion(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, BUGO_NATIVE_VERSION);
}

/* The first line of the bundle's script/version file, or "0" when there is none. */
JNIEXPORT jstring JNICALL
Java_com_netease_bugo_sdk_core_BugoSDK_nativeGetResourceVersion(JNIEnv *env, jobject thiz) {
    char path[1200];
    char version[128] = "0";
    bugo_path(path, sizeof(path), "script/version");
    FILE *file = fopen(path, "r");
    if (file != NULL) {
        if (fgets(version, sizeof(version), file) == NULL) {
            strcpy(version, "0");
        }
        version[strcspn(version, "\r\n")] = '\0';
        fclose(file);
    }
    return (*env)->NewStringUTF(env, version);
}

JNIEXPORT void JNICALL
Java_com_netease_bugo_sdk_bundle_BundleManager_nativeCheckInstall(JNIEnv *env, jobject thiz) {
    bugo_make_dir("script");
}

JNIEXPORT jstring JNICALL
Java_com_netease_bugo_sdk_bundle_BundleManager_nativeScriptPath(JNIEnv *env, jobject thiz) {
    return bugo_path_string(env, "script");
}

JNIEXPORT void JNICALL
Java_com_netease_bugo_sdk_bundle_AssetsManager_nativeInit(JNIEnv *env, jobject thiz) {
    bugo_make_dir("assets");
}

JNIEXPORT jstring JNICALL
Java_com_netease_bugo_sdk_bundle_AssetsManager_nativeRootPath(JNIEnv *env, jobject thiz) {
    return bugo_path_string(env, "assets");
}
