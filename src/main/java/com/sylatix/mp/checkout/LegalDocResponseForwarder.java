/*
 * Passes each legal-document callback (success, error response or SDK error) unchanged to the
 * wrapped listener.
 */
package com.sylatix.mp.checkout;

final class LegalDocResponseForwarder implements ResponseListener<LegalDocResponse, ErrorResponse> {

    /**
     * A raw ResponseListener, so the typed LegalDocResponse and ErrorResponse reach it without
     * generic checks.
     */
    final ResponseListener listener;
    final SwitchManager switchManager;

    LegalDocResponseForwarder(final SwitchManager switchManager, final ResponseListener listener) {
        this.switchManager = switchManager;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(LegalDocResponse legalDocContent) {
        listener.onSuccess(legalDocContent);
    }

    @Override
    public final void onErrorResponse(ErrorResponse errorResponse) {
        listener.onErrorResponse(errorResponse);
    }

    @Override
    public final void onError(MasterpassError masterpassError) {
        listener.onError(masterpassError);
    }
}
