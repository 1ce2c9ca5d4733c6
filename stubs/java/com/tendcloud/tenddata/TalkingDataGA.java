/*
 * Stand-in for the TalkingData game analytics SDK, which no registry here serves (see README).
 * It does the SDK's local part: it keeps the app id, the channel and the account (TDGAAccount)
 * and logs each event and mission with them under "TalkingDataGA". Nothing is uploaded.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class TalkingDataGA {
    private static final String TAG = "TalkingDataGA";
    private static String appId;
    private static String channel;

    public static void init(Context context, String appId, String channel) {
        TalkingDataGA.appId = appId;
        TalkingDataGA.channel = channel;
        Log.i(TAG, "init appId=" + appId + " channel=" + channel);
    }

    /** An id made once per install and kept in the app's preferences. */
    public static String getDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        String id = sp.getString("deviceId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("deviceId", id).apply();
        }
        return id;
    }

    public static void onEvent(String eventId) {
        record("event " + eventId);
    }

    static void record(String what) {
        Log.i(TAG, what + " account=" + TDGAAccount.current + " appId=" + appId + " channel=" + channel);
    }
}
