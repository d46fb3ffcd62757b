/*
 * Handles broadcasts from the JPush SDK by branching on the intent action. Every broadcast first
 * has its extras flattened into one log entry by printBundle, and most actions are then only
 * logged. A received notification whose extra JSON carries pushType "4" posts an EventBus event
 * and plays a sound. An opened notification starts WelcomeActivity with the same extras. All the
 * work sits in one try block, so any exception is logged and never propagates out of onReceive.
 */
package com.fenmerix.guoranhao.delivery.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.WelcomeActivity;
import com.fenmerix.guoranhao.delivery.event.EventBusModel;
import com.fenmerix.guoranhao.delivery.util.CommentUtil;
import com.fenmerix.guoranhao.delivery.util.JsonUtils;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyJPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // Runs before the action check, so every broadcast is logged in full whatever its
            // action.
            Logger.e(printBundle(bundle));
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.d("[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.d("[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                // The extra is a JSON string, and pushType is read from it as a string to pick the
                // reaction below.
                String extraData = bundle.getString("cn.jpush.android.EXTRA");
                JsonUtils.getSinglePara(extraData, "message");
                String pushType =  JsonUtils.getSinglePara(extraData,
                        "pushType");
                Logger.d("[pushType] 接收pushType : " + pushType);
                // Only "4" does anything here: "2" and every other value fall through with nothing
                // done.
                switch (pushType) {
                    case "2":
                        break;
                    // pushType "4" means a new order: subscribers get "init_new_order_statue" with
                    // an empty payload, and then the sound plays.
                    case "4":
                        //新订单
                        EventBus.getDefault().post(new EventBusModel("init_new_order_statue", ""));
                        CommentUtil.playMp3(context, R.raw.newordernoti);
                        break;
                }
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.d("[MyReceiver] 用户点击打开了通知");
                //打开自定义的Activity
                Intent i = new Intent(context, WelcomeActivity.class);
                // Passes all the push extras on, so WelcomeActivity sees the same keys this
                // receiver got.
                i.putExtras(bundle);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // NEW_TASK is required because a receiver's context is not an Activity. CLEAR_TOP
                // drops any activities above an existing WelcomeActivity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.d("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Reads the state straight from the intent and falls back to false when the extra
                // is absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.w("[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.d("[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            Logger.e(e, "[MyReceiver]");
        }
    }

// 接收传行过来的Extra键值对
    private static String printBundle(Bundle bundle) {
        // Builds one line per extra and reads each known key with the getter that matches its
        // type. Other keys are read with getString, and Bundle returns null for a non-string
        // value, so such a value prints as null.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // A missing or empty EXTRA adds no lines, only an info log.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.i("This message has no Extra data");
                    continue;
                }

                try {
                    // Each top-level JSON field gets its own line under the EXTRA key, for example
                    // "key:cn.jpush.android.EXTRA, value: [pushType - 4]".
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed JSON only drops the EXTRA lines, and the loop goes on with the
                    // remaining keys.
                    Logger.e("Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    private void processCustomMessage(Context context, Bundle bundle) {
    }
}
