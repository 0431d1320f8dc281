package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Properties;

/**
 * Stand-in for Tencent MTA's StatService (an analytics service that can't be reached here): it
 * logs the events it is given, with their properties.
 */
public class StatService {
    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        record("kv", eventId, properties);
    }

    public static void trackCustomBeginKVEvent(Context context, String eventId, Properties properties) {
        record("begin-kv", eventId, properties);
    }

    public static void trackCustomEndKVEvent(Context context, String eventId, Properties properties) {
        record("end-kv", eventId, properties);
    }

    public static void trackCustomBeginEvent(Context context, String eventId, String... args) {
        record("begin", eventId, null);
    }

    public static void trackCustomEndEvent(Context context, String eventId, String... args) {
        record("end", eventId, null);
    }

    private static void record(String kind, String eventId, Properties properties) {
        Log.i("StatService", kind + " " + eventId + " " + properties + " user=" + StatConfig.customUserId);
    }
}
