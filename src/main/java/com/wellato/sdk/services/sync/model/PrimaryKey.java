package com.wellato.sdk.services.sync.model;

import java.util.Map;

/**
 * Primary key of a row. setAttribute accepts any value, but getAttribute and getKeyMap return
 * strings.
 */
public interface PrimaryKey {

	/**
	 * 
	 * @return all primary keys with values in key value format
	 */
	Map<String, String> getKeyMap();
	
	/**
	 * 
	 * @param name key
	 * @return value
	 */
	String getAttribute(String name);
	/**
	 * 
	 * @param name key name
	 * @param value key value
	 */
	void setAttribute(String name, Object value);
}
