/*
 * Shows the one-time passcode screen: it asks OtpPresenter to send a passcode by text or email,
 * then submits what the user types for verification. onCreate reads the Otp from the arguments and
 * builds the presenter together with a card-loading operation. onCreateView attaches the
 * presenter, and onViewCreated wires the views and fires the first send unless the view is only
 * being rebuilt. The OtpView methods let the presenter show progress or errors and move on to card
 * selection, adding a card, creating a PIN or signing in. Boolean argument flags set by the
 * factory methods choose the flow, and sendByEmail picks the contact type that getViewModel
 * reports.
 */
package com.sylatix.mp.checkout;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.sylatix.mp.checkout.merchant.R;

import java.util.ArrayList;
import java.util.List;

/**
 * OtpFragment - Display OTP view and handle validation.
 *
 */

public final class OtpFragment extends BaseWalletFragment<Otp> implements
        TextWatcher,
        View.OnClickListener, OtpView<Otp> {

    /**
     * Request code given to AddCardFragment through setTargetFragment; onActivityResult acts only
     * on results carrying this value.
     */
    private static final int ADD_CARD_REQUEST_CODE = 100;
    private OtpPresenter presenter;
    private Otp otp;
    private TextInputEditText passcodeField;
    /**
     * True when the passcode goes to email, false for phone. It stays unset until onViewCreated
     * reads the Otp contact type, so getViewModel and the toggle methods need the view to have
     * been created first.
     */
    private Boolean sendByEmail;
    /**
     * cards and checkoutUrl are remembered in navigateToAddCard so that, once a card is added,
     * onActivityResult can append it and open the card selector with the same URL.
     */
    private List<PaymentCard> cards;
    /**
     * Id of the card returned by AddCardFragment; it becomes the card selector's preselected card
     * only in the add-card flow.
     */
    private String newCardId;
    private String checkoutUrl;
    private TextView changeRecipientView;
    private TextView resendPasscodeView;
    private TextView subtitleView;
    private Button continueButton;
    private TextInputLayout passcodeLayout;
    /**
     * Set false in onCreate and true in onDestroyView. When this instance survives while its view
     * is rebuilt, for example on return from the back stack, onViewCreated sees true and does not
     * send another passcode.
     */
    private boolean viewDestroyed;
    private SdkInterface checkoutSession;

    /**
     * Factory method for creating a new OtpFragment instance using the provided parameters.
     *
     * @param otp user input data
     * @return a new instance of OtpFragment.
     */
    static OtpFragment newInstance(Otp otp) {
        OtpFragment fragment = new OtpFragment();
        Bundle bundle = new Bundle();
        // The Otp is stored under OTP_KEY, the same key onCreate reads it back from.
        bundle.putParcelable("OTP_KEY", otp);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * ORs the underline bit into the existing paint flags, so flags already set on the view stay
     * set.
     */
    private static void underline(TextView view) {
        int paintFlags = view.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG;
        view.setPaintFlags(paintFlags);
    }

    /**
     * The flag goes into the bundle newInstance created; isAddCardFlow reads IS_ADD_CARD_FLOW with
     * a default of false, so only instances from this factory take the add-card path.
     */
    static OtpFragment newAddCardInstance(Otp otp) {
        OtpFragment fragment = newInstance(otp);
        Bundle arguments = fragment.getArguments();
        arguments.putBoolean("IS_ADD_CARD_FLOW", true);
        fragment.setArguments(arguments);
        return fragment;
    }

    static OtpFragment newResetPinInstance(Otp otp) {
        OtpFragment fragment = newInstance(otp);
        Bundle arguments = fragment.getArguments();
        arguments.putBoolean("IS_RESET_PIN", true);
        fragment.setArguments(arguments);
        return fragment;
    }

    static OtpFragment newPaymentMethodInstance(Otp otp) {
        OtpFragment fragment = newInstance(otp);
        // getArguments returns the bundle set in newInstance, so putting the flag into it directly
        // is enough without calling setArguments again.
        fragment.getArguments().putBoolean("IS_PAYMENT_METHOD_FLOW", true);
        return fragment;
    }

    static OtpFragment newCheckoutInstance(Otp otp) {
        OtpFragment fragment = newInstance(otp);
        Bundle arguments = fragment.getArguments();
        // IS_CHECKOUT_FLOW is read only when building the create-PIN view model.
        arguments.putBoolean("IS_CHECKOUT_FLOW", true);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Continue is enabled whenever the field holds at least one character; clearing the field,
        // as both links do, disables it again.
        int length = s.length();
        continueButton.setEnabled(length > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        /*
          Provided by {@link TextWatcher}
         */
    }

    @Override
    public Otp getViewModel() {
        // Starts from the original Otp and sets the contact type and the typed passcode. For
        // example, with sendByEmail true and 123456 typed, the result carries contact type email
        // and value 123456.
        Otp.Builder otpBuilder = new Otp.Builder(otp);
        otpBuilder.setContactType(sendByEmail ? "email" : "phone");
        otpBuilder.setOtpValue(passcodeField.getText().toString());
        return otpBuilder.build();
    }

    @Override
    public void hideProgress() {
        ProgressDialogFragment.dismissProgress();
    }

    @Override
    public boolean isAddCardFlow() {
        // Reads the flag stored by newAddCardInstance; a missing flag means false.
        return getArguments().getBoolean("IS_ADD_CARD_FLOW", false);
    }

    @Override
    public boolean isResetPinFlow() {
        return getArguments().getBoolean("IS_RESET_PIN", false);
    }

    /**
     * Navigate to AddCardFragment to register a new card in wallet.
     *
     * @param cards Payment Cards
     */
    @Override
    public void navigateToAddCard(List<PaymentCard> cards, String checkoutUrl) {
        // Saved for onActivityResult, which needs them after AddCardFragment returns.
        this.cards = cards;
        this.checkoutUrl = checkoutUrl;

        checkoutSession.getDeviceStore().clearDefaultPaymentCardId();

        Fragment addCardFragment = AddCardFragment.newInstance(otp.getSecureToken(), otp.getWalletId());
        // The target link and request code let AddCardFragment's result come back to
        // onActivityResult here.
        addCardFragment.setTargetFragment(this, ADD_CARD_REQUEST_CODE);
        // Added to the back stack, so backing out of the add-card screen returns to this OTP
        // screen.
        commitWhenResumed(getActivity()
          .getSupportFragmentManager()
          .beginTransaction()
          .replace(R.id.content, addCardFragment)
          .addToBackStack(AddCardFragment.class.getSimpleName()));
    }

    /**
     * Navigates to CheckoutWithTokenFragment to select card and handle CVC.
     *
     * @param cards    Payment Cards
     * @param checkoutUrl the checkout URL
     */
    @Override
    public void navigateToCardSelector(List<PaymentCard> cards, String checkoutUrl) {

        CheckoutWithTokenViewModel.Builder checkoutViewModelBuilder = new CheckoutWithTokenViewModel.Builder();

        // The builder's uuid field is filled with the session's merchant name.
        checkoutViewModelBuilder.uuid = checkoutSession.getSessionData().merchantName;
        checkoutViewModelBuilder.merchantCheckoutId = otp.getMerchantCheckoutId();
        checkoutViewModelBuilder.paymentCards = cards;
        checkoutViewModelBuilder.preferredLanguage = otp.getPreferredLanguage();
        checkoutViewModelBuilder.walletId = otp.getWalletId();
        checkoutViewModelBuilder.secureToken = otp.getSecureToken();
        checkoutViewModelBuilder.walletName = otp.getWalletName();
        checkoutViewModelBuilder.logoUrl = otp.getLogoUrl();
        checkoutViewModelBuilder.forgotPasswordUrl = otp.getForgotPasswordUrl();
        checkoutViewModelBuilder.signInUrl = otp.getSignInUrl();
        checkoutViewModelBuilder.checkoutUrl = checkoutUrl;

        // Preselects the newly added card only in the add-card flow. newCardId is set by
        // onActivityResult and is null otherwise.
        checkoutViewModelBuilder.cardId = isAddCardFlow() ? newCardId : null;

        CheckoutWithTokenViewModel checkoutWithTokenViewModel = checkoutViewModelBuilder.build();

        Fragment cardSelectorFragment = CheckoutWithTokenFragment.newInstance(checkoutWithTokenViewModel);
        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        // clear back-stack.
        popAllWhenResumed();
        // The replace is not added to the back stack, so after the clear the card selector is the
        // root screen and back does not return here.
        commitWhenResumed(supportFragmentManager.beginTransaction().replace(R.id.content, cardSelectorFragment));
    }

    /**
     * Navigates to Create Pin screen.
     *
     * @param cards        the credit/debit cards to handle CVC
     * @param checkoutUrl  the checkout URL
     */
    @Override
    public void navigateToCreatePin(List<PaymentCard> cards, String checkoutUrl) {
        // Navigate to PIN
        SigninCreatePinViewModel signInCreatePinViewModel = new SigninCreatePinViewModel(otp.getSecureToken(),
                otp.getWalletId(),
                otp.getMerchantCheckoutId(),
                cards,
                otp.getPreferredLanguage(),
                otp.getWalletName(),
                otp.getLogoUrl(),
                otp.getForgotPasswordUrl(),
                otp.getSignInUrl(),
                checkoutUrl,
                isAddCardFlow(),
                isResetPinFlow(),
                getArguments().getBoolean("IS_CHECKOUT_FLOW", false));

        // Pops the top back-stack entry before pushing the PIN screen, which is itself added to
        // the back stack under the CreatePinFragment tag.
        popWhenResumed();
        Fragment pinFragment = new CreatePinFragment();
        Bundle args = new Bundle();
        // The view model carries the add-card, reset-PIN and checkout flags, each defaulting to
        // false, alongside the wallet data, and reaches CreatePinFragment in its arguments under
        // this key.
        args.putParcelable("register_pin_sign_in", signInCreatePinViewModel);
        pinFragment.setArguments(args);

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content, pinFragment, CreatePinFragment.class.getSimpleName()).addToBackStack(null);
        commitWhenResumed(transaction);
    }

    @Override
    public void navigateToNext(Otp otp) {

    }

    @Override
    public void navigateToSignIn(String uuid) {
        Intent intent = getActivity().getIntent();
        PendingIntent.getActivity(getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        SignIn.Builder signInBuilder = new SignIn.Builder();

        // One fixed country code value feeds the forgot-password and sign-in URL lookups and the
        // setCountryCode call below.
        signInBuilder.setForgotPasswordUrl(DefaultValues.getWalletForgotPasswordUrl("101"));
        signInBuilder.setUuid(checkoutSession.getSessionData().merchantName);
        signInBuilder.setMerchantCheckoutId(otp.getMerchantCheckoutId());
        signInBuilder.setUuid(otp.getUuid());
        signInBuilder.setPreferredLanguage(otp.getPreferredLanguage());
        signInBuilder.setCountryCode("101");
        signInBuilder.setErrorMessage(null);
        signInBuilder.setWalletName("MasterCard");
        signInBuilder.setSignInUrl(DefaultValues.getWalletSignInUrl("101"));

        SignIn signIn = signInBuilder.build();
        // As in navigateToCardSelector, the back stack is cleared and the sign-in screen replaces
        // this one without a back-stack entry.
        SignInFragment signInFragment = SignInFragment.newInstance(signIn);

        // clear back-stack.
        popAllWhenResumed();
        // navigate to SignInFragment.
        commitWhenResumed(getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, signInFragment));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // onDestroyView detaches the presenter when this fragment's view is torn down, for example
        // when AddCardFragment replaces it, so the link is restored before the result is handled.
        presenter.attachView(this);
        if (requestCode == ADD_CARD_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // If no card list was saved, a new list is started and the added card becomes its
                // only entry.
                if (null == this.cards) {
                    this.cards = new ArrayList<>();
                }

                // Card fields come from the result Intent extras, and CARD_EXPIRED defaults to
                // false when absent. The id is kept in newCardId so navigateToCardSelector can
                // preselect it.
                newCardId = data.getStringExtra("CARD_ID");
                this.cards.add(new PaymentCard(
                                newCardId,
                                data.getStringExtra("CARD_ACCOUNT_NUMBER"),
                                new PaymentCard.NetworkDetails(
                                        data.getStringExtra("CARD_NAME"),
                                        data.getStringExtra("CARD_BRAND_CODE")),
                                data.getBooleanExtra("CARD_EXPIRED", false)
                        )
                );

                // Goes straight to the card selector with the updated list and the URL saved
                // earlier.
                navigateToCardSelector(this.cards, this.checkoutUrl);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Bundle args = getArguments();
                // Only an add-card-flow instance pops itself on cancel; in other flows the user
                // stays on the OTP screen.
                if (args.getBoolean("IS_ADD_CARD_FLOW", false)) {
                    popWhenResumed();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // handle button and links clicks.
        // continue clicked.
        if (R.id.button_continue == view.getId()) {
            // Sends the current contact type and typed passcode for verification.
            presenter.verifyOtp(getViewModel());
        }
        // resend passcode clicked.
        else if (R.id.otp_resend_passcode == view.getId()) {
            // Clears any invalid-code error and the typed code, then requests a new passcode to
            // the same recipient.
            passcodeLayout.setError(null);
            passcodeField.getText().clear();
            presenter.sendOtp(false);
        }
        // change send to phone/email.
        else if (R.id.otp_change_recipient == view.getId()) {
            // sendByEmail is flipped first, so getViewModel reports the new contact type from here
            // on; the link labels are updated separately by switchTextViews.
            switchOTPReceiver();
            passcodeField.getText().clear();
            presenter.sendOtp(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // The Otp from the arguments is required, because the operation built below reads its
            // wallet fields.
            otp = args.getParcelable("OTP_KEY");
        }
        checkoutSession = MasterpassSdk.getInstance();
        // One NetworkClient is shared by the card-loading operation and the presenter's request
        // queue. The operation's last argument is true only when neither the reset-PIN nor the
        // add-card flag is set.
        NetworkClient networkClient = new NetworkClient(new JsonMapper());
        // delegating loadCards call to create Card operation
        LoadCardsOperation loadCardsOperation =
                new LoadCardsOperation(networkClient, checkoutSession,
                        new AccountDetails(otp.getWalletId(), otp.getWalletName(),
                                otp.getSignInUrl(), otp.getForgotPasswordUrl(),
                                otp.getLogoUrl(), otp.getCheckoutUrl(), getMaskedContact(otp)),
                        !isResetPinFlow() && !isAddCardFlow());

        //Injecting the above services to the presenter for usage
        presenter = new OtpPresenter(new CheckoutRequestQueue(networkClient),
                UseCaseExecutor.getInstance(), checkoutSession.getDeviceStore(),
                checkoutSession, loadCardsOperation);
        viewDestroyed = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_otp, container, false);
        // The presenter built in onCreate is attached as soon as the view exists; onDestroyView
        // detaches it.
        presenter.attachView(this);
        // stringProvider must be set here because onViewCreated and onResume read labels from it,
        // and both run after onCreateView.
        stringProvider = TextCache.getInstance();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detachView();
        viewDestroyed = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The cast requires the host to be an AppCompatActivity; the title is set only when it has
        // a support action bar.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        //Pan the screen layout with the keyboard.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        ActionBar actionBar = activity.getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(stringProvider.getText(R.string.title_otp));
        }
    }

    /**
     * Handles signOut action onClick of the wallet suspended dialog button.
     */
    @Override
    public void onSuspendWalletDialogClick() {
        // The wallet id comes through getViewModel, which reads the passcode field and
        // sendByEmail, so this needs the view to exist.
        presenter.signOutAndNavigate(getViewModel().getWalletId());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        /*
          Provided by {@link TextWatcher}
         */
    }

    @Override
    public void onViewCreated(View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setup OTP View
        TextView titleView = (TextView) view.findViewById(R.id.titleText_otp);
        resendPasscodeView = (TextView) view.findViewById(R.id.otp_resend_passcode);
        changeRecipientView = (TextView) view.findViewById(R.id.otp_change_recipient);
        subtitleView = (TextView) view.findViewById(R.id.subtitleText_otp);
        passcodeLayout = (TextInputLayout) view.findViewById(R.id.textInputLayout_passcode);
        continueButton = (Button) view.findViewById(R.id.button_continue);
        passcodeField = (TextInputEditText) view.findViewById(R.id.editText_passcode);

        // The font is loaded from the app assets and applied only to the passcode field.
        Typeface regularTypeFace = Typeface.createFromAsset(getResources().getAssets(), "fonts/Roboto-Regular.ttf");
        passcodeField.setTypeface(regularTypeFace);
        SpanUtils.setHintText(passcodeLayout, getString(R.string.masterpass_passcode));

        //underline links.
        underline(resendPasscodeView);
        underline(changeRecipientView);

        // set I18n text
        SpanUtils.setHintText(passcodeLayout, stringProvider.getText(R.string.masterpass_passcode));
        SpanUtils.setUnderlinedText(resendPasscodeView, stringProvider.getText(R.string.otp_text_me_again));
        titleView.setText(stringProvider.getText(R.string.otp_title_text));

        // With an email contact, the change link offers text and the resend link offers email
        // again; any other contact type is handled as phone.
        if ("email".equalsIgnoreCase(otp.getContactType())) {
            changeRecipientView.setText(stringProvider.getText(R.string.otp_text_me));
            resendPasscodeView.setText(stringProvider.getText(R.string.otp_email_me_again));
            sendByEmail = true;
        } else {
            changeRecipientView.setText(stringProvider.getText(R.string.otp_email_me));
            resendPasscodeView.setText(stringProvider.getText(R.string.otp_text_me_again));
            sendByEmail = false;
        }

        String subtitleFormat = stringProvider.getText(R.string.otp_subtitle_text);
        String contactType = sendByEmail ? stringProvider.getText(R.string.otp_subtitle_emailed) : stringProvider.getText(R.string.otp_subtitle_texted);
        // The masked-contact slot is left empty at first; updateMaskedTextView fills it once the
        // masked value is known.
        String subtitle = String.format(subtitleFormat, contactType, "");
        subtitleView.setText(subtitle);

        continueButton.setText(stringProvider.getText(R.string.textHint_button_continue));
        continueButton.setOnClickListener(this);
        // Starts disabled because the field is empty; afterTextChanged enables it once text is
        // typed.
        continueButton.setEnabled(false);

        resendPasscodeView.setOnClickListener(this);
        changeRecipientView.setOnClickListener(this);


        // fire send otp on screen creation
        if (!viewDestroyed) {
            // initialize and send otp
            presenter.sendOtp(false);
        }

        // The watcher is attached after setup, so the button stays disabled until the user types.
        passcodeField.addTextChangedListener(this);
        passcodeField.requestFocus();
    }

    /**
     * Handles signOut action onClick of the wallet not found dialog button.
     */
    @Override
    public void onWalletNotFoundDialogClick() {
        // Same sign-out path as the suspended-wallet dialog, with the same need for the view to
        // exist.
        presenter.signOutAndNavigate(getViewModel().getWalletId());
    }

    @Override
    public void showError(String errorMsg) {
        String title = stringProvider.getText(R.string.error_dialog_title);
        // Plain error dialog built with a default CheckoutDialogListener, unlike
        // showErrorAndNavigateToSignIn, which overrides onConfirm.
        CheckoutDialog checkoutDialog = new CheckoutDialog.Builder(getContext(), "vanillaDialog")
                .setTitle(title)
                .setMessage(errorMsg)
                .setOkButton(stringProvider.getText(R.string.add_card_error_dialog_okay))
                .setListener(new CheckoutDialogListener())
                .build();
        checkoutDialog.show();
    }

    /**
     * Shows error dialog and navigates back to sign in page.
     */
    @Override
    public void showErrorAndNavigateToSignIn(String errorMsg) {
        CheckoutDialog checkoutDialog = new CheckoutDialog.Builder(getContext(), "mexErrorDialog")
                .setTitle(stringProvider.getText(R.string.error_dialog_title))
                .setMessage(errorMsg)
                .setListener(new CheckoutDialogListener() {
                    @Override
                    public void onCancel() {
                        // Do nothing.
                    }

                    @Override
                    public void onConfirm() {
                        // Confirming pops one back-stack entry, leaving this screen for the one
                        // before it; cancelling keeps the user here.
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }).build();
        checkoutDialog.show();
    }

    @Override
    public void showInlineError() {

        View parentView = getView();
        // getView is null once the view is destroyed, and then the error is dropped.
        if (parentView != null) {
            ((TextInputLayout) parentView.findViewById(R.id.textInputLayout_passcode))
                    .setError(stringProvider.getText(R.string.otp_code_invalid_text));
        }
    }

    @Override
    public void showProgress() {
        ProgressDialogFragment.showProgress(getActivity().getSupportFragmentManager());
    }

    /**
     * Toggle otp receiver, update dialogs.
     */
    @Override
    public void switchOTPReceiver() {
        // Only flips the flag; the link labels are updated from the new value by switchTextViews.
        sendByEmail = !sendByEmail;
    }

    @Override
    public void switchTextViews() {
        // toggle phone/emails
        if (sendByEmail) {
            // Email is now the channel: the change link offers text and the resend link offers
            // email again.
            changeRecipientView.setText(stringProvider.getText(R.string.otp_text_me));
            resendPasscodeView.setText(stringProvider.getText(R.string.otp_email_me_again));

        } else {
            changeRecipientView.setText(stringProvider.getText(R.string.otp_email_me));
            resendPasscodeView.setText(stringProvider.getText(R.string.otp_text_me_again));
        }
    }

    private static boolean isNullOrEmpty(String value) {
        // Empty means a length below one, so a string of spaces counts as non-empty.
        return value == null || value.length() < 1;
    }

    private String getMaskedContact(Otp otp) {
        String maskedContact = "";

        // Email addresses and phone numbers are masked by their own helpers. An unknown type with
        // a value shows that value unmasked, and otherwise the result is an empty string. Both
        // type checks are case-sensitive.
        if ("email".equals(otp.getContactType())) {
            maskedContact = MaskUtil.maskEmail(otp.getContactValue());
        } else if ("phone".equals(otp.getContactType())) {
            maskedContact = MaskUtil.maskLastDigits(otp.getContactValue());
        } else if (!isNullOrEmpty(otp.getContactValue())) {
            maskedContact = otp.getContactValue();
        }

        return maskedContact;
    }

    @Override
    public void updateMaskedTextView(String maskedContact) {
        // set subtitle.
        String contactType = sendByEmail ? stringProvider.getText(R.string.otp_subtitle_emailed) : stringProvider.getText(R.string.otp_subtitle_texted);
        // Fills the subtitle format with the channel wording and the masked contact, replacing the
        // empty slot set in onViewCreated.
        subtitleView.setText(stringProvider.getFormattedText(R.string.otp_subtitle_text, contactType, maskedContact));

    }
}
