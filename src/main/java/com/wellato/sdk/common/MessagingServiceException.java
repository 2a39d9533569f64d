/*
 * A KonyException subtype that carries only a message, so a messaging failure can be caught apart
 * from other failures.
 */
package com.wellato.sdk.common;

/**
 * Used to get the error message when a messaging request fails.
 */
public class MessagingServiceException extends KonyException {

	private static final long serialVersionUID = 1L;

	public MessagingServiceException(String msg) {
		super(msg);
	}
}
