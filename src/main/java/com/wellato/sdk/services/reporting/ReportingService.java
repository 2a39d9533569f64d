/*
 * Declares a reporting contract whose methods, most of them deprecated, cover several jobs:
 * reporting a named metric with a property table, setting, reading and clearing a flow tag,
 * configuring events with an EventConfigType and two buffer counts, and reporting, flushing or
 * listing buffered events. The two nested enums supply the event kinds and the configuration modes
 * that these methods take.
 */
package com.wellato.sdk.services.reporting;

import com.wellato.sdk.common.KonyException;

import java.util.Hashtable;
import java.util.Vector;

@Deprecated 
public interface ReportingService {
	@Deprecated 
	 void report(final String metricName, final Hashtable metricProperties);
	 void setUserId(final String userId);
	 void setEventConfig(final EventConfigType confType, int eventBufferAutoFlushCount, int eventBufferMaxCount)
			    throws KonyException;
     @Deprecated 
	 void setEventFlowTag(final String flow) throws KonyException;
     @Deprecated 
	 String getEventFlowTag();
	 @Deprecated 
	 void clearEventFlowTag();
	 void flushEvents();
     @Deprecated 
	 public void reportEvents(final EventType eventType, final String eventSubType,
	            String formID, String widgetID, String flowTag) throws KonyException;
	 /**
	  * Returns raw Hashtable elements inside a Vector, so callers must cast the keys and values
	  * they read.
	  */
	 Vector<Hashtable> getEventsInBuffer();
	 @Deprecated 
	 public enum EventType
	 {
		 EVENT_TYPE_FORM_ENTRY	("FormEntry", 0), 
		 EVENT_TYPE_FORM_EXIT	("FormExit", 1), 
		 EVENT_TYPE_TOUCH		("Touch", 2), 
		 EVENT_TYPE_SERVICE_CALL("ServiceCall", 3), 
		 EVENT_TYPE_GESTURE		("Gesture", 4), 
		 EVENT_TYPE_ORIENTATION	("Orientation", 5), 
		 EVENT_TYPE_CUSTOM		("Custom", 6);
		 private String stringValue;
			private  int intValue;
			private EventType(String toString, int value) 
			{
				stringValue = toString;
				intValue = value;
			}
			/**
			 * Returns the label given in the constructor, so concatenating or logging
			 * EVENT_TYPE_FORM_ENTRY yields FormEntry, while name() still yields the constant name.
			 */
			public String toString() 
			{
				return stringValue;
			}
	 };
	 public enum EventConfigType
		{
			CONF_TYPE_INSTANT	("INSTANT"), 
			CONF_TYPE_BUFFER    ("BUFFER");
			private String stringVal;
			
			private EventConfigType(String toString) 
			{
				stringVal = toString;
			}
			
			/**
			 * Returns INSTANT or BUFFER rather than the CONF_TYPE_ constant name; code that needs
			 * the constant name must use name().
			 */
			public String toString() 
			{
				return stringVal;
			}
		};
}
