/*
 * Keeps an ordered list of strings mirrored in a named file: JieIOTools reads it at construction,
 * and save() rewrites the whole file after every mutating call. The object overloads store, match
 * and remove entries by their Gson JSON text, and getDataList(Class) turns those texts back into
 * objects.
 */
package com.evsafen.ui.util;

import java.util.ArrayList;

public class JieLocalData {
	private String fileName = null;
	private ArrayList<String> dataList = new ArrayList<>();

    public JieLocalData(String fileName) {
    	this.fileName = fileName;
		dataList = JieIOTools.readStringList(fileName);
    }

	public JieLocalData(String fileName, boolean fromAssets) {
    	this.fileName = fileName;

		if(fromAssets) {
			dataList = JieIOTools.readStringLisFromAssetst(fileName);
		} else {
			dataList = JieIOTools.readStringList(fileName);
		}
    }

	public int size() {
		return dataList.size();
	}

    public void insert(String str) {
		// Index 0 puts the new entry first, so insert builds a newest-first order while add
		// appends to the end.
		dataList.add(0, str);
		save();
    }

	public void insert(Object object) {
		insert(JieObjectTools.objectToJSON(object));
	}

	public void add(String str) {
		dataList.add(str);
		save();
	}

	public void add(Object object) {
		add(JieObjectTools.objectToJSON(object));
	}

	/**
	 * Drops only the first entry equal to the string; with no match the list is unchanged, but the
	 * file is still rewritten.
	 */
	public void remove(String str) {
		dataList.remove(str);
		save();
	}

	public void remove(Object object) {
		remove(JieObjectTools.objectToJSON(object));
	}

	public void remove(int index) {
		dataList.remove(index);
		save();
	}

	public void swap(int index1, int index2) {
		JieArrayListTools.swap(dataList, index1, index2);
		save();
	}

	public boolean contains(String str) {
		return dataList.contains(str);
	}

	public boolean contains(Object object) {
		return dataList.contains(JieObjectTools.objectToJSON(object));
	}

	public void clear() {
		dataList.clear();
    	save();
    }

	public void save() {
		JieIOTools.writeStringList(dataList, fileName);
	}

	/**
	 * Returns the live list, so edits made through it reach the file only on the next save().
	 */
	public ArrayList<String> getDataList() {
		return dataList;
	}

	public ArrayList<?> getDataList(Class<?> clazz) {
		ArrayList arrayList = new ArrayList();
		for(String json : dataList) {
			arrayList.add(JieObjectTools.JSONToObject(json, clazz));
		}

		return arrayList;
	}
}
