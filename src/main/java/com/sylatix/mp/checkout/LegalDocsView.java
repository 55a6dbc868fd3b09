/*
 * View callbacks to show or decline updated legal documents, or to open one of them.
 */
package com.sylatix.mp.checkout;

import java.util.List;

interface LegalDocsView {
    void showUpdatedLegalDocDialog(List<TypeUrl> userTypeUrlList);

    void declineUpdatedLegalDocDialog();

    void navigateUpdatedLegalDocs(String legalDocLabel, String urlLink);
}
