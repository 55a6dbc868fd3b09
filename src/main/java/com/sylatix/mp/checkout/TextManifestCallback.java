package com.sylatix.mp.checkout;

final class TextManifestCallback implements ResultHandler {

    private final TextCache owner;

    TextManifestCallback(TextCache owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(final MasterpassError error) {
        new StringBuilder("error while retrieving manifest :").append(error.message());
    }

    @Override
    public final void onSuccess(final Object responseBody) {
        String responseString = (String) responseBody;
        owner.manifestJson = responseString;
        TextCache textCache = owner;
        TextCache.access$5200(textCache,
                TextCache.access$5100(textCache, TextCache.access$4300(textCache.session.merchantConfig.getLocale())));
    }
}
