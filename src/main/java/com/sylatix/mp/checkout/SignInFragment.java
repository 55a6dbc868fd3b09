package com.sylatix.mp.checkout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.sylatix.mp.checkout.merchant.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * The type Sign in fragment.
 */
public final class SignInFragment extends BaseWalletFragment<SignIn>
        implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener,
        AdapterView.OnItemSelectedListener, TextView.OnEditorActionListener, SignInView<SignIn> {

  /**
   * Whether the updated legal doc dialog is waiting to be shown.
   */
  boolean pendingLegalDocDialog;
  /**
   * The Presenter.
   */
  SignInPresenter presenter;
  /**
   * The Password layout.
   */
  private TextInputLayout passwordLayout;
  /**
   * The Account input.
   */
  TextInputEditText accountInput;
  /**
   * The Password input.
   */
  TextInputEditText passwordInput;
  /**
   * The Updated legal doc dialog.
   */
  CheckoutDialog updatedLegalDocDialog;
  /**
   * The Updated legal docs.
   */
  private List<TypeUrl> updatedLegalDocs;
  /**
   * The Account change listener.
   */
  private AccountChangeListener accountChangeListener;
  /**
   * The Account info layout.
   */
  private TextInputLayout accountInfoLayout;
  /**
   * The Forgot password link.
   */
  private TextView forgotPasswordLink;
  /**
   * The Country code input.
   */
  private TextInputEditText countryCodeInput;
  /**
   * The Country spinner.
   */
  private Spinner countrySpinner;
  /**
   * The Country code layout.
   */
  private TextInputLayout countryCodeLayout;
  /**
   * The Form validator.
   */
  private FormValidator formValidator;
  /**
   * The Contact field validator.
   */
  private ContactInputValidator fieldValidator;
  /**
   * The Credential validator.
   */
  private AccountCredentialValidator credentialValidator;
  /**
   * The Recognized account name.
   */
  private String recognizedAccountName;
  /**
   * The Country validator.
   */
  private PhoneNumberValidator countryValidator;
  private SdkInterface checkoutSession;
  /**
   * The Continue button.
   */
  private Button continueButton;
  /**
   * The Country codes.
   */
  private List<String> countryCodes;
  /**
   * The Country names.
   */
  private List<String> countryNames;
  /**
   * The Sign in.
   */
  private SignIn signIn;
  private boolean recognizedUser;
  /**
   * The Pending account name.
   */
  private String pendingAccount = null;

  /**
   * Instantiates a new Sign in fragment.
   */
  public SignInFragment() {

    // The no-argument constructor is what the framework calls when it recreates the fragment. It
    // reads the SDK singleton, so the SDK session must already exist by then.
    Context context = MasterpassSdk.getInstance().getSessionData().merchantConfig.getContext();

    ConfigStore preferencesStore = new ConfigStore(StorageFactory.create(context));

    SessionStoreImpl walletRepository = new SessionStoreImpl(context);
    checkoutSession = MasterpassSdk.getInstance();
    NetworkClient apiClient = new NetworkClient(new JsonMapper());
    presenter =
            new SignInPresenter(new SignInUseCase(apiClient, walletRepository, preferencesStore),
                    new UpdateLegalDocsUseCase(apiClient), UseCaseExecutor.getInstance(),
                    new LegalDocVersionComparator(), checkoutSession);
  }

  /**
   * New instance sign in fragment.
   *
   * @param signIn the sign in
   * @return the sign in fragment
   */
  static SignInFragment newInstance(SignIn signIn) {
    SignInFragment signInFragment = new SignInFragment();
    Bundle args = new Bundle();
    args.putParcelable("SIGN_IN_KEY", signIn);
    signInFragment.setArguments(args);
    return signInFragment;
  }

  private void setupAccountFieldIcon() {
    // Recognized users and phone accounts get only the edit icon on the right. Email accounts also
    // get the mail icon on the left.
    if (recognizedUser || signIn.getAccountType().equals("phone")) {
      // No left drawable
      accountInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_edit, 0);
    } else {
      // For email
      accountInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mail_icon, 0, R.drawable.img_edit,
              0);
    }

    // Returning true consumes the tap on the edit icon so the field does not react to it. Any
    // other touch falls through with false. The icon does nothing unless the host activity
    // implements AccountChangeListener.
    accountInput.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Index 2 is the right drawable
        if (event.getAction() == MotionEvent.ACTION_UP
                && accountInput.getCompoundDrawables().length > 0
                && accountInput.getCompoundDrawables()[2] != null) {
          // Check if the touch was on the right drawable
          if (event.getRawX() >= (accountInput.getRight() - accountInput.getCompoundDrawables()[2].getBounds()
                  .width())) {
            if (accountChangeListener != null) {
              // Log-in with the wallet id runs before recognition is cleared.
              presenter.loginWith(signIn.getWalletId());
              presenter.clearRecognition();
            }
            return true;
          }
        }
        return false;
      }
    });
  }

  /**
   * New add card instance sign in fragment.
   *
   * @param signIn the sign in
   * @return the sign in fragment
   */
  static SignInFragment newAddCardInstance(SignIn signIn) {
    SignInFragment signInFragment = newInstance(signIn);
    // The flag is added to the bundle that newInstance already set, so the sign-in model stays
    // alongside it.
    Bundle args = signInFragment.getArguments();
    args.putBoolean("IS_ADD_CARD_FLOW", true);
    signInFragment.setArguments(args);
    return signInFragment;
  }

  /**
   * New create pin instance sign in fragment.
   *
   * @param signIn the sign in
   * @return the sign in fragment
   */
  static SignInFragment newCreatePinInstance(SignIn signIn) {
    SignInFragment signInFragment = newInstance(signIn);
    Bundle args = signInFragment.getArguments();
    args.putBoolean("IS_CREATE_PIN_FOR_RECONGIZED_USER", true);
    signInFragment.setArguments(args);
    return signInFragment;
  }

  /**
   * After text changed.
   *
   * @param s the editable text
   */
  @Override
  public void afterTextChanged(Editable s) {
    // While typing, validation runs with false only to toggle the button. Losing focus and the
    // Done key use true.
    continueButton.setEnabled(formValidator.validate(false));
  }

  /**
   * Before text changed.
   */
  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    // Do nothing
  }

  @Override
  public void clearPasswordField() {
    passwordInput.getText().clear();
  }

  /**
   * Clear user recognition.
   *
   * @param uuid the app instance id
   */
  @Override
  public void clearUserRecognition(String uuid) {
    accountChangeListener.onChangeAccountSelected();

    SignIn signIn = new SignIn.Builder()
            .setForgotPasswordUrl(DefaultValues.getWalletForgotPasswordUrl("101"))
            .setUuid(MasterpassSdk.getInstance().getSessionData().merchantName)
            .setMerchantCheckoutId(this.signIn.getMerchantCheckoutId())
            .setUuid(this.signIn.getUuid())
            .setPreferredLanguage(
                    checkoutSession.getSessionData().merchantConfig.getLocale().getLanguage())
            .setWalletId("101")
            .setLogoUrl(null).setWalletName("SampleWallet")
            .setCountryCode(this.signIn.getCountryCode())
            .setSignInUrl(DefaultValues.getWalletSignInUrl("101")).build();
    SignInFragment signInFragment = SignInFragment.newInstance(signIn);

    FragmentManager fm = getActivity().getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fm.beginTransaction()
            .replace(R.id.content, signInFragment);

    commitWhenResumed(fragmentTransaction);
  }

  @Override
  public void declineUpdatedLegalDocDialog() {
    CheckoutDialog updatedLegalDocTnCCheckoutDialog =
            new CheckoutDialog.Builder(getContext(), "vanillaDialog").setTitle(
                    TextCache.getInstance().getText(R.string.tnc_decline_dialog_title))
                    .setPositiveText(TextCache.getInstance().getText(R.string.accept_updated_tnc_dialog_accept))
                    .setNegativeText(TextCache.getInstance().getText(R.string.accept_updated_tnc_dialog_go_back))
                    .setCheckoutDialogListener(new CheckoutDialogListener() {
                      @Override
                      public void onConfirm() {
                        // Going back from the decline prompt reopens the update dialog with the
                        // stored documents.
                        showUpdatedLegalDocDialog(updatedLegalDocs);
                      }

                      @Override
                      public void onCancel() {
                        // Leaving from the decline prompt drops the pending sign-in response in
                        // the presenter.
                        presenter.nullSignInResponse();
                      }
                    }).build();
    updatedLegalDocTnCCheckoutDialog.show();
  }

  /**
   * Gets view model.
   *
   * @return the view model
   */
  @Override
  public SignIn getViewModel() {
    // We check that it is not empty if it is (state saving occurred) then we can get
    // the account from the account input
    String account = TextUtils.isEmpty(pendingAccount) ? accountInput.getText().toString()
            : pendingAccount;

    String signedInAccountType = "";
    // If we come from a wallet-selector then configure the account type
    if (signIn.getAccountType() != null && signIn.getAccountType().length() > 0) {
      signedInAccountType = signIn.getAccountType();
    } else if (!recognizedUser) {
      // Determine the account type that was entered in the input
      if (credentialValidator != null) {
        signedInAccountType = credentialValidator.getAccountType(accountInput.getText().toString());
      }
    }

    String userCountry = "";
    // Check what we have in the sign in model!
    if ("phone".equals(signedInAccountType)) {
      // With a prepopulated account name we use the country code of the model,
      // otherwise the selected country
      if (!TextUtils.isEmpty(signIn.getAccountName())) {
        userCountry = signIn.getCountryCode();
      } else {
        // The spinner position indexes countryCodes directly. Both lists are filled together by
        // populateCountrySpinner, so positions line up.
        userCountry = countryCodes.get(countrySpinner.getSelectedItemPosition());
      }
    } else {
      userCountry = "US";
    }

    SignIn.Builder signInBuilder = new SignIn.Builder(signIn).setAccount(account)
            .setAccountType(signedInAccountType)
            .setCountryCode(userCountry)
            .setPassword(passwordInput.getText().toString());

    return signInBuilder.build();
  }

  /**
   * Hide progress.
   */
  @Override
  public void hideProgress() {
    ProgressDialogFragment.dismissProgress();
  }

  /**
   * Is add card flow boolean.
   *
   * @return the boolean
   */
  public boolean isAddCardFlow() {
    return getArguments().getBoolean("IS_ADD_CARD_FLOW", false);
  }

  /**
   * Is add payment flow boolean.
   *
   * @return the boolean
   */
  @Override
  public boolean isAddPaymentMethodFlow() {
    Intent intent = getActivity().getIntent();
    // A missing intent counts as not the add-payment-method flow.
    return getActivity().getIntent() != null
            ? intent.getBooleanExtra("paymentMethod", false)
            : false;
  }

  /**
   * Is create pin for recognized user flow boolean.
   *
   * @return the boolean
   */
  public boolean isCreatePinForRecUserFlow() {
    return getArguments().getBoolean("IS_CREATE_PIN_FOR_RECONGIZED_USER", false);
  }

  /**
   * Is reset pin flow boolean.
   *
   * @return the boolean
   */
  public boolean isResetPinFlow() {
    return getArguments().getBoolean("IS_RESET_PIN", false);
  }

  /**
   * Is unrecognized user flow boolean.
   *
   * @return  the boolean
   */
  @Override
  public boolean isUnrecognizedUserFlow() {
    // A plain sign-in is one where none of the add-card, reset-PIN or create-PIN argument flags is
    // set.
    return !isAddCardFlow() && !isResetPinFlow() && !isCreatePinForRecUserFlow();
  }

  /**
   * Navigate to checkout with token.
   *
   * @param response the response
   */
  @Override
  public void navigateToCheckoutWithToken(SignInResponse response) {

    CheckoutWithTokenViewModel.Builder builder = new CheckoutWithTokenViewModel.Builder();
    builder.uuid = MasterpassSdk.getInstance().getSessionData().merchantName;
    builder.merchantCheckoutId = signIn.getMerchantCheckoutId();
    builder.paymentCards = response.paymentCardsDetails;
    builder.preferredLanguage = signIn.getPreferredLanguage();
    builder.walletId = signIn.getWalletId();
    builder.secureToken = response.secureToken;
    builder.forgotPasswordUrl = response.walletServerEndpoints != null
            ? response.walletServerEndpoints.forgotPasswordUrl
            : DefaultValues.getWalletForgotPasswordUrl(signIn.getWalletId());
    builder.checkoutUrl = response.walletServerEndpoints != null
            ? response.walletServerEndpoints.checkoutUrl
            : DefaultValues.getCheckoutWithPasswordUrl();
    builder.signInUrl = response.walletServerEndpoints != null
            ? response.walletServerEndpoints.signInUrl
            : DefaultValues.getWalletSignInUrl(signIn.getWalletId());
    builder.logoUrl = signIn.getLogoUrl();
    builder.walletName = signIn.getWalletName();
    CheckoutWithTokenViewModel viewModel = builder.build();

    CheckoutWithTokenFragment checkoutWithTokenFragment =
            CheckoutWithTokenFragment.newInstance(viewModel);

    // The password is cleared before leaving, so it is not shown again if Back returns to this
    // screen.
    clearPasswordField();

    // Add fragment to activity
    FragmentManager fm = getActivity().getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fm.beginTransaction()
            .replace(R.id.content, checkoutWithTokenFragment)
            .addToBackStack(null);

    commitWhenResumed(fragmentTransaction);
  }

  /**
   * Navigate to forgot password.
   *
   * @param forgotPasswordUrl the forgot password url
   */
  @Override
  public void navigateToForgotPassword(String forgotPasswordUrl) {
    Intent forgotPasswordIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(forgotPasswordUrl));
    getContext().startActivity(forgotPasswordIntent);
  }

  /**
   * Navigate to next.
   *
   * @param signInViewModel the sign in view model
   */
  @Override
  public void navigateToNext(SignIn signInViewModel) {
    // We don't need this method for Sign in screen
  }

  /**
   * Navigate to otp.
   *
   * @param response the response
   */
  @Override
  public void navigateToOtp(SignInResponse response) {
    String sendOtpUrl = response.walletServerEndpoints != null
            ? response.walletServerEndpoints.sendOtpUrl
            : DefaultValues.getSendOtpUrl();
    String verifyOtpUrl = response.walletServerEndpoints != null
            ? response.walletServerEndpoints.verifyOtpUrl
            : DefaultValues.getVerifyOtpUrl();
    String checkoutWithPasswordUrl = response.walletServerEndpoints != null
            ? response.walletServerEndpoints.checkoutUrl
            : DefaultValues.getCheckoutWithPasswordUrl();
    String signInUrl = response.walletServerEndpoints != null
            ? response.walletServerEndpoints.signInUrl
            : DefaultValues.getWalletSignInUrl(signIn.getWalletId());
    final String forgotPasswordUrl = response.walletServerEndpoints != null
            ? response.walletServerEndpoints.forgotPasswordUrl
            : DefaultValues.getWalletForgotPasswordUrl(signIn.getWalletId());

    Otp viewModel = new Otp.Builder().setSendOtpUrl(sendOtpUrl)
            .setVerifyOtpUrl(verifyOtpUrl)
            .setMerchantCheckoutId(signIn.getMerchantCheckoutId())
            .setUuid(signIn.getUuid())
            .setPreferredLanguage(signIn.getPreferredLanguage())
            .setSecureToken(response.secureToken)
            .setWalletId(signIn.getWalletId())
            .setCheckoutWithPasswordUrl(checkoutWithPasswordUrl)
            .setSignInUrl(signInUrl)
            .setLogoUrl(signIn.getLogoUrl())
            .setForgotPasswordUrl(forgotPasswordUrl)
            .setWalletName(signIn.getWalletName())
            .setAccount(accountInput.getText().toString())
            .setAccountType(getViewModel().getAccountType())
            .build();

    Fragment otpFragment;
    // When both add-card and reset-PIN are set, the payment-method instance is used and both flags
    // are copied onto its arguments.
    if (isAddCardFlow() && isResetPinFlow()) {
      otpFragment = OtpFragment.newPaymentMethodInstance(viewModel);
      Bundle args = otpFragment.getArguments();
      args.putBoolean("IS_ADD_CARD_FLOW", true);
      args.putBoolean("IS_RESET_PIN", true);
      otpFragment.setArguments(args);
    } else if (isAddCardFlow()) {
      otpFragment = OtpFragment.newAddCardInstance(viewModel);
    } else if (isResetPinFlow()) {
      otpFragment = OtpFragment.newResetPinInstance(viewModel);
    } else if (!isAddPaymentMethodFlow()) {
      otpFragment = OtpFragment.newInstance(viewModel);
    } else {
      otpFragment = OtpFragment.newPaymentMethodInstance(viewModel);
    }

    clearPasswordField();

    FragmentManager fm = getActivity().getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fm.beginTransaction()
            .replace(R.id.content, otpFragment);

    // Add-card and reset-PIN screens replace this one without a back stack entry, so Back cannot
    // return here from them. Other flows can.
    if (!isAddCardFlow() && !isResetPinFlow()) {
      fragmentTransaction.addToBackStack(null);
    }

    commitWhenResumed(fragmentTransaction);
  }

  /**
   * Navigate to register.
   */
  @Override
  public void navigateToRegister() {
    RegisterNewAccountFragment registerNewAccountFragment = RegisterNewAccountFragment.newInstance();
    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction()
            .replace(R.id.content, registerNewAccountFragment,
                    RegisterNewAccountFragment.class.getSimpleName());
    transaction.addToBackStack(null);
    commitWhenResumed(transaction);
  }

  /**
   * Navigate to updated legal docs.
   *
   * @param title the legal document's title
   * @param url   the legal document's url
   */
  @Override
  public void navigateUpdatedLegalDocs(String title, String url) {
    Fragment termsAndConditionFragment = TermsAndConditionFragment.newInstance(url, title);
    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction()
            .replace(R.id.content, termsAndConditionFragment);
    transaction.addToBackStack(null);
    commitWhenResumed(transaction);
  }

  /**
   * On activity created.
   *
   * @param savedInstanceState the saved instance state
   */
  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The model is read here for the flow checks. It is read again from the same key when the form
    // is prefilled.
    if (getArguments() != null) {
      signIn = getArguments().getParcelable("SIGN_IN_KEY");
    }

    // If sign-in is called from addPaymentWallet
    if (!isAddPaymentMethodFlow()) {
      SessionStore walletRepository =
              new SessionStoreImpl(MasterpassSdk.getInstance().getSessionData().merchantConfig.getContext());
      ConfigStore preferencesStore = new ConfigStore(StorageFactory.create(getActivity()));
      // retrieve remembered account
      if (preferencesStore.getMexWallet() != null) {
        AccountDetails recognizedAccount = walletRepository.getWalletDetails(preferencesStore.getMexWallet());

        recognizedUser = !TextUtils.isEmpty(recognizedAccount.maskedUserName);
        // This rewrites the create-PIN flag from the remembered account. A recognized user
        // therefore makes isCreatePinForRecUserFlow true and isUnrecognizedUserFlow false. It has
        // to happen before the create-PIN checks further down.
        getArguments().putBoolean("IS_CREATE_PIN_FOR_RECONGIZED_USER", recognizedUser);
        recognizedAccountName = recognizedAccount.maskedUserName;
        // Recognized users get no drawables on the account field
        if (recognizedUser) {
          accountInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
      }
    }

    countryCodeLayout.setHintAnimationEnabled(false);
    // The country-code layout gets the account hint only when the account field is editable.
    if (!recognizedUser) {
      SpanUtils.setHintText(countryCodeLayout, stringProvider.getText(R.string.textHint_account));
    }
    SpanUtils.setHintText(passwordLayout, stringProvider.getText(R.string.text_password));

    List<ValidationErrorDisplay> validationErrorDisplays = new ArrayList<>(2);
    // We will always configure the form with the username as everything else is determined
    // based on the selection
    HashMap<Validator, String> usernameErrorMap = new HashMap<>();
    String regexEmail = stringProvider.getText(R.string.regex_email);
    String regexNumbers = stringProvider.getText(R.string.regex_numbers);
    // Allows us to validate email/phone , default for unrecognized user flow
    AccountCredentialValidator credentialValidator =
            new AccountCredentialValidator(new RegexValidator(regexNumbers),
                    new RegexValidator(regexEmail), "email");

    // Phone validation uses the user country by default
    this.credentialValidator =
            new AccountCredentialValidator(new RegexValidator(regexNumbers),
                    new RegexValidator(CountryDataUtils.getPhoneRegex(DefaultValues.getUserCountry())),
                    "phone");

    // For the unrecognized user flow only!
    if (!recognizedUser) {
      // Validate the field as either regex email or numbers for unrecognized user.
      fieldValidator = new ContactInputValidator(new RegexValidator(regexEmail),
              new RegexValidator(regexNumbers));

      // The country validator exists only for unrecognized users. onItemSelected relies on that,
      // because the spinner listener is registered only on that path too.
      countryValidator = new PhoneNumberValidator(
              CountryDataUtils.getPhoneRegex(DefaultValues.getUserCountry()),
              !CountryDataUtils.isLeadingZeroAllowed(DefaultValues.getUserCountry()));
      // Add errors
      usernameErrorMap.put(countryValidator,
              TextCache.getInstance().getText(R.string.errorText_phone_leading_zero));
      usernameErrorMap.put(credentialValidator,
              TextCache.getInstance().getText(R.string.errorText_email));
      // Add validation for selected country
      usernameErrorMap.put(this.credentialValidator,
              TextCache.getInstance().getText(R.string.errorText_invalid_phone));

      // If the account name is prefilled we won't have the input
      if (signIn == null || TextUtils.isEmpty(signIn.getAccountName())) {
        // Add the account input into the form validate only if we are not prefilled
        validationErrorDisplays.add(
                new ValidationErrorDisplay(accountInfoLayout, usernameErrorMap));
      }
    }

    // Validate password field
    HashMap<Validator, String> passwordMap = new HashMap<>();
    passwordMap.put(new LengthValidator(1, 0), getString(R.string.empty_string));
    validationErrorDisplays.add(new ValidationErrorDisplay(passwordLayout, passwordMap));

    // Initialize form fromId validators and error views
    formValidator = new FormValidator(validationErrorDisplays);

    // We only want to do this for the unrecognized user
    if (!recognizedUser) {
      accountInput.setOnFocusChangeListener(this);

      accountInput.addTextChangedListener(
              new ContactFieldWatcher(countrySpinner, countryCodeInput, accountInput, getContext(),
                      continueButton, formValidator, fieldValidator));
    }

    passwordInput.setOnFocusChangeListener(this);
    passwordInput.addTextChangedListener(this);

    // Check what has been prefilled for the input fields
    // If something was selected from the wallet-selector then we need to prefill the form
    if (getArguments() != null) {
      signIn = getArguments().getParcelable("SIGN_IN_KEY");
      if (signIn != null) {
        // Check to see if there's a prepopulated account name in the model
        if (!TextUtils.isEmpty(signIn.getAccountName())) {
          // We have an account name which is the state coming from the wallet-selector
          accountInfoLayout.setHintAnimationEnabled(false);

          // A prefilled account cannot be focused or edited. Focus moves straight to the password.
          accountInput.setFocusable(false);
          accountInput.setFocusableInTouchMode(false);

          accountInput.setText(signIn.getAccountName());

          // Also we need to update the view
          if (signIn.getAccountType().equals("phone")) {
            // Set the user country code
            countryCodeInput.setText(DefaultValues.getCountryCodeForWallet(signIn.getCountryCode()));
            // Validate the phone number against the country of the model
            this.credentialValidator.setCredentialValidator(
                    new RegexValidator(CountryDataUtils.getPhoneRegex(signIn.getCountryCode())));
          } else {
            // Set it to empty the countrycode field
            countryCodeInput.setText(" ");
          }

          // The edit icon, which lets the user switch accounts, is shown only in the create-PIN
          // flow for a recognized user, outside add-card and reset-PIN.
          if (isCreatePinForRecUserFlow() && !isAddCardFlow() && !isResetPinFlow()) {
            setupAccountFieldIcon();
          }

          // ACCOUNT input should be non back-focusable so we prevent the user from taping the back
          // button and accessing it
          this.accountInput.setFocusable(false);
          // Finally we focus with the password
          this.passwordInput.requestFocus();
        } else {
          // Initialize data for country to render in the spinner
          countryCodes = new LinkedList<>();
          countryNames = new LinkedList<>();

          if (isCreatePinForRecUserFlow() && !isAddCardFlow() && !isResetPinFlow()) {
            setupAccountFieldIcon();
          }
          // For the unrecognized user flow only!
          if (!recognizedUser) {
            CountryDataUtils.populateCountrySpinner(getContext(), countryCodes, countryNames,
                    countrySpinner);
            String currentCountryCode = signIn.getCountryCode();
            int country = countryCodes.indexOf(currentCountryCode);
            // A code that is missing or not in the list gives -1. Example: indexOf returns -1, so
            // the merchant's country is used. If that is also absent, Math.max(-1, 0) picks index
            // 0.
            if (country < 0) {
              // no code, or one not in the list (a wallet id): the merchant's country, else the first
              country = Math.max(countryCodes.indexOf(DefaultValues.getUserCountry()), 0);
            }
            // The listener is registered before setSelection, so the initial selection can reach
            // onItemSelected. That callback reconfigures the phone validators for the chosen
            // country.
            countrySpinner.setOnItemSelectedListener(this);
            countryCodeInput.setText(countryNames.get(country));
            countrySpinner.setSelection(country);
            accountInput.setOnEditorActionListener(this);
            accountInput.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new KeyboardVisibilityListener(getView(), formValidator));
          }
        }
      }
    }

    countrySpinner.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        KeyboardUtils.hideKeyboard(view);
        // Returning false hides the keyboard and still lets the spinner open normally.
        return false;
      }
    });

    // The presenter renders last, after every validator and listener is in place.
    presenter.render(this);
  }

  /**
   * On click.
   *
   * @param v the v
   */
  @Override
  public void onClick(View v) {
    if (continueButton.getId() == v.getId()) {
      presenter.signIn();
    } else if (forgotPasswordLink.getId() == v.getId()) {
      presenter.navigateForgotPassword();
    }
  }

  /**
   * On create view.
   *
   * @param inflater           the inflater
   * @param container          the container
   * @param savedInstanceState the saved instance state
   * @return the view
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    stringProvider = TextCache.getInstance();
    View root = inflater.inflate(R.layout.fragment_sign_in, container, false);
    // The presenter is created once in the constructor and outlives the view. It is pointed at
    // this view here and detached in onDestroyView, so it does not call into a destroyed layout.
    presenter.view = this;
    TextView titleTextView = (TextView) root.findViewById(R.id.title);
    titleTextView.setText(stringProvider.getText(R.string.welcome_to_masterpass));
    TextView descriptionTextView = (TextView) root.findViewById(R.id.sign_in_description);

    String description = stringProvider.getText(R.string.textTitle_sign_in);
    String linkText = stringProvider.getText(R.string.sign_in_register_link);
    // The link text is inserted into the description before the span is applied to that same text,
    // so the clickable range matches what is displayed.
    description = String.format(description,linkText);

    SpannableString descriptionText = new SpannableString(description);

    ClickableSpan clickableSpan = new ClickableSpan() {
      @Override
      public void onClick(View textView) {
        navigateToRegister();
      }
    };

    SpanUtils.applyClickableSpan(descriptionText, linkText, clickableSpan);
    SpanUtils.applyColorAndUnderline(descriptionText, linkText,
            ContextCompat.getColor(getActivity(), R.color.color_control_highlight));
    descriptionTextView.setText(descriptionText);
    descriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());

    passwordLayout = (TextInputLayout) root.findViewById(R.id.textInputLayout_masterpassPassword);
    accountInfoLayout = (TextInputLayout) root.findViewById(R.id.textInputLayout_account_info);
    accountInput = (TextInputEditText) root.findViewById(R.id.editText_account);
    passwordInput = (TextInputEditText) root.findViewById(R.id.editText_password);
    forgotPasswordLink = (TextView) root.findViewById(R.id.forgot_password);

    if (getActivity() instanceof AccountChangeListener) {
      accountChangeListener = (AccountChangeListener) getActivity();
    }

    countryCodeInput = (TextInputEditText) root.findViewById(R.id.country_code);
    countrySpinner = (Spinner) root.findViewById(R.id.country_spinner);
    countryCodeLayout = (TextInputLayout) root.findViewById(R.id.textInputLayout_country_code);


    Typeface font = Typeface.createFromAsset(getResources().getAssets(),
            "fonts/" + "Roboto-Regular.ttf");

    accountInput.setTypeface(font);
    passwordInput.setTypeface(font);
    countryCodeInput.setTypeface(font);

    SpanUtils.setUnderlinedText(forgotPasswordLink, stringProvider.getText(R.string.text_forgot_password));
    forgotPasswordLink.setOnClickListener(this);

    continueButton = (Button) root.findViewById(R.id.button_continue);
    continueButton.setText(stringProvider.getText(R.string.textHint_button_singIn));
    continueButton.setOnClickListener(this);

    return root;
  }

  /**
   * On destroy view.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // This detaches the presenter so results arriving after the view is gone find no view.
    presenter.view = null;
  }

  /**
   * On detach.
   */
  @Override
  public void onDetach() {
    super.onDetach();
    // The keyboard is hidden on detach so it does not stay open over the next screen.
    KeyboardUtils.hideKeyboard(accountInput);
  }

  /**
   * On editor action boolean.
   *
   * @param v        the v
   * @param actionId the action id
   * @param event    the event
   * @return the boolean
   */
  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Returning false lets the keyboard carry on with its default Done handling.
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      formValidator.validate(true);
    }

    return false;
  }

  /**
   * On focus change.
   *
   * @param v        the v
   * @param hasFocus the has focus
   */
  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (!hasFocus) {
      formValidator.validate(true);
    }
  }

  /**
   * On item selected.
   *
   * @param parent   the parent
   * @param view     the view
   * @param position the position
   * @param id       the id
   */
  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    countryCodeInput.setText(countryNames.get(position));
    countryValidator.reconfigure(CountryDataUtils.getPhoneRegex(countryCodes.get(position)),
            !CountryDataUtils.isLeadingZeroAllowed(countryCodes.get(position)));
    // Validate the number against the selected country
    credentialValidator.setCredentialValidator(
            new RegexValidator(CountryDataUtils.getPhoneRegex(countryCodes.get(position))));
    accountInput.requestFocus();
    // The form is validated again after a country change, because the same number may pass or fail
    // under the new country's pattern.
    continueButton.setEnabled(formValidator.validate(true));
  }

  /**
   * On nothing selected.
   *
   * @param parent the parent
   */
  @Override
  public void onNothingSelected(AdapterView<?> parent) {

  }

  /**
   * On resume.
   */
  @Override
  public void onResume() {
    super.onResume();

    // Pan mode keeps the focused field visible above the keyboard without resizing the layout.
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
    if (actionBar != null) actionBar.setTitle(stringProvider.getText(R.string.title_welcome));

    // The password is wiped on every resume, unless the legal document dialog is about to be shown
    // again. Showing that dialog clears the field anyway.
    if (passwordInput != null && !pendingLegalDocDialog) {
      clearPasswordField();
    }

    /*
     * Show updated legal document dialog waiting to be shown
     */
    if (pendingLegalDocDialog) {
      showUpdatedLegalDocDialog(updatedLegalDocs);
      pendingLegalDocDialog = false;
    }

    boolean isUserSignedOut = getActivity().getIntent().getBooleanExtra("is_user_signed_out", false);
    if (isUserSignedOut) {
      // The extra is written back as false, so the account text is wiped only on the first resume
      // after a sign-out and not on later ones.
      getActivity().getIntent().putExtra("is_user_signed_out", false);
      if (accountInput != null) {
        accountInput.setText("");
      }
    }

    // If I'm recognized and sign-in has not been called from wallet-selector, use remembered
    // account name
    if (recognizedUser && accountInput != null && TextUtils.isEmpty(signIn.getAccountName())) {
      accountInput.setText(recognizedAccountName);
      accountInput.setFocusable(false);
      accountInput.setFocusableInTouchMode(false);
    }
  }

  /**
   * On suspend wallet dialog click.
   */
  @Override
  public void onSuspendWalletDialogClick() {
    presenter.onWalletDialogClick(signIn.getWalletId());
  }

  /**
   * On text changed.
   *
   * @param s      the s
   * @param start  the start
   * @param before the before
   * @param count  the count
   */
  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  /**
   * On wallet not found dialog click.
   */
  @Override
  public void onWalletNotFoundDialogClick() {
    presenter.onWalletDialogClick(signIn.getWalletId());
  }

  /**
   * Render additional wallet link.
   */
  @Override
  public void renderAdditionalWalletLink() {
    // The link is skipped when the view no longer exists.
    if (getView() != null) {
      TextView additionalWalletsView = (TextView) getView().findViewById(R.id.textView_additional_wallets);

      String additionalWalletsLinkText = stringProvider.getText(R.string.text_signin_additional_wallets);

      String linkText = stringProvider.getText(R.string.text_here);
      additionalWalletsLinkText = String.format(additionalWalletsLinkText,linkText);
      SpannableString additionalWalletsText = new SpannableString(additionalWalletsLinkText);
      ClickableSpan differentWalletLink = new ClickableSpan() {
        @Override
        public void onClick(View textView) {
          if (accountChangeListener != null) {
            accountChangeListener.onChangeAccountSelected();
          }
        }
      };

      SpanUtils.applyClickableSpan(additionalWalletsText, linkText, differentWalletLink);
      // Apply coloring
      SpanUtils.applyColor(additionalWalletsText, linkText,
              ContextCompat.getColor(getActivity(), R.color.color_control_highlight));

      additionalWalletsView.setText(additionalWalletsText);
      additionalWalletsView.setMovementMethod(LinkMovementMethod.getInstance());
      additionalWalletsView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Should enable recognize experience boolean.
   *
   * @return the boolean
   */
  @Override
  public boolean shouldEnableRecognizeExperience() {
    return recognizedUser;
  }

  /**
   * Show error.
   *
   * @param message the message
   */
  @Override
  public void showError(String message) {
    clearPasswordField();

    CheckoutDialog alertDialog =
            new CheckoutDialog.Builder(getContext(), "mexErrorDialog").setTitle(
                    stringProvider.getText(R.string.error_dialog_title))
                    .setMessage(message)
                    .setCheckoutDialogListener(new CheckoutDialogListener()).build();
    alertDialog.show();
  }

  /**
   * Show progress.
   */
  @Override
  public void showProgress() {
    ProgressDialogFragment.showProgress(getActivity().getSupportFragmentManager());
  }

  /**
   * Show updated legal doc dialog.
   *
   * @param updatedLegalDocs the updated legal docs
   */
  @Override
  public void showUpdatedLegalDocDialog(List<TypeUrl> updatedLegalDocs) {
    //Sorting legal document in reverse order so that Terms and Condition will appear first
    Collections.sort(updatedLegalDocs, Collections.reverseOrder());
    // The sorted list is kept so the decline dialog's confirm and a resumed screen can show the
    // same documents again.
    this.updatedLegalDocs = updatedLegalDocs;

    clearPasswordField();

    SpannableString updatedLegalDocString = null;
    // The branches below fill one title for a single document and two titles otherwise, so the
    // list is expected to hold one or two documents.
    String[] legalDocListTitles = new String[updatedLegalDocs.size()];
    String updatedLegalDocDescriptionText = "";
    //if only one document is updated
    if (updatedLegalDocs.size() == 1) {
      if (updatedLegalDocs.get(0).type.equals("TERMS_CONDITIONS")) {
        legalDocListTitles[0] = stringProvider.getText(R.string.terms_and_condition_title);
        updatedLegalDocDescriptionText = stringProvider.getFormattedText(R.string.updated_the_tnc_or_pp_description,
                legalDocListTitles[0]);
      } else {
        //only Privacy Policy is updated
        legalDocListTitles[0] = stringProvider.getText(R.string.privacy_policy_title);
        updatedLegalDocDescriptionText = stringProvider.getFormattedText(R.string.updated_the_tnc_or_pp_description,
                legalDocListTitles[0]);
      }
    } else {
      //if both Tnc and PP is updated
      updatedLegalDocDescriptionText =
              stringProvider.getFormattedText(R.string.updated_tnc_and_pp_description,
                      stringProvider.getText(R.string.terms_and_condition_title),
                      stringProvider.getText(R.string.privacy_policy_title));
      updatedLegalDocString = new SpannableString(updatedLegalDocDescriptionText);

      legalDocListTitles[0] = stringProvider.getText(R.string.terms_and_condition_title);
      legalDocListTitles[1] = stringProvider.getText(R.string.privacy_policy_title);
    }

    /*
     * Apply text styling for the legal doc title
     */
    for (int i = 0; i < legalDocListTitles.length; i++) {
      // With one document, the description is formatted again with the title and only then wrapped
      // in a span. With two documents, the span was already built from the fully formatted text
      // before the loop.
      if (updatedLegalDocs.size() == 1) {
        updatedLegalDocDescriptionText = String.format(updatedLegalDocDescriptionText,
                legalDocListTitles[i]);
        updatedLegalDocString = new SpannableString(updatedLegalDocDescriptionText);
      }

      // Apply color and underline
      SpanUtils.applyColorAndUnderline(updatedLegalDocString, legalDocListTitles[i],
              ContextCompat.getColor(getActivity(), R.color.color_accent));

      // The title at index i is paired with the URL of updatedLegalDocs.get(i). The reverse sort
      // above must therefore leave terms and conditions at index 0 and the privacy policy at index
      // 1, matching the titles set in the two-document branch.
      ClickableSpan updatedLegalDocSpannable =
              new ClickableSpan() {
                String legalDocsListItem;
                String legalDocTypeUrl;

                @Override
                public void onClick(View view) {
                  navigateUpdatedLegalDocs(legalDocsListItem, legalDocTypeUrl);
                }

                // The anonymous span copies the title and URL for this pass of the loop through
                // init, so each span opens its own document rather than one shared value.
                ClickableSpan init(String legalDocsListItem, String legalDocTypeUrl) {
                  this.legalDocsListItem = legalDocsListItem;
                  this.legalDocTypeUrl = legalDocTypeUrl;
                  return this;
                }
              }.init(legalDocListTitles[i], updatedLegalDocs.get(i).url);

      SpanUtils.applyClickableSpan(updatedLegalDocString, legalDocListTitles[i],
              updatedLegalDocSpannable);
    }

    CheckoutDialog updatedLegalDocTnCCheckoutDialog = new CheckoutDialog.Builder(getContext(),
            "vanillaDialog").setTitle(TextCache.getInstance().getText(R.string.tnc_dialog_title))
            .setDescription(updatedLegalDocString)
            .setPositiveText(TextCache.getInstance().getText(R.string.accept_updated_tnc_dialog_cancel))
            .setNegativeText(TextCache.getInstance().getText(R.string.accept_updated_tnc_dialog_ok))
            .setCheckoutDialogListener(new CheckoutDialogListener() {
              @Override
              public void onConfirm() {
                // The stored list is sent, which is the same sorted list this dialog was built
                // from.
                presenter.updatedLegalDocs(SignInFragment.this.updatedLegalDocs);
              }

              @Override
              public void onCancel() {
                presenter.declineUpdatedLegalDocs();
              }
            }).build();
    updatedLegalDocDialog = updatedLegalDocTnCCheckoutDialog;

    updatedLegalDocDialog.show();
  }


}
