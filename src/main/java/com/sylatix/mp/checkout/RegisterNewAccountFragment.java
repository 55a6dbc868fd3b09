package com.sylatix.mp.checkout;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.material.textfield.TextInputLayout;
import com.sylatix.mp.checkout.merchant.R;
import com.sylatix.mc.biometric.AndroidBiometricSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Registers a new wallet from the sign-in screen: country, phone, e-mail, card and a password of the wallet's
 * policy; the wallet is registered and the checkout completed in one step.
 */
public final class RegisterNewAccountFragment extends BaseWalletFragment<WalletRegisterViewModel>
        implements WalletRegisterView<WalletRegisterViewModel>, TextWatcher, View.OnClickListener {
    TextCache stringResolver;
    Spinner phoneCodeSpinner;
    Spinner countrySpinner;
    final List<String> phoneCountryCodes = new LinkedList<>();
    private final List<String> dialCodes = new LinkedList<>();
    AccountCredentialValidator phoneNumberWatcher;
    PhoneNumberValidator phoneNumberFormatter;
    Button continueButton;
    FormValidator formValidator;
    List<ValidationErrorDisplay> formData;
    View focusView;
    private MasterpassCheckoutPresenter presenter;
    private EditText phoneInput;
    private EditText emailInput;
    private EditText cardInput;
    private EditText expiryInput;
    private EditText securityCodeInput;
    private EditText passwordInput;

    static RegisterNewAccountFragment newInstance() {
        return new RegisterNewAccountFragment();
    }

    /** Keeps the dial-code spinner and the country spinner on the same country. */
    static void applySpinnerSelection(RegisterNewAccountFragment owner, ArrayAdapter adapter, int position,
                                      boolean phoneCode) {
        Spinner other = phoneCode ? owner.countrySpinner : owner.phoneCodeSpinner;
        if (position < adapter.getCount() && other.getSelectedItemPosition() != position) {
            other.setSelection(position);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        stringResolver = TextCache.getInstance();
        stringProvider = stringResolver;
        MasterpassSdk sdk = MasterpassSdk.getInstance();
        NetworkClient client = new NetworkClient(new JsonMapper());
        presenter = new MasterpassCheckoutPresenter(UseCaseExecutor.getInstance(), sdk.getAppSettings(),
                sdk.getDeviceStore(), sdk.getCheckoutRequest(), sdk.getSessionData(),
                new FingerprintAvailability(new AndroidBiometricSupport(), sdk.getSessionData().merchantConfig.getContext()),
                new WalletRegisterAndCheckoutUseCase(client), new WalletRegisterUseCase(client),
                new WalletLookupUseCase(client), sdk);
        presenter.view = this;
        return inflater.inflate(R.layout.fragment_register_new_account, container, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        phoneCodeSpinner = root.findViewById(R.id.phone_code_spinner);
        countrySpinner = root.findViewById(R.id.country_spinner);
        phoneInput = root.findViewById(R.id.editText_phone);
        emailInput = root.findViewById(R.id.editText_email);
        cardInput = root.findViewById(R.id.editText_card_number);
        expiryInput = root.findViewById(R.id.editText_expiry);
        securityCodeInput = root.findViewById(R.id.editText_security_code);
        passwordInput = root.findViewById(R.id.editText_password);
        continueButton = root.findViewById(R.id.button_continue);
        continueButton.setText(stringResolver.getText(R.string.textHint_button_continue));
        continueButton.setOnClickListener(this);
        root.findViewById(R.id.express_info).setOnClickListener(new ExpressCheckoutInfoClickListener(this));

        CountryDataUtils.populateCountrySpinner(getContext(), phoneCountryCodes, dialCodes, phoneCodeSpinner);
        CountryDataUtils.populateCountrySpinner(getContext(), new ArrayList<String>(), new ArrayList<String>(),
                countrySpinner);
        String country = DefaultValues.getUserCountry();
        phoneNumberWatcher = new AccountCredentialValidator(new RegexValidator("^[0-9]+$"),
                new RegexValidator(CountryDataUtils.getPhoneRegex(country)), "phone");
        phoneNumberFormatter = new PhoneNumberValidator(CountryDataUtils.getPhoneRegex(country),
                !CountryDataUtils.isLeadingZeroAllowed(country));

        formData = new ArrayList<>();
        field(R.id.textInputLayout_phone, R.string.errorText_invalid_phone, new RegexValidator("^[0-9]+$"),
                phoneNumberWatcher);
        formData.get(0).errorMessages.put(phoneNumberFormatter, stringResolver.getText(R.string.errorText_phone_leading_zero));
        field(R.id.textInputLayout_email, R.string.errorText_email,
                new RegexValidator(stringResolver.getText(R.string.regex_email)));
        field(R.id.textInputLayout_card_number, R.string.errorText_card_number, new LengthValidator(12, 19),
                new LuhnValidator(null));
        field(R.id.textInputLayout_expiry, R.string.errorText_card_expiry, new ExpiryDateValidator());
        field(R.id.textInputLayout_security_code, R.string.errorText_card_security_code, new LengthValidator(3, 4));
        HashMap<String, String> policyMessages = new HashMap<>();
        policyMessages.put("length", stringResolver.getText(R.string.errorText_password_length));
        policyMessages.put("repeated", stringResolver.getText(R.string.errorText_password_repeated));
        policyMessages.put("numbers", stringResolver.getText(R.string.errorText_password_numbers));
        policyMessages.put("symbols", stringResolver.getText(R.string.errorText_password_symbols));
        policyMessages.put("spaces", stringResolver.getText(R.string.errorText_password_spaces));
        field(R.id.textInputLayout_password, R.string.errorText_password_length,
                new PasswordPolicyValidator(DefaultValues.getPasswordPolicy(), policyMessages));

        int selected = Math.max(phoneCountryCodes.indexOf(country), 0);
        phoneCodeSpinner.setSelection(selected);
        countrySpinner.setSelection(selected);
        phoneCodeSpinner.setOnItemSelectedListener(new PhoneCodeSelectedListener(this));
        countrySpinner.setOnItemSelectedListener(new CountrySelectedListener(this));
        updateForm(formData);
        presenter.applyRestrictions();
    }

    private void field(int layoutId, int messageId, Validator... validators) {
        TextInputLayout layout = getView().findViewById(layoutId);
        HashMap<Validator, String> messages = new HashMap<>();
        for (Validator validator : validators) {
            messages.put(validator, stringResolver.getText(messageId));
        }
        formData.add(new ValidationErrorDisplay(layout, messages));
        layout.getEditText().addTextChangedListener(this);
    }

    void updateForm(List<ValidationErrorDisplay> fields) {
        formValidator = new FormValidator(fields);
        continueButton.setEnabled(formValidator.validate(false));
    }

    @Override
    public void onClick(View view) {
        if (formValidator.validate(true)) {
            presenter.register();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        continueButton.setEnabled(formValidator.validate(false));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public LookupModel getLookupModel() {
        String[] expiry = expiryInput.getText().toString().split("/");
        PaymentCardDetails card = new PaymentCardDetails(cardInput.getText().toString(), Integer.parseInt(expiry[0]),
                2000 + Integer.parseInt(expiry[1]), securityCodeInput.getText().toString());
        PhoneDetails phone = new PhoneDetails(dialCodes.get(phoneCodeSpinner.getSelectedItemPosition()),
                phoneInput.getText().toString());
        return new LookupModel(card, emailInput.getText().toString(), phone);
    }

    @Override
    public WalletRegisterViewModel getRegisterModel(LookupModel lookupModel) {
        WalletRegisterViewModel.Builder builder = new WalletRegisterViewModel.Builder();
        builder.mobileNumber = lookupModel.phoneDetails.phoneNumber;
        builder.expiryDate = expiryInput.getText().toString();
        builder.cardNumberBytes = lookupModel.paymentCardDetails.accountNumber.getBytes();
        builder.cvvBytes = lookupModel.paymentCardDetails.securityCode.getBytes();
        builder.passwordBytes = passwordInput.getText().toString().getBytes();
        return builder.build();
    }

    @Override
    public WalletRegisterViewModel getViewModel() {
        return getRegisterModel(getLookupModel());
    }

    @Override
    public void checkoutCompleted(String cardId, String walletId, String transactionId) {
        Bundle result = new Bundle();
        result.putString(CheckoutResponseConstants.TRANSACTION_ID, transactionId);
        MasterpassSdk.getInstance().getCheckoutCallback().onCheckoutComplete(result);
        getActivity().finish();
    }

    @Override
    public void updateCheckoutData(String cardId, String walletId, String transactionId) {
        checkoutCompleted(cardId, walletId, transactionId);
    }

    @Override
    public void paymentMethod(MasterpassPaymentMethod masterpassPaymentMethod) {
        MasterpassSdk.getInstance().getPaymentMethodCallback().onPaymentMethodAdded(masterpassPaymentMethod);
        getActivity().finish();
    }

    @Override
    public void navigateForStepUpAuthentication(String redirectUrl) {
        commitWhenResumed(getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, StepUp3DSFragment.newInstance(redirectUrl)).addToBackStack(null));
    }

    @Override
    public void navigateToLegalDocScreen(String title, String url) {
        commitWhenResumed(getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, TermsAndConditionFragment.newInstance(url, title)).addToBackStack(null));
    }

    @Override
    public void navigateToAccountDetected(String email) {
        showError(email);
    }

    @Override
    public void navigateToCreatePin(String walletId, String secureToken, List<PaymentCard> cards,
                                    MasterpassPaymentMethod masterpassPaymentMethod) {
    }

    @Override
    public boolean isPaymentMethodFlow() {
        return getActivity().getIntent().getBooleanExtra("paymentMethod", false);
    }

    @Override
    public boolean isPaymentAdded() {
        return false;
    }

    @Override
    public boolean hasUserSelectedAuthenticationPreference() {
        return false;
    }

    @Override
    public boolean isTermsAndCondition(String document) {
        return "TERMS_CONDITIONS".equals(document);
    }

    @Override
    public void hideExpressCheckout() {
        getView().findViewById(R.id.express_info).setVisibility(View.GONE);
    }

    @Override
    public void setRegisterButtonClickable(boolean clickable) {
        continueButton.setClickable(clickable);
    }

    @Override
    public void logError(String tag, String message) {
        Log.e(tag, message);
    }

    @Override
    public void showError(String message) {
        focusView = cardInput;
        CheckoutDialog.Builder builder = new CheckoutDialog.Builder(getContext(), "mexErrorDialog");
        builder.title = stringResolver.getText(R.string.error_dialog_title);
        builder.message = message;
        builder.listener = new RegisterErrorDialogListener(this);
        builder.build().show();
    }

    @Override
    public void showStepUpFailedError() {
        showError(stringResolver.getText(R.string.step_up_failed_message));
    }

    @Override
    public void stepUpFailed() {
        showStepUpFailedError();
    }

    @Override
    public void stepUpCancelled() {
        setRegisterButtonClickable(true);
    }

    @Override
    public void navigateToNext(WalletRegisterViewModel value) {
    }

    @Override
    public void showProgress() {
        ProgressDialogFragment.showProgress(getActivity().getSupportFragmentManager());
    }

    @Override
    public void hideProgress() {
        ProgressDialogFragment.dismissProgress();
    }

    @Override
    void onWalletNotFoundDialogClick() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    void onSuspendWalletDialogClick() {
        getActivity().getSupportFragmentManager().popBackStack();
    }
}
