/*
 * Implements both the metrics and the older reporting interfaces over shared state held in
 * MetricsUtility and the storage manager. Session starts are detected from a stored last-access
 * time and posted to the session URL. Custom metrics and batched events are posted to the custom
 * URL, each as one form field that addSessionParams builds from a service code. Events are
 * validated and appended to a shared in-memory buffer, and a flush starts whenever the buffer size
 * reaches a multiple of the auto-flush count; a failed flush moves the events to storage, and the
 * capacity check counts both places. An instance can only be built once settings hold a report
 * configuration.
 */
package com.wellato.sdk.client;

import android.util.Log;

import com.wellato.sdk.common.KonyException;
import com.wellato.sdk.services.metrics.MetricsService;
import com.wellato.sdk.services.reporting.ReportingService;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deprecated methods delegate to the current ones, so the behaviour lives in setEventConfig(int,
 * int), setFlowTag, sendEvent and sendCustomMetrics.
 */
class ReportingServiceImpl implements MetricsService, ReportingService {

    private static String TAG = ReportingServiceImpl.class.getSimpleName();
    /**
     * Number of buffered events that starts a background flush. sendEvent flushes when the buffer
     * size is an exact multiple of this, so with 15 the 15th, 30th and 45th buffered events each
     * start one. It must stay above zero because it is used as a divisor.
     */
    private int eventBufferAutoFlushCount = 15;
    /**
     * Upper bound on stored plus buffered events; sendEvent drops new events once the total
     * reaches it.
     */
    private int eventBufferMaxCount = 1000;
    private String confType = "BUFFER";
    /**
     * Instance-wide flow tag used for events that pass no tag of their own. It is empty by default
     * and can become null through setFlowTag(null).
     */
    private String flowTag = "";
    /**
     * Keys that sendEvent writes into each buffered event Hashtable.
     */
    private final String KEY_EVENT_TYPE = "evttype";
    private final String KEY_EVENT_SUB_TYPE = "evtSubType";
    private final String KEY_FORM_ID = "formID";
    private final String KEY_WIDGET_ID = "widgetID";
    private final String KEY_FLOW_TAG = "flowTag";
    private final String KEY_SESSION_TAG = "SID";
    private final String KEY_TIMESTAMP_TAG = "ts";
    private final String KEY_METADATA = "metaData";

    /**
     * Construction is refused until settings hold a report configuration, because every post below
     * reads its URL from it. A stored init failure is rethrown in place of the generic message.
     */
    public ReportingServiceImpl() throws KonyException {
        if (KonySettings.reportConfiguration == null) {
            if (KonySettings.currentException == null) {
                throw new KonyException("Call Init First");
            } else {
                throw new KonyException(KonySettings.currentException);
            }
        }
    }

    /**
     * Decides whether a new session began and, if so, posts session info. It is called with true
     * at launch and with false from the foreground listener.
     */
    public void captureSessionInfo(boolean isLaunch) {
        boolean isNewSession = true;

        if (isLaunch) {
            // The listener is registered only while the status object has no listeners, so
            // repeated launch calls add it at most once.
            if (KonyClient.applicationStatus != null && KonyClient.applicationStatus.listeners
                    .size() == 0) {
                KonyClient.applicationStatus.addListener(applicationStatusListener);
            }
            /*
            * Scenario : When application just launches, the last active time maintained in storage should be removed
            */
            MetricsUtility.clearLastAccess();
        }

        // Last access time stored
        if (KonyClient.getStorageManager().getItem("konyLastAccessTime") != null) {
            // New session creation scenarios
            Date nowDate = new Date();
            // The stored value is read back with a Long cast, so it must have been stored as a
            // Long.
            Long lastAccessTime = (Long) KonyClient.getStorageManager().getItem("konyLastAccessTime");
            // Example: on a foreground call with the last access 10 minutes ago, diff is 600000,
            // which is under 1800000, so no session is posted. At 45 minutes ago, or on any
            // launch, the stored time is cleared and a session is posted.
            long diff = nowDate.getTime() - lastAccessTime;

            /*
            * Scenario : If application launches or the active time difference between Now and Last Active time is
            * 30 minutes or more, a new session is started
            */
            if (diff < 30 * 60 * 1000 && !isLaunch) {
                isNewSession = false;
            } else {
                // Once the time is removed, the next check finds no stored value, and with no
                // stored time isNewSession stays true and a session is always posted.
                KonyClient.getStorageManager().removeItem("konyLastAccessTime");
            }
        }

        if (isNewSession) {
            try {
                // Failures to build the post are only logged, so a launch or foreground transition
                // never fails because of reporting.
                postSessionInfoInBackground();
            } catch (KonyException e) {
                KonyLogger.printStackTrace(e);
            }
        }

    }

