package com.sylatix.mp.checkout;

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
    public final void onItemSelected( final AdapterView<?> adapterView, final View view, final int n, final long n2 )
    {
        if (view != null)
        {
            ((TextView)view).setTextColor( -7829368 );
        }
        RegisterNewAccountFragment.applySpinnerSelection( owner, (ArrayAdapter)owner.phoneCodeSpinner.getAdapter(), n, true );
        owner.phoneNumberWatcher.setCredentialValidator( new RegexValidator( CountryDataUtils.getPhoneRegex( (String)owner.phoneCountryCodes.get( n ) ) ) );
        owner.phoneNumberFormatter.reconfigure( CountryDataUtils.getPhoneRegex( (String)owner.phoneCountryCodes.get( n ) ), !CountryDataUtils.isLeadingZeroAllowed( (String)owner.phoneCountryCodes.get( n ) ) );
        owner.continueButton.setEnabled( owner.formValidator.validate( true ) );
    }

    @Override
    public final void onNothingSelected( final AdapterView<?> adapterView )
    {
    }
}
