/*
 * Runs the checkout screen where a signed-in wallet user picks a payment card and confirms with a
 * password, fingerprint or PIN. The constructor builds the presenter; onCreateView attaches this
 * fragment as its view and lays out the screen; onActivityCreated asks it to load cards. The
 * presenter then calls back through CheckoutView methods to render cards, show dialogs and
 * navigate. The passwordFlow flag, chosen in onCreateView from the presenter's stored FP data and
 * PIN setting, decides both the layout applyFlowState builds and where a tap on continue goes. The
 * fragment shares fpPublicKey, checkoutResponse and view with the presenter, and pushes other
 * screens into R.id.content through commitWhenResumed.
 */
package com.sylatix.mp.checkout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.animation.LayoutTransition;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.sylatix.mc.biometric.AndroidBiometricSupport;
import com.sylatix.mc.auth.AuthenticationException;
import com.sylatix.mp.checkout.merchant.R;

import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;

/**
 * Serves as the presenter's CheckoutView, as the click listener for continue, sign out, forgot
 * password and the express info button, and as the card list listener for the adapter it builds in
 * renderPaymentCards.
 */
public final class CheckoutWithPasswordFragment extends BaseWalletFragment<CheckoutViewModel> implements View.OnClickListener, CheckoutView, CardListAdapter.CardListListener {
    /**
     * Back stack entry name used when the step-up screen and the PIN screen are pushed over this
     * fragment.
     */
    static final String BACK_STACK_NAME = "CheckoutWithPasswordFragment";

    /**
     * Created once in the constructor; its view field is set by attachView and cleared in
     * onDestroyView, which is why several callbacks here check presenter.view for null before
     * using it.
     */
    final CheckoutWithPasswordPresenter presenter;
    /**
     * True means the password row is shown and continue waits for typed text; false means the
     * express layout with continue enabled, where continue leads to the fingerprint dialog or the
     * PIN screen.
     */
    boolean passwordFlow = true;
    private CardListAdapter cardAdapter;
    private RecyclerView cardRecyclerView;
    private TextView forgotPasswordView;
    private TextView addCardTextView;
    private Button continueButton;
    View rootView;
    private TextInputLayout passwordInputLayout;
    NoMenuEditText passwordEditText;
    /**
     * Starts true and is cleared by disableFingerPrint and showPasswordView; it gates the
     * fingerprint icon and feeds the last flag of getViewModel and the PIN screen's fingerprint
     * option.
     */
    boolean fingerprintOptionAvailable = true;
    /**
     * Set once per view creation from isDeviceReadyForFpAuthentication and never cleared; it is
     * one of the three conditions for showing the fingerprint icon.
     */
    private boolean fingerprintReady;
    List<PaymentCard> paymentCards;
    CheckoutDialog dialog;
    /**
     * Cleared when the wallet has no cards or no supported cards, so typing a password can no
     * longer re-enable continue in the text watcher.
     */
    private boolean canEnableContinue;
    /**
     * Shared by both no-card dialogs, so at most one of them is shown for the life of this
     * fragment instance.
     */
    private boolean noCardsDialogShown;
    /**
     * Kept after sorting so that the decline dialog and a pending onResume can show the same
     * legal-doc list again.
     */
    private List<TypeUrl> updatedLegalDocs;
    /**
     * Set through markLegalDocDialogPending and consumed in onResume, where it shows the legal-doc
     * dialog instead of clearing the password.
     */
    boolean pendingLegalDocDialog;
    private View emptyCardView;
    private LinearLayout expressCheckoutLayout;
    private SwitchCompat expressCheckoutSwitch;
    private FingerprintAvailability fingerprintChecker;
    private KeyboardVisibilityListener keyboardVisibilityListener;
    /**
     * Obtained from the presenter each time the fingerprint dialog opens; getFPCryptoObject hands
     * back this same cipher.
     */
    Cipher cipher;

    /**
     * SDK singleton whose session data supplies the merchant config (express checkout switch,
     * locale, context) and the allowed card networks.
     */
    private SdkInterface sdkConfig = MasterpassSdk.getInstance();

    /**
     * One NetworkClient is shared by the password checkout use case, the legal-docs update use
     * case and the token interactor.
     */
    public CheckoutWithPasswordFragment() {
        NetworkClient apiClient = new NetworkClient(new JsonMapper());
        presenter = new ExpressCheckoutPresenter(new CheckoutWithPasswordUseCase(apiClient), UseCaseExecutor.getInstance(), new FingerprintToken(), sdkConfig, new UpdateLegalDocsUseCase(apiClient), new CheckoutWithTokenInteractor(apiClient));
    }

    private static TextView findTextView(@NonNull final View rootView, final int id) {
        return rootView.findViewById(id);
    }

    /**
     * The step-up failure flag is read once in onActivityCreated; creating the fragment here also
     * guarantees getArguments is non-null there.
     */
    static CheckoutWithPasswordFragment newInstance(final boolean stepUpFailed) {
        final CheckoutWithPasswordFragment fragment = new CheckoutWithPasswordFragment();
        final Bundle bundle = new Bundle();
        bundle.putBoolean("IS_STEPUP_FAILURE_FLOW", stepUpFailed);
        fragment.setArguments(bundle);
        return fragment;
    }

    // Shows the dialog telling the user that the card limit has been reached.
    static void showMaxCardLimitDialog(final CheckoutWithPasswordFragment fragment) {
        final CheckoutDialog.Builder maxCardLimitDialogBuilder = new CheckoutDialog.Builder(fragment.getContext(), "vanillaDialog");
        maxCardLimitDialogBuilder.title = TextCache.getInstance().getText(R.string.max_card_limit_dialog_title);
        maxCardLimitDialogBuilder.message = TextCache.getInstance().getText(R.string.max_card_limit_dialog_message);
        maxCardLimitDialogBuilder.doneText = TextCache.getInstance().getText(R.string.add_card_error_dialog_okay);
        maxCardLimitDialogBuilder.listener = new CheckoutDialogListener();
        maxCardLimitDialogBuilder.build().show();
    }

