/*
 * Pulls one top-level value out of a JSON object string as text, falling back to the empty string
 * whenever it cannot.
 */
package com.fenmerix.guoranhao.delivery.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * 获取json串中的参数
     */
    public static String getSinglePara(String json, String para) {
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // getString throws JSONException when the key is absent. For {"a":"x"}, asking for
                // "a" returns "x", while asking for "b" prints the stack trace and ends at the
                // empty-string return.
                String resultStr = jsonObject.getString(para);
                if (!TextUtils.isEmpty(resultStr)) {
                    return resultStr;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
