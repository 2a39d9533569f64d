/*
 * Stand-in for the native sync engine, which is the maker's and would outgrow all its callers.
 * Each native method of the SDK is handed, with its arguments, to a static method of a Java class
 * in stubs/java (SyncEngine, SyncSession, SyncServiceClient) that does the work; getters of the
 * listener contexts and SyncObject pass the name of what they read. Built by the Maven build with
 * gcc and loaded by KonyClient.loadLibs() as libkonysync.
 */
#include <jni.h>

#define ENGINE "com/wellato/sdk/services/sync/SyncEngine"
#define SESSION "com/wellato/sdk/services/sync/SyncSession"
#define CLIENT "com/wellato/sdk/client/SyncServiceClient"

/* FindClass from a native method uses that method's class loader, so the stand-in's classes are
 * found in the sandbox or application loader that loaded the SDK. */
static jmethodID target(JNIEnv *env, jclass *cls, const char *name, const char *method, const char *sig)
{
    *cls = (*env)->FindClass(env, name);
    return *cls == NULL ? NULL : (*env)->GetStaticMethodID(env, *cls, method, sig);
}

#define CALL(kind, name, method, sig, ...) \
    jclass cls; jmethodID id = target(env, &cls, name, method, sig); \
    if (id == NULL) return 0; \
    return (*env)->CallStatic##kind##Method(env, cls, id, ##__VA_ARGS__)

#define CALL_VOID(name, method, sig, ...) \
    jclass cls; jmethodID id = target(env, &cls, name, method, sig); \
    if (id != NULL) (*env)->CallStaticVoidMethod(env, cls, id, ##__VA_ARGS__)

#define UNUSED(x) (void) (x)
#define STR(s) (*env)->NewStringUTF(env, s)

JNIEXPORT void JNICALL Java_com_wellato_sdk_client_KonyLogger_setLogLevelJNI(JNIEnv *env, jobject self, jint a0)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "setLogLevel", "(I)V", a0);
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_client_SyncServiceCallback_ndkinvokeServiceHandler(JNIEnv *env, jobject self, jstring a0, jlong a1, jboolean a2, jstring a3, jstring a4)
{
    UNUSED(self);
    CALL_VOID(CLIENT, "serviceResponse", "(Ljava/lang/String;JZLjava/lang/String;Ljava/lang/String;)V", a0, a1, a2, a3, a4);
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_PrimaryKeyImpl_clearJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "free", "(J)V", a0);
}

JNIEXPORT jstring JNICALL Java_com_wellato_sdk_services_sync_PrimaryKeyImpl_getAttributeJNI(JNIEnv *env, jobject self, jlong a0, jstring a1)
{
    UNUSED(self);
    CALL(Object, ENGINE, "keyAttribute", "(JLjava/lang/String;)Ljava/lang/String;", a0, a1);
}

JNIEXPORT jobject JNICALL Java_com_wellato_sdk_services_sync_PrimaryKeyImpl_getKeyMapJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL(Object, ENGINE, "keyMap", "(J)Ljava/lang/Object;", a0);
}

JNIEXPORT jlong JNICALL Java_com_wellato_sdk_services_sync_PrimaryKeyImpl_getPrimaryKeyPtr(JNIEnv *env, jobject self)
{
    UNUSED(self);
    CALL(Long, ENGINE, "createKey", "()J");
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_PrimaryKeyImpl_setAttributeJNI(JNIEnv *env, jobject self, jlong a0, jstring a1, jstring a2)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "keySet", "(JLjava/lang/String;Ljava/lang/String;)V", a0, a1, a2);
}

JNIEXPORT jstring JNICALL Java_com_wellato_sdk_services_sync_PrimaryKeyImplSync_getAttributeJNI(JNIEnv *env, jobject self, jlong a0, jstring a1)
{
    UNUSED(self);
    CALL(Object, ENGINE, "keyAttribute", "(JLjava/lang/String;)Ljava/lang/String;", a0, a1);
}

JNIEXPORT jobject JNICALL Java_com_wellato_sdk_services_sync_PrimaryKeyImplSync_getKeyMapJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL(Object, ENGINE, "keyMap", "(J)Ljava/lang/Object;", a0);
}

JNIEXPORT jobject JNICALL Java_com_wellato_sdk_services_sync_SyncDataStoreImpl_executeQuery__Ljava_lang_String_2Ljava_lang_Class_2Ljava_lang_String_2(JNIEnv *env, jobject self, jstring a0, jobject a1, jstring a2)
{
    UNUSED(self);
    CALL(Object, ENGINE, "executeQuery", "(Ljava/lang/String;Ljava/lang/Class;Ljava/lang/String;)Ljava/util/List;", a0, a1, a2);
}

