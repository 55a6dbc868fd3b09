/*
 * Clickable text span that, when tapped, marks a legal-document dialog as pending on the fragment,
 * dismisses the fragment's dialog, and asks the presenter's view to navigate to the given document
 * type and version.
 */
package com.sylatix.mp.checkout;

import android.text.style.ClickableSpan;
import android.view.View;

final class LegalDocsSpan extends ClickableSpan {
    final CheckoutWithPasswordFragment fragment;
    final String documentType;
    final String documentVersion;

    LegalDocsSpan(
        final CheckoutWithPasswordFragment fragment,
        final String documentType,
        final String documentVersion) {
        this.fragment = fragment;
        this.documentType = documentType;
        this.documentVersion = documentVersion;
    }

    @Override
    public final void onClick(final View widget) {
        // These steps run in this order: mark the dialog as pending, dismiss it, then navigate.
        CheckoutWithPasswordFragment.markLegalDocDialogPending(fragment);
        fragment.dialog.dismiss();
        fragment.presenter.view.navigateUpdatedLegalDocs(documentType, documentVersion);
    }
}
