/*
 * Writes debug log lines tagged JiePrint, each prefixed with the calling file and method taken
 * from the stack.
 */
package com.evsafen.ui.util;

import android.util.Log;

public class JiePrint {
	public static void print(Object obj) {
		// Frame 1 is the caller; removing "java" turns "Foo.java" into "Foo.", which joins the
		// method name as "Foo.bar".
		String className = new Exception().getStackTrace()[1].getFileName().replace("java", "");
		String functionName = new Exception().getStackTrace()[1].getMethodName();
		String message = "[" + className + functionName + "] ";

		if(obj != null) {
			if(obj instanceof Exception) {
				Exception e = (Exception) obj;
				Log.d("JiePrint", message + "Error: " + e.getLocalizedMessage());
			} else {
				Log.d("JiePrint", message + obj.toString());
			}
		} else {
			Log.d("JiePrint", message + "null");
		}
	}

	public static void printLine(Object obj) {
		// Logs in 1000-character chunks, so 2500 characters go out as 0-1000, 1000-2000 and
		// 2000-2500; each line's prefix names printLine as the caller.
		for(int i = 0; i <= obj.toString().length() / 1000; i++) {
			int start = i * 1000;
			int end = (i + 1) * 1000;
			end = end > obj.toString().length() ? obj.toString().length() : end;
			print(obj.toString().substring(start, end));
		}
	}
}