    /**
     * Posts session info asynchronously with service code 1. On success the offline access data
     * and the offline session counter are cleared; on failure the counter grows.
     */
    private void postSessionInfoInBackground() throws KonyException {

        String sessionURL = KonySettings.reportConfiguration.get("sessionurl");

        KonyRestClient2 restClient = new KonyRestClient2(sessionURL, "POST", "application/x-www-form-urlencoded",
                new ServiceCallback() {
                    @Override
                    public void onSuccess(JSONObject successResponse) {
                        KonyLogger.d("TAG", successResponse + "");
                        KonyClient.getStorageManager().removeItem("konyOfflineAccessData");
                        KonyClient.getStorageManager().removeItem("konyOfflineSessionsCount");
                    }

                    @Override
                    public void onFailure(JSONObject errorResponse, int statusCode) {
                        KonyLogger.d("TAG", errorResponse + "");

                        Integer offlineSessionCount;
                        int count = 0;

                        // The counter starts at 1 on the first failure and increments on each
                        // later one. It is stored as an Integer and read back with that cast.
                        if (KonyClient.getStorageManager().getItem("konyOfflineSessionsCount") != null) {
                            offlineSessionCount = (Integer) KonyClient.getStorageManager().getItem("konyOfflineSessionsCount");
                            count = offlineSessionCount;
                            count++;
                        } else {
                            count = 1;
                        }

                        KonyClient.getStorageManager().storeItem("konyOfflineSessionsCount", count);

                        // Example: a stored count of 49 becomes 50 and logs the limit message.
                        // Later failures keep counting and log the message again; nothing else
                        // happens here.
                        if (count >= 50) {
                            KonyLogger.d(TAG, "Maximum Offline Sessions Exceeded");
                        }
                    }
                });
        restClient.setHeaders(1, null);
        // The session post uses service code 1, the custom report 2 and the event flush 4.
        restClient.setBodyParameters(addSessionParams(1));
        restClient.executeAsync();
    }

    /**
     * Accepts only a non-null group id of at most 250 characters together with report data that is
     * a JSONArray, JSONObject, Vector or Hashtable. Anything else is logged and ignored without
     * throwing.
     */
    public void sendCustomMetrics(String groupId, Object reportData) {

        if (groupId != null && reportData != null && (reportData instanceof JSONArray || reportData instanceof
                JSONObject || reportData instanceof Vector || reportData instanceof Hashtable)) {
            if (groupId.length() > 250) {
                KonyLogger.d(TAG, "groupId exceed the limit of 250 chars");
                return;
            }
            // Group id and data are placed in shared utility state before the post is built with
            // service code 2.
            MetricsUtility.setGroupId(groupId);
            MetricsUtility.setMetrics(reportData);

            try {
                postCustomReportInBackground();
            } catch (KonyException e) {
                KonyLogger.printStackTrace(e);
            }

        } else {
            KonyLogger.d(TAG, "Invalid Parameters to Kony.metric.sendCustomMetrics");
        }
    }


