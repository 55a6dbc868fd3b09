package com.sylatix.mp.checkout;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

final class PhoneCodeSelectedListener implements AdapterView.OnItemSelectedListener
{
    final RegisterNewAccountFragment owner;

    PhoneCodeSelectedListener( final RegisterNewAccountFragment registerNewAccountFragment )
    {
        owner = registerNewAccountFragment;
    }

    @Override
    public final void onItemSelected( final AdapterView<?> adapterView, final View view, final int position, final long id )
    {
        if (view != null)
        {
            ((TextView)view).setTextColor( Color.GRAY );
        }
        RegisterNewAccountFragment.applySpinnerSelection( owner, (ArrayAdapter)owner.phoneCodeSpinner.getAdapter(), position, true );
        // position indexes owner.phoneCountryCodes directly, so that list must stay in the same
        // order as the spinner adapter's entries.
        owner.phoneNumberWatcher.setCredentialValidator( new RegexValidator( CountryDataUtils.getPhoneRegex( owner.phoneCountryCodes.get( position ) ) ) );
        // The formatter gets the same regex as the validator; its second argument is true when the
        // country does not allow a leading zero.
        owner.phoneNumberFormatter.reconfigure( CountryDataUtils.getPhoneRegex( owner.phoneCountryCodes.get( position ) ), !CountryDataUtils.isLeadingZeroAllowed( owner.phoneCountryCodes.get( position ) ) );
        // Runs last so the check uses the validator installed just above.
        owner.continueButton.setEnabled( owner.formValidator.validate( true ) );
    }

    @Override
    public final void onNothingSelected( final AdapterView<?> adapterView )
    {
    }
}
