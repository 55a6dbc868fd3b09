package com.sylatix.mp.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.sylatix.mp.checkout.merchant.R;
import com.sylatix.mp.merchant.model.AmountModel;

import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.walletapi.WalletAccounts;
import stubs.walletapi.WalletApiStub;

/**
 * Sign-in of an unrecognised wallet (password, phone, one-time code, legal documents) and of a remembered one (PIN);
 * registration of a new wallet from the sign-in screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutSignInTest {
    static WalletApiStub stub;
    final Application app = RuntimeEnvironment.getApplication();
    AppCompatActivity activity;
    WalletAccounts.Wallet jane;
    Bundle completed;

    final MasterpassCheckoutCallback callback = new MasterpassCheckoutCallback() {
        @Override
        public MasterpassCheckoutRequest getCheckoutRequest() {
            return new MasterpassCheckoutRequest.Builder().checkoutId("chk-1").cartId("cart-9")
                    .amount(new AmountModel(12345, "USD", "840")).merchantUserId("user-7")
                    .allowedNetworkTypes(Arrays.asList(NetworkType.MASTER)).build();
        }

        @Override
        public void onCheckoutComplete(Bundle bundle) {
            completed = bundle;
        }

        @Override
        public void onCheckoutError(MasterpassError error) {
            fail(error.message());
        }
    };

    @Before
    public void initialize() throws Exception {
        if (stub == null) {
            stub = WalletApiStub.start(0);
        }
        stub.accounts.wallets.clear();
        stub.accounts.registeredCards.clear();
        stub.requests.clear();
        stub.accounts.codes.clear();
        stub.accounts.channels.clear();
        stub.accounts.pinAuthentication = "False";
        jane = new WalletAccounts.Wallet();
        jane.email = "jane@example.com";
        jane.dialCode = "+1";
        jane.phone = "2125550147";
        jane.password = "s3cret!";
        jane.pin = "4812";
        stub.accounts.add(jane.card("card-1", "************4444", "MASTER", "Mastercard"));
        CheckoutInitTest.initialize(app, stub.url(), Locale.US, false);
    }

    @After
    public void reset() {
        for (String key : new String[] {"MEX_STATUS", "MEX_WALLET", "USER_LOCALE", "PIN_STATUS_ENABLED"}) {
            new SharedPreferenceStore(app).remove(key);
        }
        MasterpassSdk.clearInstance();
        System.clearProperty("checkout.api.url");
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** The merchant's button with no remembered wallet: the sign-in screen in MexUnrecognizedActivity. */
    SignInFragment openSignIn() throws Exception {
        MasterpassSdk.getInstance().getMasterpassButton(2, callback).performClick();
        CheckoutInitTest.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        activity = Robolectric.buildActivity(MexUnrecognizedActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        return (SignInFragment) screen();
    }

    Fragment screen() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    <T extends View> T view(int id) {
        return screen().getView().findViewById(id);
    }

    void type(int id, String text) {
        this.<TextView>view(id).setText(text);
    }

    void signIn(String account, String password) {
        type(R.id.editText_account, account);
        type(R.id.editText_password, password);
        assertTrue(view(R.id.button_continue).isEnabled());
        view(R.id.button_continue).performClick();
    }

    /** Waits for the one-time code screen and the code the stand-in sent. */
    String awaitCode() throws Exception {
        CheckoutInitTest.await(() -> screen() instanceof OtpFragment && !stub.accounts.codes.isEmpty()
                && this.<TextView>view(R.id.subtitleText_otp).getText().toString().contains("*"));
        return stub.accounts.codes.values().iterator().next();
    }

    void enterCode(String code) {
        type(R.id.editText_passcode, code);
        view(R.id.button_continue).performClick();
    }

    /** Waits for a dialog of the SDK, takes its message and presses one of its buttons. */
    String dialog(int button) throws Exception {
        CheckoutInitTest.await(() -> ShadowDialog.getLatestDialog() instanceof CheckoutDialog
                && ShadowDialog.getLatestDialog().isShowing());
        CheckoutDialog dialog = (CheckoutDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
        dialog.findViewById(button).performClick();
        return message;
    }

    void assertCardScreen() throws Exception {
        CheckoutInitTest.await(() -> screen() instanceof CheckoutWithTokenFragment);
        SessionStoreImpl store = new SessionStoreImpl(app);
        assertEquals("************4444", store.getPaymentCards("101").get(0).getMaskedAccountNumber());
        assertEquals("101", MasterpassSdk.getInstance().getDeviceStore().getMexWallet());
    }

    @Test
    public void emailAndPasswordThenTheCodeLoadTheCardsForTheCardScreen() throws Exception {
        openSignIn();
        signIn("jane@example.com", "s3cret!");
        String code = awaitCode();
        assertEquals("We emailed a passcode to j***@example.com", this.<TextView>view(R.id.subtitleText_otp).getText()
                .toString());
        enterCode(code);
        assertCardScreen();
        view(R.id.button_continue).performClick();
        CheckoutInitTest.await(() -> completed != null);
        assertEquals("tx-card-1", completed.getString("TransactionId"));
    }

    @Test
    public void phoneWithItsDialCodeThenAWrongCodeEmailInsteadAndResendReachTheCardScreen() throws Exception {
        openSignIn();
        signIn("2125550147", "s3cret!");
        String code = awaitCode();
        assertEquals("We texted a passcode to ***47", this.<TextView>view(R.id.subtitleText_otp).getText().toString());
        assertEquals("SMS", stub.accounts.channels.values().iterator().next());

        enterCode(code.equals("000000") ? "111111" : "000000");
        CheckoutInitTest.await(() -> "The passcode is not correct".equals(
                String.valueOf(this.<TextInputLayout>view(R.id.textInputLayout_passcode).getError())));

        view(R.id.otp_change_recipient).performClick();
        CheckoutInitTest.await(() -> this.<TextView>view(R.id.subtitleText_otp).getText().toString()
                .equals("We emailed a passcode to j***@example.com"));
        assertEquals("EMAIL", stub.accounts.channels.values().iterator().next());
        assertEquals("Email me again", this.<TextView>view(R.id.otp_resend_passcode).getText().toString());

        String emailed = stub.accounts.codes.values().iterator().next();
        stub.accounts.codes.clear();
        view(R.id.otp_resend_passcode).performClick();
        CheckoutInitTest.await(() -> !stub.accounts.codes.isEmpty());
        assertEquals("EMAIL", stub.accounts.channels.values().iterator().next());
        enterCode(stub.accounts.codes.values().iterator().next());
        assertCardScreen();
    }

    @Test
    public void wrongPasswordLockedSuspendedAndUnknownAccountsShowTheirDialogs() throws Exception {
        openSignIn();
        signIn("jane@example.com", "wrong");
        assertEquals("The e-mail, phone number or password is not correct", dialog(R.id.button_done));
        jane.status = "LOCKED";
        signIn("jane@example.com", "s3cret!");
        assertEquals(app.getString(R.string.error_auth_account_locked), dialog(R.id.button_done));
        jane.status = "SUSPENDED";
        signIn("jane@example.com", "s3cret!");
        assertEquals("This wallet is suspended", dialog(R.id.button_done));
        signIn("nobody@example.com", "s3cret!");
        assertEquals("No wallet is registered for this account", dialog(R.id.button_done));
        assertTrue(screen() instanceof SignInFragment);
    }

    @Test
    public void updatedTermsAreAcceptedBeforeTheCodeOrDeclinedBackToTheForm() throws Exception {
        jane.acceptedTnc = "3.0";
        openSignIn();
        signIn("jane@example.com", "s3cret!");
        assertEquals("We have updated the Terms of Use.", dialog(R.id.button_cancel));
        dialog(R.id.button_cancel);
        assertTrue(screen() instanceof SignInFragment);
        assertEquals("3.0", jane.acceptedTnc);

        signIn("jane@example.com", "s3cret!");
        dialog(R.id.button_done);
        awaitCode();
        assertEquals("3.1", jane.acceptedTnc);
        assertTrue(stub.requests.contains("POST " + "/convergedmobile/mobileclientapi/walletapi/public/v6/2/0/mex/updatetnc"));
    }

    @Test
    public void rememberedWalletSignsInWithItsPinOrGoesBackToThePassword() throws Exception {
        openSignIn();
        signIn("jane@example.com", "s3cret!");
        enterCode(awaitCode());
        assertCardScreen();

        SignIn signIn = new SignIn.Builder().setWalletId("101").setMerchantCheckoutId("chk-1").setCountryCode("US")
                .setUuid(MasterpassSdk.getInstance().getSessionData().merchantName).build();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, SignInWithPinFragment.newInstance(signIn)).commitNow();
        stub.accounts.codes.clear();
        pin("1111");
        CheckoutInitTest.await(() -> view(R.id.pin_error).getVisibility() == View.VISIBLE);
        assertEquals("The PIN is not correct", this.<TextView>view(R.id.pin_error).getText().toString());
        pin("4812");
        enterCode(awaitCode());
        assertCardScreen();

        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, SignInWithPinFragment.newInstance(signIn)).commitNow();
        view(R.id.pin_use_password).performClick();
        assertTrue(screen() instanceof SignInFragment);
        stub.accounts.codes.clear();
        type(R.id.editText_password, "s3cret!");
        view(R.id.button_continue).performClick();
        enterCode(awaitCode());
        CheckoutInitTest.await(() -> screen() instanceof AddCardFragment);
    }

    @Test
    public void aPinCreatedAfterSignInPaysTheNextCheckoutOfTheSessionAfterAWrongPin() throws Exception {
        MasterpassSdk.clearInstance();
        stub.accounts.pinAuthentication = "True";
        jane.pin = null;
        CheckoutInitTest.initialize(app, stub.url(), Locale.US, false);
        openSignIn();
        signIn("jane@example.com", "s3cret!");
        enterCode(awaitCode());
        CheckoutInitTest.await(() -> screen() instanceof CreatePinFragment);
        pin("2580");
        pin("2580");
        assertCardScreen();
        assertEquals("2580", jane.pin);
        view(R.id.button_continue).performClick();
        CheckoutInitTest.await(() -> completed != null);

        completed = null;
        MasterpassSdk.getInstance().getMasterpassButton(2, callback).performClick();
        CheckoutInitTest.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        activity = Robolectric.buildActivity(MexRecognizedActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        view(R.id.button_continue).performClick();
        pin("1111");
        CheckoutInitTest.await(() -> view(R.id.pin_error).getVisibility() == View.VISIBLE);
        assertEquals("The PIN is not correct", this.<TextView>view(R.id.pin_error).getText().toString());
        pin("2580");
        CheckoutInitTest.await(() -> completed != null);
        assertEquals("tx-card-1", completed.getString("TransactionId"));
    }

    /** Presses the PIN pad's keys (C: clear). */
    void pin(String keys) {
        for (char key : keys.toCharArray()) {
            String id = key == 'C' ? "pin_key_clear" : "pin_key_" + key;
            view(app.getResources().getIdentifier(id, "id", app.getPackageName())).performClick();
        }
    }

    @Test
    public void forgotPasswordOpensTheWalletsPageInTheBrowser() throws Exception {
        openSignIn();
        view(R.id.forgot_password).performClick();
        android.content.Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, intent.getAction());
        assertEquals(stub.url() + "/forgot-password", intent.getDataString());
    }

    @Test
    public void phoneNumbersFollowTheSelectedCountrysPatternAndLeadingZeroRule() throws Exception {
        openSignIn();
        TextInputLayout account = view(R.id.textInputLayout_account_info);
        type(R.id.editText_account, "12345");
        this.<TextView>view(R.id.editText_account).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        assertEquals("Enter a valid phone number", String.valueOf(account.getError()));

        android.widget.Spinner countries = view(R.id.country_spinner);
        countries.setSelection(1);
        screen();
        assertEquals("+49", this.<TextView>view(R.id.country_code).getText().toString());
        type(R.id.editText_account, "01701234567");
        this.<TextView>view(R.id.editText_account).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        assertEquals("Enter the phone number without its leading zero", String.valueOf(account.getError()));
        type(R.id.editText_account, "1701234567");
        assertTrue(MasterpassSdk.getInstance() != null && account.getError() == null);
    }

    @Test
    public void legalDocumentVersionsCompareNumberByNumber() {
        assertTrue(LegalDocVersionComparator.isVersionValid("3.1", "3.1"));
        assertTrue(LegalDocVersionComparator.isVersionValid("3.10", "3.9"));
        assertTrue(LegalDocVersionComparator.isVersionValid("2", "2.0"));
        assertFalse(LegalDocVersionComparator.isVersionValid("3.0", "3.1"));
        assertFalse(LegalDocVersionComparator.isVersionValid(null, "1.0"));
    }

    @Test
    public void credentialValidatorChecksOnlyAccountsOfItsType() {
        AccountCredentialValidator phone = new AccountCredentialValidator(new RegexValidator("^[0-9]+$"),
                new RegexValidator("^[2-9][0-9]{9}$"), "phone");
        AccountCredentialValidator email = new AccountCredentialValidator(new RegexValidator("^[0-9]+$"),
                new RegexValidator("^[^@]+@[^@]+\\.[a-z]+$"), "email");
        assertEquals("phone", phone.getAccountType("2125550147"));
        assertEquals("email", phone.getAccountType("jane@example.com"));
        assertTrue(phone.validate("2125550147") && phone.validate("jane@"));
        assertFalse(phone.validate("12345"));
        assertTrue(email.validate("jane@example.com") && email.validate("12345"));
        assertFalse(email.validate("jane@"));
    }

    /** The register link of the sign-in screen, and the form filled in with a valid new wallet. */
    void register(String card) throws Exception {
        openSignIn().navigateToRegister();
        assertTrue(screen() instanceof RegisterNewAccountFragment);
        type(R.id.editText_phone, "2125550199");
        type(R.id.editText_email, "sam@example.com");
        type(R.id.editText_card_number, card);
        type(R.id.editText_expiry, "12/30");
        type(R.id.editText_security_code, "123");
        type(R.id.editText_password, "Open-sesame1");
        assertTrue(view(R.id.button_continue).isEnabled());
    }

    @Test
    public void aNewWalletIsRegisteredWithTheCheckoutAndCanThenSignIn() throws Exception {
        register("5555555555554444");
        view(R.id.button_continue).performClick();
        CheckoutInitTest.await(() -> completed != null);
        assertTrue(completed.getString("TransactionId").length() > 0);
        assertTrue(activity.isFinishing());
        assertTrue(stub.requests.contains("POST " + "/convergedmobile/mobileclientapi/walletapi/public/v6/2/0/mex/verifycard"));

        openSignIn();
        signIn("sam@example.com", "Open-sesame1");
        enterCode(awaitCode());
        CheckoutInitTest.await(() -> screen() instanceof CheckoutWithTokenFragment);
        assertEquals("************4444", new SessionStoreImpl(app).getPaymentCards("101").get(0).getMaskedAccountNumber());
    }

    @Test
    public void registrationRefusesABadPasswordPhoneOrCardAndAnAlreadyRegisteredCard() throws Exception {
        register("4111111111111111");
        String[][] cases = {{"editText_password", "short", "textInputLayout_password", "The password is too short or too long"},
            {"editText_password", "Opensesame12", "textInputLayout_password", "The password needs a symbol"},
            {"editText_phone", "12345", "textInputLayout_phone", "Enter a valid phone number"},
            {"editText_card_number", "4111111111111112", "textInputLayout_card_number", "Enter a valid card number"}};
        for (String[] bad : cases) {
            int input = app.getResources().getIdentifier(bad[0], "id", app.getPackageName());
            String good = this.<TextView>view(input).getText().toString();
            type(input, bad[1]);
            assertFalse(bad[1], view(R.id.button_continue).isEnabled());
            view(R.id.button_continue).performClick();
            TextInputLayout layout = view(app.getResources().getIdentifier(bad[2], "id", app.getPackageName()));
            assertEquals(bad[3], String.valueOf(layout.getError()));
            type(input, good);
        }
        assertFalse(stub.requests.toString().contains("verifycard"));

        stub.accounts.registeredCards.add("4111111111111111");
        view(R.id.button_continue).performClick();
        assertEquals("This card is already in a wallet", dialog(R.id.button_done));
        assertFalse(stub.requests.toString().contains("registerandcheckout"));
        assertTrue(screen() instanceof RegisterNewAccountFragment);
    }
}
