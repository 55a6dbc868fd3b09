/*
 * Keeps a single shared map of localized UI strings, keyed by resource entry name, cached as JSON
 * files under a mobilecheckout folder in the app's files directory. TextManifestCallback stores a
 * fetched manifest and calls loadLocaleTexts. That method loads the locale file from disk when its
 * version matches the stored manifest.json or the bundled asset, and otherwise requests it with a
 * LocaleCallback. getText prefers a cached string and falls back to the app's own string resource.
 * The session, endpoints, assetReader and loadCallback fields must be set before any load starts.
 */
package com.sylatix.mp.checkout;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class TextCache {

    final static String TAG = "cv";
    private static TextCache instance;
    SwitchManager endpoints;
    CheckoutState session;
    AssetJsonReader assetReader;
    /**
     * Signalled at the end of every loadCache run, and by LocaleCallback when the US fallback
     * request also fails.
     */
    SimpleCallback loadCallback;
    /**
     * The latest manifest from the server; its per-locale versions are compared with the stored
     * copy to decide whether a download is needed.
     */
    String manifestJson;
    /**
     * Keys are the trimmed JSON keys, matched against resource entry names in getText.
     */
    private HashMap<String, String> cache = new HashMap<>();

    private TextCache() {

    }

    /**
     * Creates the instance lazily on first call; synchronized so that concurrent first calls share
     * one object.
     */
    static synchronized TextCache getInstance() {
        if (instance == null) {
            instance = new TextCache();
        }
        return instance;
    }

    private File getCacheFile(String locale) {
        return new File(session.merchantConfig.getContext().getFilesDir(),
                "masterpass-switch/mobilecheckout/" + locale + ".json");
    }

    /**
     * Reads locales.<locale> from a manifest document, e.g. {"locales":{"en-US":"3"}} gives "3"
     * for en-US; a parse error or a missing key is logged and yields null.
     */
    private static String readLocaleText(String textJson, String locale) {
        String textResult = null;
        try {
            JSONObject doc = new JSONObject(textJson);
            JSONObject locales = (JSONObject) doc.get("locales");
            textResult = locales.getString(locale);
        } catch (JSONException e) {
            Log.e(TAG, "Error initializing text cache");
        }
        return textResult;
    }

    static String toLocaleTag(Locale locale) {
        return localeToTag(locale);
    }

    static void loadCachedTexts(TextCache textCache, File cacheFile) {
        textCache.loadCache(cacheFile);
    }

    private void loadCache(File cacheFile) {
        String jsonString = readFile(cacheFile);
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getString turns non-string values into their text form, so numbers in the file
                // still load as strings.
                String value = jsonObject.getString(key);
                cache.put(key.trim(), value);
            }
            Log.i(TAG, "Cache initialized successfully");
        } catch (JSONException e) {
            Log.e(TAG, "Error initializing text cache");
        }
        // Called whether or not parsing succeeded, so a waiting caller is released and getText
        // falls back to resources for any keys that are missing.
        loadCallback.onResult();
    }

    static boolean writeLocaleFile(TextCache textCache, String locale, String contents) {
        return textCache.writeCacheFile(locale + ".json", contents);
    }

    // falls back to the US locale when the manifest has no entry for the requested one
    static String resolveLocale(TextCache textCache, String locale) {
        if (!TextUtils.isEmpty(readLocaleText(textCache.manifestJson, locale))) {
            return locale;
        }
        return localeToTag(Locale.US);
    }

    /**
     * Joins lines without separators, which suits JSON text. Returns null only for a missing file;
     * a read error is logged and whatever was read so far is returned.
     */
    private static String readFile(File cacheFile) {
        if (!cacheFile.exists()) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(cacheFile))) {
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            Log.e(TAG, "IOException while retrieving string from file: " + e);
        }
        return stringBuilder.toString();
    }

    private String getCachedText(String id) {
        return cache.get(id);
    }

    private static String localeToTag(Locale selectedLocale) {
        // Locale.toString uses underscores, e.g. Locale.US gives en_US, which becomes en-US here.
        return selectedLocale.toString().replace("_", "-");
    }

    /**
     * Creates the folder when needed and overwrites the file. getBytes uses the platform default
     * charset, and the method returns false on an IOException.
     */
    final boolean writeCacheFile(String fileName, String contents) {
        File dir = new File(session.merchantConfig.getContext().getFilesDir(),
                "masterpass-switch/mobilecheckout/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file, false)) {
            out.write(contents.getBytes());
            return true;
        } catch (IOException e) {
            Log.e(TAG, "IOException while downloadFile: " + e);
            return false;
        }
    }

    /**
     * Gives the manifest's top-level manifestVersion, or null when the text isn't valid JSON or
     * lacks that key.
     */
    static String parseManifestVersion(String text) {
        String result = null;
        try {
            JSONObject jsonObject = new JSONObject(text);
            result = jsonObject.getString("manifestVersion");
        } catch (JSONException e) {
            Log.e(TAG, "JSON exception in getManifestVersion ");
        }
        return result;
    }

    // loads the locale text from the cached file when its version is current, else downloads it
    static void loadLocaleTexts(TextCache owner, String selectedLocale) {
        // The stored manifest.json is the one saved after the last successful download; when it is
        // absent or empty, the bundled asset copy is compared instead.
        String bundleManifest = readFile(new File(owner.session.merchantConfig.getContext().getFilesDir(),
                "masterpass-switch/mobilecheckout/manifest.json"));
        if (TextUtils.isEmpty(bundleManifest)) {
            bundleManifest = owner.assetReader.read("manifest.json");
        }
        if (!TextUtils.isEmpty(bundleManifest)) {
            // compare locale versions
            String cachedLocaleVersion = readLocaleText(owner.manifestJson, selectedLocale);
            String bundleLocaleVersion = readLocaleText(bundleManifest, selectedLocale);
            // Disk is used only when both versions exist and match and the locale file is present;
            // any other case falls through to a request.
            if (bundleLocaleVersion != null && bundleLocaleVersion.equals(cachedLocaleVersion)) {
                final File selectedLocaleCacheFile = owner.getCacheFile(selectedLocale);
                if (selectedLocaleCacheFile.exists()) {
                    owner.loadCache(selectedLocaleCacheFile);
                    return;
                }
            }
        }
        String manifestVersion = parseManifestVersion(owner.manifestJson);
        SwitchManager endpoints = owner.endpoints;
        String environment = owner.session.merchantConfig.getEnvironment();
        LocaleCallback callback = new LocaleCallback(owner, selectedLocale);
        // The URL embeds the new manifest's version and the hyphenated locale, e.g.
        // /masterpass-switch/mobilecheckout/2/default/<version>/en-US/text.json under the
        // environment's base URL.
        String textUrl = SwitchManager.getApiBaseUrl(environment)
                + String.format("/masterpass-switch/mobilecheckout/2/default/%s/%s/text.json", manifestVersion,
                selectedLocale.replace("_", "-"));
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        HttpRequest.HttpRequestBuilder requestBuilder = new HttpRequest.HttpRequestBuilder();
        requestBuilder.method = "GET";
        requestBuilder.url = textUrl;
        HttpRequest request = requestBuilder.setHeaders(headers).build();
        // The result goes to LocaleCallback, which writes the file, loads it and saves the
        // manifest.
        endpoints.apiClient.requestIfChanged(String.class, request, true, callback);
    }

    static File localeCacheFile(TextCache textCache, String locale) {
        return textCache.getCacheFile(locale);
    }

    static boolean writeManifestFile(TextCache textCache, String manifest) {
        return textCache.writeCacheFile("manifest.json", manifest);
    }

    /**
     * getResourceName returns package:type/name, so splitting on "/" leaves the entry name, e.g.
     * app:string/pay_title gives pay_title. Cached text has doubled quotes removed and literal \n
     * sequences replaced by real line separators.
     */
    final String getText(final int labelId) {
        String idName =
                session.merchantConfig.getContext().getResources().getResourceName(labelId).split("/")[1];
        if (getCachedText(idName) == null) {
            return session.merchantConfig.getContext().getString(labelId);
        }
        return getCachedText(idName).replaceAll("\"\"", "")
                .replace("\\n", System.getProperty("line.separator"));
    }

    /**
     * String.format uses the default locale, and the cached or resource text must hold format
     * specifiers that match the arguments.
     */
    final String getFormattedText(final int resourceId, Object... formatArgs) {
        return String.format(getText(resourceId), formatArgs);
    }
}
