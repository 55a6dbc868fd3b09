/*
 * Drives the registration screen: the constructor looks up every input, checkbox, link and button
 * in the given root view, then setupListeners wires watchers, the terms warning snackbar and the
 * phone formatter. Clicks on the eye, register, contract links and personal data views go to the
 * fragment, and handleClick routes them by view id to the password toggle, submitRegistration or
 * showContract. Submission validates all fields, writes phone and customer number into the
 * fragment, builds a RegisterRequest stored on the RegisterActivity, and on success copies the
 * response paths, tokens, amount and merchant profile into the FlowSession singleton before moving
 * to step 1. Contract texts are fetched once and cached in contractData.
 */
package com.lantefen.mobil.bexflowsdk.registration;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.lantefen.mobil.bexflowsdk.R;
import com.lantefen.mobil.bexflowsdk.presentation.adapter.DomainAdapter;
import com.lantefen.mobil.bexflowsdk.presentation.fragment.FirstStepFragment;
import com.lantefen.mobil.bexflowsdk.network.bexdomain.ContractData;
import com.lantefen.mobil.bexflowsdk.network.bexdomain.error.FlowError;
import com.lantefen.mobil.bexflowsdk.network.bexrequests.RegisterRequest;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.RegisterResponse;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.UserContractResponse;
import com.lantefen.mobil.bexflowsdk.network.FlowCallback;
import com.lantefen.mobil.bexflowsdk.network.RetrofitProvider;
import com.lantefen.mobil.bexflowsdk.ui.ac.FlowSession;
import com.lantefen.mobil.bexflowsdk.ui.ac.RegisterActivity;
import com.lantefen.mobil.bexflowsdk.util.DialogUtil;
import com.lantefen.mobil.bexflowsdk.util.FormValidator;
import com.lantefen.mobil.bexflowsdk.util.KeyboardUtils;
import com.lantefen.mobil.bexflowsdk.util.TextUtil;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Register to BEXFLOW form handler
 *
 **/
public class RegisterForm {
    /**
     * Host fragment; it supplies the activity, strings and citizen flag, and is registered as the
     * click listener for five views.
     */
    FirstStepFragment fragment;
    private CoordinatorLayout coordinatorLayout;
    private TextInputLayout userNameLayout, passwordLayout;
    private AppCompatAutoCompleteTextView userNameInput;
    private AppCompatEditText passwordInput;
    private AppCompatImageButton eyeButton;
    AppCompatCheckBox termsCheckBox;
    AppCompatCheckBox commercialCheckBox;
    private AppCompatTextView termsLink, commercialLink;
    private AppCompatButton registerButton;
    /**
     * Created in setupListeners with indefinite length, shown by validateForm when terms are
     * unchecked, and dismissed once the terms box becomes checked.
     */
    private Snackbar warningSnackbar;
    private AppCompatCheckBox notCitizenCheckBox;
    private TextInputLayout tcknLayout;
    private AppCompatEditText tcknInput;
    private TextInputLayout phoneLayout;
    private AppCompatEditText phoneInput;
    private AppCompatTextView personalDataButton;

    /**
     * Text captured just before each phone edit; the formatter writes it back when an edit is
     * rejected.
     */
    private String phoneBeforeChange = "";
    /**
     * Phone text seen before the latest change; the formatter compares against it to skip changes
     * that alter nothing or fill a previously empty field.
     */
    private String lastPhoneText = "";
    /**
     * Null until the first successful contract request, then reused by every later showContract
     * call.
     */
    ContractData contractData;

    /**
     * All views must be looked up before setupListeners runs, since it dereferences each of them
     * and needs coordinatorLayout to build the snackbar.
     */
    public RegisterForm(final FirstStepFragment fragment, View root){
        this.fragment = fragment;

        coordinatorLayout = root.findViewById(R.id.coordinator_layout);
        userNameLayout = root.findViewById(R.id.txtinp_user_name);
        passwordLayout = root.findViewById(R.id.txtinp_password);
        userNameInput = root.findViewById(R.id.appedt_user_name);
        passwordInput = root.findViewById(R.id.appedt_password);
        eyeButton = root.findViewById(R.id.appibtn_eye);
        termsCheckBox = root.findViewById(R.id.appcbx_terms_of_service);
        commercialCheckBox = root.findViewById(R.id.appcbx_policy_on_commercial_communication);
        termsLink = root.findViewById(R.id.apptxt_terms_of_service);
        commercialLink = root.findViewById(R.id.apptxt_policy_on_commercial_communication);
        registerButton = root.findViewById(R.id.appcmpbtn_register1);
        notCitizenCheckBox = root.findViewById(R.id.appcbx_not_citizen_turkish);
        tcknLayout = root.findViewById(R.id.txtinp_tckn);
        tcknInput = root.findViewById(R.id.appedt_tckn);
        phoneLayout = root.findViewById(R.id.txtinp_phone);
        phoneInput = root.findViewById(R.id.appedt_phone);
        personalDataButton = root.findViewById(R.id.personal_data_btn);

        setupListeners();
    }

