/*
 * Holds values in a map keyed by their position as a string, "0", "1" and so on, so callers fetch
 * them by index.
 */
package com.evsafen.ui.util;

import java.util.HashMap;

public class JiePassObject {
	private HashMap<String, Object> objectMap = new HashMap<>();
	
	public JiePassObject() {
		objectMap = new HashMap<>();
	}
	
	/**
	 * Copies the entries into a new map, so later key changes to the given map do not show here;
	 * the values themselves are shared.
	 */
	public JiePassObject(HashMap<String, Object> objectMap) {
		this.objectMap = new HashMap<>();
		for(String key : objectMap.keySet()) {
			this.objectMap.put(key, objectMap.get(key));
		}
	}
	
	public JiePassObject(Object... passObects) {
		setPassObjects(passObects);
	}
	
	public void setPassObjects(Object[] passObjects) {
		objectMap.clear();
		for(int i = 0; i < passObjects.length; i++) {
			objectMap.put("" + i, passObjects[i]);
		}
	}
	
	/**
	 * A stored null counts as absent, and getString and the numeric getters throw on an absent
	 * index.
	 */
	public boolean contains(int index) {
		return getObject(index) != null;
	}
	
	public Object getObject(int index) {
		return objectMap.get("" + index);
	}
	
	public String getString(int index) {
		return getObject(index).toString();
	}
	
	public int getInt(int index) {
		return Integer.parseInt(getString(index));
	}
	
	public double getDouble(int index) {
		return Double.parseDouble(getString(index));
	}
	
	public long getLong(int index) {
		return Long.parseLong(getString(index));
	}
	
	public HashMap<String, Object> getObjectMap() {
		return objectMap;
	}
	
	public void clear() {
		objectMap.clear();
	}
}
