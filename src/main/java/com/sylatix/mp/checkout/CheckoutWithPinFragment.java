/*
 * A PIN-entry screen in the checkout flow that builds its own presenter from one shared
 * NetworkClient and the SDK singleton. It then turns the presenter's view callbacks into dialogs,
 * pushed screens, or calls on a listener supplied by newInstance. onCreateView attaches this view
 * to the presenter, onActivityCreated sets up the PIN UI, and onResume reopens a legal-documents
 * dialog the user left through a link. A step-up 3DS result comes back through onActivityResult
 * under request code 901, and on success the checkout ends through the SDK's checkoutCallback and
 * the activity finishes.
 */
package com.sylatix.mp.checkout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.sylatix.mp.checkout.merchant.R;

import java.util.Collections;
import java.util.List;

/**
 * Fragment that handles the PIN use cases during checkout and navigates the user accordingly.
 */

public class CheckoutWithPinFragment extends BasePinFragment<CheckoutViewModel> implements CheckoutWithPinView {

    /**
     * Set only by newInstance, and offered fingerprint login only together with the three stored
     * fingerprint values checked in onActivityCreated.
     */
    private boolean fingerprintEnabled;
    /**
     * Set only by newInstance and not kept in the arguments, so it is null when the system
     * recreates the fragment; onActivityCreated checks for that case.
     */
    private CheckoutWithPinListener listener;

    /**
     * Updated legal documents dialog currently shown
     */
    CheckoutDialog dialog;
    /**
     * Kept with its concrete type so the fragment can reach fields such as sessionData,
     * checkoutResponse and useCaseExecutor; the same instance is also given to the base class.
     */
    CheckoutWithPinPresenter presenter;
    private SdkInterface component;
    /**
     * True after the user tapped a link in the legal-documents dialog, so onResume shows the
     * dialog again on return from the document screen.
     */
    boolean legalDocDialogPending;
    /**
     * The list last passed to showUpdatedLegalDocDialog, already sorted; it is reused when the
     * dialog is reopened and when the user accepts.
     */
    List<TypeUrl> legalDocs;

