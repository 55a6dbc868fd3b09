/*
 * Runs the confirm-PIN screen. It hands the presenter the first PIN, the flow flags and the wallet
 * and token data, and it acts on the presenter's outcome by showing errors, showing dialogs or
 * navigating. onCreateView builds the whole chain: network client, config store,
 * RegisterPinUseCase and ConfirmPinPresenter. It also sets the session field, so any method that
 * reads session needs the view to exist first. The arguments bundle drives behaviour.
 * IS_CHECKOUT_FLOW chooses between the checkout path, which uses the CheckoutWithTokenViewModel
 * under CHECKOUT_WITH_TOKEN_KEY, and the registration path, which uses REGISTER_SECURE_TOKEN and
 * WalletId.
 */
package com.sylatix.mp.checkout;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sylatix.mp.checkout.merchant.R;

public class ConfirmPinFragment extends BasePinFragment implements ActivityCallback, SignInConfirmPinView {
    /**
     * Assigned in onCreateView from the SDK singleton; null before that.
     */
    private SdkInterface session;

    @Override
    public boolean isNetworkConnected() {
        // The presenter checks this before it compares PINs; when it is false the presenter shows
        // a network error and clears the entered PIN.
        return NetworkUtil.isConnected(getActivity().getApplicationContext());
    }

    @Override
    public byte[] getEnteredPinBytes() {
        // The PIN typed on the previous screen, passed in as bytes; the presenter compares it with
        // the confirmation PIN byte for byte.
        return getArguments().getByteArray("PIN_VALUE");
    }

    @Override
    public void showError(@Nullable String message) {
        // Vibrates for 500 ms, and a null message falls back to the PIN-mismatch text; hiding the
        // pin pad stops further input while the error is visible.
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(500);
        errorText.setText(message == null ? TextCache.getInstance().getText(R.string.txt_error_pin_mismatch) : message);
        errorText.setVisibility(View.VISIBLE);
        pinPad.setVisibility(View.GONE);
    }

    @Override
    public boolean isCheckoutFlow() {
        // Defaults to false when the flag is absent, which selects the registration path in
        // getViewModel, getWalletId and buildRequest.
        return getArguments().getBoolean("IS_CHECKOUT_FLOW", false);
    }

    @Override
    public void navigateToSignIn(String userId) {
        Intent intent = getActivity().getIntent();
        PendingIntent.getActivity(getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        SignIn.Builder signInBuilder = new SignIn.Builder();

        signInBuilder.forgotPasswordUrl = DefaultValues.getWalletForgotPasswordUrl("101");
        signInBuilder.uuid = session.getSessionData().merchantName;
        signInBuilder.walletId = "101";

        // Maps the merchant config's environment name to the sign-in base URL; some names share a
        // host (STAGE and STAGE3, STAGE1 and DEV), and any unlisted name leaves baseUrl null.
        switch (MasterpassSdk.getInstance().sessionData.merchantConfig.getEnvironment()) {
            case "STAGE":
            case "STAGE3":
                signInBuilder.baseUrl = "https://stage.wallet.example";
                break;
            case "STAGE1":
            case "DEV":
                signInBuilder.baseUrl = "https://stage1.wallet.example";
                break;
            case "STAGE2":
                signInBuilder.baseUrl = "https://stage2.wallet.example";
                break;
            case "ITF":
                signInBuilder.baseUrl = "https://itf.wallet.example";
                break;
            case "INT":
                signInBuilder.baseUrl = "https://int.wallet.example";
                break;
            case "PRODUCTION":
                signInBuilder.baseUrl = "https://www.wallet.example";
                break;
            case "SANDBOX":
                signInBuilder.baseUrl = "https://sandbox.wallet.example";
                break;
            default:
                signInBuilder.baseUrl = null;
                break;
        }

        // Assigned again using getWalletId(), so build() sees this flow-dependent value.
        signInBuilder.forgotPasswordUrl = DefaultValues.getWalletForgotPasswordUrl(getWalletId());
        signInBuilder.walletName = "ExampleWallet";
        signInBuilder.userCountry = DefaultValues.getUserCountry();
        signInBuilder.signInUrl = DefaultValues.getWalletSignInUrl("101");

        SignInFragment signInFragment = SignInFragment.newInstance(signInBuilder.build());

        // Pops the back stack and then puts sign-in in the content container, leaving sign-in as
        // the current screen.
        popAllWhenResumed();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, signInFragment);
        commitWhenResumed(transaction);
    }

