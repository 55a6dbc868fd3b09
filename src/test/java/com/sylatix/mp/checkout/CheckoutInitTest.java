package com.sylatix.mp.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.sylatix.mp.checkout.merchant.R;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.walletapi.WalletApiStub;

/** Initialization of the checkout SDK against the wallet API stand-in, as a host app calls it. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutInitTest {
    static WalletApiStub stub;
    final Context context = RuntimeEnvironment.getApplication();
    MasterpassError initError;
    boolean initialized;

    final MasterpassInitCallback callback = new MasterpassInitCallback() {
        @Override
        public void onInitSuccess() {
            initialized = true;
        }

        @Override
        public void onInitError(MasterpassError error) {
            initError = error;
        }
    };

    @Before
    public void startStub() throws Exception {
        if (stub == null) {
            stub = WalletApiStub.start(0);
        }
        stub.refused.clear();
        System.setProperty("checkout.api.url", stub.url());
    }

    @After
    public void reset() {
        MasterpassSdk.clearInstance();
        System.clearProperty("checkout.api.url");
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** Idles the main looper, where the HTTP callbacks land, until the condition holds (at most 10 s). */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Initialises the SDK against the stand-in at url as a host app does, and waits for its success. */
    static MasterpassSdk initialize(android.content.Context app, String url, Locale locale, boolean expressCheckout) throws Exception {
        System.setProperty("checkout.api.url", url);
        final boolean[] done = new boolean[1];
        MasterpassSdk.initialize(new MasterpassMerchantConfiguration(app, "SANDBOX", locale, "Drabezo Shop", "US", expressCheckout),
                new MasterpassInitCallback() {
                    @Override
                    public void onInitSuccess() {
                        done[0] = true;
                    }

                    @Override
                    public void onInitError(MasterpassError error) {
                        fail(error.message());
                    }
                });
        await(() -> done[0]);
        return MasterpassSdk.getInstance();
    }

    MasterpassMerchantConfiguration configuration(Locale locale) {
        return new MasterpassMerchantConfiguration(context, "SANDBOX", locale, "Drabezo Shop", "US", true);
    }

    @Test
    public void initializeEndsInSuccessWithTheLocaleTexts() throws Exception {
        MasterpassSdk.initialize(configuration(Locale.GERMANY), callback);
        await(() -> initialized || initError != null);

        assertTrue(initialized);
        assertEquals("Weiter", TextCache.getInstance().getText(R.string.textHint_button_continue));
        assertNotNull(MasterpassSdk.getInstance().sessionData.publicKey);
        try {
            MasterpassSdk.initialize(configuration(Locale.US), callback);
            fail();
        } catch (IllegalStateException e) {
            assertEquals("SDK is already initialized", e.getMessage());
        }
    }

    @Test
    public void passwordPolicyOfTheConfigurationAndLookupsWithoutAConfiguration() throws Exception {
        initialize(context, stub.url(), Locale.US, true);
        PasswordPolicyValidator validator = new PasswordPolicyValidator(DefaultValues.getPasswordPolicy(), new HashMap<>());
        assertTrue(validator.validate("abc12!xyz"));
        assertFalse(validator.validate("abcdef!xyz"));

        MasterpassSdk.getInstance().sessionData.availableWallets = null; // a configuration without countries
        assertNull(DefaultValues.getWalletSignInUrl("101"));
        assertNull(DefaultValues.getNationalIdProperties("US"));
    }

    @Test
    public void refusedConfigurationOrCertificateEndsInInitError() throws Exception {
        stub.refused.add("config");
        MasterpassSdk.initialize(configuration(Locale.US), callback);
        await(() -> initError != null);
        assertEquals(107, initError.code());

        stub.refused.clear();
        stub.refused.add("certificate");
        initError = null;
        MasterpassSdk.initialize(configuration(Locale.US), callback);
        await(() -> initError != null);
        assertEquals(125, initError.code());
        assertTrue(!initialized);
    }

    @Test
    public void missingTextsAreAskedForOnceInUsEnglishThenTheAppStringsStay() throws Exception {
        stub.refused.add("texts");
        stub.requests.clear();
        MasterpassSdk.initialize(configuration(Locale.GERMANY), callback);
        await(() -> initialized || initError != null);

        assertTrue(initialized);
        int asked = 0;
        for (String request : stub.requests) {
            asked += request.startsWith("GET") && request.endsWith("/text.json") ? 1 : 0;
        }
        assertEquals(2, asked);
        assertTrue(stub.requests.contains("GET /masterpass-switch/mobilecheckout/2/default/2/en-US/text.json"));
    }

    @Test
    public void initLogIsPushedOnceTheFileIsFullAndCrashesAreMarked() throws Exception {
        File log = new File(context.getFilesDir(), "Checkout_SDK_Logs");
        try (FileWriter writer = new FileWriter(log)) {
            for (int i = 0; i < 60; i++) {
                writer.write("{\"level\":\"INFO\",\"message\":\"earlier event " + i + " of the checkout\"}\n");
            }
        }
        stub.remoteLogs.clear();
        MasterpassSdk.initialize(configuration(Locale.US), callback);
        await(() -> initialized && !stub.remoteLogs.isEmpty());
        assertTrue(stub.remoteLogs.get(0).contains("deviceCall.android.SDKInitialization"));
        assertTrue(stub.remoteLogs.get(0).contains("earlier event 59"));
        await(() -> log.length() == 0);

        RuntimeException crash = new IllegalStateException("boom");
        SdkCrashHandler handler = (SdkCrashHandler) Thread.getDefaultUncaughtExceptionHandler();
        handler.previousHandler = (thread, t) -> {
            throw new AssertionError("passed on", t);
        };
        try {
            handler.uncaughtException(Thread.currentThread(), crash);
            fail();
        } catch (AssertionError expected) {
            assertEquals(crash, expected.getCause());
        }
        assertTrue(MasterpassSdk.getInstance().deviceStore.storage.getBoolean("APP_CRASHED"));
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("deviceCall.android.lastCrash"));
    }
}
