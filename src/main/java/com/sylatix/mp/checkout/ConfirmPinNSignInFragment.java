/*
 * Confirms the PIN after sign-in. Instead of argument lookups it reads a SigninCreatePinViewModel
 * stored under "register_pin_sign_in", and it uses SignInConfirmPinPresenter. When registration
 * succeeds, the add-card flow opens AddCardFragment with request code 100 and waits for
 * onActivityResult; otherwise it goes straight to checkout with the view model's cards. A returned
 * card is added to the card list, and its id is passed to checkout.
 */
package com.sylatix.mp.checkout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sylatix.mp.checkout.merchant.R;

import java.util.ArrayList;
import java.util.List;

public class ConfirmPinNSignInFragment extends ConfirmPinFragment implements ActivityCallback {

    /**
     * This class's own session field, separate from the parent's private one; it is set in this
     * class's onCreateView after super returns.
     */
    private SdkInterface session;
    /**
     * Read from the arguments in onCreateView; the overridden getters dereference it, so they need
     * the view to have been created.
     */
    private SigninCreatePinViewModel signInViewModel;
    /**
     * Set from the add-card result; proceedToCheckout passes it on only in the add-card flow.
     */
    private String cardId;

    private List<PaymentCard> paymentCards;

    @Override
    public boolean isCheckoutFlow() {
        return signInViewModel.isCheckoutFlow();
    }

    @Override
    public String getWalletId() {
        return signInViewModel.getWalletId();
    }

    @Override
    public Object getViewModel() {
        return signInViewModel;
    }

    @Override
    public void navigateToNext(Object arg) {
        // Add-card flow: clears the pairing token and the PIN-required flag, then opens
        // AddCardFragment. The target fragment and code 100 route its result back here, and the
        // back-stack entry lets back return to this screen.
        if (signInViewModel.isAddCardFlow()) {
            MasterpassSdk.getInstance().pairingToken = null;
            session.getSessionData().isPinRequired = false;
            Fragment addCardFragment = AddCardFragment.newInstance(signInViewModel.getSecureToken(), signInViewModel.getWalletId());
            addCardFragment.setTargetFragment(ConfirmPinNSignInFragment.this, 100);
            commitWhenResumed(getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.content, addCardFragment)
                            .addToBackStack(AddCardFragment.class.getSimpleName())
            );
        } else {
            // Not the add-card flow: checks out with the cards already in the view model.
            List<PaymentCard> cards = signInViewModel.getPaymentCards();
            proceedToCheckout(cards);
        }
    }

    @Override
    public void showErrorDialog(String errorMessage) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(TextCache.getInstance().getText(R.string.error_dialog_title));
        dialog.setMessage(errorMessage);
        dialog.setPositiveButton(TextCache.getInstance().getText(R.string.dialog_button_back), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Pops only the top back-stack entry.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 100 matches the request code given to setTargetFragment in navigateToNext.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                paymentCards = signInViewModel.getPaymentCards();
                // When the view model has no card list, a new one is used, so the returned card
                // becomes the only entry.
                if (paymentCards == null) {
                    paymentCards = new ArrayList<>();
                }
                // cardId is assigned inside the argument list so that proceedToCheckout can send
                // it on; CARD_EXPIRED defaults to false when the extra is missing.
                paymentCards.add(new PaymentCard(cardId = data.getStringExtra("CARD_ID"),
                        data.getStringExtra("CARD_ACCOUNT_NUMBER"),
                        new PaymentCard.NetworkDetails(
                                data.getStringExtra("CARD_NAME"),
                                data.getStringExtra("CARD_BRAND_CODE")
                        ),
                        data.getBooleanExtra("CARD_EXPIRED", false)
                ));

                proceedToCheckout(paymentCards);
            } else if(resultCode == Activity.RESULT_CANCELED){
                // A cancel pops everything only in the add-card flow; otherwise nothing happens.
                if (signInViewModel.isAddCardFlow()) {
                    popAllWhenResumed();
                }
            }
        }
    }

    private void proceedToCheckout(List<PaymentCard> paymentCards) {
        // Copies the sign-in data into a checkout view model. cardId goes in only for the add-card
        // flow and is null otherwise.
        CheckoutWithTokenViewModel.Builder builder = new CheckoutWithTokenViewModel.Builder();
        builder.uuid = session.getSessionData().merchantName;
        builder.merchantCheckoutId = signInViewModel.getMerchantCheckoutIdentifier();
        builder.paymentCards = paymentCards;
        builder.preferredLanguage = signInViewModel.getPreferredLanguage();
        builder.walletId = signInViewModel.getWalletId();
        builder.secureToken = signInViewModel.getSecureToken();
        builder.walletName = signInViewModel.getWalletName();
        builder.logoUrl = signInViewModel.getLogoUrl();
        builder.forgotPasswordUrl = signInViewModel.getForgotPasswordUrl();
        builder.signInUrl = signInViewModel.getSignInUrl();
        builder.checkoutUrl = signInViewModel.getCheckoutUrl();
        builder.cardId = signInViewModel.isAddCardFlow() ? cardId : null;

        CheckoutWithTokenViewModel viewModel = builder.build();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Pops the back stack before the checkout fragment takes over the content container.
        popAllWhenResumed();
        CheckoutWithTokenFragment checkoutFragment = CheckoutWithTokenFragment.newInstance(viewModel);
        commitWhenResumed(fragmentManager.beginTransaction().replace(R.id.content, checkoutFragment));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super builds a ConfirmPinPresenter and sets the parent's session; the presenter assigned
        // below replaces it. signInViewModel is read first so the getters work for the new
        // presenter.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        final NetworkClient client = new NetworkClient(new JsonMapper());
        session = MasterpassSdk.getInstance();
        ConfigStore preferencesStore = new ConfigStore(
                StorageFactory.create(session.getSessionData().merchantConfig.getContext()));
        final RegisterPinUseCase registerPinUseCase = new RegisterPinUseCase(client, preferencesStore);
        signInViewModel = getArguments().getParcelable("register_pin_sign_in");
        presenter = new SignInConfirmPinPresenter(this, UseCaseExecutor.getInstance(), registerPinUseCase, session);
        return view;
    }
}
