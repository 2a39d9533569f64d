/*
 * Read-only view of a native primary key handle: the key map and attributes come from JNI,
 * setAttribute returns without storing anything, and there is no finalizer, so this object never
 * clears the handle.
 */
package com.wellato.sdk.services.sync;

import com.wellato.sdk.services.sync.model.PrimaryKey;

import java.util.Map;

class PrimaryKeyImplSync implements PrimaryKey {

    private long ptr;

    public PrimaryKeyImplSync(long ptr) {
        this.ptr = ptr;
    }

    private native Object getKeyMapJNI(long ptr);

    @SuppressWarnings("unchecked")
    @Override
    public Map<String, String> getKeyMap() {
        return (Map<String, String>) getKeyMapJNI(ptr);
    }

    private native String getAttributeJNI(long ptr, String key);

    @Override
    public String getAttribute(String key) {
        return getAttributeJNI(ptr, key);
    }

    @Override
    public void setAttribute(String key, Object value) {
        return;
    }
}
