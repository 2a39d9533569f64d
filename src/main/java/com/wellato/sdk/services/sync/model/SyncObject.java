package com.wellato.sdk.services.sync.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Java handle to a native row object. All field values live behind objPtr; this class only tracks
 * the dirty flag.
 */
public class SyncObject implements android.os.Parcelable {
	private boolean dirty;
	private long objPtr;
	/** How many wrappers hold a native row that was unparcelled in this process, by pointer. */
	private static final java.util.Map<Long, Integer> sharedRows = new java.util.HashMap<Long, Integer>();

	// createRowObject
	private native long createRowObject(String syncObjectName);

	public SyncObject(String syncObjectName) {
		super();
		this.dirty = false;
		// The native side allocates the row for the named sync object. The pointer is then held
		// here and released in finalize.
		this.objPtr = createRowObject(syncObjectName);
	}

	public SyncObject(long syncObjectPtr) {
		this.dirty = false;
		this.objPtr = syncObjectPtr;
	}

	// setString
	private native void setString(long objPtr, String key, String value);
	public void setString(String key, String value) {
		this.dirty = true;
		// A null value marks the object dirty but leaves the native field untouched rather than
		// clearing it.
		if (value != null)
			setString(this.objPtr, key, value);
	}
	
	// setInt
	private native void setInt(long objPtr, String key, int value);
	public void setInt(String key, Integer value) {
		// Null is ignored. Like setString, the typed setters mark the object dirty.
		this.dirty = true;
		if (value != null)
			setInt(this.objPtr, key, value);
	}
	
	// setByte
	private native void setByte(long objPtr, String key, byte value);
	public void setByte(String key, Byte value) {
		this.dirty = true;
		if (value != null)
			setByte(this.objPtr, key, value);
	}
	
	// setLong
	private native void setLong(long objPtr, String key, long value);
	public void setLong(String key, Long value) {
		this.dirty = true;
		if (value != null)
			setLong(this.objPtr, key, value);
	}
	
	// setShort
	private native void setShort(long objPtr, String key, short value);
	public void setShort(String key, Short value) {
		this.dirty = true;
		if (value != null)
			setShort(this.objPtr, key, value);
	}
	
	// setChar
	private native void setChar(long objPtr, String key, char value);
	public void setChar(String key, Character value) {
		this.dirty = true;
		if (value != null)
			setChar(this.objPtr, key, value);
	}

  /**
   * Behaves exactly like setChar.
   */
  public void setCharacter(String key, Character value) {
	  this.dirty = true;
	  if (value != null)
	  	setChar(this.objPtr, key, value);
	}
	
	// setDouble
	private native void setDouble(long objPtr, String key, double value);
	public void setDouble(String key, Double value) {
		this.dirty = true;
		if (value != null)
			setDouble(this.objPtr, key, value);
	}
	
	// setFloat
	private native void setFloat(long objPtr, String key, float value);
	public void setFloat(String key, Float value) {
		this.dirty = true;
		if (value != null)
			setFloat(this.objPtr, key, value);
	}
	
	// setBoolean
	private native void setBoolean(long objPtr, String key, boolean value);
	public void setBoolean(String key, Boolean value) {
		this.dirty = true;
		if (value != null)
			setBoolean(this.objPtr, key, value);
	}
	
	// getString
	private native String getString(long objPtr, String key);
	/**
	 * Getters return boxed values straight from native code, with no null handling or default
	 * added here.
	 */
	public String getString(String key) {
		return getString(this.objPtr, key);
	}
	
	// getInt
	private native Integer getInt(long objPtr, String key);
	public Integer getInt(String key) {
		return getInt(this.objPtr, key);
	}
	
	// getByte
	private native Byte getByte(long objPtr, String key);
	public Byte getByte(String key) {
		return getByte(this.objPtr, key);
	}
	
	// getLong
	private native Long getLong(long objPtr, String key);
	public Long getLong(String key) {
		return getLong(this.objPtr, key);
	}
	
	// getShort
	private native Short getShort(long objPtr, String key);
	public Short getShort(String key) {
		return getShort(this.objPtr, key);
	}
	
	// getChar
	private native Character getChar(long objPtr, String key);
	public Character getChar(String key) {
		return getChar(this.objPtr, key);
	}

  public Character getCharacter(String key) {
    return getChar(this.objPtr, key);
  }
	
	// getDouble
	private native Double getDouble(long objPtr, String key);
	public Double getDouble(String key) {
		return getDouble(this.objPtr, key);
	}
	
	// getFloat
	private native Float getFloat(long objPtr, String key);
	public Float getFloat(String key) {
		return getFloat(this.objPtr, key);
	}
	
	// getBoolean
	private native Boolean getBoolean(long objPtr, String key);
	public Boolean getBoolean(String key) {
		return getBoolean(this.objPtr, key);
	}
	
	public boolean isDirty() {
		return this.dirty;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the pointer is parcelled, so the unparcelled SyncObject refers to the same native
		// row, which is freed with the last of them. The value is meaningful only inside the
		// process that created it.
		dest.writeLong(this.objPtr);
	}

	public static final Parcelable.Creator<SyncObject> CREATOR = new Parcelable.Creator<SyncObject>() {
		@Override
		public SyncObject createFromParcel(Parcel in) {
			return new SyncObject(in);
		}

		@Override
		public SyncObject[] newArray(int size) {
			return new SyncObject[size];
		}
	};

	public long getObjPtr() {
		return objPtr;
	}

	/**
	 * Replaces the handle without freeing the old one. finalize clears whichever pointer is held
	 * last.
	 */
	public void setObjPtr(long ptr) {
		objPtr = ptr;
	}

	/**
	 * Reads back the single long written by writeToParcel and counts one more holder of that row.
	 * dirty keeps its default of false.
	 */
	public SyncObject(Parcel parcelableSource) {
		this.objPtr = parcelableSource.readLong();
		synchronized (sharedRows) {
			Integer holders = sharedRows.get(this.objPtr);
			sharedRows.put(this.objPtr, holders == null ? 2 : holders + 1);
		}
	}

	// clear
	private native void clearJNI(long objPtr);	
	
	@Override
	protected void finalize() throws Throwable {
		// Frees the native row when the last wrapper that holds it is collected.
		synchronized (sharedRows) {
			Integer holders = sharedRows.remove(this.objPtr);
			if (holders == null)
				clearJNI(this.objPtr);
			else if (holders > 2)
				sharedRows.put(this.objPtr, holders - 1);
		}
		super.finalize();
	}
}
