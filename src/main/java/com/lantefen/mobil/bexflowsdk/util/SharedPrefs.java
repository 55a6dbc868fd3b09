/*
 * Reads and writes a stored username and a remembered flag in one private preferences file. Each
 * call reaches that file through the context held by the FlowSession singleton, so that context
 * must be available before any call.
 */
package com.lantefen.mobil.bexflowsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantefen.mobil.bexflowsdk.ui.ac.FlowSession;

public class SharedPrefs {

    public static String getUsername() {
        SharedPreferences sharedPreferences = FlowSession.getInstance().getContext().getSharedPreferences("bxflow_shared", Context.MODE_PRIVATE);
        // Returns null when no username has been saved.
        return sharedPreferences.getString("usrnme", null);
    }

    public static void setUsername(String username) {
        SharedPreferences sharedPreferences = FlowSession.getInstance().getContext().getSharedPreferences("bxflow_shared", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("usrnme", username);
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        editor.commit();
    }

    public static void setTcknRemembered(boolean check) {
        SharedPreferences sharedPreferences = FlowSession.getInstance().getContext().getSharedPreferences("bxflow_shared", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("tckn", check);
        editor.commit();
    }

    public static boolean isTcknRemembered() {
        SharedPreferences sharedPreferences = FlowSession.getInstance().getContext().getSharedPreferences("bxflow_shared", Context.MODE_PRIVATE);
        // Defaults to false until setTcknRemembered has stored a value.
        return sharedPreferences.getBoolean("tckn", false);
    }
}