    /**
     * One NetworkClient serves the password use case, the legal-docs use case and the token
     * interactor alike.
     */
    public CheckoutWithPinFragment() {

        NetworkClient service = new NetworkClient(new JsonMapper());

        CheckoutWithPasswordUseCase checkoutWithPasswordUseCase = new CheckoutWithPasswordUseCase(service);

        component = MasterpassSdk.getInstance();

        presenter = new CheckoutWithPinPresenter(UseCaseExecutor.getInstance(), checkoutWithPasswordUseCase,
                new UpdateLegalDocsUseCase(service), new CheckoutWithTokenInteractor(service), component);

        // Hands the same presenter to BasePinFragment, so base-class logic and this fragment drive
        // one instance.
        super.presenter = presenter;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (listener == null) {
            // restored by the system without the password screen's listener: back to that screen, which opens the PIN anew
            popWhenResumed();
            return;
        }
        titleView.setText(stringProvider.getText(R.string.txt_enterpin));
        if (getView() != null) {
            getView().setOnTouchListener(this);
        }
        showResetPin();
        showUsePassword();
        // onResume runs after this and sets SOFT_INPUT_ADJUST_PAN on the same window.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // fingerprint is offered only when all stored fingerprint values are present
        if (presenter.sessionData.getDeviceStore().getFingerprintLongLiveToken() != null
                && !presenter.sessionData.getDeviceStore().getFingerprintLongLiveToken().equals("")
                && presenter.sessionData.getDeviceStore().getFingerprintLongLiveTokenThreshold() != null
                && !presenter.sessionData.getDeviceStore().getFingerprintLongLiveTokenThreshold().equals("")
                && presenter.sessionData.getDeviceStore().getFingerprintLongLiveTokenExpiry() != null
                && !presenter.sessionData.getDeviceStore().getFingerprintLongLiveTokenExpiry().equals("")
                && fingerprintEnabled) {
            showFingerPrintView();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-attached here because presenter.view is dereferenced just below, when the result
        // arrives on return from the step-up screen.
        presenter.attachView(this);
        // 901 is the step-up authentication request
        if (requestCode == 901) {
            if (resultCode == Activity.RESULT_OK) {
                // Stores the default card before reporting completion with the ids the presenter
                // kept from the checkout call.
                presenter.storeDefaultPaymentCard();
                presenter.view.checkoutCompleted(presenter.transactionId,
                        presenter.checkoutResourceUrl, presenter.pairingTransactionId);
            } else if (resultCode == 501) {
                // step-up authentication failed
                presenter.view.showStepUpFailedError();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Attached right after the base view is built, so presenter callbacks have a view from
        // this point on.
        presenter.attachView(this);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Called on every pause, so the listener learns of each time this screen leaves the
        // foreground.
        listener.onSessionPaused();
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar appBar = activity.getSupportActionBar();
        if (appBar != null) {
            appBar.setTitle(stringProvider.getText(R.string.title_enterpin));
        }
        // Reopens the dialog once after returning from a legal document; the flag is cleared so a
        // later resume does not show it again.
        if (legalDocDialogPending) {
            showUpdatedLegalDocDialog(legalDocs);
            legalDocDialogPending = false;
        }
    }

    @Override
    public void onSuspendWalletDialogClick() {
        // Wallet-suspended and wallet-not-found dialogs both leave the flow the same way.
        exitWalletFlow();
    }

    @Override
    public void onWalletNotFoundDialogClick() {
        exitWalletFlow();
    }

    @Override
    public void showCardDeleted(String paymentCardId, List<PaymentCard> cards) {
        // The dialog body is the payment card id; confirming it goes back through
        // showErrorDialog's listener.
        showErrorDialog(stringProvider.getText(R.string.error_dialog_card_deleted),
                paymentCardId);
    }

    @Override
    public void showCardExpired(String paymentCardId, List<PaymentCard> cards) {
        showErrorDialog(stringProvider.getText(R.string.error_dialog_card_expired),
                paymentCardId);
    }

    @Override
    public void navigateToNext(CheckoutViewModel checkoutViewModel) {
        // stays on the checkout screen, nothing to do here
    }

    @Override
    public void showSessionExpiredAndNavigateUserBack(final String message) {
        // Confirming clears the whole back stack, which needs the host activity to be a
        // BackStackActivity.
        CheckoutDialog.Builder builder = new CheckoutDialog.Builder(getContext(),
                "mexErrorDialog");
        builder.title = TextCache.getInstance().getText(R.string.error_dialog_title);
        builder.message = message;
        builder.listener = new CheckoutDialogListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                ((BackStackActivity) getActivity()).clearBackStack();
            }
        };
        CheckoutDialog dialog = builder.build();
        dialog.show();
    }

    @Override
    public byte[] getEnteredPinBytes() {
        // The PIN is read straight from the base class's pinBuffer as raw bytes.
        return pinBuffer.getBytes();
    }

    @Override
    public CheckoutViewModel getViewModel() {
        // Needs the fragment arguments to hold the card id, the registration bundle and the
        // public-key value; getArguments() must not be null here.
        String cardId = getArguments().getString("checkout_card_id");
        MexRegistrationInfo mexRegistrationInfo = (MexRegistrationInfo) getArguments().getSerializable(
                "REGISTRATION_BUNDLE_EXTRA");

        return new CheckoutViewModel(component.getDeviceStore().getMexWallet(),
                cardId,
                component.getSessionData().merchantConfig.getLocale().toString(),
                mexRegistrationInfo,
                getArguments().getString("checkout_public_key_fp"));
    }

    @Override
    public void navigateForStepUpAuthentication(String acsId) {
        Fragment stepUp3dsFragment = StepUp3DSFragment.newInstance(acsId);
        // The target and the request code 901 route the step-up screen's result back to
        // onActivityResult.
        stepUp3dsFragment.setTargetFragment(this, 901);
        commitWhenResumed(getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, stepUp3dsFragment)
                .addToBackStack(null));
    }

    @Override
    public void navigateToFingerprintAuthentication() {
        // This screen is popped first, then the listener opens the fingerprint screen; the
        // reset-PIN and use-password paths below follow the same order.
        popWhenResumed();
        listener.onFingerprint();
    }

    @Override
    public void navigateToResetPin() {
        popWhenResumed();
        listener.onResetPin();
    }

    @Override
    public void navigateToUsePassword() {
        popWhenResumed();
        listener.onUsePassword();
    }

