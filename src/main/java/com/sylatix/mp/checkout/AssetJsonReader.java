/*
 * Reads a text file from the app's assets through the stored Context and returns its contents as
 * one string, or null when opening or reading fails.
 */
package com.sylatix.mp.checkout;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

final class AssetJsonReader {
    private static String TAG = "k";
    private Context context;

    AssetJsonReader(Context context) {
        this.context = context;
    }

    /**
     * Lines are joined with no separator, so line breaks are dropped: a file whose lines are "{"
     * and "}" yields "{}". Both streams close automatically, and an IOException is logged under
     * TAG and turned into a null result.
     */
    final String read(String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        try (InputStream inputStream = this.context.getAssets().open(fileName);
             BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream))) {
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                stringBuilder.append(line);
            }
            return stringBuilder.toString();
        } catch (IOException e) {
            Log.e(TAG, "IOException while getting json string: " + e);
            return null;
        }
    }
}
