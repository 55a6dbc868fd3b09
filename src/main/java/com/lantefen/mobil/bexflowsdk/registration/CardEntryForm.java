/*
 * Controls the card entry screen: it validates the first six digits, last four digits, CVV and an
 * identity or customer number, then starts adding the card. The constructor stores the views and
 * calls bindListeners, which wires text watchers, the checkbox and the submit paths and shapes the
 * identity field from the session's AccountType. Reaching six digits in the first field triggers a
 * BIN check; submit validates every field and, when the card-add start call succeeds, opens the
 * OTP screen for a result. handleActivityResult turns that screen's result codes into this
 * activity's own result and finishes it.
 */
package com.lantefen.mobil.bexflowsdk.registration;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.lantefen.mobil.bexflowsdk.R;
import com.lantefen.mobil.bexflowsdk.network.RetrofitProvider;
import com.lantefen.mobil.bexflowsdk.network.FlowCallback;
import com.lantefen.mobil.bexflowsdk.network.bexdomain.error.FlowError;
import com.lantefen.mobil.bexflowsdk.network.bexrequests.CardAddStartRequest;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.BaseResponse;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.CardAddResponse;
import com.lantefen.mobil.bexflowsdk.en.AccountType;
import com.lantefen.mobil.bexflowsdk.en.OtpType;
import com.lantefen.mobil.bexflowsdk.ui.ac.CardAddActivity;
import com.lantefen.mobil.bexflowsdk.ui.ac.FlowSession;
import com.lantefen.mobil.bexflowsdk.ui.ac.OB;
import com.lantefen.mobil.bexflowsdk.util.DialogUtil;
import com.lantefen.mobil.bexflowsdk.util.KeyboardUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * A helper class to control card entry process.
 */
public class CardEntryForm implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener {


    private TextInputEditText firstSixInput;
    private TextInputEditText lastFourInput;
    private TextInputEditText cvvInput;
    private TextInputEditText identityInput;
    private AppCompatCheckBox customerCheckBox;
    private AppCompatButton submitButton;

    private TextInputLayout firstSixLayout;
    private TextInputLayout lastFourLayout;
    private TextInputLayout cvvLayout;
    private TextInputLayout identityLayout;

    /**
     * Used for strings, loading indicators, dialogs, starting the OTP screen and setting the
     * result.
     */
    private CardAddActivity activity;


    public CardEntryForm(CardAddActivity activity, TextInputLayout firstSixLayout, TextInputEditText firstSixInput, TextInputLayout lastFourLayout, TextInputEditText lastFourInput, TextInputLayout cvvLayout, TextInputEditText cvvInput,
                         TextInputLayout identityLayout, TextInputEditText identityInput, AppCompatCheckBox customerCheckBox, AppCompatButton submitButton) {
        this.activity = activity;
        this.firstSixLayout = firstSixLayout;
        this.lastFourLayout = lastFourLayout;
        this.cvvLayout = cvvLayout;
        this.identityLayout = identityLayout;
        this.firstSixInput = firstSixInput;
        this.lastFourInput = lastFourInput;
        this.cvvInput = cvvInput;
        this.identityInput = identityInput;
        this.customerCheckBox = customerCheckBox;
        this.submitButton = submitButton;
        // Listeners are bound last, after every field is assigned, because bindListeners reads all
        // of them.
        bindListeners();
    }

