package com.lantefen.mobil.bexflowsdk.ui.ac;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lantefen.mobil.bexflowsdk.R;
import com.lantefen.mobil.bexflowsdk.en.AccountType;
import com.lantefen.mobil.bexflowsdk.network.FlowCallback;
import com.lantefen.mobil.bexflowsdk.network.RetrofitProvider;
import com.lantefen.mobil.bexflowsdk.network.bexdomain.UserProfile;
import com.lantefen.mobil.bexflowsdk.network.bexdomain.card.CardInfo;
import com.lantefen.mobil.bexflowsdk.network.bexdomain.error.FlowError;
import com.lantefen.mobil.bexflowsdk.network.bexdomain.login.LoginData;
import com.lantefen.mobil.bexflowsdk.network.bexrequests.CancelBeforeLoginRequest;
import com.lantefen.mobil.bexflowsdk.network.bexrequests.LoginRequest;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.CancelPaymentResponse;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.LoginResponse;
import com.lantefen.mobil.bexflowsdk.registration.BexPaymentEntry;
import com.lantefen.mobil.bexflowsdk.util.DeviceInfoProvider;
import com.lantefen.mobil.bexflowsdk.util.DialogUtil;
import com.lantefen.mobil.bexflowsdk.util.FormValidator;
import com.lantefen.mobil.bexflowsdk.util.FormatterUtil;
import com.lantefen.mobil.bexflowsdk.util.SharedPrefs;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The first screen of a payment: logs the user in with the ticket (or takes the login data of startQr), opens the
 * card and installment screen and hands its result to the host app's listener.
 */
public class LoginActivity extends BaseFlowActivity implements View.OnClickListener {

    private TextInputLayout userNameLayout, passwordLayout;
    private TextInputEditText userNameInput, passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bxflow_activity_login);
        FlowSession.getInstance().setContext(getApplicationContext());
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        Toolbar toolbar = findViewById(R.id.tlbr_green);
        toolbar.setTitle(R.string.bxflow_login_title);
        setSupportActionBar(toolbar);

        LoginData loginData = (LoginData) getIntent().getSerializableExtra("LOGIN_DATA");
        if (loginData != null) {
            findViewById(R.id.lnr_login).setVisibility(View.INVISIBLE);
            startFlow(loginData);
            return;
        }
        userNameLayout = findViewById(R.id.txtinp_user_name);
        passwordLayout = findViewById(R.id.txtinp_password);
        userNameInput = findViewById(R.id.appedt_user_name);
        passwordInput = findViewById(R.id.appedt_password);
        userNameInput.setText(SharedPrefs.getUsername());
        AppCompatButton loginButton = findViewById(R.id.appbtn_login);
        loginButton.setOnClickListener(this);
        findViewById(R.id.apptxt_forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, PS.class).putExtra("msisdn", userNameInput.getText().toString()));
            }
        });
        findViewById(R.id.apptxt_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(LoginActivity.this, RegisterActivity.class), 1004);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (!FormValidator.validateInput(this, userNameInput, userNameLayout)
                | !FormValidator.validateInput(this, passwordInput, passwordLayout))
            return;
        final String userName = userNameInput.getText().toString();
        showLoading();
        RetrofitProvider.getService().requestLoginWithTicket(
                new LoginRequest(userName, passwordInput.getText().toString(), DeviceInfoProvider.createDeviceInfo(this)),
                FlowSession.getInstance().getTicket(),
                getString(R.string.bxflow_login_p),
                FlowSession.getInstance().getSessionToken())
                .enqueue(new FlowCallback<LoginResponse>(this) {
                    @Override
                    public void onSuccess(LoginResponse response) {
                        hideLoading();
                        SharedPrefs.setUsername(userName);
                        FlowSession.getInstance().setUserName(userName);
                        startFlow(response.getData());
                    }

                    @Override
                    public void onFlowError(FlowError flowError) {
                        hideLoading();
                        DialogUtil.showError(LoginActivity.this, flowError.getError(), null);
                    }
                });
    }

    /**
     * Keeps what the login gave (connection token, path, cards, merchant, user) and opens the card screen.
     */
    private void startFlow(LoginData loginData) {
        FlowSession session = FlowSession.getInstance();
        session.setSession(loginData.getToken());
        session.setPath(loginData.getPath());
        CardInfo[] cards = loginData.getReply().getCards();
        session.setCards(cards != null ? cards : new CardInfo[0]);
        session.setMerchantProfile(loginData.getReply().getMerchantProfile());
        UserProfile user = loginData.getReply().getUserProfile();
        session.setName(user.getName());
        session.setSurname(user.getSurname());
        session.setCitizenId(user.getCitizenId());
        session.setAccountType(user.getCitizenType() == 1 ? AccountType.TURKISH
                : user.getCitizenType() == 2 ? AccountType.CUSTOMER : AccountType.UNSPECIFIED);
        startActivityForResult(new Intent(this, FlowActivity.class), 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1004 && resultCode == Activity.RESULT_CANCELED)
            return; // back from the register screen: the user logs in instead
        if (requestCode != 1001 && requestCode != 1004)
            return;
        if (requestCode == 1004 && resultCode == Activity.RESULT_OK) {
            BexPaymentEntry.notifySuccess(null, null, FlowSession.getInstance().getTicket()); // paid with the card it added
        } else if (resultCode == Activity.RESULT_OK) {
            CardInfo card = (CardInfo) data.getSerializableExtra("card");
            BexPaymentEntry.notifySuccess(FormatterUtil.maskCardNumber(card.getCcFirst6Digits(), card.getCcLast4Digits()),
                    card.getCardId(), FlowSession.getInstance().getTicket());
        } else if (resultCode == 2001) {
            BexPaymentEntry.notifyFailure(data.getStringExtra("errorId"), data.getStringExtra("error"));
        } else {
            BexPaymentEntry.notifyCanceled();
        }
        finish();
    }

    @Override
    public void finishWithError(FlowError error) {
        BexPaymentEntry.notifyFailure(error.getStatus(), error.getError());
        finish();
    }

    /**
     * Leaving before the login cancels the payment on the server, then tells the host app.
     */
    @Override
    public void onBackPressed() {
        showLoading();
        RetrofitProvider.getService().requestCancelBeforeLogin(
                new CancelBeforeLoginRequest(FlowSession.getInstance().getTicket(), getString(R.string.bxflow_cncl_login_l)),
                FlowSession.getInstance().getTicket(), getString(R.string.bxflow_cncl_bl_p))
                .enqueue(new FlowCallback<CancelPaymentResponse>(this) {
                    @Override
                    public void onSuccess(CancelPaymentResponse response) {
                        cancel();
                    }

                    @Override
                    public void onFlowError(FlowError flowError) {
                        cancel();
                    }
                });
    }

    private void cancel() {
        hideLoading();
        BexPaymentEntry.notifyCanceled();
        finish();
    }
}