    /**
     * Posts the custom report with service code 2. Success removes the stored custom report data,
     * while failure is only logged and leaves that data in place.
     */
    private void postCustomReportInBackground() throws KonyException {
        String reportingURL = KonySettings.reportConfiguration.get("customurl");

        KonyRestClient2 restClient = new KonyRestClient2(reportingURL, "POST", "application/x-www-form-urlencoded",
                new ServiceCallback() {
                    @Override
                    public void onSuccess(JSONObject successResponse) {
                        KonyLogger.d("TAG", successResponse + "");
                        KonyClient.getStorageManager().removeItem("konyCustomReportData");
                    }

                    @Override
                    public void onFailure(JSONObject errorResponse, int statusCode) {
                        KonyLogger.d("TAG", errorResponse + "");
                    }
                });

        restClient.setHeaders(1, null);
        restClient.setBodyParameters(addSessionParams(2));
        restClient.executeAsync();
    }
    /**
     * Removes the stored user id only if one exists, so the call does nothing when none is stored.
     */
    protected void removeUserId() {
        if (KonyClient.getStorageManager().getItem("konyUserID") != null) {
            KonyClient.getStorageManager().removeItem("konyUserID");
        }
    }

    /**
     * A null id or one over 100 characters is logged and ignored. An accepted id replaces any id
     * stored under the same key.
     */
    public void setUserId(String userId) {
        if (userId == null) {
            KonyLogger.d(TAG, "Invalid Parameters to setUserId()");
            return;
        }
        if (userId.length() > 100) {
            KonyLogger.d(TAG, "userId exceed the limit of 100 chars");
            return;
        }

        KonyClient.getStorageManager().storeItem("konyUserID", userId);
    }

    /**
     * Created with each instance but attached only by captureSessionInfo(true). Going to the
     * foreground re-runs the session check with isLaunch false; going to the background hands off
     * to MetricsUtility to record the background time.
     */
    ApplicationStatus.Listener applicationStatusListener = new ApplicationStatus.Listener() {

        public void onBecameForeground() {
            KonyLogger.d(TAG, "inForeground");
            captureSessionInfo(false);
        }

        @Override
        public void onBecameBackground() {
            KonyLogger.d(TAG, "inbackground");
            MetricsUtility.captureBackgroundTime();
        }
    };


    /**
     * Places the device info for the given service code, as a JSON string, in a single form field
     * named konyreportingparams. The codes used here are 1 for sessions, 2 for custom reports and
     * 4 for event flushes.
     */
    private Hashtable addSessionParams(int serviceCode) {
        Hashtable nameValuePairList = new Hashtable();
        nameValuePairList.put("konyreportingparams", MetricsUtility.getDeviceInfo(serviceCode).toString());
        return nameValuePairList;
    }

    /**
     * @deprecated
     */
    @Deprecated
    public void setEventConfig(ReportingService.EventConfigType confType, int
            eventBufferAutoFlushCount, int eventBufferMaxCount) throws KonyException {

        // The config type is only checked for null. Validation and storage happen in the
        // two-argument overload, which may also throw.
        if (confType != null) {
            KonyLogger.d(TAG, "setEventConfig(ConfType: " + confType.toString() + ", " +
                    "eventBufferAutoFlushCount: " + eventBufferAutoFlushCount + ", " +
                    "eventBufferMaxCount: " + eventBufferMaxCount + ") called");
            setEventConfig(eventBufferAutoFlushCount, eventBufferMaxCount);
        } else
            throw new KonyException(KonyException.ERROR_MESSAGE_INVALID_CONF_TYPE, KonyException.ERROR_CODE_INVALID_PARAMS);
    }

    public void setEventConfig(MetricsService.EventConfigType confType, int
            eventBufferAutoFlushCount, int eventBufferMaxCount) throws KonyException {

        // Same as the deprecated overload: a null type throws, and otherwise the counts go to the
        // two-argument overload.
        if (confType != null) {
            KonyLogger.d(TAG, "setEventConfig(ConfType: " + confType.toString() + ", " +
                    "eventBufferAutoFlushCount: " + eventBufferAutoFlushCount + ", " +
                    "eventBufferMaxCount: " + eventBufferMaxCount + ") called");
            setEventConfig(eventBufferAutoFlushCount, eventBufferMaxCount);
        } else
            throw new KonyException(KonyException.ERROR_MESSAGE_INVALID_CONF_TYPE, KonyException.ERROR_CODE_INVALID_PARAMS);
    }