    /**
     *
     * @return true if all inputs are valid
     */
    private boolean validateInputs() {
        // Each check runs on its own instead of returning early, so every invalid field shows its
        // error in the same pass; for example, a two-digit first field and a two-digit CVV both
        // get errors at once.
        boolean isValid = true;
        if (firstSixInput.length() != 6) {
            isValid = false;
            firstSixLayout.setError(activity.getString(R.string.bxflow_validator_message_card_number_first6_empty));
        }

        if (lastFourInput.length() != 4) {
            isValid = false;
            lastFourLayout.setError(activity.getString(R.string.bxflow_validator_message_card_number_last4_non_valid));
        }

        if (cvvInput.length() != 3) {
            isValid = false;
            cvvLayout.setError(activity.getString(R.string.bxflow_validator_message_cvv_non_valid));
        }

        // The identity rule applies only while the field is enabled, which bindListeners allows
        // for non-TURKISH account types. With the checkbox unchecked exactly 11 characters are
        // needed; with it checked any non-empty value passes.
        if (identityInput.isEnabled()) {
            if (!customerCheckBox.isChecked() && identityInput.length() != 11) {
                isValid = false;
                identityLayout.setError(activity.getString(R.string.bxflow_validator_message_turkish_identity_no_non_valid));
            } else if (customerCheckBox.isChecked() && identityInput.length() == 0) {
                isValid = false;
                identityLayout.setError(activity.getString(R.string.bxflow_validator_message_customer_no_non_valid));
            }
        }

        return isValid;
    }


