/*
 * First step of PIN creation: the screen inflates the shared PIN layout, passes entered digits to
 * a CreatePinPresenter built with this fragment as its view, and reacts to the presenter's
 * verdict. On rejection the presenter calls showError, which swaps the pin pad for a message. On
 * acceptance it calls navigateToNext, which copies the PIN bytes into this fragment's arguments
 * and replaces the content container with a confirmation fragment. Strings come from the TextCache
 * instance set in onCreateView, so onResume and showError depend on onCreateView having run first.
 */
package com.sylatix.mp.checkout;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.sylatix.mp.checkout.merchant.R;

public class CreatePinFragment extends BasePinFragment implements ActivityCallback {

    @Override
    public byte[] getEnteredPinBytes() {
        return pinBuffer.getBytes();
    }

    @Override
    public Object getViewModel() {
        return null;
    }

    @Override
    public boolean isBackHandled() {
        return backHandled;
    }

    @Override
    public void navigateToNext(Object data) {
        Bundle pinArgs = getArguments();
        FragmentTransaction fragmentTransaction;
        ConfirmPinFragment nextFragment;
        // The PIN is written into this fragment's own argument bundle, and that same bundle
        // becomes the next fragment's arguments, so every other argument, including the sign-in
        // flag checked below, carries over to the confirmation step.
        pinArgs.putByteArray("PIN_VALUE", pinBuffer.getBytes());
        // A non-null parcelable under this key selects the confirm-and-sign-in screen, otherwise
        // the plain confirmation screen is used; both are added to the back stack, so pressing
        // back returns here.
        if(getArguments().getParcelable("register_pin_sign_in") != null) {
            nextFragment = new ConfirmPinNSignInFragment();
            nextFragment.setArguments(pinArgs);
            fragmentTransaction = this.getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content, nextFragment, ConfirmPinNSignInFragment.class.getSimpleName())
                    .addToBackStack(null);
        }else {
            nextFragment = new ConfirmPinFragment();
            nextFragment.setArguments(pinArgs);
            fragmentTransaction = this.getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content, nextFragment, ConfirmPinFragment.class.getSimpleName())
                    .addToBackStack(null);
        }
        commitWhenResumed(fragmentTransaction);
    }

    @Override
    public void showError(String errorCode) {
        // Only the sequential code gets its own message; any other code, including the repetitive
        // one, shows the repeating-digits text.
        if(errorCode.equals("SEQUENTIAL_PIN_ERROR")){
            errorText.setText(stringProvider.getText(R.string.txt_sequential_pin_error_message));
        }else {
            errorText.setText(stringProvider.getText(R.string.txt_repeating_pin_error_message));
        }
        errorText.setVisibility(View.VISIBLE);
        // With the pin pad gone, no further digits can be entered while the error is visible.
        pinPad.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_pin_screen, container, false);
        // A new presenter is created with each view and released again in onDestroyView.
        presenter = new CreatePinPresenter(this);
        stringProvider = TextCache.getInstance();
        ((TextView) layoutView.findViewById(R.id.textview_pin_header)).setText(stringProvider.getText(R.string.txt_createpin));
        return layoutView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter drops its view reference here, so a result arriving later no longer
        // reaches this destroyed view.
        presenter.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        if(actionBar != null){
            actionBar.setTitle(stringProvider.getText(R.string.title_createpin));
        }
        // Any soft keyboard still open for the focused view is closed whenever this screen
        // resumes.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    void onWalletNotFoundDialogClick() {
        //Nothing to be done in create pin flow
    }

    @Override
    void onSuspendWalletDialogClick() {
        //Nothing to be done in create pin flow
    }
}