    /**
     * The checks run in order, so only the first failing rule is reported: auto-flush count above
     * zero, max count above zero, then auto-flush not above max. Example: (20, 10) passes the
     * first two and fails the third, while (0, 0) fails the first. The fields change only after
     * all checks pass.
     */
    public void setEventConfig(int eventBufferAutoFlushCount, int eventBufferMaxCount) throws
            KonyException {

        KonyLogger.d(TAG, "setEventConfig(eventBufferAutoFlushCount: " + eventBufferAutoFlushCount +
                ", eventBufferMaxCount: " + eventBufferMaxCount + ") called");

        if (eventBufferAutoFlushCount <= 0)
            throw new KonyException(KonyException.ERROR_MESSAGE_INVALID_AUTOFLUSHCOUNT_ZERO, KonyException.ERROR_CODE_INVALID_PARAMS);
        else if (eventBufferMaxCount <= 0)
            throw new KonyException(KonyException.ERROR_MESSAGE_INVALID_MAXBUFFERCOUNT, KonyException.ERROR_CODE_INVALID_PARAMS);
        else if (eventBufferAutoFlushCount > eventBufferMaxCount)
            throw new KonyException(KonyException.ERROR_MESSAGE_INVALID_AUTOFLUSHCOUNT_LARGE, KonyException.ERROR_CODE_INVALID_PARAMS);

        this.eventBufferAutoFlushCount = eventBufferAutoFlushCount;
        this.eventBufferMaxCount = eventBufferMaxCount;

    }

    /**
     * @deprecated
     */
    @Deprecated
    public void setEventFlowTag(String flowTag) throws KonyException {

        setFlowTag(flowTag);
    }

    public void setFlowTag(String flowTag) throws KonyException {

        // Both this method and its deprecated alias log under the alias name.
        KonyLogger.d(TAG, "setEventFlowTag(flowTag: " + flowTag + ") called");

        // Null passes and is stored, so later events without a per-call tag carry no flow tag.
        // Only strings over 256 characters throw, matching the per-argument limit in sendEvent.
        if (flowTag != null && flowTag.length() > 256)
            throw new KonyException(KonyException.ERROR_MESSAGE_INVALID_FLOW_TAG, KonyException.ERROR_CODE_INVALID_PARAMS);

        this.flowTag = flowTag;
    }

    public String getFlowTag() {
        return flowTag;
    }

    /**
     * @deprecated
     */
    @Deprecated
    public String getEventFlowTag() {
        return this.getFlowTag();
    }

    /**
     * Resets to the empty-string default rather than null, so events still get a flow tag key with
     * an empty value.
     */
    public void clearFlowTag() {
        this.flowTag = "";
    }

    /**
     * @deprecated
     */
    @Deprecated
    public void clearEventFlowTag() {
        this.clearFlowTag();
    }

