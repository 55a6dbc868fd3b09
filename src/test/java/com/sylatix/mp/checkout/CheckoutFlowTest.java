package com.sylatix.mp.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;

import com.sylatix.mp.checkout.merchant.R;
import com.sylatix.mp.merchant.model.AmountModel;

import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.walletapi.WalletApiStub;

/** Checkout started from the Masterpass button or WalletSelectorActivity, dispatched to its screen or result. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutFlowTest {
    static WalletApiStub stub;
    final Application app = RuntimeEnvironment.getApplication();
    MasterpassError checkoutError;

    final MasterpassCheckoutRequest request = new MasterpassCheckoutRequest.Builder().checkoutId("chk-1")
            .cartId("cart-9").amount(new AmountModel(12345, "USD", "840")).merchantUserId("user-7")
            .allowedNetworkTypes(Arrays.asList(NetworkType.MASTER, NetworkType.VISA)).build();

    final MasterpassCheckoutCallback callback = new MasterpassCheckoutCallback() {
        @Override
        public MasterpassCheckoutRequest getCheckoutRequest() {
            return request;
        }

        @Override
        public void onCheckoutComplete(Bundle bundle) {
        }

        @Override
        public void onCheckoutError(MasterpassError error) {
            checkoutError = error;
        }
    };

    MasterpassSdk init(Locale locale) throws Exception {
        if (stub == null) {
            stub = WalletApiStub.start(0);
        }
        return CheckoutInitTest.initialize(app, stub.url(), locale, false);
    }

    @After
    public void reset() {
        new SharedPreferenceStore(app).remove("MEX_STATUS");
        CustomTabs.packageNameToUse = null;
        MasterpassSdk.clearInstance();
        System.clearProperty("checkout.api.url");
        stub.refused.clear();
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    Intent tap(MasterpassSdk sdk, int checkoutType) throws Exception {
        checkoutError = null;
        sdk.getMasterpassButton(checkoutType, callback).performClick();
        CheckoutInitTest.await(() -> checkoutError != null || shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    static MexRegistrationInfo started(Intent intent, Class<? extends Activity> activityClass) {
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        assertNotNull(activity.findViewById(R.id.content));
        return (MexRegistrationInfo) intent.getSerializableExtra("REGISTRATION_BUNDLE_EXTRA");
    }

    @Test
    public void webCheckoutButtonOpensTheCheckoutUrlInTheBrowser() throws Exception {
        Intent loader = tap(init(Locale.US), 1);
        assertEquals(WebLoaderActivity.class.getName(), loader.getComponent().getClassName());
        Uri url = Uri.parse(loader.getStringExtra("web_checkout"));
        assertEquals(stub.url() + "/routing/v2/mobileapi/web-checkout", url.buildUpon().clearQuery().build().toString());
        assertEquals("cart-9", url.getQueryParameter("cartId"));
        assertEquals("123.45", url.getQueryParameter("amount"));
        assertEquals("USD", url.getQueryParameter("currency"));
        assertEquals("Drabezo Shop", url.getQueryParameter("merchantName"));
        assertEquals("US", url.getQueryParameter("merchantCountryCode"));
        assertEquals("en_US", url.getQueryParameter("locale"));
        assertEquals("master,visa", url.getQueryParameter("allowedCardTypes"));

        ActivityController<WebLoaderActivity> controller = Robolectric.buildActivity(WebLoaderActivity.class, loader).setup();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getData());
        CheckoutInitTest.await(() -> true);
        assertNull(checkoutError);
        assertTrue(controller.pause().resume().get().isFinishing());
    }

    @Test
    public void aWebCheckoutWithNoBrowserEndsInTheBrowserErrorAlone() throws Exception {
        MasterpassSdk sdk = init(Locale.US);
        sdk.setCheckoutCallback(callback);
        java.util.List<String> results = new java.util.ArrayList<>();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isProgrammaticWebCheckout", true);
        sdk.checkoutWithBundle("WEB_CHECKOUT", new CompletionCallback() {
            @Override
            public void onComplete() {
                results.add("complete");
            }

            @Override
            public void onError(MasterpassError error) {
                results.add("error " + error.code());
            }
        }, bundle);
        CheckoutInitTest.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        shadowOf(app).checkActivities(true);
        Robolectric.buildActivity(WebLoaderActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        CheckoutInitTest.await(() -> results.contains("error 122"));
        assertEquals(Arrays.asList("error 122"), results);
    }

    @Test
    public void aCheckoutAfterTheConnectButtonThatFallsToTheWebOpensTheCheckout() throws Exception {
        MasterpassSdk sdk = init(new Locale("en", "DE"));
        assertTrue(tap(sdk, 0).getStringExtra("web_checkout").contains("/routing/v2/mobileapi/pairing"));
        Uri url = Uri.parse(tap(sdk, 2).getStringExtra("web_checkout"));
        assertEquals(stub.url() + "/routing/v2/mobileapi/web-checkout", url.buildUpon().clearQuery().build().toString());
        assertEquals("cart-9", url.getQueryParameter("cartId"));
        assertEquals("123.45", url.getQueryParameter("amount"));
    }

    @Test
    public void webCheckoutOpensInACustomTabWhenABrowserServesThem() throws Exception {
        Intent loader = tap(init(Locale.US), 1);
        String url = loader.getStringExtra("web_checkout");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.android.chrome";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        Intent service = new Intent("android.support.customtabs.action.CustomTabsService").setPackage("com.android.chrome");
        ResolveInfo tabs = new ResolveInfo();
        tabs.serviceInfo = new ServiceInfo();
        tabs.serviceInfo.packageName = "com.android.chrome";
        tabs.serviceInfo.name = "TabsService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(service, tabs);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service,
                new ComponentName("com.android.chrome", "TabsService"), new Binder());

        Robolectric.buildActivity(WebLoaderActivity.class, loader).setup();
        CheckoutInitTest.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent tab = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse(url), tab.getData());
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
    }

    @Test
    public void unrecognizedWalletFetchesTheLegalDocumentsAndOpensSignIn() throws Exception {
        MexRegistrationInfo info = started(tap(init(Locale.US), 2), MexUnrecognizedActivity.class);
        assertEquals("chk-1", info.checkoutId);
        assertEquals("Drabezo Shop", info.merchantConfigName);
        assertTrue(stub.requests.contains("GET /dm/content/consentmanagement/legalcontent/mp/en-US/mp-reg/tu"));
        assertTrue(stub.requests.contains("GET /dm/content/consentmanagement/legalcontent/mp/en-US/mp-reg/pn"));
    }

    @Test
    public void rememberedWalletOpensTheRecognizedCheckout() throws Exception {
        MasterpassSdk sdk = init(Locale.US);
        sdk.deviceStore.setMexStatus("ACTIVE");
        assertEquals("user-7", started(tap(sdk, 2), MexRecognizedActivity.class).merchantUserId);
    }

    @Test
    public void noEligibleFlowOrNoLegalDocumentsEndsInCheckoutError() throws Exception {
        assertNull(tap(init(Locale.FRANCE), 2));
        assertEquals(127, checkoutError.code());

        MasterpassSdk.clearInstance();
        MasterpassSdk sdk = init(Locale.US);
        stub.refused.add("legal");
        assertNull(tap(sdk, 2));
        assertEquals(129, checkoutError.code());
    }

    @Test
    public void walletSelectorStartsTheCheckoutOrThePaymentMethodFlowAndFinishes() throws Exception {
        MasterpassSdk sdk = init(Locale.US);
        sdk.setCheckoutCallback(callback);
        sdk.setPaymentMethodCallback(new PaymentMethodCallback() {
            @Override
            public AddPaymentMethodRequest getPaymentMethodRequest() {
                return new AddPaymentMethodRequest("chk-2", "user-7", Arrays.asList(NetworkType.MASTER));
            }

            @Override
            public void onPaymentMethodAdded(MasterpassPaymentMethod paymentMethod) {
            }

            @Override
            public void onFailure(MasterpassError error) {
            }
        });
        for (boolean paymentMethod : new boolean[] {false, true}) {
            Intent intent = new Intent(app, WalletSelectorActivity.class).putExtra("paymentMethod", paymentMethod);
            final Activity selector = Robolectric.buildActivity(WalletSelectorActivity.class, intent).setup().get();
            CheckoutInitTest.await(selector::isFinishing);
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(paymentMethod ? "chk-2" : "chk-1", started(started, MexUnrecognizedActivity.class).checkoutId);
            assertEquals(paymentMethod, started.getBooleanExtra("paymentMethod", false));
        }
    }
}