JNIEXPORT jobject JNICALL Java_com_wellato_sdk_services_sync_SyncDataStoreImpl_executeQuery__Ljava_lang_String_2Ljava_lang_Class_2Ljava_lang_String_2_3Ljava_lang_Object_2(JNIEnv *env, jobject self, jstring a0, jobject a1, jstring a2, jobjectArray a3)
{
    UNUSED(self);
    CALL(Object, ENGINE, "executeQuery", "(Ljava/lang/String;Ljava/lang/Class;Ljava/lang/String;[Ljava/lang/Object;)Ljava/util/List;", a0, a1, a2, a3);
}

JNIEXPORT jlong JNICALL Java_com_wellato_sdk_services_sync_SyncDataStoreImpl_fetchDetailsJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL(Long, ENGINE, "fetchDetails", "(J)J", a0);
}

JNIEXPORT jobject JNICALL Java_com_wellato_sdk_services_sync_SyncDataStoreImpl_getJNI(JNIEnv *env, jobject self, jstring a0, jobject a1, jlong a2)
{
    UNUSED(self);
    CALL(Object, ENGINE, "getObject", "(Ljava/lang/String;Ljava/lang/Class;J)Lcom/wellato/sdk/services/sync/model/SyncObject;", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_SyncDataStoreImpl_ndkBeginTransaction(JNIEnv *env, jobject self)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "beginTransaction", "()V");
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_SyncDataStoreImpl_ndkBulkDelete(JNIEnv *env, jobject self, jobject a0)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "bulkDelete", "(Ljava/util/List;)V", a0);
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_SyncDataStoreImpl_ndkBulkSave(JNIEnv *env, jobject self, jobject a0)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "bulkSave", "(Ljava/util/List;)V", a0);
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_SyncDataStoreImpl_ndkCommitTransaction(JNIEnv *env, jobject self)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "commitTransaction", "()V");
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_SyncDataStoreImpl_ndkDelete(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "delete", "(J)V", a0);
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_SyncDataStoreImpl_ndkDeleteByPK(JNIEnv *env, jobject self, jstring a0, jlong a1)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "delete", "(Ljava/lang/String;J)V", a0, a1);
}

JNIEXPORT jobject JNICALL Java_com_wellato_sdk_services_sync_SyncDataStoreImpl_ndkGetDeferredUpload(JNIEnv *env, jobject self, jboolean a0)
{
    UNUSED(self);
    CALL(Object, ENGINE, "changeCounts", "(ZLjava/lang/String;)Ljava/util/Map;", a0, STR("deferred"));
}

JNIEXPORT jobject JNICALL Java_com_wellato_sdk_services_sync_SyncDataStoreImpl_ndkGetDeferredUploadForObject(JNIEnv *env, jobject self, jstring a0, jboolean a1, jobject a2, jobject a3)
{
    UNUSED(self);
    CALL(Object, ENGINE, "changeRows", "(Ljava/lang/String;ZLjava/util/List;Ljava/lang/Class;Ljava/lang/String;)Ljava/util/List;", a0, a1, a2, a3, STR("deferred"));
}

JNIEXPORT jobject JNICALL Java_com_wellato_sdk_services_sync_SyncDataStoreImpl_ndkGetDeferredUploadForScope(JNIEnv *env, jobject self, jstring a0, jboolean a1)
{
    UNUSED(self);
    CALL(Object, ENGINE, "changeCountsForScope", "(Ljava/lang/String;ZLjava/lang/String;)Ljava/util/Map;", a0, a1, STR("deferred"));
}

JNIEXPORT jobject JNICALL Java_com_wellato_sdk_services_sync_SyncDataStoreImpl_ndkGetPendingAcknowledgement(JNIEnv *env, jobject self, jboolean a0)
{
    UNUSED(self);
    CALL(Object, ENGINE, "changeCounts", "(ZLjava/lang/String;)Ljava/util/Map;", a0, STR("ack"));
}

JNIEXPORT jobject JNICALL Java_com_wellato_sdk_services_sync_SyncDataStoreImpl_ndkGetPendingAcknowledgementForObject(JNIEnv *env, jobject self, jstring a0, jboolean a1, jobject a2, jobject a3)
{
    UNUSED(self);
    CALL(Object, ENGINE, "changeRows", "(Ljava/lang/String;ZLjava/util/List;Ljava/lang/Class;Ljava/lang/String;)Ljava/util/List;", a0, a1, a2, a3, STR("ack"));
}

JNIEXPORT jobject JNICALL Java_com_wellato_sdk_services_sync_SyncDataStoreImpl_ndkGetPendingAcknowledgementForScope(JNIEnv *env, jobject self, jstring a0, jboolean a1)
{
    UNUSED(self);
    CALL(Object, ENGINE, "changeCountsForScope", "(Ljava/lang/String;ZLjava/lang/String;)Ljava/util/Map;", a0, a1, STR("ack"));
}

