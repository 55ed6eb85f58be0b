/*
 * Wraps an untyped Map, such as nested parsed data, with typed getters that catch errors, log them
 * through JiePrint and return null, -1 or an empty list instead of throwing.
 */
package com.evsafen.ui.util;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class JieMap {
	private Map map;

	public JieMap(Map map) {
		this.map = map;
	}

	public Set getKeySet() {
		return map.keySet();
	}

	/**
	 * A value that is not a Map is caught and gives null, but a missing key gives a wrapper around
	 * null rather than null.
	 */
	public JieMap getMap(String key) {
		try {
			return new JieMap((Map) map.get(key));
		} catch (Exception e) {
			JiePrint.print(e);
			return null;
		}
	}

	/**
	 * A null value makes requireNonNull throw, so absent keys and stored nulls both come back as
	 * null.
	 */
	public String getString(String key) {
		try {
			return Objects.requireNonNull(map.get(key)).toString();
		} catch (Exception e) {
			JiePrint.print(e);
			return null;
		}
	}

	/**
	 * Parses the value's text, so a stored "12.5" and a missing key both give -1, which cannot be
	 * told apart from a real -1.
	 */
	public int getInt(String key) {
		try {
			return Integer.parseInt(getString(key));
		} catch (Exception e) {
			JiePrint.print(e);
			return -1;
		}
	}

	public double getDouble(String key) {
		try {
			return Double.parseDouble(getString(key));
		} catch (Exception e) {
			JiePrint.print(e);
			return -1;
		}
	}

	public long getLong(String key) {
		try {
			return Long.parseLong(getString(key));
		} catch (Exception e) {
			JiePrint.print(e);
			return -1;
		}
	}

	/**
	 * The list exists before any cast, so a missing key returns an empty list, and an element that
	 * is not a Map stops the loop but keeps the entries added so far.
	 */
	public ArrayList<JieMap> getMapList(String key) {
		ArrayList<JieMap> arrayList = null;

		try {
			arrayList = new ArrayList<>();
			ArrayList<Map> mapList = (ArrayList<Map>) map.get(key);
			if(mapList != null) {
				for(Map m : mapList) {
					arrayList.add(new JieMap(m));
				}
			}
		} catch (Exception e) {
			JiePrint.print(e);
		}

		return arrayList;
	}

	public ArrayList<Double> getDoubleList(String key) {
		try {
			ArrayList arrayList = (ArrayList) map.get(key);

			if(arrayList != null) {
				return new ArrayList<Double>(arrayList);
			} else {
				return null;
			}
		} catch (Exception e) {
			JiePrint.print(e);
			return null;
		}
	}

	public Object getObject(String key) {
		return map.get(key);
	}

	public boolean contains(String key) {
		boolean result = true;

		try {
			if(map.get(key) == null) {
				result = false;
			}
		} catch (Exception e) {
			result = false;
		}

		return result;
	}
}
