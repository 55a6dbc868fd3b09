/*
 * Holds two legal-document responses, kept under keys 1 and 2, plus two fetch flags, and calls the
 * observer's onLegalDocsVersionFetched once both flags are true. Each setter clears its own slot
 * when given false and then re-checks readiness. The callback therefore fires again on each later
 * true call while the other flag stays set.
 */
package com.sylatix.mp.checkout;

import java.util.HashMap;
import java.util.Map;

final class LegalDocState {

    String termsUrl = null;
    String privacyUrl = null;
    LegalDocObserver observer;
    private Map<Integer, LegalDocResponse> responses = new HashMap<>();
    private boolean versionFetched = false;
    private boolean docsFetched = false;

    private void notifyIfReady() {
        if (!docsFetched || !versionFetched) {
            return;
        }
        if (observer != null) {
            observer.onLegalDocsVersionFetched();
        }
    }

    final LegalDocResponse getFirstResponse() {
        // Gives null both for an entry never stored and for one cleared by setDocsFetched(false).
        boolean responseMapHasFirstResponse = responses != null && responses.get(1) != null;
        if (responseMapHasFirstResponse) {
            return responses.get(1);
        }

        return null;
    }

    final void putResponse(int type, LegalDocResponse response) {
        responses.put(type, response);
    }

    public final void setDocsFetched(boolean fetched) {
        docsFetched = fetched;
        if (!docsFetched) {
            putResponse(1, null);
        }
        notifyIfReady();
    }

    final LegalDocResponse getSecondResponse() {
        boolean responseMapHasSecondResponse =
                responses != null && responses.get(2) != null;

        if (responseMapHasSecondResponse) {
            return responses.get(2);
        }

        return null;
    }

    public final void setVersionFetched(boolean fetched) {
        versionFetched = fetched;
        if (!versionFetched) {
            putResponse(2, null);
        }
        notifyIfReady();
    }
}