JNIEXPORT jobject JNICALL Java_com_wellato_sdk_services_sync_SyncDataStoreImpl_ndkGetPendingUpload(JNIEnv *env, jobject self, jboolean a0)
{
    UNUSED(self);
    CALL(Object, ENGINE, "changeCounts", "(ZLjava/lang/String;)Ljava/util/Map;", a0, STR("upload"));
}

JNIEXPORT jobject JNICALL Java_com_wellato_sdk_services_sync_SyncDataStoreImpl_ndkGetPendingUploadForObject(JNIEnv *env, jobject self, jstring a0, jboolean a1, jobject a2, jobject a3)
{
    UNUSED(self);
    CALL(Object, ENGINE, "changeRows", "(Ljava/lang/String;ZLjava/util/List;Ljava/lang/Class;Ljava/lang/String;)Ljava/util/List;", a0, a1, a2, a3, STR("upload"));
}

JNIEXPORT jobject JNICALL Java_com_wellato_sdk_services_sync_SyncDataStoreImpl_ndkGetPendingUploadForScope(JNIEnv *env, jobject self, jstring a0, jboolean a1)
{
    UNUSED(self);
    CALL(Object, ENGINE, "changeCountsForScope", "(Ljava/lang/String;ZLjava/lang/String;)Ljava/util/Map;", a0, a1, STR("upload"));
}

JNIEXPORT jobject JNICALL Java_com_wellato_sdk_services_sync_SyncDataStoreImpl_ndkGetRowCount(JNIEnv *env, jobject self)
{
    UNUSED(self);
    CALL(Object, ENGINE, "rowCount", "()Ljava/util/Map;");
}

JNIEXPORT jobject JNICALL Java_com_wellato_sdk_services_sync_SyncDataStoreImpl_ndkGetRowCountForObject(JNIEnv *env, jobject self, jstring a0)
{
    UNUSED(self);
    CALL(Object, ENGINE, "rowCountForObject", "(Ljava/lang/String;)Ljava/lang/Integer;", a0);
}

JNIEXPORT jobject JNICALL Java_com_wellato_sdk_services_sync_SyncDataStoreImpl_ndkGetRowCountForScope(JNIEnv *env, jobject self, jstring a0)
{
    UNUSED(self);
    CALL(Object, ENGINE, "rowCountForScope", "(Ljava/lang/String;)Ljava/util/Map;", a0);
}

JNIEXPORT jboolean JNICALL Java_com_wellato_sdk_services_sync_SyncDataStoreImpl_ndkIsTransactionActive(JNIEnv *env, jobject self)
{
    UNUSED(self);
    CALL(Boolean, ENGINE, "isTransactionActive", "()Z");
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_SyncDataStoreImpl_ndkRemoveDeviceInstance(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "removeDeviceInstance", "(J)V", a0);
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_SyncDataStoreImpl_ndkRemoveDeviceInstanceByPK(JNIEnv *env, jobject self, jstring a0, jlong a1)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "removeDeviceInstance", "(Ljava/lang/String;J)V", a0, a1);
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_SyncDataStoreImpl_ndkRollbackPendingLocalChanges(JNIEnv *env, jobject self)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "rollbackPendingLocalChanges", "()V");
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_SyncDataStoreImpl_ndkRollbackPendingLocalChangesByPK(JNIEnv *env, jobject self, jstring a0, jlong a1)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "rollbackPendingLocalChangesByPK", "(Ljava/lang/String;J)V", a0, a1);
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_SyncDataStoreImpl_ndkRollbackPendingLocalChangesForObject(JNIEnv *env, jobject self, jstring a0)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "rollbackPendingLocalChangesForObject", "(Ljava/lang/String;)V", a0);
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_SyncDataStoreImpl_ndkRollbackPendingLocalChangesForScope(JNIEnv *env, jobject self, jstring a0)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "rollbackPendingLocalChangesForScope", "(Ljava/lang/String;)V", a0);
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_SyncDataStoreImpl_ndkRollbackTransaction(JNIEnv *env, jobject self)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "rollbackTransaction", "()V");
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_SyncDataStoreImpl_ndkSave(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "save", "(J)V", a0);
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_SyncDataStoreImpl_ndkSetBusyTimeout(JNIEnv *env, jobject self, jdouble a0)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "setBusyTimeout", "(D)V", a0);
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_SyncDataStoreImpl_setIntermediateUpdatesJNI(JNIEnv *env, jobject self, jboolean a0)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "setIntermediateUpdates", "(Z)V", a0);
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_SyncFilter_clearJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "free", "(J)V", a0);
}

