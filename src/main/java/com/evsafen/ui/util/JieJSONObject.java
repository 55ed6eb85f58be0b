/*
 * Wraps either a JSONObject or a JSONArray. Both start empty, so after a failed parse every getter
 * still returns a default such as "", 0, false, an empty list or an empty wrapper.
 */
package com.evsafen.ui.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 包裝 org.json，取值失敗時回傳預設值，不會丟出例外
 * 可由物件 {...} 或陣列 [...] 的文字建立
 */
public class JieJSONObject {
    private JSONObject jsonObject = new JSONObject();
    private JSONArray jsonArray = new JSONArray();

    public JieJSONObject(String json) {
        try {
            // Null or malformed text throws here and is caught like any parse error, which keeps
            // the empty defaults.
            String text = json.trim();
            // Text that starts with [ fills only the array; the object stays empty, so the key
            // getters then return defaults.
            if (text.startsWith("[")) {
                jsonArray = new JSONArray(text);
            } else {
                jsonObject = new JSONObject(text);
            }
        } catch (Exception e) {
            JiePrint.print(e);
        }
    }

    public JieJSONObject(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.jsonObject = jsonObject;
        }
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    // 陣列文字建立時的所有物件
    public ArrayList<JieJSONObject> getJSONArrayList() {
        return toList(jsonArray);
    }

    public ArrayList<JieJSONObject> getJSONArrayList(String key) {
        return toList(jsonObject.optJSONArray(key));
    }

    private ArrayList<JieJSONObject> toList(JSONArray array) {
        ArrayList<JieJSONObject> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Elements that are not objects are skipped, e.g. [1,{"a":2}] gives a one-item
                // list.
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    list.add(new JieJSONObject(object));
                }
            }
        }
        return list;
    }

    // 沒有此 key 或值為 null 時為 false
    public boolean contains(String key) {
        return !jsonObject.isNull(key);
    }

    public String getString(String key) {
        // optString turns non-string values into text, e.g. 5 becomes "5".
        return contains(key) ? jsonObject.optString(key, "") : "";
    }

    public int getInt(String key) {
        return jsonObject.optInt(key, 0);
    }

    public double getDouble(String key) {
        return jsonObject.optDouble(key, 0);
    }

    public boolean getBoolean(String key) {
        return jsonObject.optBoolean(key, false);
    }

    public JieJSONObject getObject(String key) {
        // A missing key wraps null, which the constructor replaces with an empty object. Chained
        // calls such as getObject(a).getInt(b) therefore give 0 instead of throwing.
        return new JieJSONObject(jsonObject.optJSONObject(key));
    }
}