    /**
     * Builds the metadata JSON from the code, the message and selected fields of errorDetails,
     * then sends an error event with errorType as its sub-type. The flowTag, formID and widgetID
     * found in the details become event fields, not metadata.
     */
    public void reportError(String errorcode, String errorType, String errorMessage, String errorDetails) throws KonyException {

        JSONObject metaDataJSON = new JSONObject();
        JSONObject errorDetailsJSON = null;
        String currFlowTag = null;
        String currWidgetId = null;
        String currFormId = null;

        try {
            if (errorcode != null)
                metaDataJSON.put("errcode", errorcode);
            if (errorMessage != null)
                metaDataJSON.put("errmsg", errorMessage);

            // errorDetails must be a JSON object string. Keys that are absent or null are skipped,
            // because isNull is true for both. If parsing throws, the catch below logs it and the
            // event is still sent with the metadata collected before the failure.
            if (errorDetails != null) {
                errorDetailsJSON = new JSONObject(errorDetails);
                if (!errorDetailsJSON.isNull("errfile"))
                    metaDataJSON.put("errfile", errorDetailsJSON.getString("errfile"));
                if (!errorDetailsJSON.isNull("errmethod"))
                    metaDataJSON.put("errmethod", errorDetailsJSON.getString("errmethod"));
                if (!errorDetailsJSON.isNull("errline"))
                    metaDataJSON.put("errline", errorDetailsJSON.getString("errline"));
                if (!errorDetailsJSON.isNull("errstacktrace"))
                    metaDataJSON.put("errstacktrace", errorDetailsJSON.getString("errstacktrace"));
                if (!errorDetailsJSON.isNull("flowTag"))
                    currFlowTag = errorDetailsJSON.getString("flowTag");
                if (!errorDetailsJSON.isNull("formID"))
                    currFormId = errorDetailsJSON.getString("formID");
                if (!errorDetailsJSON.isNull("widgetID"))
                    currWidgetId = errorDetailsJSON.getString("widgetID");

            }
        } catch (JSONException ex) {
            KonyLogger.d("TAGException occured while converting ErrorDetails to A JSON");
            KonyLogger.printStackTrace(ex);
        } catch (Exception ex) {
            KonyLogger.d("TAGException occured while reporting error");
            KonyLogger.printStackTrace(ex);
        }

        // sendEvent may throw for a sub-type or extracted field over 256 characters, and that
        // exception reaches the caller, unlike the parsing errors above.
        this.sendEvent(MetricsService.EventType.EVENT_TYPE_ERROR, errorType, currFormId, currWidgetId, currFlowTag, metaDataJSON.toString());
    }

    /**
     * Same flow as reportError, but with exception-prefixed metadata keys and the exception event
     * type.
     */
    public void reportHandledException(String exceptionCode, String exceptionType,
                                       String exceptionMessage,
                                       String exceptionDetails) throws KonyException {

        JSONObject metaDataJSON = new JSONObject();
        JSONObject exceptionDetailsJSON = null;
        String currFlowTag = null;
        String currWidgetId = null;
        String currFormId = null;

        try {
            if (exceptionCode != null)
                metaDataJSON.put("exceptioncode", exceptionCode);
            if (exceptionMessage != null)
                metaDataJSON.put("exceptionmsg", exceptionMessage);
            if (exceptionDetails != null) {
                exceptionDetailsJSON = new JSONObject(exceptionDetails);
                if (!exceptionDetailsJSON.isNull("exceptionfile"))
                    metaDataJSON.put("exceptionfile", exceptionDetailsJSON.getString("exceptionfile"));
                if (!exceptionDetailsJSON.isNull("exceptionmethod"))
                    metaDataJSON.put("exceptionmethod",
                            exceptionDetailsJSON.getString("exceptionmethod"));
                if (!exceptionDetailsJSON.isNull("exceptionline"))
                    metaDataJSON.put("exceptionline", exceptionDetailsJSON.getString("exceptionline"));
                if (!exceptionDetailsJSON.isNull("exceptionstacktrace"))
                    metaDataJSON.put("exceptionstacktrace", exceptionDetailsJSON.getString("exceptionstacktrace"));
                if (!exceptionDetailsJSON.isNull("flowTag"))
                    currFlowTag = exceptionDetailsJSON.getString("flowTag");
                if (!exceptionDetailsJSON.isNull("formID"))
                    currFormId = exceptionDetailsJSON.getString("formID");
                if (!exceptionDetailsJSON.isNull("widgetID"))
                    currWidgetId = exceptionDetailsJSON.getString("widgetID");
            }

        } catch (JSONException ex) {
            KonyLogger.d("TAGException Occured while converting Exception Details to A JSON");
            KonyLogger.printStackTrace(ex);

        } catch (Exception ex) {
            KonyLogger.d("TAGException occured while reporting exception");
            KonyLogger.printStackTrace(ex);
        }

        this.sendEvent(MetricsService.EventType.EVENT_TYPE_EXCEPTION, exceptionType, currFormId, currWidgetId, currFlowTag, metaDataJSON.toString());
    }


