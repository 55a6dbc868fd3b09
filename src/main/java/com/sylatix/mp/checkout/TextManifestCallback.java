/*
 * Takes the downloaded text manifest, stores it on the TextCache and starts loading texts for the
 * merchant's locale, or US when the manifest lacks it.
 */
package com.sylatix.mp.checkout;

final class TextManifestCallback implements ResultHandler {

    private final TextCache owner;

    TextManifestCallback(TextCache owner) {
        this.owner = owner;
    }

    /**
     * A failed manifest fetch does nothing, so loadCallback is not signalled.
     */
    @Override
    public final void onError(final MasterpassError error) {
    }

    @Override
    public final void onSuccess(final Object responseBody) {
        String responseString = (String) responseBody;
        owner.manifestJson = responseString;
        TextCache textCache = owner;
        TextCache.loadLocaleTexts(textCache,
                TextCache.resolveLocale(textCache, TextCache.toLocaleTag(textCache.session.merchantConfig.getLocale())));
    }
}
