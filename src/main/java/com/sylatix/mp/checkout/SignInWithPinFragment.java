/*
 * Holds the PIN sign-in screen: it builds its presenter and use cases, reads the SignIn arguments
 * and stored wallet details, and then acts as the view the presenter calls back into. Lifecycle
 * order matters: onCreate builds the presenter and loads state, onCreateView attaches this
 * fragment as the presenter's view, and onActivityCreated wires the buttons and builds the contact
 * validator. Each navigate method swaps the fragment in R.id.content. The updated legal documents
 * dialog survives a trip to the document screen through the updatedLegalDocs list and the
 * legalDocsDialogPending flag, which onResume checks to show the dialog again.
 */
package com.sylatix.mp.checkout;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.sylatix.mp.checkout.merchant.R;

import java.util.Collections;
import java.util.List;

public class SignInWithPinFragment extends BasePinFragment<SignIn> implements SignInWithPinView {
    /**
     * Loaded in onCreate and reloaded in navigateToOtp; getViewModel reads its masked user name.
     */
    private AccountDetails walletDetails;
    SignInWithPinPresenter presenter;
    private SdkInterface sdk;
    private List<TypeUrl> updatedLegalDocs;
    CheckoutDialog dialog;
    /**
     * Set when a document link in the legal dialog is tapped, and cleared in onResume after the
     * dialog is shown again.
     */
    boolean legalDocsDialogPending;
    private SignIn signIn;
    /**
     * Built in onActivityCreated, so it is null for any call that comes earlier.
     */
    private ContactInputValidator contactValidator;

    public static SignInWithPinFragment newInstance(SignIn signIn) {
        SignInWithPinFragment fragment = new SignInWithPinFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("SIGN_IN_KEY", signIn);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public byte[] getEnteredPinBytes() {
        return pinBuffer.getBytes();
    }

    @Override
    public SignIn getViewModel() {
        // The user type comes from classifying the masked user name as email or phone; before
        // onActivityCreated has run it falls back to an empty string.
        String userType = contactValidator != null ? contactValidator.classify(walletDetails.maskedUserName) :
            "";

        // Starts from a copy of the argument SignIn and overrides only the user type and user
        // name.
        SignIn.Builder builder = new SignIn.Builder(signIn);
        builder.userType = userType;
        builder.userName = walletDetails.maskedUserName;
        return builder.build();
    }

    @Override
    public void declineUpdatedLegalDocDialog() {
        CheckoutDialog.Builder builder = new CheckoutDialog.Builder(getContext(), "vanillaDialog");
        builder.title = TextCache.getInstance().getText(R.string.tnc_decline_dialog_title);
        builder.cancelText = TextCache.getInstance().getText(R.string.accept_updated_tnc_dialog_accept);
        builder.doneText = TextCache.getInstance().getText(R.string.accept_updated_tnc_dialog_go_back);
        // Confirming returns the user to the legal documents dialog, using the list saved by the
        // last showUpdatedLegalDocDialog call.
        builder.listener = new CheckoutDialogListener() {
            @Override
            public void onConfirm() {
                showUpdatedLegalDocDialog(updatedLegalDocs);
            }
        };
        builder.build().show();
    }

    @Override
    public void logError(String message) {
        Log.e(SignInWithPinFragment.class.getSimpleName(), message);
    }

    public void navigateToForgotPassword(String forgotPasswordUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(forgotPasswordUrl));
        getContext().startActivity(intent);
    }

    @Override
    public void navigateToNext(SignIn signIn) {

    }