JNIEXPORT jlong JNICALL Java_com_wellato_sdk_services_sync_SyncFilter_createFilterJNI(JNIEnv *env, jobject self, jstring a0, jstring a1, jstring a2, jstring a3)
{
    UNUSED(self);
    CALL(Long, ENGINE, "createFilter", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)J", a0, a1, a2, a3);
}

JNIEXPORT jlong JNICALL Java_com_wellato_sdk_services_sync_SyncImpl_createSync(JNIEnv *env, jobject self)
{
    UNUSED(self);
    CALL(Long, ENGINE, "createSync", "()J");
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_SyncImpl_ndkInit(JNIEnv *env, jobject self, jlong a0, jstring a1, jobjectArray a2, jstring a3)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "init", "(JLjava/lang/String;[Ljava/lang/String;Ljava/lang/String;)V", a0, a1, a2, a3);
}

JNIEXPORT jboolean JNICALL Java_com_wellato_sdk_services_sync_SyncImpl_ndkIsUpgradeRequired(JNIEnv *env, jobject self, jlong a0)
{
    CALL(Boolean, SESSION, "isUpgradeRequired", "(Ljava/lang/Object;J)Z", self, a0);
}

JNIEXPORT jboolean JNICALL Java_com_wellato_sdk_services_sync_SyncImpl_ndkPerformUpgrade(JNIEnv *env, jobject self, jlong a0)
{
    CALL(Boolean, SESSION, "performUpgrade", "(Ljava/lang/Object;J)Z", self, a0);
}

JNIEXPORT jboolean JNICALL Java_com_wellato_sdk_services_sync_SyncImpl_ndkResetSync(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL(Boolean, ENGINE, "resetSync", "(J)Z", a0);
}

JNIEXPORT jboolean JNICALL Java_com_wellato_sdk_services_sync_SyncImpl_ndkSetDeviceInfo(JNIEnv *env, jobject self, jlong a0, jstring a1, jstring a2, jstring a3, jstring a4, jstring a5, jstring a6, jstring a7)
{
    UNUSED(self);
    CALL(Boolean, ENGINE, "setDeviceInfo", "(JLjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Z", a0, a1, a2, a3, a4, a5, a6, a7);
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_SyncImpl_ndkSetPassPhrase(JNIEnv *env, jobject self, jlong a0, jstring a1)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "setPassPhrase", "(JLjava/lang/String;)V", a0, a1);
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_SyncImpl_ndkSetPassword(JNIEnv *env, jobject self, jlong a0, jstring a1)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "setPassword", "(JLjava/lang/String;)V", a0, a1);
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_SyncImpl_ndkSetServerURL(JNIEnv *env, jobject self, jlong a0, jstring a1)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "setServerURL", "(JLjava/lang/String;)V", a0, a1);
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_SyncImpl_ndkSetServerURL1(JNIEnv *env, jobject self, jlong a0, jstring a1, jstring a2)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "setServerURL", "(JLjava/lang/String;Ljava/lang/String;)V", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_SyncImpl_ndkSetServerURL2(JNIEnv *env, jobject self, jlong a0, jstring a1, jstring a2, jboolean a3)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "setServerURL", "(JLjava/lang/String;Ljava/lang/String;Z)V", a0, a1, a2, a3);
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_SyncImpl_ndkSetUserId(JNIEnv *env, jobject self, jlong a0, jstring a1)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "setUserId", "(JLjava/lang/String;)V", a0, a1);
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_SyncImpl_ndkStartSession(JNIEnv *env, jobject self, jlong a0)
{
    CALL_VOID(SESSION, "startSession", "(Ljava/lang/Object;J)V", self, a0);
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_SyncImpl_resetSyncOptionsJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "resetSyncOptions", "(J)V", a0);
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_SyncImpl_setAuthTokenJNI(JNIEnv *env, jobject self, jlong a0, jstring a1)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "setAuthToken", "(JLjava/lang/String;)V", a0, a1);
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_SyncImpl_setDownloadBatchSizeJNI(JNIEnv *env, jobject self, jlong a0, jint a1)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "setDownloadBatchSize", "(JI)V", a0, a1);
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_SyncImpl_setSyncOptionsJNI(JNIEnv *env, jobject self, jlong a0, jlong a1)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "setSyncOptions", "(JJ)V", a0, a1);
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_SyncImpl_setUploadBatchSizeJNI(JNIEnv *env, jobject self, jlong a0, jint a1)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "setUploadBatchSize", "(JI)V", a0, a1);
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_SyncOptions_addFilterJNI(JNIEnv *env, jobject self, jlong a0, jstring a1, jlong a2)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "optionsAddFilter", "(JLjava/lang/String;J)V", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_SyncOptions_clearFilterJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "optionsClearFilters", "(J)V", a0);
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_SyncOptions_clearJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "free", "(J)V", a0);
}

