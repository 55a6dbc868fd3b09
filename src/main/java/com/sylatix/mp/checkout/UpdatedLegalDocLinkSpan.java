package com.sylatix.mp.checkout;

import android.text.style.ClickableSpan;
import android.view.View;

final class UpdatedLegalDocLinkSpan extends ClickableSpan
{
    final SignInFragment owner;
    final String legalDocLabel;
    final String urlLink;

    UpdatedLegalDocLinkSpan( final SignInFragment signInFragment, final String legalDocLabel, final String urlLink )
    {
        this.owner = signInFragment;
        this.legalDocLabel = legalDocLabel;
        this.urlLink = urlLink;
    }

    @Override
    public final void onClick( final View view )
    {
        SignInFragment.prepareLegalDocsNavigation( owner );
        owner.legalDocsDialog.dismiss();
        final SignInPresenter presenter = owner.presenter;
        presenter.view.navigateUpdatedLegalDocs( this.legalDocLabel, this.urlLink );
    }
}