    public void navigateUpdatedLegalDocs(String title, String url) {
        // Added to the back stack so that Back returns here, where onResume reopens the pending
        // legal dialog.
        Fragment mexWebViewFrag = TermsAndConditionFragment.newInstance(url, title);
        commitWhenResumed(getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, mexWebViewFrag)
                .addToBackStack(null));
    }

    public void showResetPassword() {
        popWhenResumed();
        listener.onResetPassword();
    }

    @Override
    public void checkoutCompleted(String transactionId, String checkoutResourceUrl, String pairingTransactionId) {
        // Bundle keys read by the SDK's checkout callback; the activity is finished right after,
        // ending checkout.
        Bundle result = new Bundle();
        result.putString("TransactionId", transactionId);
        result.putString("CheckoutResourceUrl", checkoutResourceUrl);
        result.putString("PairingTransactionId", pairingTransactionId);

        MasterpassSdk.getInstance().checkoutCallback.onCheckoutComplete(result);
        getActivity().finish();
    }

    @Override
    public void showStepUpFailedError() {
        // The PIN screen is popped before the error is shown; confirming the dialog does nothing
        // further.
        popWhenResumed();
        CheckoutDialog.Builder builder = new CheckoutDialog.Builder(getContext(), "mexErrorDialog");
        builder.title = stringProvider.getText(R.string.dialog_title_error);
        builder.message = stringProvider.getText((R.string.step_up_failed_message));
        builder.listener = new CheckoutDialogListener() {
            @Override
            public void onConfirm() {
            }
        };
        builder.build().show();
    }

    @Override
    public void showUpdatedLegalDocDialog(List<TypeUrl> listTypeUrls) {

        // Sorts the caller's list in place, in descending order. The loop below pairs index 0 with
        // the terms title and index 1 with the privacy title, so this order decides which URL each
        // link opens.
        Collections.sort(listTypeUrls, Collections.reverseOrder());
        legalDocs = listTypeUrls;

        String[] strings = new String[listTypeUrls.size()];
        String message = "";
        SpannableString messageSpannable = null;

        // With one document, its type picks the title, which is filled into the shared description
        // text.
        if (listTypeUrls.size() == 1) {
            if (listTypeUrls.get(0).type.equals("TERMS_CONDITIONS")) {
                strings[0] = stringProvider.getText(R.string.terms_and_condition_title);
                message = stringProvider.getFormattedText(R.string.updated_the_tnc_or_pp_description,
                        strings[0]);
            } else {
                strings[0] = stringProvider.getText(R.string.privacy_policy_title);
                message = stringProvider.getFormattedText(R.string.updated_the_tnc_or_pp_description,
                        strings[0]);
            }
        } else {
            // With two documents, the message names both link texts and the spannable is built at
            // once.
            message = stringProvider.getFormattedText(R.string.updated_tnc_and_pp_description,
                    stringProvider.getText(R.string.link_terms_and_condition_updated),
                    stringProvider.getText(R.string.link_privacy_policy_updated));
            messageSpannable = new SpannableString(message);
            strings[0] = stringProvider.getText(R.string.terms_and_condition_title);
            strings[1] = stringProvider.getText(R.string.privacy_policy_title);
        }

        for (int index = 0; index < strings.length; index++) {
            // In the single-document case messageSpannable is still null after the branch above,
            // so it is created here before any span is applied.
            if (listTypeUrls.size() == 1) {
                message = String.format(message, strings[0]);
                messageSpannable = new SpannableString(message);
            }
            final String linkTitle = strings[index];
            SpanUtils.applyColorAndUnderline(messageSpannable, strings[index],
                    ContextCompat.getColor(getActivity(), R.color.color_accent));
            // Captured per index, so each link opens the URL at the same position as its title.
            final String url = listTypeUrls.get(index).url;
            SpanUtils.applyClickableSpan(messageSpannable, strings[index], new ClickableSpan() {
                @Override
                public void onClick(final View widget) {
                    // Set before dismissing and navigating, so the dialog comes back when the user
                    // returns from the document.
                    legalDocDialogPending = true;
                    dialog.dismiss();
                    navigateUpdatedLegalDocs(linkTitle, url);
                }
            });
        }

        final CheckoutDialog.Builder builder = new CheckoutDialog.Builder(getContext(),
                "vanillaDialog");
        builder.title = TextCache.getInstance().getText(R.string.tnc_dialog_title);
        builder.styledMessage = messageSpannable;
        builder.cancelText = TextCache.getInstance().getText(R.string.accept_updated_tnc_dialog_cancel);
        builder.doneText = TextCache.getInstance().getText(R.string.accept_updated_tnc_dialog_ok);
        builder.listener = new CheckoutDialogListener() {
            @Override
            public void onCancel() {
                // Declining opens a second dialog: its cancel button drops the stored checkout
                // response, and its confirm button shows the legal dialog again from legalDocs.
                final CheckoutDialog.Builder declineBuilder = new CheckoutDialog.Builder(
                        getContext(), "vanillaDialog");
                declineBuilder.title = TextCache.getInstance().getText(R.string.tnc_decline_dialog_title);
                declineBuilder.cancelText = TextCache.getInstance().getText(R.string.accept_updated_tnc_dialog_accept);
                declineBuilder.doneText = TextCache.getInstance().getText(R.string.accept_updated_tnc_dialog_go_back);
                declineBuilder.listener = new CheckoutDialogListener() {
                    @Override
                    public void onCancel() {
                        presenter.checkoutResponse = null;
                    }

                    @Override
                    public void onConfirm() {
                        showUpdatedLegalDocDialog(legalDocs);
                    }
                };
                declineBuilder.build().show();
            }

            @Override
            public void onConfirm() {
                List<TypeUrl> acceptedDocs = legalDocs;
                // Progress is shown and Back is blocked before the request, since the result
                // arrives later through CheckoutWithPinLegalDocsCallback.
                presenter.view.showProgress();
                presenter.view.blockBackNavigation();
                UpdateLegalDocsRequest request = new UpdateLegalDocsRequest();
                // The request carries the merchant name as app instance id and the secure token
                // from the stored checkout response.
                request.setMerchantAppInstanceId(presenter.checkoutContext.merchantName);
                request.setSecureToken(presenter.checkoutResponse.secureToken);
                for (TypeUrl typeUrl : acceptedDocs) {
                    // TERMS_CONDITIONS, ignoring case, takes the version from the first legal-doc
                    // response; any other type is treated as the privacy policy and takes the
                    // second.
                    if (typeUrl.type.equalsIgnoreCase("TERMS_CONDITIONS")) {
                        request.setAcceptedTermsOfUseVersion(
                                presenter.sessionData.getLegalDocState().getFirstResponse().getReacceptedVersion());
                    } else {
                        request.setAcceptedPrivacyPolicyVersion(
                                presenter.sessionData.getLegalDocState().getSecondResponse().getReacceptedVersion());
                    }
                }
                request.setWalletId(presenter.sessionData.getDeviceStore().getMexWallet());
                // Runs the legal-docs update through the presenter's executor; the callback wraps
                // the presenter to continue the flow.
                presenter.useCaseExecutor.execute(presenter.updateLegalDocsUseCase,
                        new UpdateLegalDocsUseCase.UpdateLegalDocsRequestValues(request),
                        new CheckoutWithPinLegalDocsCallback(presenter));
            }
        };

        // Kept in the field so a link click can dismiss this dialog before navigating.
        dialog = builder.build();
        dialog.show();
    }

    /**
     * Sets the listener and fingerprint flag directly rather than through arguments, so they exist
     * only on instances made here.
     */
    static CheckoutWithPinFragment newInstance(boolean fingerprintEnabled, CheckoutWithPinListener listener) {
        CheckoutWithPinFragment fragment = new CheckoutWithPinFragment();
        fragment.listener = listener;
        fragment.fingerprintEnabled = fingerprintEnabled;
        return fragment;
    }

    private void exitWalletFlow() {
        popWhenResumed();
        listener.onWalletExit();
    }

    private void showErrorDialog(final String title, String message) {
        CheckoutDialog.Builder builder = new CheckoutDialog
                .Builder(getContext(), "vanillaDialog");
        builder.title = title;
        builder.message = message;
        builder.doneText = stringProvider.getText(R.string.checkout_error_dialog_ok);
        builder.listener = new CheckoutDialogListener() {
            @Override
            public void onConfirm() {
                // Notifies the listener of going back and of the session pause, then pops the back
                // stack.
                super.onConfirm();
                listener.onNavigateBack();
                listener.onSessionPaused();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        };
        builder.build().show();
    }

    /**
     * Callbacks to the host flow; the navigate and exit methods pop this screen before calling one
     * of them.
     */
    interface CheckoutWithPinListener {
        void onNavigateBack();
        void onUsePassword();

        void onResetPassword();

        void onResetPin();

        void onWalletExit();

        void onFingerprint();

        void onSessionPaused();
    }
}