    @Override
    public void navigateToOtp(SignInResponse signInResponse) {
        // Wallet details are read again here, so the user name passed to the OTP screen reflects
        // the session store at this moment.
        walletDetails = new SessionStoreImpl(sdk.getSessionData().merchantConfig.getContext())
                .getWalletDetails(new ConfigStore(StorageFactory.create(getActivity())).getMexWallet());
        Otp.Builder otpBuilder = new Otp.Builder();
        // stepUp must be present, and its length must be a decimal string, or parseInt throws
        // NumberFormatException.
        otpBuilder.otpLength = Integer.parseInt(signInResponse.stepUp.length);
        // Each server endpoint falls back to its DefaultValues URL when the response carries no
        // walletServerEndpoints.
        otpBuilder.sendOtpUrl = signInResponse.walletServerEndpoints != null ? signInResponse.walletServerEndpoints.sendOtpUrl : DefaultValues
                .getSendOtpUrl();
        otpBuilder.verifyOtpUrl = signInResponse.walletServerEndpoints != null ? signInResponse.walletServerEndpoints.verifyOtpUrl : DefaultValues
                .getVerifyOtpUrl();
        otpBuilder.checkoutId = signIn.checkoutId;
        otpBuilder.paymentToken = signIn.paymentToken;
        otpBuilder.oauthUrl = signIn.oauthUrl;
        otpBuilder.secureToken = signInResponse.secureToken;
        otpBuilder.walletId = signIn.walletId;
        otpBuilder.maskedRecipient = signInResponse.stepUp.maskedRecipient;
        otpBuilder.checkoutWithPasswordUrl = signInResponse.walletServerEndpoints != null ? signInResponse.walletServerEndpoints.checkoutUrl
                : DefaultValues.getCheckoutWithPasswordUrl();
        otpBuilder.signInUrl = signInResponse.walletServerEndpoints != null ? signInResponse.walletServerEndpoints.signInUrl : DefaultValues
                .getWalletSignInUrl(signIn.walletId);
        otpBuilder.previousPin = signIn.previousPin;
        otpBuilder.forgotPasswordUrl = signInResponse.walletServerEndpoints != null ? signInResponse.walletServerEndpoints.forgotPasswordUrl
                : DefaultValues.getWalletForgotPasswordUrl(signIn.walletId);
        otpBuilder.walletName = signIn.walletName;
        otpBuilder.userName = walletDetails.maskedUserName;
        otpBuilder.userType = getViewModel().userType;
        Otp fragmentData = otpBuilder.build();
        OtpFragment otpFragment = OtpFragment.newInstance(fragmentData);
        commitWhenResumed(getFragmentManager().beginTransaction().replace(R.id.content, otpFragment));

    }

    @Override
    public void navigateToResetPin() {
        // Builds a new SignIn that keeps the user, checkout and OAuth data but uses fixed wallet
        // values.
        SignIn.Builder builder = new SignIn.Builder();
        builder.userName = signIn.userName;
        builder.userType = signIn.userType;
        builder.forgotPasswordUrl = DefaultValues.getWalletForgotPasswordUrl("101");
        builder.uuid = signIn.uuid;
        builder.checkoutId = signIn.checkoutId;
        builder.paymentToken = signIn.paymentToken;
        builder.oauthUrl = signIn.oauthUrl;
        builder.walletId = "101";
        builder.walletName = "MasterCard";
        builder.countryCode = signIn.countryCode;
        builder.signInUrl = DefaultValues.getWalletSignInUrl("101");
        SignIn resetPinSignIn = builder.build();
        Fragment resetPinFragment = new SignInFragment();
        Bundle resetPinBundle = new Bundle();
        resetPinBundle.putParcelable("SIGN_IN_KEY", resetPinSignIn);
        // Both flags tell the SignInFragment to open in reset-PIN mode within the add-card flow.
        resetPinBundle.putBoolean("IS_RESET_PIN", true);
        resetPinBundle.putBoolean("IS_ADD_CARD_FLOW", true);
        resetPinFragment.setArguments(resetPinBundle);
        getActivity().getSupportFragmentManager().beginTransaction().replace(
            R.id.content, resetPinFragment).commit();
    }

