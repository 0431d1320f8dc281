package com.tencent.stat;

import android.content.Context;

/**
 * Stand-in for Tencent MTA's StatConfig: keeps the user id that StatService records with each
 * event.
 */
public class StatConfig {
    static String customUserId;

    public static void setCustomUserId(Context context, String userId) {
        customUserId = userId;
    }
}