JNIEXPORT jlong JNICALL Java_com_wellato_sdk_services_sync_SyncOptions_createOptions(JNIEnv *env, jobject self)
{
    UNUSED(self);
    CALL(Long, ENGINE, "createOptions", "()J");
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_SyncOptions_setContextVariableJNI(JNIEnv *env, jobject self, jlong a0, jstring a1, jstring a2)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "optionsContextVariable", "(JLjava/lang/String;Ljava/lang/String;)V", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_SyncOptions_setRemoveAfterUploadForObjectJNI(JNIEnv *env, jobject self, jlong a0, jstring a1, jboolean a2)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "optionsRemoveAfterUploadForObject", "(JLjava/lang/String;Z)V", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_SyncOptions_setRemoveAfterUploadForScopeJNI(JNIEnv *env, jobject self, jlong a0, jstring a1, jboolean a2)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "optionsRemoveAfterUploadForScope", "(JLjava/lang/String;Z)V", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_SyncOptions_setRemoveAfterUploadJNI(JNIEnv *env, jobject self, jlong a0, jboolean a1)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "optionsRemoveAfterUpload", "(JZ)V", a0, a1);
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_SyncOptions_setSchemaUpgradePolicyJNI(JNIEnv *env, jobject self, jlong a0, jint a1)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "optionsSchemaUpgradePolicy", "(JI)V", a0, a1);
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_SyncOptions_setScopeDownloadJNI(JNIEnv *env, jobject self, jlong a0, jstring a1, jboolean a2)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "optionsScopeDownload", "(JLjava/lang/String;Z)V", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_SyncOptions_setScopeUploadJNI(JNIEnv *env, jobject self, jlong a0, jstring a1, jboolean a2)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "optionsScopeUpload", "(JLjava/lang/String;Z)V", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_SyncOptions_setUploadErrorPolicyJNI(JNIEnv *env, jobject self, jlong a0, jstring a1, jint a2)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "optionsErrorPolicy", "(JLjava/lang/String;I)V", a0, a1, a2);
}

JNIEXPORT jstring JNICALL Java_com_wellato_sdk_services_sync_listener_ErrorInfoImpl_getErrorCodeJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL(Object, ENGINE, "contextValue", "(JLjava/lang/String;)Ljava/lang/Object;", a0, STR("errorCode"));
}

JNIEXPORT jstring JNICALL Java_com_wellato_sdk_services_sync_listener_ErrorInfoImpl_getErrorDetailsJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL(Object, ENGINE, "contextValue", "(JLjava/lang/String;)Ljava/lang/Object;", a0, STR("errorDetails"));
}

JNIEXPORT jstring JNICALL Java_com_wellato_sdk_services_sync_listener_ErrorInfoImpl_getErrorMessageJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL(Object, ENGINE, "contextValue", "(JLjava/lang/String;)Ljava/lang/Object;", a0, STR("errorMessage"));
}

JNIEXPORT jstring JNICALL Java_com_wellato_sdk_services_sync_listener_ErrorInfoImpl_getMfcodeJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL(Object, ENGINE, "contextValue", "(JLjava/lang/String;)Ljava/lang/Object;", a0, STR("mfcode"));
}

JNIEXPORT jobject JNICALL Java_com_wellato_sdk_services_sync_listener_ReconciledPKImpl_getNewKeyJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL(Object, ENGINE, "contextValue", "(JLjava/lang/String;)Ljava/lang/Object;", a0, STR("newKey"));
}

JNIEXPORT jobject JNICALL Java_com_wellato_sdk_services_sync_listener_ReconciledPKImpl_getOldKeyJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL(Object, ENGINE, "contextValue", "(JLjava/lang/String;)Ljava/lang/Object;", a0, STR("oldKey"));
}

JNIEXPORT jstring JNICALL Java_com_wellato_sdk_services_sync_listener_ServerDetailsImpl_getHostJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL(Object, ENGINE, "contextValue", "(JLjava/lang/String;)Ljava/lang/Object;", a0, STR("host"));
}

JNIEXPORT jstring JNICALL Java_com_wellato_sdk_services_sync_listener_ServerDetailsImpl_getIPAddressJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL(Object, ENGINE, "contextValue", "(JLjava/lang/String;)Ljava/lang/Object;", a0, STR("iPAddress"));
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_listener_SyncBatchContextImpl_clearJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "free", "(J)V", a0);
}

