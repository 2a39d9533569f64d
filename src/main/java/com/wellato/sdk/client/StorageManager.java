package com.wellato.sdk.client;

/**
 * The implementation of this interface will manage the storage items of KonyCLient SDK.
 */

public interface StorageManager {

    /**
     * Store the value into storage under key.
     *
     * @param key The key of storage item
     * @param value The value of storage item
     */
	void storeItem(Object key, Object value);

    /**
     * Fetch value from storage from given key.
     *
     * @param key The key of storage item
     * @return Storage value. Null if record not found
     */
	Object getItem(Object key);

    /**
     * Remove record from storage.
     *
     * @param key The key of storage item
     * @return True for successful removal. false otherwise
     */
    boolean removeItem(Object key);
}
