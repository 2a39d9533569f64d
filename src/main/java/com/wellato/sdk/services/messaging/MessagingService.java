package com.wellato.sdk.services.messaging;

import com.wellato.sdk.callback.MessageContentCallback;
import com.wellato.sdk.callback.MessagingCallback;

/**
 * Holds common elements to register the device for push notifications.
 */
public interface MessagingService {

    /**
	 * Registers the device with the backend service adapter to enable the user to receive push notifications asynchronously
	 *
	 * @param deviceToken
	 *            Holds the device token which will be recieved from GCM. 
	 *            This is returned once your app registers with Google for Cloud Messaging. 
	 *            The token uniquely identifies the application on a specific device, which enables the provider to push data to that device.
	 * @param userFriendlyId
	 *            Holds the unique ID of the user (que_consumer_id)
	 * @param deviceId
	 *            Holds the ID of the device
	 * @param messagingCallback
	 *            MessagingCallback handlers
	 */
    void registerInBackground(String deviceToken, String userFriendlyId, String deviceId, MessagingCallback messagingCallback);

    /**
	 * Registers the device with the backend service adapter to enable the user to receive push notifications asynchronously in case of authenticated applications
	 *
	 * @param deviceToken
	 *            Holds the device token which will be recieved from GCM. 
	 *            This is returned once your app registers with Google for Cloud Messaging. 
	 *            The token uniquely identifies the application on a specific device, which enables the provider to push data to that device.
	 * @param userFriendlyId
	 *            Holds the unique ID of the user (que_consumer_id)
	 * @param deviceId
	 *            Holds the ID of the device
	 * @param authToken
	 * 			  Specifies authentication token of an authenticated used.
	 * @param messagingCallback
	 *            MessagingCallback handlers
	 */
    void registerInBackgroundWithAuthToken(String deviceToken, String userFriendlyId, String deviceId, String authToken,MessagingCallback messagingCallback);


    /**
	 * Unregisters the device with the backend service adapter to disable the receipt of push notifications
	 * 
	 * @param messagingCallback
	 *            MessagingCallback handlers
	 */
    void unregisterInBackground(MessagingCallback messagingCallback);

    /**
	 * Unregisters the device with the backend service adapter to disable the receipt of push notifications in case of authenticated applications
	 * 
	 * @param authToken
	 *       specifies authentication token of an authenticated used. 
	 * @param messagingCallback
	 *            MessagingCallback handlers
	 */
    void unregisterInBackgroundwithAuthToken(String authToken,MessagingCallback messagingCallback);

    /**
	 * Updates the geo location information with backend service adapter
	 * 
	 * @param latitude
	 *            Holds the geo location latitude
	 * @param longitude
	 *            Holds the geo location longitude
	 * @param locationName
	 *            Holds the geo location name
	 * @param messagingCallback
	 *            MessagingCallback handlers
	 */
    void updateGeoLocationInBackground(double latitude, double longitude, String locationName,MessagingCallback messagingCallback);

    /**
	 * Updates the geo location information with backend service adapter in case of authenticated applications
	 * 
	 * @param latitude
	 *            Holds the geo location latitude
	 * @param longitude
	 *            Holds the geo location longitude
	 * @param locationName
	 *            Holds the geo location name
	 * @param authToken
	 * 			  specifies authentication token of an authenticated used.
	 * @param messagingCallback
	 *            MessagingCallback handlers
	 */
    void updateGeoLocationInBackgroundwithAuthToken(double latitude, double longitude, String locationName,String authToken,MessagingCallback messagingCallback);

    /**
	 * Fetches all the messages
	 * 
	 * @param offset
	 * 		  Specifies starting row count to fetch records from server.
	 * @param limit
	 *        Specifies no of records to fetch from server.
	 * @param messageContentCallback
	 *            MessageContentCallback handler
	 */
    void fetchAllMessagesInBackground(int offset, int limit, MessageContentCallback messageContentCallback);

    /**
	 * Marks the message as read
	 * 
	 * @param messageId
	 *            The message which needs to be marked as read
	 * @param messagingCallback
	 *            MessagingCallback handlers
	 */
    void markMessageReadInBackground(String messageId,MessagingCallback messagingCallback);

    /**
	 * Fetches the content of the specific message
	 * 
	 * @param messageId
	 *            The messageId for which API needs to be called
	 * @param messageContentCallback
	 *            MessageContentCallback handler
	 */
    void fetchMessageContentInBackground(String messageId, MessageContentCallback messageContentCallback);
}
