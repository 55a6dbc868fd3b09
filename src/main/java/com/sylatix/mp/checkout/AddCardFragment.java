package com.sylatix.mp.checkout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sylatix.mp.checkout.merchant.R;

import com.sylatix.mp.merchant.model.AmountModel;

/**
 * Adds a card to the signed-in wallet (POST addcard) and hands it back to its target fragment with the extras
 * CARD_ID, CARD_ACCOUNT_NUMBER, CARD_NAME, CARD_BRAND_CODE and CARD_EXPIRED.
 */
public final class AddCardFragment extends Fragment implements View.OnClickListener {
    private EditText numberView;
    private EditText expiryView;
    private EditText cvvView;
    private TextView errorView;

    static Fragment newInstance(String secureToken, String walletId) {
        AddCardFragment fragment = new AddCardFragment();
        Bundle args = new Bundle();
        args.putString("secureToken", secureToken);
        args.putString("walletId", walletId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_card, container, false);
        TextCache texts = TextCache.getInstance();
        numberView = view.findViewById(R.id.add_card_number);
        expiryView = view.findViewById(R.id.add_card_expiry);
        cvvView = view.findViewById(R.id.add_card_cvv);
        errorView = view.findViewById(R.id.add_card_error);
        numberView.setHint(texts.getText(R.string.add_card_number));
        expiryView.setHint(texts.getText(R.string.add_card_expiry));
        expiryView.addTextChangedListener(new CardExpiryWatcher(expiryView));
        cvvView.setHint(texts.getText(R.string.add_card_cvv));
        TextView continueButton = view.findViewById(R.id.button_continue);
        continueButton.setText(texts.getText(R.string.textHint_button_continue));
        continueButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        String number = numberView.getText().toString().replace(" ", "");
        String expiry = expiryView.getText().toString();
        if (number.length() < 12 || !new LuhnValidator(number).validate(number)) {
            showError(TextCache.getInstance().getText(R.string.add_card_invalid_number));
            return;
        }
        if (!new ExpiryDateValidator().validate(expiry)) {
            showError(TextCache.getInstance().getText(R.string.add_card_invalid_expiry));
            return;
        }
        errorView.setVisibility(View.GONE);
        String[] monthYear = expiry.split("/");
        PaymentCardDetails card = new PaymentCardDetails(number, Integer.parseInt(monthYear[0]),
                2000 + Integer.parseInt(monthYear[1]), cvvView.getText().toString());
        CheckoutState state = MasterpassSdk.getInstance().sessionData;
        String checkoutId = state.checkoutRequest != null ? state.checkoutRequest.getCheckoutId()
                : state.addPaymentMethodRequest.getCheckoutId();
        Amount amount = null;
        String cartId = null;
        if (state.checkoutRequest != null) {
            AmountModel total = state.checkoutRequest.getAmount();
            amount = new Amount(total.getCurrencyCode(), total.getTotal() / 100.0);
            cartId = state.checkoutRequest.getCartId();
        }
        CheckoutPaymentRequest request = new CheckoutPaymentRequest(card, state.merchantName,
                state.merchantConfig.getLocale().toString(), getArguments().getString("walletId"),
                getArguments().getString("secureToken"), amount, checkoutId, cartId);
        ProgressDialogFragment.showProgress(getParentFragmentManager());
        new NetworkClient(new JsonMapper()).addCard(request, new ResponseListener<PaymentCardSummary, ErrorResponse>() {
            @Override
            public void onSuccess(PaymentCardSummary summary) {
                ProgressDialogFragment.dismissProgress();
                Intent result = new Intent();
                result.putExtra("CARD_ID", summary.id);
                result.putExtra("CARD_ACCOUNT_NUMBER", summary.maskedAccountNumber);
                result.putExtra("CARD_NAME", summary.networkDetails.name);
                result.putExtra("CARD_BRAND_CODE", summary.networkDetails.code);
                result.putExtra("CARD_EXPIRED", summary.expired);
                if (getTargetFragment() != null) {
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, result);
                }
                getParentFragmentManager().popBackStack();
            }

            @Override
            public void onErrorResponse(ErrorResponse response) {
                ProgressDialogFragment.dismissProgress();
                showError(response.errors.get(0).description);
            }

            @Override
            public void onError(MasterpassError error) {
                ProgressDialogFragment.dismissProgress();
                showError(TextCache.getInstance().getText(R.string.errorText_network_disconnected));
            }
        });
    }

    private void showError(String message) {
        errorView.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }
}
