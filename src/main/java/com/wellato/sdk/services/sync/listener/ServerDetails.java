/*
 * Read-only accessors for the server's host name and its IP address.
 */
package com.wellato.sdk.services.sync.listener;

/**
 * The sync server a session talks to.
 */
public interface ServerDetails {

    String getHost();

    String getIPAddress();
}
