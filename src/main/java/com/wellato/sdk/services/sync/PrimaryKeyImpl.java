/*
 * Wraps a native primary key reached through a long handle, with every read and write going
 * through a JNI call that receives that handle. The long constructor adopts a handle supplied from
 * elsewhere, while the no-argument constructor gets a new handle from getPrimaryKeyPtr and marks
 * it as owned.
 */
package com.wellato.sdk.services.sync;

import com.wellato.sdk.services.sync.model.PrimaryKey;

import java.util.Map;

class PrimaryKeyImpl implements PrimaryKey {

    private long ptr;
    /**
     * True only for handles obtained in the no-argument constructor; finalize calls clearJNI just
     * for these, and adopted handles are never cleared here.
     */
    private boolean fromUser;

    public PrimaryKeyImpl(long ptr) {
        this.ptr = ptr;
        this.fromUser = false;
    }

    private native long getPrimaryKeyPtr();

    public PrimaryKeyImpl() {
        ptr = getPrimaryKeyPtr();
        fromUser = true;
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

    private native void setAttributeJNI(long ptr, String key, String value);

    @Override
    public void setAttribute(String key, Object value) {
        // Every value is stored as text: null becomes the string null, and 42 becomes 42 through
        // toString.
        setAttributeJNI(ptr, key, value == null ? "null" : value.toString());
    }

    private native void clearJNI(long ptr);

    @Override
    protected void finalize() throws Throwable {
        if (fromUser) {
            clearJNI(ptr);
        }
        super.finalize();
    }

    public long getPtr() {
        return ptr;
    }
}
