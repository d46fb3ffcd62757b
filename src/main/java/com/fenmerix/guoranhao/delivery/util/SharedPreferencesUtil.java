/*
 * Stores the dispatcher's login and profile details in the private "DELIVERY" preferences file
 * behind static getters and setters. One preferences object and one Editor are created when the
 * class loads and are shared by every method. Each setter writes through that editor and commits
 * synchronously, while getters fall back to false or the empty string when a key was never
 * written.
 */
package com.fenmerix.guoranhao.delivery.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenmerix.guoranhao.delivery.app.App;

public class SharedPreferencesUtil {
    /**
     * Initialised at class load from App.instance, so that instance has to exist before this class
     * is first touched, or class initialisation fails.
     */
    private static SharedPreferences sharedPreferences = App.instance.getSharedPreferences("DELIVERY", Context.MODE_PRIVATE);
    private static SharedPreferences.Editor editor = sharedPreferences.edit();

    //得到sharedpre存储对象的方法
    public static SharedPreferences getSharedPreference() {
        return sharedPreferences;
    }

    public static boolean getHasGuide() {
        return sharedPreferences.getBoolean("HasGuide", false);
    }

    public static void setHasGuide(boolean HasGuide) {
        editor.putBoolean("HasGuide", HasGuide).commit();
    }

    public static String getPhoneNum() {
        return sharedPreferences.getString("phoneNum", "");
    }

    public static void setPhoneNum(String phoneNum) {
        editor.putString("phoneNum", phoneNum).commit();
    }

    public static String getReletedDispatcherId() {
        return sharedPreferences.getString("reletedDispatcherId", "");
    }

    public static void setreletedDispatcherId(String reletedDispatcherId) {
        editor.putString("reletedDispatcherId", reletedDispatcherId).commit();
    }

    public static String getRealName() {
        return sharedPreferences.getString("name", "");
    }

    public static void setRealName(String name) {
        editor.putString("name", name).commit();
    }

    public static String getHeaderImg() {
        return sharedPreferences.getString("img", "");
    }

    public static void setHeaderImg(String img) {
        editor.putString("img", img).commit();
    }

    public static String getTokenId() {
        return sharedPreferences.getString("tokenId", "");
    }

    public static void setTokenId(String tokenId) {
        editor.putString("tokenId", tokenId).commit();
    }

    /**
     * Only the token, phone number and guide flag are removed; the dispatcher id, name and image
     * survive, and each removal is committed on its own.
     */
    public static void clearData(){
        editor.remove("tokenId").commit();
        editor.remove("phoneNum").commit();
        editor.remove("HasGuide").commit();

    }

}