    /**
     * Sends the entered first six digits of the card to the BIN check service.
     */
    private void checkBin() {
        // The loading shown here is hidden in both callbacks.
        activity.showLoading();
        // Only the first six digits are sent; success just hides the loading and changes nothing
        // else on screen.
        RetrofitProvider.getService().requestCheckBin(activity.getString(R.string.bxflow_chcbn_p),
                firstSixInput.getText().toString()).enqueue(new FlowCallback<BaseResponse>(activity) {
            @Override
            public void onFlowError(FlowError error) {
                activity.hideLoading();
                // On failure the error appears in a confirm dialog, and confirming hides the
                // keyboard from the first-six field.
                DialogUtil.showConfirm(activity, activity.getString(R.string.bxflow_error_title),
                        error.getError(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                KeyboardUtils.hideKeyboard(firstSixInput);
                            }
                        });
            }

            @Override
            public void onSuccess(BaseResponse response) {
                activity.hideLoading();
            }
        });
    }


    /**
     * Binds listeners about text changes for input forms
     * Bind click listener for submit button and check box clicks
     */
    private void bindListeners() {
        submitButton.setOnClickListener(this);
        customerCheckBox.setOnCheckedChangeListener(this);
        identityInput.setOnEditorActionListener(this);

        firstSixInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the error that validateInputs may have set on this field.
                firstSixLayout.setErrorEnabled(false);
                firstSixLayout.setError(null);
                // Each edit that leaves exactly six characters fires a new BIN check; for example,
                // replacing one digit of a full number sends a second request.
                if (firstSixInput.length() == 6) {
                    checkBin();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        lastFourInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastFourLayout.setErrorEnabled(false);
                lastFourLayout.setError(null);
                // Four digits move focus to the CVV field, and three CVV digits then move it to
                // the identity field, so the fields fill in sequence.
                if (lastFourInput.length() == 4) {
                    cvvInput.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cvvInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cvvLayout.setErrorEnabled(false);
                cvvLayout.setError(null);
                if (cvvInput.length() == 3) {
                    identityInput.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        identityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                identityLayout.setErrorEnabled(false);
                identityLayout.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // The session's account type shapes the identity field: TURKISH hides the field and
        // checkbox and fills in the stored identity number, CUSTOMER starts with the box checked,
        // and only UNSPECIFIED lets the user toggle the checkbox.
        AccountType accountType = FlowSession.getInstance().getAccountType();
        // The checked-change listener is already attached, so this call can run onCheckedChanged,
        // which clears the identity text and swaps its length filter and hint; that is why the
        // text is set further down, after this call.
        customerCheckBox.setChecked(accountType == AccountType.CUSTOMER);
        identityInput.setVisibility(accountType == AccountType.TURKISH ? View.GONE : View.VISIBLE);
        identityLayout.setVisibility(accountType == AccountType.TURKISH ? View.GONE : View.VISIBLE);
        customerCheckBox.setVisibility(accountType == AccountType.TURKISH ? View.GONE : View.VISIBLE);

        identityLayout.setEnabled(accountType == AccountType.TURKISH ? false : true);
        // The input's enabled and focusable states copy the layout's, so for TURKISH the hidden
        // identity field also skips the identity check in validateInputs.
        identityInput.setEnabled(identityLayout.isEnabled());
        identityInput.setFocusable(identityLayout.isEnabled());

        identityInput.setText(accountType == AccountType.TURKISH ? String.valueOf(FlowSession.getInstance().getIdentityNumber()) : "");
        customerCheckBox.setEnabled(accountType == AccountType.UNSPECIFIED ? true : false);


        // The CVV field gets a Done action; pressing Enter or Done there submits the form
        // directly, and returning false leaves the keyboard's default handling in place.
        cvvInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        cvvInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    submit();
                }
                return false;
            }
        });

    }


    /**
     * Validates first; nothing is sent while any field is invalid.
     */
    private void submit() {
        if (validateInputs()) {
            // The request is final so the callback can attach it to the OTP screen intent. The
            // identity text is sent even when the field is hidden, and the negated checkbox state
            // and false fill the last two arguments.
            final CardAddStartRequest request = new CardAddStartRequest(firstSixInput.getText().toString(),
                    lastFourInput.getText().toString(), cvvInput.getText().toString(), identityInput.getText().toString(), !customerCheckBox.isChecked(), false);
            activity.showLoading();
            RetrofitProvider.getService().requestCardAddStart(request, FlowSession.getInstance().getSessionToken(),
                    activity.getString(R.string.bxflow_ca_p, FlowSession.getInstance().getPath()), activity.getString(R.string.bxflow_param_name_card)).enqueue(new FlowCallback<CardAddResponse>(activity) {
                @Override
                public void onFlowError(FlowError error) {
                    // Errors show in a confirm dialog and the form stays open for correction.
                    activity.hideLoading();
                    DialogUtil.showConfirm(activity, activity.getString(R.string.bxflow_error_title),
                            error.getError(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    KeyboardUtils.hideKeyboard(firstSixInput);
                                }
                            });
                }

                @Override
                public void onSuccess(CardAddResponse response) {
                    activity.hideLoading();
                    // The OTP screen receives the OTP type, the start response and the original
                    // request as extras, and its result comes back under request code 1002.
                    Intent intent = new Intent(activity, OB.class);
                    intent.putExtra("otpType", OtpType.CARDADD);
                    intent.putExtra("crdaddstrtresp", response);
                    intent.putExtra("crdaddstrtreq", request);
                    // 1002: request code of the OTP screen
                    activity.startActivityForResult(intent, 1002);


                }
            });
        }
    }


    /**
     * Finishes with result code 2007 and hands back the activity's own intent.
     */
    public void cancel() {
        activity.setResult(2007, activity.getIntent());
        activity.finish();

    }

    /**
     * Result code 2001 is checked first, for any request code: the child's errorId and error
     * extras are copied onto this activity's intent before finishing with 2001. Only for request
     * code 1002 are 2005 and RESULT_OK passed through unchanged; any other combination is ignored
     * and the screen stays open.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 2001) {
            activity.getIntent().putExtra("errorId", data.getStringExtra("errorId"));
            activity.getIntent().putExtra("error", data.getStringExtra("error"));
            activity.setResult(2001, activity.getIntent());
            activity.finish();
        } else if (requestCode == 1002 && (resultCode == 2005 || resultCode == Activity.RESULT_OK)) {
            activity.setResult(resultCode);
            activity.finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switching between identity and customer number resets the field: the error and text are
        // cleared, the maximum length becomes 20 when checked or 11 when unchecked, and the hint
        // changes to match. The 11 limit fits validateInputs, which needs exactly 11 characters
        // only in the unchecked case.
        identityLayout.setErrorEnabled(false);
        identityLayout.setError(null);
        identityInput.getText().clear();
        identityInput.setFilters(isChecked ? new InputFilter[]{new InputFilter.LengthFilter(20)} : new InputFilter[]{new InputFilter.LengthFilter(11)});
        identityLayout.setHint(activity.getString(isChecked ? R.string.bxflow_customer_no : R.string.bxflow_turkish_identity_no));
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by view id; only the submit button's id leads to submit.
        if (v.getId() == submitButton.getId()) {
            submit();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Editor actions on the identity field are not consumed, so the keyboard's default
        // behavior runs and nothing is submitted from there.
        return false;
    }
}