    @Override
    public void navigateToSignIn(String uuid) {
        Intent intent = getActivity().getIntent();
        PendingIntent.getActivity(getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        SignIn.Builder builder = new SignIn.Builder();
        builder.forgotPasswordUrl = DefaultValues.getWalletForgotPasswordUrl("101");
        // The uuid is filled from the session's merchant name, not from the uuid parameter.
        builder.uuid = sdk.getSessionData().merchantName;
        builder.checkoutId = signIn.checkoutId;
        builder.paymentToken = signIn.paymentToken;
        builder.oauthUrl = signIn.oauthUrl;
        builder.walletId = "101";
        // Clears previousPin so the new sign-in does not carry over an earlier PIN.
        builder.previousPin = null;
        builder.walletName = "MasterCard";
        builder.countryCode = signIn.countryCode;
        builder.signInUrl = DefaultValues.getWalletSignInUrl("101");
        SignIn signInFragmentData = builder.build();
        SignInFragment signInFragment = SignInFragment.newInstance(signInFragmentData);

        // Clears the back stack first, so back navigation cannot return to this PIN screen.
        popAllWhenResumed();

        commitWhenResumed(getActivity().getSupportFragmentManager().beginTransaction()
            .replace(R.id.content, signInFragment));
    }

    @Override
    public void navigateToSignInWithPassword() {
        KeyboardUtils.hideKeyboard(getView());
        SignInFragment fragment = SignInFragment.newAddCardInstance(signIn);
        commitWhenResumed(getFragmentManager().beginTransaction()
            .replace(R.id.content, fragment));
    }


    @Override
    public void navigateUpdatedLegalDocs(String docType, String url) {
        // The document is opened with its title and URL taken from the link that was tapped in the
        // legal dialog.
        TermsAndConditionFragment fragment = TermsAndConditionFragment.newInstance(url, docType);
        commitWhenResumed(getActivity().getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.content, fragment)
            .addToBackStack(null));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        titleView.setText(stringProvider.getText(R.string.txt_enterpin));
        if (getView() != null) {
            getView().setOnTouchListener(this);
        }
        showResetPin();
        showUsePassword();

        // Routed through the presenter's view reference, which onCreateView set to this fragment.
        getView().findViewById(R.id.pin_use_password).setOnClickListener(view -> {
            presenter.view.navigateToSignInWithPassword();
        });
        String emailRegex = stringProvider.getText(R.string.regex_email);
        String phoneRegex = CountryDataUtils.getPhoneRegex(signIn.countryCode);
        contactValidator = new ContactInputValidator(
            new RegexValidator(emailRegex),
            new RegexValidator(phoneRegex == null ? "" : phoneRegex));
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);

        NetworkClient networkClient = new NetworkClient(new JsonMapper());
        sdk = MasterpassSdk.getInstance();
        ConfigStore configStore = new ConfigStore(StorageFactory.create(sdk.getSessionData().merchantConfig.getContext()));
        SessionStore sessionStore = new SessionStoreImpl(sdk.getSessionData().merchantConfig.getContext());
        SignInWithPinUseCase signInWithPinUseCase = new SignInWithPinUseCase(networkClient, sessionStore, configStore);

        UpdateLegalDocsUseCase legalDocsUseCase = new UpdateLegalDocsUseCase(networkClient);
        UseCaseExecutor executor = UseCaseExecutor.getInstance();

        presenter = new SignInWithPinPresenter(signInWithPinUseCase,
            legalDocsUseCase, executor, sdk);
        // The base class keeps the same presenter, so shared PIN handling and this subclass talk
        // to one instance.
        super.presenter = presenter;
        walletDetails = sessionStore.getWalletDetails(configStore.getMexWallet());

