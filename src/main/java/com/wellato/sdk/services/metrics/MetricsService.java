package com.wellato.sdk.services.metrics;

import com.wellato.sdk.common.KonyException;

import java.util.Hashtable;
import java.util.Vector;

 /**
 * Collects and sends metrics events and error reports.
 */
public interface MetricsService {
	/**
	 * Defines the list of event types that can be sent.
	 */
	public enum EventType {
		/**
		 * intValue equals ordinal() for every constant. Inserting or reordering constants breaks
		 * that unless the numbers are changed too.
		 */
		EVENT_TYPE_FORM_ENTRY("FormEntry", 0),
		EVENT_TYPE_FORM_EXIT("FormExit", 1),
		EVENT_TYPE_TOUCH("Touch", 2),
		EVENT_TYPE_SERVICE_REQUEST("ServiceRequest", 3),
		EVENT_TYPE_SERVICE_RESPONSE("ServiceResponse", 4),
		EVENT_TYPE_GESTURE("Gesture", 5),
		EVENT_TYPE_ORIENTATION("Orientation", 6),
		EVENT_TYPE_ERROR("Error", 7),
		EVENT_TYPE_EXCEPTION("Exception", 8),
		EVENT_TYPE_CRASH("Crash", 9),
		EVENT_TYPE_CUSTOM("Custom", 10),
		EVENT_TYPE_APPTRANSITION("AppTransition", 11),
		EVENT_TYPE_APPLOAD("AppLoad", 12),
		EVENT_TYPE_COMPONENT("Component", 13);

		private String stringValue;
		private int intValue;
		/**
		 * The first argument becomes the text that toString() returns.
		 */
		private EventType(String toString, int value) {
			stringValue = toString;
			intValue = value;
		}

		/**
		 * This returns the display text, for example "FormEntry", not the constant name. Because
		 * of that, valueOf("FormEntry") fails, while name() still gives "EVENT_TYPE_FORM_ENTRY".
		 */
		public String toString(){
			return stringValue;
		}
	}

	/**
	 * Defines the event configuration types.
	 */
	public enum EventConfigType {
		/**
		 * These strings match the INSTANT and BUFFER names in
		 * KonyException.ERROR_MESSAGE_INVALID_CONF_TYPE.
		 */
		CONF_TYPE_INSTANT("INSTANT"),
		CONF_TYPE_BUFFER("BUFFER");

		private String stringVal;
		private EventConfigType(String toString) {
			this.stringVal = toString;
		}
		
		/**
		 * This returns "INSTANT" or "BUFFER", not the constant name, so valueOf() must be given
		 * the constant name instead.
		 */
		public String toString(){
			return stringVal;
		}
	}

	/**
	* Sets the flow tag for a given flow
	* @param flowTag
	*/
	public void setFlowTag(String flowTag) throws KonyException;
	
	/**
	 * Returns the flow tag of a given flow
	 * @return flow tag of the current metrics service
	 */
	public String getFlowTag();
	
	/**
	 * Clears up the current flow tag of the service
	 */
	public void clearFlowTag();
	
	/**
	 * Sends an event to the Metrics Service.
	 * @param eventType
	 * @param eventSubType
	 * @param formId
	 * @param widgetId
	 * @param flowTag
	 * @param metaData
	 */
	public void sendEvent(EventType eventType, String eventSubType, String formId,String widgetId, String flowTag, String metaData) throws KonyException;
	
	/**
	 * Sends an Health Report to MetricsService.
	 * @param errorCode
	 * @param errorType
	 * @param errorMessage
	 * @param errorDetails
	 */
	public void reportError(String errorCode, String errorType, String errorMessage, String errorDetails) throws KonyException;
	
	/**
	 * This API is to report Handled Exceptions to KMS aka. KonyMetricsService. Using this API users can also specify what kind of Error or Exception are being reported here.
	 * @param exceptionCode - Code of the exception
	 * @param exceptionType - Kind of the exception, sent as the event's subtype
	 * @param exceptionMessage - Message of the exception
	 * @param exceptionDetails - A JSON object string with exceptionfile, exceptionmethod, exceptionline, exceptionstacktrace, flowTag, formID and widgetID, each optional
	 * @throws KonyException
	 */
	public void reportHandledException(String exceptionCode, String exceptionType, String exceptionMessage, String exceptionDetails) throws KonyException;

	/**
	 * Prompts Metric Service flush it events to MetricsService. All events collected in the metric buffer are immediately send to metrics service.
	 */
	public void flushEvents();
	
	/**
	 * Returns the events that are currently present in the buffer.
	 * @return Vector of Hashtables
	 */
	public Vector<Hashtable> getEventsInBuffer();

	public void setUserId(String userId);
	public void setSessionId(String sessionId);
	public void sendCustomMetrics(String key, Object value);
	
	/**
	 * Configures the event buffer
	 * @param confType the configuration type could be INSTANT or BUFFER
	 * @param bufferAutoFlushCount the buffer size before the data is persisted in the storage
	 * @param maxBufferCount the max buffer size
	 * @throws KonyException
	 */
	public void setEventConfig(EventConfigType confType, int bufferAutoFlushCount, int maxBufferCount) throws KonyException;
}
