/*
 * Reflection and Gson helpers that read and write an object's fields by name, list its field
 * names, and convert objects to and from JSON.
 */
package com.evsafen.ui.util;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class JieObjectTools {
	
	/**
	 * Uses getField, so only public fields, inherited ones included, are found; any other name
	 * logs and returns null.
	 */
	public static Object getValueByKey(String key, Object obj){
		Class<?> cls = obj.getClass();
		Field field = null;
		try {
			field = cls.getField(key);
		} catch (NoSuchFieldException e) {
			//field will be empty
			JiePrint.print(e);
		}
		
		Object targetValue = null;
		if(field != null){
			try {
				targetValue = field.get(obj);
			} catch (IllegalAccessException | IllegalArgumentException e) {
				JiePrint.print(e);
			}
		}
		
		return targetValue;
	}
	
	public static void setValueByKey(String key, Object value, Object obj){
		Class<?> cls = obj.getClass();
		Field field = null;
		try {
			field = cls.getField(key);
		} catch (NoSuchFieldException e) {
			//field will be empty
			JiePrint.print(e);
		}
		

		try {
			if(field != null && !field.getName().equals("serialVersionUID")) {
				// For primitive fields the type prints as its keyword, so "double", "int" and
				// "long" are parsed from the value's text; the string "7" set on an int field
				// becomes 7. Other types are assigned as they are.
				if(field.getType().toString().equals("double")) {
					field.setDouble(obj, Double.parseDouble(value.toString()));
				} else if(field.getType().toString().equals("int")) {
					field.setInt(obj, Integer.parseInt(value.toString()));
				} else if(field.getType().toString().equals("long")) {
					field.setLong(obj, Long.parseLong(value.toString()));
				} else {
					field.set(obj, value);
				}
			}
		} catch (Exception e) {
			JiePrint.print(e);
		}
	}

	public static String[] getKeyArray(Object obj) {
		// getDeclaredFields lists this class's own fields of any visibility and no inherited ones,
		// so a name returned here may be one getValueByKey cannot read.
		Field[] fields = obj.getClass().getDeclaredFields();
		ArrayList<String> arrayList = new ArrayList<>();
		
		for(Field field : fields) {
			if(field.getName().equals("CREATOR")) {
				continue;
			}
			
			arrayList.add(field.getName());
		}
		
		return JieArrayListTools.listToStringArray(arrayList);
	}

	public static String objectToJSON(Object object) {
		Gson gson = new Gson();
		return gson.toJson(object);
	}

	public static Object JSONToObject(String json, Class<?> classOfT) {
		Gson gson = new Gson();
		return gson.fromJson(json, classOfT);
	}

	public static boolean isNumeric(String str) {
		try {
			Double.parseDouble(str);
		} catch (NumberFormatException nfe) {
			return false;
		}

		return true;
	}

	/**
	 * Copies by a JSON round trip, so the copy shares no references with the source but lacks what
	 * Gson does not write, such as transient fields.
	 */
	public static Object copy(Object obj, Class<?> classOfT) {
		return JSONToObject(objectToJSON(obj), classOfT);
	}
}