    /**
     * @deprecated
     */
    @Deprecated
    public void reportEvents(ReportingService.EventType eventType, String eventSubType, String formID, String widgetID, String flowTag) throws KonyException {
        // A null event type becomes a null string, so sendEvent throws its invalid-type exception.
        // No metadata is sent on this path.
        sendEvent(eventType == null ? null : eventType.toString(), eventSubType, formID, widgetID, flowTag, null);
    }

    public void sendEvent(MetricsService.EventType eventType, String eventSubType, String formID, String widgetID, String flowTag, String metaData) throws KonyException {
        sendEvent(eventType == null ? null : eventType.toString(), eventSubType, formID, widgetID, flowTag, metaData);
    }

    /**
     * Validates all arguments and drops the event if storage plus buffer are at capacity.
     * Otherwise it appends the event to the shared buffer and may start a flush.
     */
    private void sendEvent(String eventType, String eventSubType, String formID, String widgetID, String flowTag, String metaData) throws KonyException {

        if (eventType == null)
            throw new KonyException(KonyException.ERROR_MESSAGE_INVALID_EVENT_TYPE, KonyException.ERROR_CODE_INVALID_PARAMS);

        // Each string argument may be null. Only values over 256 characters throw, and they do so
        // before anything is buffered.
        isArgumentValid(eventSubType, KonyException.ERROR_MESSAGE_INVALID_EVENT_SUB_TYPE);
        isArgumentValid(formID, KonyException.ERROR_MESSAGE_INVALID_FORM_ID);
        isArgumentValid(widgetID, KonyException.ERROR_MESSAGE_INVALID_WIDGET_ID);
        isArgumentValid(flowTag, KonyException.ERROR_MESSAGE_INVALID_FLOW_TAG);

        KonyLogger.println(Log.INFO, "EVENTS", "Events in Storage: " + MetricsUtility.eventsInStorage);

        // Example: with a max of 1000, 990 stored plus 9 buffered gives 999, so the event is
        // accepted. At 990 plus 10 the event is logged as an error and dropped without throwing.
        if (MetricsUtility.eventsInStorage + MetricsUtility.eventBuffer.size() < this.eventBufferMaxCount) {
            Hashtable<String, String> eventData;
            JSONObject eventJSON;
            boolean invalidJson = false;

            eventData = new Hashtable<String, String>();

            eventJSON = null;

            try {
                // Hashtable.put throws NullPointerException for a null value, and the outer catch
                // would log it. That is why each optional field is added only when present.
                eventData.put(KEY_TIMESTAMP_TAG, MetricsUtility.getCurrentDateTime());
                eventData.put(KEY_SESSION_TAG, MetricsUtility.getSID());
                eventData.put(KEY_EVENT_TYPE, eventType);

                if (eventSubType != null)
                    eventData.put(KEY_EVENT_SUB_TYPE, eventSubType);

                if (formID != null)
                    eventData.put(KEY_FORM_ID, formID);

                if (widgetID != null)
                    eventData.put(KEY_WIDGET_ID, widgetID);

                // A null per-call flowTag falls back to the instance tag. If that is null too
                // (after setFlowTag(null)), the event goes without a flow tag.
                if (flowTag != null)
                    eventData.put(KEY_FLOW_TAG, flowTag);
                else if (this.flowTag != null)
                    eventData.put(KEY_FLOW_TAG, this.flowTag);

                if (metaData != null)
                    eventData.put(KEY_METADATA, metaData);

                try {
                    // The JSONObject is built only to check that the entry converts. The Hashtable
                    // itself is what gets buffered, and the JSON reference is dropped afterwards.
                    eventJSON = new JSONObject(eventData);
                } catch (NullPointerException nex) {
                    invalidJson = true;
                    KonyLogger.printStackTrace(nex);
                }

                if (eventJSON == null) {
                    KonyLogger.d(TAG, "Invalid eventJSON.");
                    invalidJson = true;
                } else {
                    MetricsUtility.eventBuffer.addElement(eventData);
                    eventJSON = null;
                }
            } catch (Exception ex) {
                KonyLogger.printStackTrace(ex);
            }

            // Thrown outside the try so that the generic catch cannot swallow it.
            if (invalidJson) {
                throw new KonyException("Invalid json string for events data");
            }

            KonyLogger.println(Log.INFO, "EVENTS", "EventData posted by user: " + eventData.toString());
            KonyLogger.println(Log.INFO, "EVENTS", "Events in Buffer After call: " + MetricsUtility.eventBuffer.size());

            // Example: with auto-flush 15, buffer sizes 15 and 30 start a flush. Because a
            // successful flush removes the sent entries, the size counts again from whatever
            // remains.
            if (MetricsUtility.eventBuffer.size() % eventBufferAutoFlushCount == 0)
                flushEventsInBackground();
        } else {
            KonyLogger.e(TAG, "Event buffer size has exceeded the provided maxBufferSize limit");
        }

    }


