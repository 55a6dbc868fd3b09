/*
 * Receives the result of one locale's text download on behalf of a TextCache.
 */
package com.sylatix.mp.checkout;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

final class LocaleCallback implements ResultHandler {

    private final TextCache owner;
    private final String localeTag;

    LocaleCallback(TextCache owner, String localeTag) {
        this.owner = owner;
        this.localeTag = localeTag;
    }

    @Override
    public final void onError(final MasterpassError error) {
        // one retry with the US texts; when those fail too, the app's own strings stay
        String usLocale = TextCache.toLocaleTag(Locale.US);
        if (usLocale.equals(localeTag)) {
            owner.loadCallback.onResult();
        } else {
            TextCache.loadLocaleTexts(owner, usLocale);
        }
    }

    @Override
    public final void onSuccess(final Object responseBody) {
        String responseString = (String) responseBody;
        try {
            // The text is written to the locale's cache file first because loadCachedTexts reads
            // it from disk. The manifest is saved last, so the next loadLocaleTexts call finds
            // matching versions and loads from the file without a request.
            TextCache.writeLocaleFile(owner, localeTag, new String(responseString.getBytes(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        TextCache.loadCachedTexts(owner, TextCache.localeCacheFile(owner, localeTag));
        TextCache.writeManifestFile(owner, owner.manifestJson);
    }
}
