package com.sylatix.mp.checkout;

import android.text.style.ClickableSpan;
import android.view.View;

final class UpdatedLegalDocLinkSpan extends ClickableSpan
{
    final SignInFragment owner;
    final String first;
    final String second;

    UpdatedLegalDocLinkSpan( final SignInFragment signInFragment, final String s, final String s2 )
    {
        this.owner = signInFragment;
        this.first = s;
        this.second = s2;
    }

    @Override
    public final void onClick( final View view )
    {
        SignInFragment.prepareLegalDocsNavigation( owner );
        owner.legalDocsDialog.dismiss();
        final SignInPresenter presenter = owner.presenter;
        presenter.view.navigateUpdatedLegalDocs( this.first, this.second );
    }
}