    /**
     * Public entry point for a flush; errors in building the request are logged instead of thrown.
     */
    public void flushEvents() {
        try {
            flushEventsInBackground();
        } catch (KonyException e) {
            KonyLogger.printStackTrace(e);
        }
    }

    /**
     * Snapshots the buffer before the asynchronous post so that the success callback removes only
     * the entries that were sent. Status codes 200 and 504 count as accepted and the timeout is
     * 180 seconds. On failure the utility moves the buffered events to storage, where they count
     * toward the capacity limit.
     */
    private void flushEventsInBackground() throws KonyException {
        String reportingURL = KonySettings.reportConfiguration.get("customurl");

        final int[] acceptedHttpCodes = new int[]{200, 504};
        final Vector<Hashtable> sentFromBuffer = new Vector<Hashtable>(MetricsUtility.eventBuffer);

        KonyRestClient2 restClient = new KonyRestClient2(reportingURL, "POST", "application/x-www-form-urlencoded",
                new ServiceCallback() {
                    @Override
                    public void onSuccess(JSONObject successResponse) {
                        KonyLogger.d(TAG, "Inside Success Responce" + successResponse + "");
                        // On success, the stored events and the buffered events that were sent
                        // are cleared; events recorded while the post was in flight stay.
                        MetricsUtility.cleanAllEventBuffer(sentFromBuffer);
                    }

                    @Override
                    public void onFailure(JSONObject errorResponse, int statusCode) {
                        KonyLogger.d(TAG, "Status:" + statusCode + " :::: errorResponse: " + errorResponse + "");
                        MetricsUtility.sendEventsToStorage();
                    }
                });

        restClient.setHeaders(1, null);
        restClient.setBodyParameters(addSessionParams(4));
        restClient.setTimeOutInSecs(180);
        restClient.setAcceptedHttpCodes(acceptedHttpCodes);
        restClient.executeAsync();
    }


    /**
     * Null passes, and any string over 256 characters throws with the given message. The method
     * returns true whenever it returns, so callers ignore the result.
     */
    private boolean isArgumentValid(String argument, String errorMessage) throws KonyException {
        if (argument != null && argument.length() > 256) {
            throw new KonyException(errorMessage, KonyException.ERROR_CODE_INVALID_PARAMS);
        }
        return true;
    }

    /**
     * Returns stored events first, then buffered ones in insertion order. The storage read is
     * skipped when the stored count is zero.
     */
    public Vector<Hashtable> getEventsInBuffer() {

        Vector<Hashtable> allEvents = new Vector<Hashtable>();
        if (MetricsUtility.eventsInStorage > 0)
            allEvents = MetricsUtility.getEventsFromStorage();
        for (int i = 0; i < MetricsUtility.eventBuffer.size(); i++) {
            allEvents.add(MetricsUtility.eventBuffer.elementAt(i));
        }
        return allEvents;
    }

    public void setSessionId(String sessionID) {
        // Assigns a static field on MetricsUtility, so the change is shared by every instance.
        MetricsUtility.sessionId = sessionID;
    }

    /**
     * @deprecated
     */
    @Deprecated
    public void report(String groupId, Hashtable reportData) {
        // A Hashtable always passes the type check in sendCustomMetrics, so only a null argument
        // or an over-long group id is rejected.
        sendCustomMetrics(groupId, reportData);
    }


}
