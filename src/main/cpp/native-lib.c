/*
 * native-lib: the region decoder behind widget/metro/decode/NativeBitmapCrop (the metro map's
 * large picture). Each NativeBitmapCrop keeps the picture it opened (a BitmapRegionDecoder) in a
 * weak map; a region is decoded at the sample size and drawn into the caller's bitmap.
 */
#include <jni.h>

/* Collections.synchronizedMap(new WeakHashMap<NativeBitmapCrop, BitmapRegionDecoder>()) */
static jobject pics;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *env;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) return JNI_ERR;
    jclass weak = (*env)->FindClass(env, "java/util/WeakHashMap");
    jobject map = (*env)->NewObject(env, weak, (*env)->GetMethodID(env, weak, "<init>", "()V"));
    jclass collections = (*env)->FindClass(env, "java/util/Collections");
    jmethodID sync = (*env)->GetStaticMethodID(env, collections, "synchronizedMap", "(Ljava/util/Map;)Ljava/util/Map;");
    pics = (*env)->NewGlobalRef(env, (*env)->CallStaticObjectMethod(env, collections, sync, map));
    return JNI_VERSION_1_6;
}

/* pics.get/remove(key) or pics.put(key, value) */
static jobject picsCall(JNIEnv *env, const char *name, const char *sig, jobject key, jobject value) {
    jmethodID method = (*env)->GetMethodID(env, (*env)->FindClass(env, "java/util/Map"), name, sig);
    return (*env)->CallObjectMethod(env, pics, method, key, value);
}

static void recycle(JNIEnv *env, jobject decoder) {
    if (decoder == NULL) return;
    jclass cls = (*env)->GetObjectClass(env, decoder);
    (*env)->CallVoidMethod(env, decoder, (*env)->GetMethodID(env, cls, "recycle", "()V"));
}

JNIEXPORT void JNICALL
Java_com_syvovan_palmmetro_widget_metro_decode_NativeBitmapCrop_loadPic(JNIEnv *env, jobject thiz, jstring path) {
    jclass cls = (*env)->FindClass(env, "android/graphics/BitmapRegionDecoder");
    jmethodID open = (*env)->GetStaticMethodID(env, cls, "newInstance",
            "(Ljava/lang/String;Z)Landroid/graphics/BitmapRegionDecoder;");
    jobject decoder = (*env)->CallStaticObjectMethod(env, cls, open, path, JNI_FALSE);
    if ((*env)->ExceptionCheck(env)) { /* unreadable picture: none open */
        (*env)->ExceptionClear(env);
        decoder = NULL;
    }
    recycle(env, decoder != NULL
            ? picsCall(env, "put", "(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;", thiz, decoder)
            : picsCall(env, "remove", "(Ljava/lang/Object;)Ljava/lang/Object;", thiz, NULL));
}

JNIEXPORT void JNICALL
Java_com_syvovan_palmmetro_widget_metro_decode_NativeBitmapCrop_releasePic(JNIEnv *env, jobject thiz) {
    recycle(env, picsCall(env, "remove", "(Ljava/lang/Object;)Ljava/lang/Object;", thiz, NULL));
}

JNIEXPORT jboolean JNICALL
Java_com_syvovan_palmmetro_widget_metro_decode_NativeBitmapCrop_judgeIsInitPic(JNIEnv *env, jobject thiz) {
    return picsCall(env, "get", "(Ljava/lang/Object;)Ljava/lang/Object;", thiz, NULL) != NULL;
}

JNIEXPORT jboolean JNICALL
Java_com_syvovan_palmmetro_widget_metro_decode_NativeBitmapCrop_cropRegion(JNIEnv *env, jobject thiz, jobject bitmap,
        jint x, jint y, jint width, jint height, jint sampleSize) {
    jobject decoder = picsCall(env, "get", "(Ljava/lang/Object;)Ljava/lang/Object;", thiz, NULL);
    if (decoder == NULL) return JNI_FALSE;

    jclass optionsCls = (*env)->FindClass(env, "android/graphics/BitmapFactory$Options");
    jobject options = (*env)->NewObject(env, optionsCls, (*env)->GetMethodID(env, optionsCls, "<init>", "()V"));
    (*env)->SetIntField(env, options, (*env)->GetFieldID(env, optionsCls, "inSampleSize", "I"), sampleSize);
    jclass bitmapCls = (*env)->GetObjectClass(env, bitmap);
    jobject config = (*env)->CallObjectMethod(env, bitmap,
            (*env)->GetMethodID(env, bitmapCls, "getConfig", "()Landroid/graphics/Bitmap$Config;"));
    (*env)->SetObjectField(env, options,
            (*env)->GetFieldID(env, optionsCls, "inPreferredConfig", "Landroid/graphics/Bitmap$Config;"), config);
    jclass rectCls = (*env)->FindClass(env, "android/graphics/Rect");
    jobject rect = (*env)->NewObject(env, rectCls, (*env)->GetMethodID(env, rectCls, "<init>", "(IIII)V"),
            x, y, x + width, y + height);

    jobject region = (*env)->CallObjectMethod(env, decoder, (*env)->GetMethodID(env,
            (*env)->GetObjectClass(env, decoder), "decodeRegion",
            "(Landroid/graphics/Rect;Landroid/graphics/BitmapFactory$Options;)Landroid/graphics/Bitmap;"), rect, options);
    if ((*env)->ExceptionCheck(env)) { /* released meanwhile, or a region outside the picture */
        (*env)->ExceptionClear(env);
        return JNI_FALSE;
    }
    if (region == NULL) return JNI_FALSE;

    jclass canvasCls = (*env)->FindClass(env, "android/graphics/Canvas");
    jobject canvas = (*env)->NewObject(env, canvasCls,
            (*env)->GetMethodID(env, canvasCls, "<init>", "(Landroid/graphics/Bitmap;)V"), bitmap);
    (*env)->CallVoidMethod(env, canvas, (*env)->GetMethodID(env, canvasCls, "drawBitmap",
            "(Landroid/graphics/Bitmap;FFLandroid/graphics/Paint;)V"), region, 0.0f, 0.0f, NULL);
    (*env)->CallVoidMethod(env, region, (*env)->GetMethodID(env, bitmapCls, "recycle", "()V"));
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return JNI_FALSE;
    }
    return JNI_TRUE;
}