JNIEXPORT jobject JNICALL Java_com_wellato_sdk_services_sync_listener_SyncBatchContextImpl_getSyncSummaryContextJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL(Object, ENGINE, "contextValue", "(JLjava/lang/String;)Ljava/lang/Object;", a0, STR("syncSummaryContext"));
}

JNIEXPORT jobject JNICALL Java_com_wellato_sdk_services_sync_listener_SyncBatchContextImpl_getSyncTableRowContextMapJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL(Object, ENGINE, "contextValue", "(JLjava/lang/String;)Ljava/lang/Object;", a0, STR("syncTableRowContextMap"));
}

JNIEXPORT jobject JNICALL Java_com_wellato_sdk_services_sync_listener_SyncBatchContextImpl_getTotalRowContextJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL(Object, ENGINE, "contextValue", "(JLjava/lang/String;)Ljava/lang/Object;", a0, STR("totalRowContext"));
}

JNIEXPORT jobject JNICALL Java_com_wellato_sdk_services_sync_listener_SyncContextImpl_getContextValueJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL(Object, ENGINE, "contextValue", "(JLjava/lang/String;)Ljava/lang/Object;", a0, STR("contextValue"));
}

JNIEXPORT jobject JNICALL Java_com_wellato_sdk_services_sync_listener_SyncContextImpl_getServerDetailsJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL(Object, ENGINE, "contextValue", "(JLjava/lang/String;)Ljava/lang/Object;", a0, STR("serverDetails"));
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_listener_SyncErrorContextImpl_clearJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "free", "(J)V", a0);
}

JNIEXPORT jobject JNICALL Java_com_wellato_sdk_services_sync_listener_SyncErrorContextImpl_getErrorInfoJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL(Object, ENGINE, "contextValue", "(JLjava/lang/String;)Ljava/lang/Object;", a0, STR("errorInfo"));
}

JNIEXPORT jlong JNICALL Java_com_wellato_sdk_services_sync_listener_SyncRowContextImpl_getNumberOfRowsAcknowledgedJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL(Long, ENGINE, "contextCount", "(JLjava/lang/String;)J", a0, STR("numberOfRowsAcknowledged"));
}

JNIEXPORT jlong JNICALL Java_com_wellato_sdk_services_sync_listener_SyncRowContextImpl_getNumberOfRowsDeletedAckJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL(Long, ENGINE, "contextCount", "(JLjava/lang/String;)J", a0, STR("numberOfRowsDeletedAck"));
}

JNIEXPORT jlong JNICALL Java_com_wellato_sdk_services_sync_listener_SyncRowContextImpl_getNumberOfRowsDownloadedJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL(Long, ENGINE, "contextCount", "(JLjava/lang/String;)J", a0, STR("numberOfRowsDownloaded"));
}

JNIEXPORT jlong JNICALL Java_com_wellato_sdk_services_sync_listener_SyncRowContextImpl_getNumberOfRowsFailedtoUploadJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL(Long, ENGINE, "contextCount", "(JLjava/lang/String;)J", a0, STR("numberOfRowsFailedtoUpload"));
}

JNIEXPORT jlong JNICALL Java_com_wellato_sdk_services_sync_listener_SyncRowContextImpl_getNumberOfRowsInsertedAckJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL(Long, ENGINE, "contextCount", "(JLjava/lang/String;)J", a0, STR("numberOfRowsInsertedAck"));
}

JNIEXPORT jlong JNICALL Java_com_wellato_sdk_services_sync_listener_SyncRowContextImpl_getNumberOfRowsReceivedForDeleteJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL(Long, ENGINE, "contextCount", "(JLjava/lang/String;)J", a0, STR("numberOfRowsReceivedForDelete"));
}

JNIEXPORT jlong JNICALL Java_com_wellato_sdk_services_sync_listener_SyncRowContextImpl_getNumberOfRowsReceivedForInsertJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL(Long, ENGINE, "contextCount", "(JLjava/lang/String;)J", a0, STR("numberOfRowsReceivedForInsert"));
}

JNIEXPORT jlong JNICALL Java_com_wellato_sdk_services_sync_listener_SyncRowContextImpl_getNumberOfRowsReceivedForUpdateJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL(Long, ENGINE, "contextCount", "(JLjava/lang/String;)J", a0, STR("numberOfRowsReceivedForUpdate"));
}

JNIEXPORT jlong JNICALL Java_com_wellato_sdk_services_sync_listener_SyncRowContextImpl_getNumberOfRowsSentForDeleteJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL(Long, ENGINE, "contextCount", "(JLjava/lang/String;)J", a0, STR("numberOfRowsSentForDelete"));
}

JNIEXPORT jlong JNICALL Java_com_wellato_sdk_services_sync_listener_SyncRowContextImpl_getNumberOfRowsSentForInsertJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL(Long, ENGINE, "contextCount", "(JLjava/lang/String;)J", a0, STR("numberOfRowsSentForInsert"));
}