        // signIn stays null without arguments, and later methods that read its fields would then
        // fail.
        if (getArguments() != null) {
            signIn = getArguments().getParcelable("SIGN_IN_KEY");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        // Must run before the presenter calls back into any view method.
        presenter.view = this;
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared only after the dialog is shown, so it appears once per return from
        // the document screen.
        if (legalDocsDialogPending) {
            showUpdatedLegalDocDialog(updatedLegalDocs);
            legalDocsDialogPending = false;
        }
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(stringProvider.getText(R.string.title_enterpin));
        }
    }

    @Override
    public void onSuspendWalletDialogClick() {
        presenter.doSignout(signIn.walletId);
    }

    @Override
    public void onWalletNotFoundDialogClick() {
        presenter.doSignout(signIn.walletId);
    }

    @Override
    public void showError(String message) {
        CheckoutDialog.Builder builder = new CheckoutDialog.Builder(getContext(), "mexErrorDialog");
        builder.title = stringProvider.getText(R.string.error_dialog_title);
        builder.message = message;
        builder.listener = new CheckoutDialogListener();
        builder.build().show();
    }

    @Override
    public void showPinError(String message) {
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
        // Hides the pin pad so no more digits can be entered while the error is shown.
        pinPad.setVisibility(View.GONE);
    }

    @Override
    public void showUpdatedLegalDocDialog(List<TypeUrl> updatedDocs) {
        String[] links;
        String legalDocsDescription = "";
        // Sorts the caller's list in place in reverse natural order and keeps it, so declining and
        // returning can show the same documents again.
        Collections.sort(updatedDocs, Collections.reverseOrder());
        this.updatedLegalDocs = updatedDocs;
        SpannableString spannableString = null;
        // A single document gets a description that names only that document; any other count uses
        // the combined description.
        if (updatedDocs.size() == 1) {

            links = new String[updatedDocs.size()];
            for (int i = 0; i < updatedDocs.size(); i++) {
                if (updatedDocs.get(i).type.equals("TERMS_CONDITIONS")) {
                    links[i] = stringProvider.getText(R.string.terms_and_condition_title);

                    legalDocsDescription = stringProvider.getFormattedText(
                        R.string.updated_the_tnc_or_pp_description, links[i]);
                } else {
                    links[i] = stringProvider.getText(R.string.privacy_policy_title);

                    legalDocsDescription = stringProvider.getFormattedText(
                        R.string.updated_the_tnc_or_pp_description, links[i]);

                }

            }
        } else {

            legalDocsDescription = stringProvider.getFormattedText(
                R.string.updated_tnc_and_pp_description,
                stringProvider.getText(
                    R.string.terms_and_condition_title),
                stringProvider.getText(
                    R.string.privacy_policy_title));
            spannableString = new SpannableString(legalDocsDescription);

            // In this branch, label i is paired with updatedDocs.get(i).url, so the sort must put
            // the terms document first, and the list needs at least two entries.
            links = new String[updatedDocs.size()];

            links[0] = stringProvider.getText(R.string.terms_and_condition_title);
            links[1] = stringProvider.getText(R.string.privacy_policy_title);

        }

        for (int i = 0; i < links.length; i++) {
            // With one document, the spannable string is built here from the description that was
            // formatted above.
            if (updatedDocs.size() == 1) {
                String description = String.format(legalDocsDescription, links[i]);
                spannableString = new SpannableString(description);
            }

            // Each document title inside the message is coloured and underlined, then made
            // clickable.
            SpanUtils.applyColorAndUnderline(spannableString, links[i], ContextCompat.getColor(getActivity(), R.color.color_accent));
            String title = links[i];
            String url = updatedDocs.get(i).url;
            SpanUtils.applyClickableSpan(spannableString, title, new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The flag is set before dismissing so that onResume reopens this dialog when
                    // the user comes back from the document screen.
                    legalDocsDialogPending = true;
                    dialog.dismiss();
                    presenter.view.navigateUpdatedLegalDocs(title, url);
                }
            });
        }

        CheckoutDialog.Builder dialogBuilder = new CheckoutDialog.Builder(this.getContext(), "vanillaDialog");
        dialogBuilder.title = TextCache.getInstance().getText(R.string.tnc_dialog_title);
        dialogBuilder.styledMessage = spannableString;
        dialogBuilder.cancelText = TextCache.getInstance().getText(R.string.accept_updated_tnc_dialog_cancel);
        dialogBuilder.doneText = TextCache.getInstance().getText(R.string.accept_updated_tnc_dialog_ok);
        dialogBuilder.listener = new CheckoutDialogListener() {
            @Override
            public void onCancel() {
                presenter.view.logError("Legal Docs Declined");
                presenter.view.declineUpdatedLegalDocDialog();
            }

            @Override
            public void onConfirm() {
                // Accepting sends the full list of updated documents to the presenter.
                presenter.updateLegalDocs(updatedLegalDocs);
            }
        };
        dialog = dialogBuilder.build();
        dialog.show();

    }
}
