package com.sylatix.mp.checkout;

import java.util.List;

/**
 * Compares the legal-document version a user accepted with the latest one.
 */
final class LegalDocVersionComparator {

    interface ComparisonCallback {
        void onLegalDocsToAccept(List<TypeUrl> legalDocs);

        void onLegalDocsUpToDate();
    }

    /**
     * Whether the accepted version is at least the latest one, compared number by number ("2.10" is after "2.9");
     * nothing accepted is never valid.
     */
    static boolean isVersionValid(String accepted, String latest) {
        if (accepted == null || accepted.trim().isEmpty()) {
            return false;
        }
        if (latest == null || latest.trim().isEmpty()) {
            return true;
        }
        String[] acceptedParts = accepted.trim().split("\\.");
        String[] latestParts = latest.trim().split("\\.");
        for (int i = 0; i < Math.max(acceptedParts.length, latestParts.length); i++) {
            long acceptedPart = i < acceptedParts.length ? Long.parseLong(acceptedParts[i]) : 0;
            long latestPart = i < latestParts.length ? Long.parseLong(latestParts[i]) : 0;
            if (acceptedPart != latestPart) {
                return acceptedPart > latestPart;
            }
        }
        return true;
    }
}