    @Override
    public void navigateToNext(Object arg) {
        // Checkout flow: passes the same parcelled CheckoutWithTokenViewModel on to checkout.
        // Otherwise it reports a payment method, only when that flag is set, and closes the
        // activity.
        if (isCheckoutFlow()) {
            CheckoutWithTokenFragment checkoutWithTokenFragment = CheckoutWithTokenFragment.newInstance((CheckoutWithTokenViewModel) getArguments().getParcelable("CHECKOUT_WITH_TOKEN_KEY"));
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            popAllWhenResumed();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.content, checkoutWithTokenFragment);
            commitWhenResumed(transaction);
        } else {
            addPaymentMethod();
            getActivity().finish();
        }
    }

    public boolean isPaymentMethodFlow() {
        // Defaults to false, in which case addPaymentMethod does nothing.
        return getArguments().getBoolean("IS_PAYMENT_METHOD_FLOW", false);
    }

    @Override
    public void showErrorAndContinueCheckout() {
        // Shown when registration fails. Continue proceeds as if it had succeeded by calling
        // navigateToNext(null), and Retry pops back one screen.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setTitle(TextCache.getInstance().getText(R.string.pin_service_failed_dialog_header));
        int color = getResources().getColor(R.color.gray_mid_dark);
        ForegroundColorSpan grayForegroundColorSpan = new ForegroundColorSpan(color);
        SpannableStringBuilder biggerText = new SpannableStringBuilder(TextCache.getInstance().getText(R.string.pin_service_failed_dialog_message));
        // The span covers the whole message, from index 0 to the length of the same cached string
        // fetched again, so both lookups must return the same text.
        biggerText.setSpan(grayForegroundColorSpan, 0, TextCache.getInstance().getText(R.string.pin_service_failed_dialog_message).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setMessage(biggerText);
        builder.setPositiveButton(TextCache.getInstance().getText(R.string.textHint_button_continue), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                navigateToNext(null);
            }
        });
        builder.setNegativeButton(TextCache.getInstance().getText(R.string.register_pin_error_retry_btn_txt), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                popWhenResumed();
            }
        });
        // The dialog can't be dismissed by back or an outside tap, so the user has to choose
        // Continue or Retry.
        builder.setCancelable(false);
        androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onErrorNavigateToSignIn(String errorMessage) {
        // Used for secure-token errors; Back pops the whole back stack.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(TextCache.getInstance().getText(R.string.dialog_title_error));
        builder.setMessage(errorMessage);
        builder.setPositiveButton(TextCache.getInstance().getText(R.string.dialog_button_back), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                popAllWhenResumed();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onSuspendWalletDialogClick() {
        // Both the suspended-wallet and wallet-not-found dialogs sign out through the presenter,
        // which resets the session and then calls navigateToSignIn.
        presenter.doSignout(getWalletId());
    }

    @Override
    public void onWalletNotFoundDialogClick() {
        presenter.doSignout(getWalletId());
    }

    @Override
    public Object getViewModel() {
        // Returns different types by flow: the CheckoutWithTokenViewModel parcel in checkout,
        // otherwise the secure token String; buildRequest casts to match.
        if (isCheckoutFlow()) {
            return getArguments().getParcelable("CHECKOUT_WITH_TOKEN_KEY");
        }
        return getArguments().getString("REGISTER_SECURE_TOKEN");
    }

    @Override
    public String getWalletId() {
        if (isCheckoutFlow()) {
            return ((CheckoutWithTokenViewModel) getViewModel()).walletId;
        } else {
            return getArguments().getString("WalletId");
        }
    }

    /**
     * Runs only in the payment-method flow. It builds a payment method from the pairing
     * transaction id and the card number and passes it to the session's callback before the
     * activity finishes.
     */
    public void addPaymentMethod() {
        if (isPaymentMethodFlow()) {
            String pairingTransactionId = getArguments().getString("REGISTER_PAIRING_TRANSACTION_ID");
            String paymentCardNumber = getArguments().getString("PAYMENT_CARD_NUMBER");
            session.getPaymentMethodCallback().onPaymentMethodAdded(
                    MasterpassPaymentMethodFactory.createPaymentMethod(pairingTransactionId, paymentCardNumber));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter drops its view reference, so callbacks that arrive late skip all UI work.
        presenter.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pin_screen, container, false);
        // Builds the use case and presenter and stores them in the inherited presenter field; a
        // subclass may replace that presenter after calling this.
        final NetworkClient client = new NetworkClient(new JsonMapper());
        session = MasterpassSdk.getInstance();
        ConfigStore preferencesStore = new ConfigStore(
                StorageFactory.create(session.getSessionData().merchantConfig.getContext()));
        final RegisterPinUseCase registerPinUseCase = new RegisterPinUseCase(client, preferencesStore);
        presenter = new ConfirmPinPresenter(this, UseCaseExecutor.getInstance(), registerPinUseCase, session);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the view exists; the getView() null guard keeps the touch listener from being
        // set on a missing view.
        titleView.setText(TextCache.getInstance().getText(R.string.txt_confirmpin));

        if (getView() != null) {
            getView().setOnTouchListener(this);
        }
    }
}