JNIEXPORT jlong JNICALL Java_com_wellato_sdk_services_sync_listener_SyncRowContextImpl_getNumberOfRowsSentForUpdateJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL(Long, ENGINE, "contextCount", "(JLjava/lang/String;)J", a0, STR("numberOfRowsSentForUpdate"));
}

JNIEXPORT jlong JNICALL Java_com_wellato_sdk_services_sync_listener_SyncRowContextImpl_getNumberOfRowsUpdatedAckJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL(Long, ENGINE, "contextCount", "(JLjava/lang/String;)J", a0, STR("numberOfRowsUpdatedAck"));
}

JNIEXPORT jlong JNICALL Java_com_wellato_sdk_services_sync_listener_SyncRowContextImpl_getNumberOfRowsUploadedJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL(Long, ENGINE, "contextCount", "(JLjava/lang/String;)J", a0, STR("numberOfRowsUploaded"));
}

JNIEXPORT jobject JNICALL Java_com_wellato_sdk_services_sync_listener_SyncRowContextImpl_getReconciledPKsJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL(Object, ENGINE, "contextValue", "(JLjava/lang/String;)Ljava/lang/Object;", a0, STR("reconciledPKs"));
}

JNIEXPORT jobject JNICALL Java_com_wellato_sdk_services_sync_listener_SyncRowContextImpl_getUploadErrorJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL(Object, ENGINE, "contextValue", "(JLjava/lang/String;)Ljava/lang/Object;", a0, STR("uploadError"));
}

JNIEXPORT jobject JNICALL Java_com_wellato_sdk_services_sync_listener_SyncSummaryContextImpl_getSyncTableRowContextMapJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL(Object, ENGINE, "contextValue", "(JLjava/lang/String;)Ljava/lang/Object;", a0, STR("syncTableRowContextMap"));
}

JNIEXPORT jobject JNICALL Java_com_wellato_sdk_services_sync_listener_SyncSummaryContextImpl_getTotalRowContextJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL(Object, ENGINE, "contextValue", "(JLjava/lang/String;)Ljava/lang/Object;", a0, STR("totalRowContext"));
}

JNIEXPORT jobject JNICALL Java_com_wellato_sdk_services_sync_listener_SyncUpgradeScriptsContextImpl_getUpdateScriptsJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL(Object, ENGINE, "contextValue", "(JLjava/lang/String;)Ljava/lang/Object;", a0, STR("updateScripts"));
}

JNIEXPORT jobject JNICALL Java_com_wellato_sdk_services_sync_listener_UploadErrorImpl_getErrorInfoJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL(Object, ENGINE, "contextValue", "(JLjava/lang/String;)Ljava/lang/Object;", a0, STR("errorInfo"));
}

JNIEXPORT jobject JNICALL Java_com_wellato_sdk_services_sync_listener_UploadErrorImpl_getIntermediateErrorJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL(Object, ENGINE, "contextValue", "(JLjava/lang/String;)Ljava/lang/Object;", a0, STR("intermediateError"));
}

JNIEXPORT jobject JNICALL Java_com_wellato_sdk_services_sync_listener_UploadErrorImpl_getPrimaryKeyJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL(Object, ENGINE, "contextValue", "(JLjava/lang/String;)Ljava/lang/Object;", a0, STR("primaryKey"));
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_model_SyncObject_clearJNI(JNIEnv *env, jobject self, jlong a0)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "free", "(J)V", a0);
}

JNIEXPORT jlong JNICALL Java_com_wellato_sdk_services_sync_model_SyncObject_createRowObject(JNIEnv *env, jobject self, jstring a0)
{
    UNUSED(self);
    CALL(Long, ENGINE, "createRow", "(Ljava/lang/String;)J", a0);
}

JNIEXPORT jobject JNICALL Java_com_wellato_sdk_services_sync_model_SyncObject_getBoolean(JNIEnv *env, jobject self, jlong a0, jstring a1)
{
    UNUSED(self);
    CALL(Object, ENGINE, "rowGet", "(JLjava/lang/String;Ljava/lang/String;)Ljava/lang/Object;", a0, a1, STR("Boolean"));
}

JNIEXPORT jobject JNICALL Java_com_wellato_sdk_services_sync_model_SyncObject_getByte(JNIEnv *env, jobject self, jlong a0, jstring a1)
{
    UNUSED(self);
    CALL(Object, ENGINE, "rowGet", "(JLjava/lang/String;Ljava/lang/String;)Ljava/lang/Object;", a0, a1, STR("Byte"));
}