    /**
     * Shows contract dialog number index: 0 is terms of service, 1 commercial communication, 2
     * personal data. Confirming ticks the matching checkbox for 0 and 1; for 2 confirming changes
     * no checkbox.
     */
    private void showContract(final int index){
        // First call fetches the contract data behind a loading indicator; a failed fetch shows an
        // error dialog and caches nothing, so the next tap tries again.
        if(contractData == null) {
            fragment.getRegisterActivity().showLoading();
            RetrofitProvider.getService().requestUserContractData(fragment.getString(R.string.bxflow_rg_cont_p))
                    .enqueue(new FlowCallback<UserContractResponse>(fragment.getRegisterActivity()) {
                        @Override
                        public void onFlowError(FlowError e) {
                            fragment.getRegisterActivity().hideLoading();
                            DialogUtil.showErrorAndFinish(fragment.getRegisterActivity(), e
                                    .getError(), false);
                        }

                        @Override
                        public void onSuccess(UserContractResponse response) {
                            fragment.getRegisterActivity().hideLoading();
                            // Cached before the dialog opens, so later link taps take the else
                            // branch without a network call.
                            contractData = response.getData();
                            DialogUtil.showContract(fragment.getRegisterActivity(), index, response.getData(), new DialogUtil.ContractDialogCallback() {
                                @Override
                                public void onConfirm() {
                                    switch (index){
                                        case 0:
                                            termsCheckBox.setChecked(true);
                                            break;
                                        case 1:
                                            commercialCheckBox.setChecked(true);
                                            break;
                                    }
                                }
                            });
                        }
                    });
        }else{
            DialogUtil.showContract(fragment.getRegisterActivity(), index, contractData, new DialogUtil.ContractDialogCallback() {
                @Override
                public void onConfirm() {
                    switch (index){
                        case 0:
                            termsCheckBox.setChecked(true);
                            break;
                        case 1:
                            commercialCheckBox.setChecked(true);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Validate all fields
     *
     * @return true if form is valid
     */
    private boolean validateForm() {
        // The &= operator evaluates every validator even after one fails, so each invalid field
        // gets its own error instead of only the first.
        boolean result = true;

        result &= FormValidator.validateUserName(fragment.getRegisterActivity(), userNameInput, userNameLayout);
        result &= FormValidator.validatePassword(fragment.getRegisterActivity(), passwordInput, passwordLayout);
        // A ticked not-citizen box means the field holds a customer number, otherwise an identity
        // number, each with its own validator.
        if(notCitizenCheckBox.isChecked())
            result &= FormValidator.validateCustomerNo(fragment.getRegisterActivity(), tcknInput, tcknLayout);
        else
            result &= FormValidator.validateIdentityNo(fragment.getRegisterActivity(), tcknInput, tcknLayout);

        result &= FormValidator.validatePhone(fragment.getRegisterActivity(), phoneInput, phoneLayout);

        // The terms box is mandatory; the snackbar stays until its OK action or ticking the box
        // dismisses it.
        if (!termsCheckBox.isChecked()) {
            warningSnackbar.show();
            result = false;
        }

        // The keyboard is hidden only when validation fails.
        if(!result){
            KeyboardUtils.hideKeyboard(fragment.getActivity());
        }

        return result;
    }

    private void submitRegistration(){
        if (!validateForm())
            return;

        // These side effects happen before the request is sent. customerNo keeps the entered
        // number only for non-citizens and is empty otherwise.
        fragment.setPhone(phoneInput.getText().toString());
        FirstStepFragment.customerNo = notCitizenCheckBox.isChecked() ? tcknInput.getText().toString() : "";
        ((RegisterActivity) fragment.getActivity()).onRegisterSubmitted();

        fragment.getString(R.string.bxflow_sdk_flow);

        String encodedPassword;
        try {
            // The password is URL-encoded as UTF-8, which every Java platform must support; on the
            // exception path the raw text is sent.
            encodedPassword = URLEncoder.encode(passwordInput.getText().toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(fragment.getClass().getName(), e.getMessage());
            encodedPassword = passwordInput.getText().toString();
        }
        // Strips the formatter's separators, e.g. "(532)123 45 67" becomes "5321234567".
        String phone = phoneInput.getText().toString().replaceAll(" ", "").replace("(", "").replace(")", "");

        // The fourth argument is true for citizens. The request is stored on the activity and read
        // back from there for the call below.
        fragment.getRegisterActivity().setRegisterRequest(new RegisterRequest(userNameInput.getText().toString(), encodedPassword,
                tcknInput.getText().toString(), !notCitizenCheckBox.isChecked(), phone));

        // Sends the stored request with the session ticket, a request string resource and the
        // session token from FlowSession.
        RetrofitProvider.getService().requestRegisterWithTicket(fragment.getRegisterActivity()
                .getRegisterRequest(), FlowSession.getInstance().getTicket(), fragment.getString(R
                .string.bxflow_rg_p), FlowSession.getInstance().getSessionToken()).enqueue(new FlowCallback<RegisterResponse>
                (fragment.getActivity()) {
            @Override
            public void onFlowError(FlowError error) {
                // Any flow error hides the loading indicator and shows an error dialog; no session
                // field is updated.
                fragment.getRegisterActivity().hideLoading();
                DialogUtil.showErrorAndFinish(fragment.getRegisterActivity(), error
                        .getError(), false);
            }

            @Override
            public void onSuccess(RegisterResponse response) {
                fragment.getRegisterActivity().hideLoading();

                // The entered user name plus both response branches' paths and tokens are saved
                // for later steps; amount and merchant profile come from the right branch's reply
                // data.
                FlowSession.getInstance().setUserName(userNameInput.getText().toString());
                FlowSession.getInstance().setLeftPath(response.getData().getLeft().getPath());
                FlowSession.getInstance().setLeftToken(response.getData().getLeft().getToken());

                FlowSession.getInstance().setRightPath(response.getData().getRight().getPath());
                FlowSession.getInstance().setRightToken(response.getData().getRight().getToken());
                FlowSession.getInstance().setAmount(response.getData().getRight().getReply().getData().getAmount());
                FlowSession.getInstance().setMerchantProfile(response.getData().getRight().getReply().getData().getMerchantProfile());
                // Advances the activity to step 1 only after the session is filled.
                fragment.getRegisterActivity().showStep(1);
            }
        });
    }

    /**
     * Also sets up the phone field's initial text and the user name domain suggestions.
     */
    private void setupListeners(){
        // The layout's own toggle is off; the separate eye button handles visibility instead.
        passwordLayout.setPasswordVisibilityToggleEnabled(false);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                passwordLayout.setErrorEnabled(false);
                passwordLayout.setError(null);

                // The eye button appears only while the password has at least one character.
                eyeButton.setVisibility(passwordInput.length() < 1 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        userNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears a previous validation error on this field; the identity field
                // below does the same.
                userNameLayout.setErrorEnabled(false);
                userNameLayout.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tcknInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tcknLayout.setErrorEnabled(false);
                tcknLayout.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // These five views share the fragment as listener; handleClick tells them apart by id.
        eyeButton.setOnClickListener(fragment);
        registerButton.setOnClickListener(fragment);
        termsLink.setOnClickListener(fragment);
        commercialLink.setOnClickListener(fragment);
        personalDataButton.setOnClickListener(fragment);

        termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The null check matters because this listener is registered before the snackbar
                // is created below; unticking never dismisses it.
                if (warningSnackbar != null && isChecked)
                    warningSnackbar.dismiss();
            }
        });

        // The OK action hides the keyboard and ticks the terms box, which in turn runs the dismiss
        // listener above.
        warningSnackbar = Snackbar.make(coordinatorLayout, R.string
                .bxflow_warning_user_agreement_not_checked, Snackbar.LENGTH_INDEFINITE)
                .setActionTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.bxflow_red)).setAction(R.string.bxflow_dialog_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        KeyboardUtils.hideKeyboardFrom(view);
                        termsCheckBox.setChecked(true);
                    }
                });

        // Initial length limit follows the fragment's citizen flag: 11 characters for an identity
        // number, 20 for a customer number.
        tcknInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(fragment.isCitizen() ? 11 : 20)});

        notCitizenCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The field is cleared only when no customer number was kept; customerNo is then
                // emptied, so e.g. with "123" stored the first toggle keeps the text and every
                // later toggle clears it.
                if(!(FirstStepFragment.customerNo.length() > 0))
                    tcknInput.getText().clear();

                FirstStepFragment.customerNo = "";
                tcknLayout.setError(null);
                tcknLayout.setErrorEnabled(false);
                // The fragment's citizen flag is the inverse of this checkbox, and the limit and
                // hint switch with it.
                fragment.setCitizen(!isChecked);
                if(!isChecked){
                    tcknInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(11)});
                    tcknLayout.setHint(fragment.getString(R.string.bxflow_turkish_identity_no));
                }else {
                    tcknInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});
                    tcknLayout.setHint(fragment.getString(R.string.bxflow_customer_no));
                }
            }
        });

        commercialCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // commercial
                fragment.getRegisterActivity().setCommercialConsent(isChecked);
            }
        });

        // Phone Format Watcher
        phoneBeforeChange = fragment.getPhone();
        // With no saved phone the field starts with the fixed "(5" prefix; the cursor is put at
        // the end either way.
        if(TextUtil.isEmptyString(phoneBeforeChange))
            phoneInput.setText("(5");
        phoneInput.setSelection(phoneInput.getText().length());
        // Reset before the formatter is attached, so setting the prefix above never reaches the
        // watcher.
        lastPhoneText = "";
        phoneInput.addTextChangedListener(phoneFormatter);

        // User Input
        String[] domains = fragment.getActivity().getResources().getStringArray(R.array.bxflow_domains);
        // The user name field offers suggestions from the domains string array.
        DomainAdapter adapter = new DomainAdapter(fragment.getActivity(), android.R.layout.simple_list_item_1,
                new ArrayList<>(Arrays.asList(domains)));
        userNameInput.setAdapter(adapter);
    }

    /**
     * Ids other than the five handled here are ignored.
     */
    public void handleClick(View view) {
        int id = view.getId();
        if (id == R.id.appibtn_eye) {
            TextUtil.togglePasswordVisibility(eyeButton, passwordInput);
        } else if (id == R.id.appcmpbtn_register1) {
            submitRegistration();
        } else if (id == R.id.apptxt_terms_of_service) {
            showContract(0);
        } else if (id == R.id.apptxt_policy_on_commercial_communication) {
            showContract(1);
        } else if (id == R.id.personal_data_btn) {
            showContract(2);
        }
    }

    /**
     * Being a field initializer, this watcher exists before the constructor body runs, so
     * setupListeners can attach it.
     */
    private TextWatcher phoneFormatter = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Both values are taken from the text before the edit is applied.
            phoneBeforeChange = s.toString();
            lastPhoneText = phoneInput.getText().toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            phoneLayout.setErrorEnabled(false);
            phoneLayout.setError(null);

            if(s.equals("(5"))
                return;

            // Skips a change that leaves the text as it was, and one that fills an empty field.
            if(s.toString().equals(lastPhoneText) || (s.length() > 0 && lastPhoneText.length() == 0))
                return;

            lastPhoneText = s.toString();
            // Detached during its own setText calls so they do not re-enter this method; it is
            // reattached on both exit paths.
            phoneInput.removeTextChangedListener(this);
            // Edits starting before index 2 would touch the "(5" prefix, and more than 14
            // characters would exceed "(532)123 45 67"; either way the previous text is restored
            // with the cursor at the end.
            if(start < 2 || s.length() > 14){
                phoneInput.setText(phoneBeforeChange);
                phoneInput.setSelection(phoneInput.getText().length());
                phoneInput.addTextChangedListener(this);
                return;
            }

            // Separators are removed and rebuilt from the bare digits, so insertions and deletions
            // anywhere get the same layout.
            String value = s.toString().replaceAll("\\(", "").replaceAll("\\)", "").replaceAll(" ",
                    "");

            String formatted = "(";
            for(int j = 0; j < value.length(); j++){
                formatted += value.charAt(j);
                // A ")" follows the third digit and spaces follow the sixth and eighth, so digits
                // "5321234567" become "(532)123 45 67".
                switch (formatted.length()){
                    case 4:
                        formatted += ")";
                        break;
                    case 8:
                    case 11:
                        formatted += " ";
                        break;
                }
            }

            // An edit at 4, 8 or 11 lands where a separator is inserted, so unless the text ends
            // in that separator the cursor moves one further. E.g. typing 1 after "(532": start 4,
            // "(532)1", offset 5.
            int offset = (start == 4 || start == 8 || start == 11)
                    && formatted.charAt(formatted.length() - 1) != ' '
                    && formatted.charAt(formatted.length() - 1) != ')' ?
                    start + 1 : start;
            phoneInput.setText(formatted);
            // Insertions put the cursor after the new character (6 in the example above);
            // deletions leave it at the edit start, e.g. deleting the 1 from "(532)1" gives
            // "(532)" with the cursor at 5.
            phoneInput.setSelection(count != 0 ? offset + 1 : offset);
            phoneInput.addTextChangedListener(this);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
