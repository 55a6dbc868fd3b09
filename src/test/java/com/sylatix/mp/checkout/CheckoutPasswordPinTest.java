package com.sylatix.mp.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.hardware.fingerprint.FingerprintManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sylatix.mp.checkout.merchant.R;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadow.api.Shadow;

import stubs.keystore.AndroidKeyStoreProvider;
import stubs.walletapi.WalletAccounts;
import stubs.walletapi.WalletApiStub;

/** A remembered wallet's checkout with its password or PIN, and the PIN created after the sign-in code. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutPasswordPinTest {
    static WalletApiStub stub;
    final Application app = RuntimeEnvironment.getApplication();
    Bundle completed;
    WalletAccounts.Wallet wallet;
    final List<PaymentCard> cards = Arrays.asList(CheckoutCardsTest.card("card-1111", "MASTER", "MasterCard"));
    ActivityController<MexRecognizedActivity> controller;

    final MasterpassCheckoutCallback callback = new MasterpassCheckoutCallback() {
        @Override
        public MasterpassCheckoutRequest getCheckoutRequest() {
            return CheckoutCardsTest.request();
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

    @After
    public void reset() {
        SharedPreferenceStore prefs = new SharedPreferenceStore(app);
        for (String key : new String[] {"MEX_STATUS", "MEX_WALLET", "PIN_STATUS_ENABLED", "DEFAULT_PAYMENT_CARD_ID"}) {
            prefs.remove(key);
        }
        MasterpassSdk.clearInstance();
        System.clearProperty("checkout.api.url");
        stub.accounts.wallets.clear();
        stub.accounts.devices.clear();
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    MasterpassSdk init() throws Exception {
        MasterpassSdk sdk = CheckoutCardsTest.init(app, false);
        stub = CheckoutCardsTest.stub;
        return sdk;
    }

    /** A wallet the device remembers from an earlier sign-in (its id, status and cards), opened from the button. */
    FragmentActivity remembered(String password, String pin) throws Exception {
        MasterpassSdk sdk = init();
        sdk.deviceStore.setMexStatus("ACTIVE");
        sdk.deviceStore.setMexWallet("wallet-1");
        sdk.deviceStore.setPinStatusEnabled(pin != null);
        sdk.appSettings.savePaymentCards(cards, "wallet-1");
        wallet = new WalletAccounts.Wallet().card("card-1111", "************1111", "MASTER", "MasterCard");
        wallet.email = "jane@example.com";
        wallet.password = password;
        wallet.pin = pin;
        stub.accounts.add(wallet);
        stub.accounts.devices.put(sdk.sessionData.merchantName, wallet);
        sdk.getMasterpassButton(2, callback).performClick();
        CheckoutInitTest.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MexRecognizedActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(MexRecognizedActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    static Fragment shown(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    static void type(Fragment pinScreen, String pin) {
        int[] keys = {R.id.pin_key_0, R.id.pin_key_1, R.id.pin_key_2, R.id.pin_key_3, R.id.pin_key_4, R.id.pin_key_5,
                R.id.pin_key_6, R.id.pin_key_7, R.id.pin_key_8, R.id.pin_key_9};
        for (char digit : pin.toCharArray()) {
            pinScreen.getView().findViewById(keys[digit - '0']).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void passwordCheckoutCompletesAndAWrongPasswordShowsTheError() throws Exception {
        FragmentActivity activity = remembered("Secret-1", null);
        Fragment screen = shown(activity);
        assertTrue(screen instanceof CheckoutWithPasswordFragment);
        EditText password = activity.findViewById(R.id.editText_password);
        password.setText("Wrong-1");
        activity.findViewById(R.id.button_continue).performClick();
        CheckoutInitTest.await(() -> ShadowDialog.getLatestDialog() instanceof CheckoutDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
        assertEquals("The password is not right", message.getText().toString());

        password.setText("Secret-1");
        activity.findViewById(R.id.button_continue).performClick();
        CheckoutInitTest.await(() -> completed != null);
        assertEquals("tx-card-1111", completed.getString("TransactionId"));
        assertEquals("card-1111", new SharedPreferenceStore(app).getString("DEFAULT_PAYMENT_CARD_ID"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pinCheckoutCompletes() throws Exception {
        FragmentActivity activity = remembered("Secret-1", "2580");
        activity.findViewById(R.id.button_continue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment pinScreen = shown(activity);
        assertTrue(pinScreen instanceof CheckoutWithPinFragment);
        type(pinScreen, "2580");
        CheckoutInitTest.await(() -> completed != null);
        assertEquals("tx-card-1111", completed.getString("TransactionId"));
        assertTrue(stub.checkoutBodies.get("checkoutwithpassword").contains("\"pin\":\"2580\""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePinIconOnThePasswordFieldLeadsBackToThePinPad() throws Exception {
        FragmentActivity activity = remembered("Secret-1", "2580");
        activity.findViewById(R.id.button_continue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shown(activity).getView().findViewById(R.id.pin_use_password).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText password = ((CheckoutWithPasswordFragment) shown(activity)).passwordEditText;
        tapAt(password, password.getLeft() + 4);
        assertTrue(shown(activity) instanceof CheckoutWithPasswordFragment); // a tap on the text stays
        tapAt(password, password.getRight() - 4);
        assertTrue(shown(activity) instanceof CheckoutWithPinFragment); // the PIN icon at the field's end
    }

    static void tapAt(View view, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPinScreenRestoredAfterARotationGivesWayToThePasswordScreenThatPays() throws Exception {
        remembered("Secret-1", "2580").findViewById(R.id.button_continue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentActivity activity = controller.pause().resume().get();
        assertTrue(shown(activity) instanceof CheckoutWithPasswordFragment);
        activity.findViewById(R.id.button_continue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(shown(activity), "2580");
        CheckoutInitTest.await(() -> completed != null);
        assertEquals("tx-card-1111", completed.getString("TransactionId"));
    }

    @Test
    public void signingOutOfTheRememberedWalletOpensTheSignInFormInTheMerchantsCountry() throws Exception {
        FragmentActivity activity = remembered("Secret-1", null);
        activity.findViewById(R.id.textview_sign_out).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof SignInFragment);
        assertEquals("+1", ((TextView) activity.findViewById(R.id.country_code)).getText().toString());
    }

    @Test
    public void aPinCreatedAfterTheCodeIsCheckedRegisteredAndLeadsToTheCards() throws Exception {
        MasterpassSdk sdk = init();
        wallet = stub.accounts.add(new WalletAccounts.Wallet());
        stub.accounts.devices.put(sdk.sessionData.merchantName, wallet);
        sdk.setCheckoutCallback(callback);
        sdk.getMasterpassButton(2, callback).performClick();
        CheckoutInitTest.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        FragmentActivity activity = Robolectric.buildActivity(MexUnrecognizedActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // the hand-over of the code step (OtpFragment.navigateToCreatePin)
        Fragment createPin = new CreatePinFragment();
        Bundle args = new Bundle();
        args.putParcelable("register_pin_sign_in", new SigninCreatePinViewModel("secure-1", "wallet-1", "chk-1", cards,
                "en-US", "Masterpass", null, null, null, null, false, false, true));
        createPin.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content, createPin).commitNow();

        View error = createPin.getView().findViewById(R.id.pin_error);
        for (String rejected : new String[] {"1234", "7777"}) {
            type(createPin, rejected);
            assertEquals(View.VISIBLE, error.getVisibility());
            createPin.getView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 1, 1, 0));
            assertEquals(View.GONE, error.getVisibility());
        }
        type(createPin, "2580");
        Fragment confirm = shown(activity);
        assertTrue(confirm instanceof ConfirmPinNSignInFragment);
        type(confirm, "2581");
        assertEquals(View.VISIBLE, confirm.getView().findViewById(R.id.pin_error).getVisibility());
        confirm.getView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 1, 1, 0));
        type(confirm, "2580");
        CheckoutInitTest.await(() -> shown(activity) instanceof CheckoutWithTokenFragment);
        assertEquals("2580", wallet.pin);
        assertTrue(new ConfigStore(new SharedPreferenceStore(app)).isPinStatusEnabled());
    }

    /** A device with an enrolled fingerprint, a secure lock screen and its keystore. */
    static ShadowFingerprintManager fingerprintDevice(Application app) {
        AndroidKeyStoreProvider.install();
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        shadowOf(app).grantPermissions(android.Manifest.permission.USE_FINGERPRINT);
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        return sensor;
    }

    @Test
    public void fingerprintCheckoutUsesTheStoredTokenAndFallsBackAfterFailures() throws Exception {
        ShadowFingerprintManager sensor = fingerprintDevice(app);
        FragmentActivity first = remembered("Secret-1", null);
        ((EditText) first.findViewById(R.id.editText_password)).setText("Secret-1");
        first.findViewById(R.id.button_continue).performClick();
        CheckoutInitTest.await(() -> completed != null);
        assertTrue(stub.checkoutBodies.get("checkoutwithpassword").contains("\"publicKey\""));
        assertTrue(new ConfigStore(new SharedPreferenceStore(app)).getFingerprintLongLiveToken() != null);
        String longLivedToken = wallet.longLivedToken;
        MasterpassSdk.clearInstance();

        for (String pin : new String[] {"recognised", "2580", null}) {
            completed = null;
            boolean recognised = "recognised".equals(pin);
            FragmentActivity activity = remembered("Secret-1", recognised ? null : pin);
            wallet.longLivedToken = longLivedToken;
            activity.findViewById(R.id.button_continue).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shown(activity) instanceof FingerPrintAuthenticationFragment);
            if (recognised) {
                sensor.authenticationSucceeds();
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
                CheckoutInitTest.await(() -> completed != null);
                assertTrue(stub.checkoutBodies.get("checkoutwithpassword").contains("\"longLivedToken\":\"" + longLivedToken + "\""));
            } else {
                for (int attempt = 0; attempt < 3; attempt++) {
                    sensor.authenticationFails();
                    shadowOf(Looper.getMainLooper()).idle();
                    assertEquals(attempt < 2, shown(activity) instanceof FingerPrintAuthenticationFragment);
                }
                // the fallback: the PIN where the wallet has one, else the password
                assertTrue(pin != null ? shown(activity) instanceof CheckoutWithPinFragment
                        : shown(activity) instanceof CheckoutWithPasswordFragment);
            }
            MasterpassSdk.clearInstance();
        }
    }

    @Test
    public void aFailedThreeDSecureShowsTheStepUpFailedDialog() throws Exception {
        stub.stepUpCards.add("card-1111");
        FragmentActivity activity = remembered("Secret-1", null);
        ((EditText) activity.findViewById(R.id.editText_password)).setText("Secret-1");
        activity.findViewById(R.id.button_continue).performClick();
        CheckoutInitTest.await(() -> shown(activity) instanceof StepUp3DSFragment);
        WebView webView = activity.findViewById(R.id.webView_3ds);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.shouldOverrideUrlLoading(webView, stub.url() + "/3ds?transactionId=tx-card-1111");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof StepUp3DSFragment);
        client.shouldOverrideUrlLoading(webView, stub.url() + "/3ds/result?success=false");
        CheckoutInitTest.await(() -> shown(activity) instanceof CheckoutWithPasswordFragment);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
        assertEquals(TextCache.getInstance().getText(R.string.step_up_failed_message), message.getText().toString());
        assertEquals(null, completed);
        stub.stepUpCards.clear();
    }
}
