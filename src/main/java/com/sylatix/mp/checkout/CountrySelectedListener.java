/*
 * Reacts to a pick in the registration form's country spinner. It grays the chosen row's text,
 * applies the choice to the owning fragment through its static helper, and then rebuilds the form
 * from the fragment's current form data.
 */
package com.sylatix.mp.checkout;

import android.graphics.Color;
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
    public final void onItemSelected( final AdapterView<?> adapterView, final View view, final int position, final long id )
    {
        // The view can be null, so the text color is set only when a row view was passed in.
        if (view != null)
        {
            ((TextView)view).setTextColor( Color.GRAY );
        }
        // The false flag marks this as the country spinner; the phone-code listener passes true to
        // the same helper.
        RegisterNewAccountFragment.applySpinnerSelection( owner, (ArrayAdapter)owner.countrySpinner.getAdapter(), position, false );
        owner.updateForm( owner.formData );
    }

    @Override
    public final void onNothingSelected( final AdapterView<?> adapterView )
    {
    }
}
