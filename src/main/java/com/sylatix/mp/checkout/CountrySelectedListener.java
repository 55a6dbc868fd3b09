package com.sylatix.mp.checkout;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

final class CountrySelectedListener implements AdapterView.OnItemSelectedListener
{
    final RegisterNewAccountFragment owner;

    CountrySelectedListener( final RegisterNewAccountFragment registerNewAccountFragment )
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
        RegisterNewAccountFragment.applySpinnerSelection( owner, (ArrayAdapter)owner.countrySpinner.getAdapter(), n, false );
        owner.updateForm( owner.formData );
    }

    @Override
    public final void onNothingSelected( final AdapterView<?> adapterView )
    {
    }
}
