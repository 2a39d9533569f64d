/*
 * Implements ServerDetails by passing the native handle, fixed at construction, to native getters
 * that return the host and IP address strings.
 */
package com.wellato.sdk.services.sync.listener;

public class ServerDetailsImpl implements ServerDetails {
    private long ptr;

    public ServerDetailsImpl(long ptr) {
        this.ptr = ptr;
    }

    private native String getHostJNI(long serverDetailsPtr);

    @Override
    public String getHost() {
        return getHostJNI(ptr);
    }

    private native String getIPAddressJNI(long serverDetailsPtr);

    @Override
    public String getIPAddress() {
        return getIPAddressJNI(ptr);
    }
}