    /**
     * Makes the next onResume show the legal-doc dialog for updatedLegalDocs; the return value is
     * true on every call.
     */
    static boolean markLegalDocDialogPending(final CheckoutWithPasswordFragment fragment) {
        fragment.pendingLegalDocDialog = true;
        return true;
    }

    @Override
    public void hideExpressCheckout() {
        expressCheckoutLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the password row and picks its trailing icon: the fingerprint icon needs stored FP
     * data, a ready device and the option still available; failing that the PIN icon shows when
     * PIN auth is on. Otherwise both icon and touch listener are removed so no earlier handler
     * lingers.
     */
    private void setupPasswordField(@NonNull final View rootView) {
        rootView.findViewById(R.id.password_layout).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.divider_PasswordLayout).setVisibility(View.VISIBLE);
        if (presenter.hasStoredFpAuthData() && fingerprintReady && fingerprintOptionAvailable) {
            passwordEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_fingerprint_small, 0);
            passwordEditText.setOnTouchListener(new RestartIconTouchListener(this));
        } else if (presenter.isPinAuthEnabled()) {
            passwordEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pin_icon, 0);
            passwordEditText.setOnTouchListener(new PinIconTouchListener(this));
        } else {
            passwordEditText.setOnTouchListener(null);
            passwordEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        ((ViewGroup) rootView.findViewById(R.id.verify_password_main_container)).getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
    }

    /**
     * Builds one of two layouts. Password: text-gated continue and optional icon. Express:
     * password row gone and continue enabled at once.
     */
    private void applyFlowState(final View rootView, final boolean passwordFlowState, final boolean fingerprintAvailable) {
        if (passwordFlowState) {
            // Must be stored before setupPasswordField runs, because that method reads the field
            // to decide whether the fingerprint icon appears.
            fingerprintOptionAvailable = fingerprintAvailable;
            setupPasswordViews(rootView);
            setupPasswordField(rootView);
            continueButton.setEnabled(false);
        } else {
            setupExpressCheckout(rootView);
            rootView.findViewById(R.id.password_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.divider_PasswordLayout).setVisibility(View.GONE);
            continueButton.setEnabled(true);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Reset for every new view, so a new view starts able to enable continue even if the
        // previous one had no cards.
        canEnableContinue = true;
        if (isDeviceReadyForFpAuthentication()) {
            fingerprintReady = true;
        }

        this.rootView = inflater.inflate(R.layout.fragment_verify_password_checkout, container, false);
        // Attached before any presenter state is read below, so callbacks fired during setup reach
        // this view.
        presenter.attachView(this);
        // Reads the stored checkout preference of the wallet.
        final ConfigStore wallet = presenter.sessionManager.getDeviceStore();
        wallet.storage.getString("REMEMBER_CHECKOUT_PREFERENCE");
        // Password entry is used only when neither stored FP data nor PIN auth exists. Example:
        // PIN auth on and no FP data gives false, so the express layout appears and continue opens
        // the PIN screen.
        passwordFlow = !presenter.hasStoredFpAuthData() && !presenter.isPinAuthEnabled();
        cardRecyclerView = rootView.findViewById(R.id.card_selection_view);
        final TextView signOutView = rootView.findViewById(R.id.textview_sign_out);
        addCardTextView = rootView.findViewById(R.id.add_card_text_view);
        continueButton = rootView.findViewById(R.id.button_continue);
        // Assigned here before any text lookup; other methods that read stringProvider depend on
        // onCreateView having run first.
        stringProvider = TextCache.getInstance();
        emptyCardView = rootView.findViewById(R.id.empty_card_view);
        passwordInputLayout = rootView.findViewById(R.id.textInputLayout_masterpassPassword);
        forgotPasswordView = rootView.findViewById(R.id.textView_forgotPassword);
        passwordEditText = rootView.findViewById(R.id.editText_password);
        expressCheckoutSwitch = rootView.findViewById(R.id.expressCheckoutSwitch);
        expressCheckoutLayout = rootView.findViewById(R.id.express_checkout_layout);
        forgotPasswordView.setOnClickListener(this);
        signOutView.setText(stringProvider.getText(R.string.text_SignOut));

        // The add-card label is substituted into the sentence, then the same substring is colored,
        // underlined and made clickable; LinkMovementMethod is needed for taps on that span to be
        // delivered.
        final SpannableString addCardText = new SpannableString(stringProvider.getFormattedText(R.string.text_add_card_sign_in_required, stringProvider.getText(R.string.add_card_text)));
        SpanUtils.applyColorAndUnderline(addCardText, stringProvider.getText(R.string.add_card_text), ContextCompat.getColor(getActivity(), R.color.color_accent));
        SpanUtils.applyClickableSpan(addCardText, stringProvider.getText(R.string.add_card_text), new PaymentCardLimitSpan(this));
        addCardTextView.setText(addCardText);
        addCardTextView.setMovementMethod(LinkMovementMethod.getInstance());

        continueButton.setText(stringProvider.getText(R.string.buttonTitle_verifyPassword));
        continueButton.setOnClickListener(this);
        signOutView.setOnClickListener(this);

        findTextView(rootView, R.id.title).setText(stringProvider.getText(R.string.textTitle_verifyPassword));
        findTextView(rootView, R.id.card_selection_info).setText(stringProvider.getText(R.string.textSubtitle_verifyPassword));
        findTextView(rootView, R.id.cardSelectionTitle).setText(stringProvider.getText(R.string.card_selection_title));

        // Uses the current fingerprintOptionAvailable, which is true for a fresh fragment unless
        // disableFingerPrint or showPasswordView ran earlier.
        applyFlowState(rootView, passwordFlow, fingerprintOptionAvailable);

        return rootView;
    }

    /**
     * Used for the expired-card and deleted-card cases; confirming reloads the cards so the list
     * matches the presenter's updated data.
     */
    private void showDialog(final String title, final String message) {
        final CheckoutDialog.Builder checkoutDialogBuilder = new CheckoutDialog.Builder(getContext(), "vanillaDialog");
        checkoutDialogBuilder.title = title;
        checkoutDialogBuilder.message = message;
        checkoutDialogBuilder.doneText = stringProvider.getText(R.string.checkout_error_dialog_ok);
        checkoutDialogBuilder.listener = new CheckoutDialogListener() {
            @Override
            public void onConfirm() {
                super.onConfirm();
                presenter.loadPaymentCards();
            }
        };

        checkoutDialogBuilder.build().show();
    }

    /**
     * Fills in the password row's texts and express section and adds a text watcher that ties
     * continue to whether the field has text.
     */
    private void setupPasswordViews(@NonNull final View rootView) {
        findTextView(rootView, R.id.forgotPasswordTitle).setText(stringProvider.getText(R.string.forgot_password_title));
        setupExpressCheckout(rootView);
        SpanUtils.setHintText(passwordInputLayout, stringProvider.getText(R.string.text_password));

        SpanUtils.setUnderlinedText(forgotPasswordView, stringProvider.getText(R.string.text_forgot_password));
        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Empty text disables continue; non-empty text enables it only while
                // canEnableContinue holds, so a no-card state keeps it off.
                if (s.length() == 0) {
                    continueButton.setEnabled(false);
                } else if (canEnableContinue) {
                    continueButton.setEnabled(true);
                }
            }
        });

        // In the payment-method flow no password is asked for: the field and link become
        // INVISIBLE, keeping their space, and continue is enabled.
        if (isPaymentMethodFlow()) {
            passwordInputLayout.setVisibility(View.INVISIBLE);
            forgotPasswordView.setVisibility(View.INVISIBLE);
            continueButton.setEnabled(true);
        }
    }

    /**
     * Hides the express section when the merchant config disables it; otherwise fills its texts in
     * upper case and presets the switch from DefaultValues.isWalletFeatureEnabled.
     */
    private void setupExpressCheckout(@NonNull final View rootView) {
        if (!sdkConfig.getSessionData().merchantConfig.isExpressCheckoutEnabled()) {
            rootView.findViewById(R.id.express_checkout_layout).setVisibility(View.GONE);
        } else {
            findTextView(rootView, R.id.express_title_info).setText(TextCache.getInstance().getText(R.string.express_checkout).toUpperCase());
            findTextView(rootView, R.id.express_checkout_message).setText(
                    TextCache.getInstance().getText(R.string.register_new_wallet_card_express_checkout_text));
            rootView.findViewById(R.id.infoBtn).setOnClickListener(this);
            rootView.findViewById(R.id.express_checkout_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.infoBtn).setOnClickListener(this);
            expressCheckoutSwitch.setChecked(DefaultValues.isWalletFeatureEnabled());
        }
    }

    /**
     * Sets pan mode so the keyboard shifts the window instead of resizing it; the host activity
     * must be an AppCompatActivity, and the title is set only when it has an action bar.
     */
    private void setupActionBar() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(stringProvider.getText(R.string.textTitle_verifyPassword_actionBar));
        }
    }

    /**
     * Wraps the cipher in a CryptoObject and returns that same cipher; needs API 23, and the
     * cipher is the one stored by showDialogToAuthWithFingerPrint.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public Object getFPCryptoObject() {
        return new FingerprintManager.CryptoObject(cipher).getCipher();
    }

    /**
     * Builds a new snapshot on each call. The password is sent only in password flow, else null;
     * the card id is null until a card is selected. The last flag is true only with no stored FP
     * data, a ready device and the option still available.
     */
    @Override
    public CheckoutViewModel getViewModel() {
        final MexRegistrationInfo registrationInfo = (MexRegistrationInfo) getActivity().getIntent().getSerializableExtra("REGISTRATION_BUNDLE_EXTRA");
        String selectedCardId = null;
        if (cardAdapter != null && cardAdapter.selectedCard != null) {
            selectedCardId = cardAdapter.selectedCard.getId();
        }

        return new CheckoutViewModel(sdkConfig.getDeviceStore().getMexWallet(), isPasswordFlow() ? passwordEditText.getText().toString() : null,
                selectedCardId, sdkConfig.getSessionData().merchantConfig.getLocale().toString(), registrationInfo, expressCheckoutSwitch.isChecked(),
                !presenter.hasStoredFpAuthData() && isDeviceReadyForFpAuthentication() && isFpOptionAvailable()
        );
    }

    @Override
    public void showProgress() {
        ProgressDialogFragment.showProgress(getFragmentManager());
    }

    @Override
    public void hideProgress() {
        ProgressDialogFragment.dismissProgress();
    }

    @Override
    public void navigateToNext(final CheckoutViewModel state) {
        // Ends the checkout activity without reading the given state.
        getActivity().finish();
    }

    @Override
    public void invalidCardText() {
    }

    /**
     * Keeps the new list, clears the password and shows the expired-card dialog, whose confirm
     * reloads the cards.
     */
    @Override
    public void showCardExpired(final String errorMessage, final List<PaymentCard> paymentCardList) {
        paymentCards = paymentCardList;
        clearPasswordField();
        showDialog(stringProvider.getText(R.string.error_dialog_card_expired), errorMessage);
    }

    /**
     * Same sequence as the expired-card case, with the deleted-card title.
     */
    @Override
    public void showCardDeleted(final String errorMessage, final List<PaymentCard> paymentCardList) {
        paymentCards = paymentCardList;
        clearPasswordField();
        showDialog(stringProvider.getText(R.string.error_dialog_card_deleted), errorMessage);
    }

    @Override
    public void navigateForStepUpAuthentication(final String stepUpUrl) {
        clearPasswordField();
        final Fragment stepUp3DSFragment = StepUp3DSFragment.newInstance(stepUpUrl);
        // Request code 901 is matched in onActivityResult, which receives the step-up outcome on
        // this fragment.
        stepUp3DSFragment.setTargetFragment(this, 901);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content, stepUp3DSFragment).addToBackStack(BACK_STACK_NAME);
        commitWhenResumed(fragmentTransaction);
    }

    /**
     * Passes the selected card id, registration info and presenter.fpPublicKey to the PIN screen.
     * The PIN fragment is added over this one, which is only hidden, so this fragment's views and
     * fields stay in place for return through the back stack.
     */
    @Override
    public void navigateToCheckoutWithPin(final boolean fingerprintEnabled) {
        final MexRegistrationInfo registrationInfo = (MexRegistrationInfo) getActivity().getIntent().getSerializableExtra("REGISTRATION_BUNDLE_EXTRA");
        String selectedCardId = null;
        if (cardAdapter != null && cardAdapter.selectedCard != null) {
            selectedCardId = cardAdapter.selectedCard.getId();
        }

        final Bundle bundle = new Bundle();
        bundle.putString("checkout_card_id", selectedCardId);
        bundle.putSerializable("REGISTRATION_BUNDLE_EXTRA", registrationInfo);
        bundle.putString("checkout_public_key_fp", presenter.fpPublicKey);

        final CheckoutWithPinFragment.CheckoutWithPinListener checkoutWithPinListener = new CheckoutWithPinFragment.CheckoutWithPinListener() {
            @Override
            public void onNavigateBack() {
                presenter.loadPaymentCards();
            }

            @Override
            public void onUsePassword() {
                // Restores the fingerprint option as it was when the PIN screen opened, then
                // switches to password flow and rebuilds the password row.
                fingerprintOptionAvailable = fingerprintEnabled;
                presenter.view.setPasswordFlow(true);
                presenter.view.restartFragmentWithPin(false);
            }

            @Override
            public void onResetPassword() {
                clearPasswordField();
                showAccountLockDialog();
            }

            @Override
            public void onResetPin() {
                navigateToResetPin();
            }

            @Override
            public void onWalletExit() {
                presenter.resetAndNavigateToSignIn();
            }

            @Override
            public void onFingerprint() {
                // Leaves to the presenter the choice of which flow this fragment restarts in.
                presenter.restartFragment();
            }

            @Override
            public void onSessionPaused() {
                // Reapplies this fragment's soft-input mode and action bar title when the PIN
                // screen reports a paused session.
                setupActionBar();
            }
        };
        final CheckoutWithPinFragment checkoutWithPinFragment = CheckoutWithPinFragment.newInstance(fingerprintEnabled, checkoutWithPinListener);
        // Arguments set here replace any arguments newInstance set on the PIN fragment.
        checkoutWithPinFragment.setArguments(bundle);
        KeyboardUtils.hideKeyboard(getActivity());
        clearPasswordField();
        final FragmentTransaction fragmentTransaction = getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .hide(this)
                .add(R.id.content, checkoutWithPinFragment, CheckoutWithPinFragment.class.getSimpleName())
                .addToBackStack(BACK_STACK_NAME);
        commitWhenResumed(fragmentTransaction);
    }

    /**
     * Opens sign-in in reset-PIN mode, with merchant name and checkout id taken from the
     * registration info inside a fresh view model.
     */
    public void navigateToResetPin() {
        final SignIn.Builder builder = new SignIn.Builder();
        // The same wallet id string is used for the country-code lookup and for the walletId
        // below.
        builder.countryCode = DefaultValues.getCountryCodeForWallet("101");
        builder.merchantName = getViewModel().mexRegistrationInfo.merchantName;
        builder.merchantCheckoutId = getViewModel().mexRegistrationInfo.checkoutId;
        builder.walletId = "101";
        final SignIn signIn = builder.build();

        final Fragment signInFragment = new SignInFragment();
        final Bundle bundle = new Bundle();
        bundle.putParcelable("SIGN_IN_KEY", signIn);
        bundle.putBoolean("IS_RESET_PIN", true);
        signInFragment.setArguments(bundle);
        final FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content, signInFragment).addToBackStack(null);
        commitWhenResumed(fragmentTransaction);
    }

    /**
     * Only clears in password flow; in the express flow the field is not used for input, so it is
     * left as is.
     */
    @Override
    public void clearPasswordField() {
        if (isPasswordFlow()) {
            passwordEditText.setText("");
        }
    }

    /**
     * Clears the password, hands the three result values to the SDK checkout callback under fixed
     * keys, then finishes the activity.
     */
    @Override
    public void checkoutCompleted(final String transactionId, final String checkoutResourceUrl, final String pairingTransactionId) {
        clearPasswordField();
        final Bundle bundle = new Bundle();
        bundle.putString("TransactionId", transactionId);
        bundle.putString("CheckoutResourceUrl", checkoutResourceUrl);
        bundle.putString("PairingTransactionId", pairingTransactionId);
        MasterpassSdk.getInstance().checkoutCallback.onCheckoutComplete(bundle);
        getActivity().finish();
    }

    /**
     * Replaces the content with a sign-in screen without adding to the back stack, so back does
     * not return here; the intent must carry registration info, as merchantName is read from it
     * directly.
     */
    @Override
    public void navigateToSignIn(final String signInData) {
        final MexRegistrationInfo registrationInfo = (MexRegistrationInfo) getActivity().getIntent().getSerializableExtra("REGISTRATION_BUNDLE_EXTRA");
        final SignIn.Builder signInBuilder = new SignIn.Builder();
        signInBuilder.countryCode = DefaultValues.getCountryCodeForWallet("101");
        signInBuilder.merchantName = registrationInfo.merchantName;
        signInBuilder.walletId = "101";

        final SignInFragment signInFragment = SignInFragment.newInstance(signInBuilder.build());

        final FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content, signInFragment);
        commitWhenResumed(fragmentTransaction);
    }

    /**
     * Clears the password and shows a generic error dialog with the given message; no done text is
     * set on this builder.
     */
    @Override
    public void showError(final String errorMessage) {
        clearPasswordField();
        final CheckoutDialog.Builder errorDialogBuilder = new CheckoutDialog.Builder(getContext(), "mexErrorDialog");
        errorDialogBuilder.title = stringProvider.getText(R.string.error_dialog_title);
        errorDialogBuilder.message = errorMessage;
        errorDialogBuilder.listener = new CheckoutDialogListener();

        errorDialogBuilder.build().show();
    }

    @Override
    public void onClick(final View v) {
        // Forgot password is only handled in password flow; in express flow the link's id matches
        // none of the branches below, so the tap does nothing.
        if (passwordFlow) {
            if (v.equals(forgotPasswordView)) {
                presenter.view.navigateToForgotPassword(DefaultValues.getWalletForgotPasswordUrl(
                        presenter.sessionManager.getDeviceStore().getMexWallet()));
                return;
            }
        }

        if (v.getId() == R.id.button_continue) {
            // When the session flag is set, the device public key is read first; if reading fails
            // the error is logged and fpPublicKey is set to null.
            if (presenter.isSessionFlagSet()) {
                String publicKey = null;
                final DeviceKeyManager deviceKeyManager = DeviceKeyManager.getInstance();
                try {
                    publicKey = deviceKeyManager.getPublicKeyBase64();
                } catch (AuthenticationException e) {
                    if (presenter.view != null) {
                        presenter.view.logError("CRYPTO_ERROR", e.getMessage());
                    }
                }
                presenter.fpPublicKey = publicKey;
            }
            // Routing needs an attached view: stored FP data plus a ready device gives the
            // fingerprint dialog, else PIN auth gives the PIN screen, both only outside password
            // flow. Example: password flow with PIN on skips both and starts checkout.
            if (presenter.view != null) {
                if (presenter.view.isDeviceReadyForFpAuthentication() && presenter.hasStoredFpAuthData() && !presenter.view.isPasswordFlow()) {
                    presenter.view.showDialogToAuthWithFingerPrint();
                    return;
                }
                if (presenter.isPinAuthEnabled() && !presenter.view.isPasswordFlow()) {
                    presenter.view.navigateToCheckoutWithPin(presenter.view.isFpOptionAvailable());
                    return;
                }
                presenter.startFingerprintCheckout();
            }
        } else if (v.getId() == R.id.textview_sign_out) {
            presenter.resetAndNavigateToSignIn();
        } else if (v.getId() == R.id.infoBtn) {
            // Shows a static dialog explaining express checkout.
            CheckoutDialog.Builder expressInfoDialogBuilder = new CheckoutDialog.Builder(getContext(), "vanillaDialog");
            expressInfoDialogBuilder.title = TextCache.getInstance().getText(R.string.express_checkout_title);
            expressInfoDialogBuilder.message = TextCache.getInstance().getText(R.string.express_checkout_info);
            expressInfoDialogBuilder.doneText = TextCache.getInstance().getText(R.string.button_done);
            expressInfoDialogBuilder.listener = new CheckoutDialogListener();

            expressInfoDialogBuilder.build().show();
        }
    }

    /**
     * Confirm clears the host activity's back stack, which requires the host to be a
     * BackStackActivity; cancel does nothing.
     */
    @Override
    public void showSessionExpiredAndNavigateUserBack(final String message) {
        final CheckoutDialog.Builder errorDialogBuilder = new CheckoutDialog.Builder(getContext(), "mexErrorDialog");
        errorDialogBuilder.title = TextCache.getInstance().getText(R.string.error_dialog_title);
        errorDialogBuilder.message = message;
        errorDialogBuilder.listener = new CheckoutDialogListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                ((BackStackActivity) getActivity()).clearBackStack();
            }
        };

        errorDialogBuilder.build().show();
    }

    /**
     * Used for the add-card path: hides the keyboard, clears the password and pushes sign-in onto
     * the back stack under SignInFragment's name.
     */
    @Override
    public void navigateToSignIn(final SignIn signInData) {
        KeyboardUtils.hideKeyboard(addCardTextView);
        clearPasswordField();
        final SignInFragment signInFragment = SignInFragment.newAddCardInstance(signInData);
        final FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction().replace(R.id.content, signInFragment)
                .addToBackStack(SignInFragment.class.getSimpleName());
        commitWhenResumed(fragmentTransaction);
    }

    @Override
    public void navigateUpdatedLegalDocs(final String legalDocUrl, final String legalDocTitle) {
        // Opens the given document page and keeps this screen on the back stack to return to.
        final TermsAndConditionFragment termsAndConditionFragment = TermsAndConditionFragment.newInstance(legalDocUrl, legalDocTitle);
        final FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content, termsAndConditionFragment).addToBackStack(null);
        commitWhenResumed(fragmentTransaction);
    }

    @Override
    public void disableFingerPrint() {
        fingerprintOptionAvailable = false;
    }

    @Override
    public void setPasswordFlow(final boolean passwordFlowState) {
        this.passwordFlow = passwordFlowState;
    }

    @Override
    public boolean isFpOptionAvailable() {
        return fingerprintOptionAvailable;
    }

    /**
     * With useFingerprint the express layout is built and the fingerprint dialog opened; without
     * it the password layout is built with the given fingerprint availability.
     */
    @Override
    public void restartFragment(final boolean fingerprintAvailable, final boolean useFingerprint) {
        passwordFlow = !useFingerprint;
        applyFlowState(getView(), passwordFlow, fingerprintAvailable);
        if (useFingerprint) {
            presenter.view.showDialogToAuthWithFingerPrint();
        }
    }

    /**
     * Sets the flow to the opposite of usePin, rebuilds the password row and disables continue
     * until text is entered.
     */
    @Override
    public void restartFragmentWithPin(final boolean usePin) {
        passwordFlow = !usePin;
        setupPasswordViews(getView());
        setupPasswordField(getView());
        continueButton.setEnabled(false);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        // Cards load first, then presenter.onResume runs; getArguments must be non-null, as it is
        // when the fragment came from newInstance.
        super.onActivityCreated(savedInstanceState);
        presenter.loadPaymentCards();
        presenter.onResume();

        if (getArguments().getBoolean("IS_STEPUP_FAILURE_FLOW", false)) {
            presenter.showStepUpFailed();
            // Written back as false so the step-up failure error shows once, even if the fragment
            // is recreated with the same arguments.
            getArguments().putBoolean("IS_STEPUP_FAILURE_FLOW", false);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-attached because replacing this fragment with the step-up screen destroyed its view,
        // and onDestroyView had cleared presenter.view.
        presenter.attachView(this);
        // 901 is the step-up request; RESULT_OK saves the card and completes checkout with the
        // presenter's stored ids, 501 shows the step-up failure, and other results are ignored.
        if (requestCode == 901) {
            if (resultCode == Activity.RESULT_OK) {
                presenter.saveSelectedCard();
                presenter.view.checkoutCompleted(presenter.transactionId, presenter.checkoutResourceUrl, presenter.pairingTransactionId);
            } else if (resultCode == 501) {
                presenter.showStepUpFailed();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Home dismisses any progress dialog before handing the item to the activity; this method
        // returns false for every item.
        if (item.getItemId() == android.R.id.home) {
            hideProgress();
            getActivity().onOptionsItemSelected(item);
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        setupActionBar();
        // A pending legal-doc dialog takes priority over clearing, so the password stays while the
        // dialog is up; otherwise typed text is cleared on every return.
        if (!pendingLegalDocDialog) {
            if (!TextUtils.isEmpty(passwordEditText.getText())) {
                clearPasswordField();
            }
        } else {
            showUpdatedLegalDocDialog(updatedLegalDocs);
            pendingLegalDocDialog = false;
        }

        // The global layout listener from an earlier resume is removed before a new one is added,
        // so only one keyboard listener watches the root view.
        if (getUserVisibleHint()) {
            // the listener of an earlier resume makes way for this one
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardVisibilityListener);
            keyboardVisibilityListener = new KeyboardVisibilityListener(rootView);
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardVisibilityListener);
            passwordEditText.setOnClickListener(new KeypadScrollListener(this, keyboardVisibilityListener));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, code that checks presenter.view for null skips work on the destroyed view.
        presenter.view = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the public key and decrypted token held by the presenter when this fragment goes
        // away.
        presenter.fpPublicKey = null;
        presenter.decryptedFpToken = null;
    }

    public void showAlerts(final String warningConfirmationMessage) {
        Toast.makeText(getContext(), warningConfirmationMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showAddCard() {
        addCardTextView.setVisibility(View.VISIBLE);
        KeyboardUtils.hideKeyboard(addCardTextView);
    }

    @Override
    public void hideAddCard() {
        addCardTextView.setVisibility(View.GONE);
        // Brings the keyboard back only in password flow and only when the password field already
        // has focus.
        if (passwordFlow) {
            if (passwordEditText.isFocused()) {
                KeyboardUtils.showKeyboard(addCardTextView);
            }
        }
    }

    /**
     * Its listener is a PasswordFocusListener bound to this fragment rather than a plain dialog
     * listener.
     */
    @Override
    public void showStepUpFailedError() {
        final CheckoutDialog.Builder errorDialogBuilder = new CheckoutDialog.Builder(getContext(), "mexErrorDialog");
        errorDialogBuilder.title = stringProvider.getText(R.string.dialog_title_error);
        errorDialogBuilder.message = stringProvider.getText(R.string.step_up_failed_message);
        errorDialogBuilder.listener = new PasswordFocusListener(this);

        errorDialogBuilder.build().show();
    }

    @Override
    public void logError(final String errorTag, final String errorMessage) {
        Log.e(errorTag, errorMessage);
    }

    @Override
    public void showNoCardsInWalletDialog() {
        // Blocks continue through canEnableContinue, swaps the card list for the empty view and
        // shows the add-card link; the dialog itself appears only once, and its confirm starts
        // sign-in for adding a card.
        canEnableContinue = false;
        disablePasswordEditText();
        showAddCard();
        emptyCardView.setVisibility(View.VISIBLE);
        cardRecyclerView.setVisibility(View.GONE);

        if (!noCardsDialogShown) {
            noCardsDialogShown = true;

            final CheckoutDialog.Builder noCardsDialog = new CheckoutDialog.Builder(getContext(), "vanillaDialog");
            noCardsDialog.title = TextCache.getInstance().getText(R.string.no_card_in_wallet_dialog_title);
            noCardsDialog.message = TextCache.getInstance().getText(R.string.no_card_in_wallet_dialog_message);
            noCardsDialog.cancelText = TextCache.getInstance().getText(R.string.add_card_error_dialog_cancel);
            noCardsDialog.doneText = TextCache.getInstance().getText(R.string.no_card_in_wallet_add_card_button);
            noCardsDialog.listener = new CheckoutDialogListener() {
                @Override
                public void onConfirm() {
                    presenter.navigateToSignIn();
                }
            };

            noCardsDialog.build().show();
        }
    }

    @Override
    public void showNoSupportedCardsDialog() {
        // Like the no-card case but keeps the card list visible and disables continue directly,
        // since the text watcher alone would not turn it off.
        canEnableContinue = false;
        continueButton.setEnabled(false);
        disablePasswordEditText();
        if (!noCardsDialogShown) {
            noCardsDialogShown = true;

            final CheckoutDialog.Builder noCardsDialog = new CheckoutDialog.Builder(getContext(), "vanillaDialog");
            noCardsDialog.title = TextCache.getInstance().getText(R.string.invalid_card_dialog_title);
            noCardsDialog.message = TextCache.getInstance().getText(R.string.invalid_card_dialog_message);
            noCardsDialog.cancelText = TextCache.getInstance().getText(R.string.add_card_error_dialog_cancel);
            noCardsDialog.doneText = TextCache.getInstance().getText(R.string.no_card_in_wallet_add_card_button);
            noCardsDialog.listener = new CheckoutDialogListener() {
                @Override
                public void onConfirm() {
                    presenter.navigateToSignIn();
                }
            };

            noCardsDialog.build().show();
        }
    }

    /**
     * Hides the empty view and filters the cards by the networks allowed in the add-payment-method
     * request when the intent's paymentMethod extra is set, else by the checkout request.
     */
    @Override
    public void renderPaymentCards(final List<PaymentCard> paymentCardList) {
        paymentCards = paymentCardList;

        emptyCardView.setVisibility(View.GONE);

        CardFilter cardListFilter;
        if (getActivity().getIntent().getBooleanExtra("paymentMethod", false)) {
            cardListFilter = new CardFilter(paymentCards, sdkConfig.getSessionData().addPaymentMethodRequest.getAllowedNetworkTypes());
        } else {
            cardListFilter = new CardFilter(paymentCards, sdkConfig.getSessionData().checkoutRequest.getAllowedNetworkTypes());
        }

        // A new adapter is built on every call; stable ids and a 200 ms add and remove animation
        // apply to the list.
        cardAdapter = new CardListAdapter(getContext(), paymentCardList, this, cardListFilter);
        cardAdapter.setHasStableIds(true);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext().getApplicationContext());
        cardRecyclerView.setLayoutManager(layoutManager);
        cardRecyclerView.setAdapter(cardAdapter);
        cardRecyclerView.setItemAnimator(new TranslateFadeAnimator(new AccelerateDecelerateInterpolator()));
        cardRecyclerView.getItemAnimator().setAddDuration(200L);
        cardRecyclerView.getItemAnimator().setRemoveDuration(200L);
        cardRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public PaymentCard getSelectedPaymentCard() {
        return cardAdapter.selectedCard;
    }

    @Override
    public boolean isPasswordFlow() {
        return passwordFlow;
    }

    /**
     * Below API 23 this is false; the checker is created once on first use and reused for later
     * calls.
     */
    @Override
    public boolean isDeviceReadyForFpAuthentication() {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            if (fingerprintChecker == null) {
                fingerprintChecker = new FingerprintAvailability(new AndroidBiometricSupport(), sdkConfig.getSessionData().merchantConfig.getContext());
            }
            return fingerprintChecker.isAvailable();
        } else {
            return false;
        }
    }

    @Override
    public boolean isPaymentMethodFlow() {
        return getActivity().getIntent().getBooleanExtra("paymentMethod", false);
    }

    @Override
    public boolean isFingerPrintAuthFlow() {
        return !passwordFlow;
    }

    @Override
    public void scrollRecyclerViewTo0Position() {
        cardRecyclerView.scrollToPosition(0);
    }

    @Override
    public boolean isTransitionRunning() {
        // False when no item animator is set; otherwise reports whether an add or remove animation
        // is in progress.
        return cardRecyclerView.getItemAnimator() != null && cardRecyclerView.getItemAnimator().isRunning();
    }

    /**
     * The fingerprint option is cleared before the rows are rebuilt so the fingerprint icon cannot
     * appear; the PIN icon still can when PIN auth is on.
     */
    @Override
    public void showPasswordView() {
        fingerprintOptionAvailable = false;
        if (getView() != null) {
            setupPasswordViews(getView());
            setupPasswordField(getView());
        }
        continueButton.setEnabled(false);
        passwordFlow = true;
    }

    @Override
    public void onSuspendWalletDialogClick() {
        presenter.resetAndNavigateToSignIn();
    }

    @Override
    public void onWalletNotFoundDialogClick() {
        presenter.resetAndNavigateToSignIn();
    }

    /**
     * Sorts the list in place into reverse natural order and keeps it for later reuse. One
     * document gets a title by type, with TERMS_CONDITIONS giving the terms title and any other
     * type the privacy title; two documents get a combined message with both titles.
     */
    @Override
    public void showUpdatedLegalDocDialog(final List<TypeUrl> legalDocs) {
        Collections.sort(legalDocs, Collections.<TypeUrl>reverseOrder());
        updatedLegalDocs = legalDocs;
        clearPasswordField();
        String[] legalDocsTitle = new String[legalDocs.size()];
        String updatedLegalDocsDetail = "";
        SpannableString legalDocsMessage = null;
        if (legalDocs.size() == 1) {
            if (legalDocs.get(0).type.equals("TERMS_CONDITIONS")) {
                legalDocsTitle[0] = stringProvider.getText(R.string.terms_and_condition_title);
                updatedLegalDocsDetail = stringProvider.getFormattedText(R.string.updated_the_tnc_or_pp_description, legalDocsTitle[0]);
            } else {
                legalDocsTitle[0] = stringProvider.getText(R.string.privacy_policy_title);
                updatedLegalDocsDetail = stringProvider.getFormattedText(R.string.updated_the_tnc_or_pp_description, legalDocsTitle[0]);
            }
        } else {
            updatedLegalDocsDetail = stringProvider.getFormattedText(R.string.updated_tnc_and_pp_description,
                    stringProvider.getText(R.string.link_terms_and_condition_updated), stringProvider.getText(R.string.link_privacy_policy_updated));
            legalDocsMessage = new SpannableString(updatedLegalDocsDetail);
            legalDocsTitle[0] = stringProvider.getText(R.string.terms_and_condition_title);
            legalDocsTitle[1] = stringProvider.getText(R.string.privacy_policy_title);
        }
        // Each title becomes a colored, clickable link opening legalDocs.get(i).url, so the
        // reverse sort decides which URL each title opens.
        for (int i = 0; i < legalDocsTitle.length; i++) {
            if (legalDocs.size() == 1) {
                String updatedDoc = String.format(updatedLegalDocsDetail, legalDocsTitle[0]);
                legalDocsMessage = new SpannableString(updatedDoc);
            }
            SpanUtils.applyColorAndUnderline(legalDocsMessage, legalDocsTitle[i], ContextCompat.getColor(getActivity(), R.color.color_accent));
            SpanUtils.applyClickableSpan(legalDocsMessage, legalDocsTitle[i], new LegalDocsSpan(this, legalDocsTitle[i], legalDocs.get(i).url));
        }

        final CheckoutDialog.Builder dialogBuilder = new CheckoutDialog.Builder(getContext(), "vanillaDialog");
        dialogBuilder.title = TextCache.getInstance().getText(R.string.tnc_dialog_title);
        dialogBuilder.styledMessage = legalDocsMessage;
        dialogBuilder.cancelText = TextCache.getInstance().getText(R.string.accept_updated_tnc_dialog_cancel);
        dialogBuilder.doneText = TextCache.getInstance().getText(R.string.accept_updated_tnc_dialog_ok);
        dialogBuilder.listener = new CheckoutDialogListener() {
            @Override
            public void onCancel() {
                presenter.view.declineUpdatedLegalDocDialog();
            }

            // Builds the acceptance request from the merchant name, the secure token of the
            // current checkout response and the wallet id, then runs the update use case; nothing
            // is sent if the view has been detached.
            @Override
            public void onConfirm() {
                final List<TypeUrl> acceptedDocs = updatedLegalDocs;
                if (presenter.view != null) {
                    presenter.view.showProgress();
                    final UpdateLegalDocsRequest request = new UpdateLegalDocsRequest();
                    request.setMerchantAppInstanceId(presenter.checkoutState.merchantName);
                    request.setSecureToken(presenter.checkoutResponse.secureToken);
                    for (TypeUrl legalDocument : acceptedDocs) {
                        // Case-insensitive match; any other type sets the privacy policy version
                        // from the second legal-doc response.
                        if (legalDocument.type.equalsIgnoreCase("TERMS_CONDITIONS")) {
                            request.setAcceptedTermsOfUseVersion(presenter.sessionManager.getLegalDocState().getFirstResponse().getReacceptedVersion());
                            continue;
                        }
                        request.setAcceptedPrivacyPolicyVersion(presenter.sessionManager.getLegalDocState().getSecondResponse().getReacceptedVersion());
                    }
                    request.setWalletId(presenter.sessionManager.getDeviceStore().getMexWallet());
                    presenter.useCaseExecutor.execute(presenter.updateLegalDocsUseCase,
                            new UpdateLegalDocsUseCase.UpdateLegalDocsRequestValues(request), new CheckoutWithPasswordLegalDocsCallback(presenter));
                }
            }
        };

        // Kept in a field as well as shown, so the dialog stays reachable after this method
        // returns.
        dialog = dialogBuilder.build();
        dialog.show();
    }

    /**
     * Lets the user confirm declining the updated documents; cancel discards the public key, the
     * checkout response and the password, while confirm reopens the legal-doc dialog with the
     * stored list.
     */
    @Override
    public void declineUpdatedLegalDocDialog() {
        final CheckoutDialog.Builder dialogBuilder = new CheckoutDialog.Builder(getContext(), "vanillaDialog");
        dialogBuilder.title = TextCache.getInstance().getText(R.string.tnc_decline_dialog_title);
        dialogBuilder.cancelText = TextCache.getInstance().getText(R.string.accept_updated_tnc_dialog_accept);
        dialogBuilder.doneText = TextCache.getInstance().getText(R.string.accept_updated_tnc_dialog_go_back);
        dialogBuilder.listener = new CheckoutDialogListener() {
            @Override
            public void onCancel() {
                if (presenter.fpPublicKey != null) {
                    presenter.fpPublicKey = null;
                }
                presenter.checkoutResponse = null;
                clearPasswordField();
            }

            @Override
            public void onConfirm() {
                showUpdatedLegalDocDialog(updatedLegalDocs);
            }
        };

        dialogBuilder.build().show();
    }

    /**
     * Hides the keyboard and clears the password, then opens the fingerprint dialog with a fresh
     * cipher from the presenter. Success starts checkout, use-password and cancel restart the
     * password flow, and use-PIN opens the PIN screen.
     */
    @Override
    public void showDialogToAuthWithFingerPrint() {
        KeyboardUtils.hideKeyboard(getActivity());
        clearPasswordField();
        final FingerPrintAuthenticationFragment.AuthCallback fpListener = new FingerPrintAuthenticationFragment.AuthCallback() {
            @Override
            public void onAuthenticationSuccess() {
                presenter.startFingerprintCheckout();
            }

            @Override
            public void onUsePassword(final boolean showPinOption) {
                presenter.restartPasswordFlow(showPinOption);
            }

            @Override
            public void onCancel() {
                presenter.restartPasswordFlow(true);
            }

            @Override
            public void onUsePin(final boolean setFingerPrintOption) {
                presenter.navigateToCheckoutWithPin(setFingerPrintOption);
            }
        };
        cipher = presenter.getFpCipher();
        final FingerPrintAuthenticationFragment fragment = FingerPrintAuthenticationFragment.newInstance(fpListener, new FingerprintManager.CryptoObject(cipher));
        fragment.show(getFragmentManager(), FingerPrintAuthenticationFragment.class.getSimpleName());
    }

    /**
     * Only disables the field in password flow, where it accepts input.
     */
    public void disablePasswordEditText() {
        if (passwordFlow) {
            passwordEditText.setEnabled(false);
        }
    }

    @Override
    public void navigateToForgotPassword(final String forgotPasswordUrl) {
        // Hands the URL to whichever app handles ACTION_VIEW; startActivity throws
        // ActivityNotFoundException when no app can handle it.
        final Intent forgotPasswordIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(forgotPasswordUrl));
        getContext().startActivity(forgotPasswordIntent);
    }

    /**
     * Hides the keyboard and clears the password before pushing the PIN sign-in screen onto the
     * back stack.
     */
    @Override
    public void navigateToSignWithPin(final SignIn signInData) {
        KeyboardUtils.hideKeyboard(addCardTextView);
        clearPasswordField();
        final SignInWithPinFragment signInWithPinFragment = SignInWithPinFragment.newInstance(signInData);
        final FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.content, signInWithPinFragment);
        commitWhenResumed(fragmentTransaction);
    }
}