JNIEXPORT jobject JNICALL Java_com_wellato_sdk_services_sync_model_SyncObject_getChar(JNIEnv *env, jobject self, jlong a0, jstring a1)
{
    UNUSED(self);
    CALL(Object, ENGINE, "rowGet", "(JLjava/lang/String;Ljava/lang/String;)Ljava/lang/Object;", a0, a1, STR("Character"));
}

JNIEXPORT jobject JNICALL Java_com_wellato_sdk_services_sync_model_SyncObject_getDouble(JNIEnv *env, jobject self, jlong a0, jstring a1)
{
    UNUSED(self);
    CALL(Object, ENGINE, "rowGet", "(JLjava/lang/String;Ljava/lang/String;)Ljava/lang/Object;", a0, a1, STR("Double"));
}

JNIEXPORT jobject JNICALL Java_com_wellato_sdk_services_sync_model_SyncObject_getFloat(JNIEnv *env, jobject self, jlong a0, jstring a1)
{
    UNUSED(self);
    CALL(Object, ENGINE, "rowGet", "(JLjava/lang/String;Ljava/lang/String;)Ljava/lang/Object;", a0, a1, STR("Float"));
}

JNIEXPORT jobject JNICALL Java_com_wellato_sdk_services_sync_model_SyncObject_getInt(JNIEnv *env, jobject self, jlong a0, jstring a1)
{
    UNUSED(self);
    CALL(Object, ENGINE, "rowGet", "(JLjava/lang/String;Ljava/lang/String;)Ljava/lang/Object;", a0, a1, STR("Integer"));
}

JNIEXPORT jobject JNICALL Java_com_wellato_sdk_services_sync_model_SyncObject_getLong(JNIEnv *env, jobject self, jlong a0, jstring a1)
{
    UNUSED(self);
    CALL(Object, ENGINE, "rowGet", "(JLjava/lang/String;Ljava/lang/String;)Ljava/lang/Object;", a0, a1, STR("Long"));
}

JNIEXPORT jobject JNICALL Java_com_wellato_sdk_services_sync_model_SyncObject_getShort(JNIEnv *env, jobject self, jlong a0, jstring a1)
{
    UNUSED(self);
    CALL(Object, ENGINE, "rowGet", "(JLjava/lang/String;Ljava/lang/String;)Ljava/lang/Object;", a0, a1, STR("Short"));
}

JNIEXPORT jstring JNICALL Java_com_wellato_sdk_services_sync_model_SyncObject_getString(JNIEnv *env, jobject self, jlong a0, jstring a1)
{
    UNUSED(self);
    CALL(Object, ENGINE, "rowGet", "(JLjava/lang/String;Ljava/lang/String;)Ljava/lang/Object;", a0, a1, STR("String"));
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_model_SyncObject_setBoolean(JNIEnv *env, jobject self, jlong a0, jstring a1, jboolean a2)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "rowSet", "(JLjava/lang/String;Z)V", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_model_SyncObject_setByte(JNIEnv *env, jobject self, jlong a0, jstring a1, jbyte a2)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "rowSet", "(JLjava/lang/String;B)V", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_model_SyncObject_setChar(JNIEnv *env, jobject self, jlong a0, jstring a1, jchar a2)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "rowSet", "(JLjava/lang/String;C)V", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_model_SyncObject_setDouble(JNIEnv *env, jobject self, jlong a0, jstring a1, jdouble a2)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "rowSet", "(JLjava/lang/String;D)V", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_model_SyncObject_setFloat(JNIEnv *env, jobject self, jlong a0, jstring a1, jfloat a2)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "rowSet", "(JLjava/lang/String;F)V", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_model_SyncObject_setInt(JNIEnv *env, jobject self, jlong a0, jstring a1, jint a2)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "rowSet", "(JLjava/lang/String;I)V", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_model_SyncObject_setLong(JNIEnv *env, jobject self, jlong a0, jstring a1, jlong a2)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "rowSet", "(JLjava/lang/String;J)V", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_model_SyncObject_setShort(JNIEnv *env, jobject self, jlong a0, jstring a1, jshort a2)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "rowSet", "(JLjava/lang/String;S)V", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_wellato_sdk_services_sync_model_SyncObject_setString(JNIEnv *env, jobject self, jlong a0, jstring a1, jstring a2)
{
    UNUSED(self);
    CALL_VOID(ENGINE, "rowSet", "(JLjava/lang/String;Ljava/lang/String;)V", a0, a1, a2);
}

JNIEXPORT jstring JNICALL Java_com_wellato_sdk_services_sync_util_TestUtils_getDBImageJNI(JNIEnv *env, jclass self)
{
    UNUSED(self);
    CALL(Object, ENGINE, "dbImage", "()Ljava/lang/String;");
}
