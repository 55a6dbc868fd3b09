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
        new StringBuilder("Error while retrieving selected locale ").append(error.message());
        // one retry with the US texts; when those fail too, the app's own strings stay
        String usLocale = TextCache.access$4300(Locale.US);
        if (usLocale.equals(localeTag)) {
            owner.loadCallback.onResult();
        } else {
            TextCache.access$5200(owner, usLocale);
        }
    }

    @Override
    public final void onSuccess(final Object responseBody) {
        String responseString = (String) responseBody;
        try {
            TextCache.access$4600(owner, localeTag, new String(responseString.getBytes(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            new StringBuilder(" unsupported encoding exception while retrieving selected locale ").append(e);
        }
        TextCache.access$4400(owner, TextCache.access$5300(owner, localeTag));
        TextCache.access$5400(owner, owner.manifestJson);
    }
}
