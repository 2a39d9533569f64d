/*
 * Keeps every item in one HashMap, guarded by the instance lock. Each store or remove rewrites the
 * whole map to the file, and the constructor reads the map back in.
 */
package com.wellato.sdk.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * Keeps the SDK's storage items in one file, so that they outlive a restart. Items are written as
 * serialized objects and read back as the type stored. Without a file they are kept in memory.
 */
class StorageManagerImpl implements StorageManager {

	private static final String TAG = "StorageManagerImpl";
	private final File mFile;
	private HashMap<Object, Object> mItems = new HashMap<Object, Object>();

	@SuppressWarnings("unchecked")
	StorageManagerImpl(File file) {
		mFile = file;
		// A missing or unreadable file leaves the map empty, so the SDK starts with no items
		// instead of failing.
		if (mFile != null && mFile.exists()) {
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(mFile))) {
				mItems = (HashMap<Object, Object>) in.readObject();
			} catch (IOException | ClassNotFoundException e) {
				KonyLogger.e(TAG, "Storage could not be read, starting empty", e);
			}
		}
	}

	@Override
	public synchronized void storeItem(Object key, Object value) {
		// Values must be Serializable for save to write them; if the write fails, the error is
		// logged and the item stays in memory only.
		mItems.put(key, value);
		save();
	}

	@Override
	public synchronized Object getItem(Object key) {
		return mItems.get(key);
	}

	@Override
	public synchronized boolean removeItem(Object key) {
		// Presence is checked first because remove returns null both for a missing key and for a
		// key mapped to null.
		boolean removed = mItems.containsKey(key);
		mItems.remove(key);
		// The file is rewritten even when nothing was removed.
		save();
		return removed;
	}

	private void save() {
		// A null file keeps everything in memory, and each save does nothing.
		if (mFile == null) {
			return;
		}
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(mFile))) {
			out.writeObject(mItems);
		} catch (IOException e) {
			KonyLogger.e(TAG, "Storage could not be written", e);
		}
	}
}
