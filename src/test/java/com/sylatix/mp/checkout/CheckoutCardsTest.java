package com.sylatix.mp.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sylatix.mp.checkout.merchant.R;
import com.sylatix.mp.merchant.model.AmountModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.walletapi.WalletApiStub;

/** The card screen after sign-in: the cards listed and chosen, checkout with token, 3-D Secure, add card, payment method. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutCardsTest {
    static WalletApiStub stub;
    final Application app = RuntimeEnvironment.getApplication();
    Bundle completed;
    MasterpassPaymentMethod added;

    final MasterpassCheckoutCallback callback = new MasterpassCheckoutCallback() {
        @Override
        public MasterpassCheckoutRequest getCheckoutRequest() {
            return request();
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
        new SharedPreferenceStore(app).remove("DEFAULT_PAYMENT_CARD_ID");
        MasterpassSdk.clearInstance();
        System.clearProperty("checkout.api.url");
        stub.stepUpCards.clear();
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    static PaymentCard card(String id, String code, String name) {
        return new PaymentCard(id, "************" + id.substring(id.length() - 4), new PaymentCard.NetworkDetails(name, code), false);
    }

    static MasterpassCheckoutRequest request() {
        return new MasterpassCheckoutRequest.Builder().checkoutId("chk-1").cartId("cart-9")
                .amount(new AmountModel(12345, "USD", "840")).merchantUserId("user-7")
                .allowedNetworkTypes(Arrays.asList(NetworkType.MASTER, NetworkType.VISA)).build();
    }

    /** The SDK initialised against the stand-in as a host app does. */
    static MasterpassSdk init(Application app, boolean expressCheckout) throws Exception {
        if (stub == null) {
            stub = WalletApiStub.start(0);
        }
        return CheckoutInitTest.initialize(app, stub.url(), Locale.US, expressCheckout);
    }

    /** The checkout dispatched to the host activity, as the merchant's button does. */
    FragmentActivity host(boolean expressCheckout, boolean paymentMethod) throws Exception {
        MasterpassSdk sdk = init(app, expressCheckout);
        sdk.setCheckoutCallback(callback);
        sdk.setPaymentMethodCallback(new PaymentMethodCallback() {
            @Override
            public AddPaymentMethodRequest getPaymentMethodRequest() {
                return new AddPaymentMethodRequest("chk-2", "user-7", Arrays.asList(NetworkType.MASTER));
            }

            @Override
            public void onPaymentMethodAdded(MasterpassPaymentMethod paymentMethod) {
                added = paymentMethod;
            }

            @Override
            public void onFailure(MasterpassError error) {
                fail(error.message());
            }
        });
        sdk.getMasterpassButton(2, callback);
        Intent intent = new Intent(app, WalletSelectorActivity.class).putExtra("paymentMethod", paymentMethod);
        Robolectric.buildActivity(WalletSelectorActivity.class, intent).setup();
        CheckoutInitTest.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MexUnrecognizedActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** The hand-over at the end of sign-in: the wallet's cards and its secure token on the card screen. */
    static CheckoutWithTokenFragment signedIn(FragmentActivity activity, List<PaymentCard> cards) {
        CheckoutWithTokenViewModel.Builder model = new CheckoutWithTokenViewModel.Builder();
        model.uuid = MasterpassSdk.getInstance().sessionData.merchantName;
        model.merchantCheckoutId = "chk-1";
        model.paymentCards = cards;
        model.preferredLanguage = "en-US";
        model.walletId = "101";
        model.secureToken = "secure-1";
        CheckoutWithTokenFragment fragment = CheckoutWithTokenFragment.newInstance(model.build());
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    static RecyclerView list(Fragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.card_selection_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void pay(Fragment fragment) throws Exception {
        fragment.getView().findViewById(R.id.button_continue).performClick();
        CheckoutInitTest.await(() -> completed != null || added != null);
    }

    @Test
    public void theChosenCardIsPaidWithTokenAndTheCheckoutCompletes() throws Exception {
        FragmentActivity activity = host(false, false);
        List<PaymentCard> cards = new ArrayList<>(Arrays.asList(card("card-1111", "MASTER", "MasterCard"),
                card("card-3333", "AMEX", "Amex"), card("card-2222", "VISA", "Visa")));
        CheckoutWithTokenFragment fragment = signedIn(activity, cards);
        RecyclerView list = list(fragment);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("card-1111", ((CardViewHolder) list.findViewHolderForAdapterPosition(0)).cardId);

        tap(list, 0);
        list = list(fragment);
        assertEquals(3, list.getAdapter().getItemCount());
        tap(list, 1);
        pay(fragment);
        assertEquals("tx-card-2222", completed.getString("TransactionId"));
        assertEquals(stub.url() + "/checkout/tx-card-2222", completed.getString("CheckoutResourceUrl"));
        assertTrue(completed.containsKey("PairingTransactionId"));
        assertTrue(stub.checkoutBodies.get("checkoutwithtoken").contains("\"secureToken\":\"secure-1\""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void threeDSecureLoadsItsPageAndTheSuccessUrlCompletes() throws Exception {
        stub.stepUpCards.add("card-1111");
        FragmentActivity activity = host(false, false);
        signedIn(activity, new ArrayList<>(Arrays.asList(card("card-1111", "MASTER", "MasterCard"))))
                .getView().findViewById(R.id.button_continue).performClick();
        CheckoutInitTest.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof StepUp3DSFragment);
        WebView webView = activity.findViewById(R.id.webView_3ds);
        String page = shadowOf(webView).getLastLoadedUrl();
        assertEquals(stub.url() + "/3ds?transactionId=tx-card-1111", page);
        Matcher success = Pattern.compile("href=\"([^\"]*mpstatus=success[^\"]*)\"").matcher(read(page));
        assertTrue(success.find());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, success.group(1));
        CheckoutInitTest.await(() -> completed != null);
        assertEquals("tx-card-1111", completed.getString("TransactionId"));
        assertTrue(activity.isFinishing());
    }

    static String read(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aCardAddedDuringCheckoutIsCheckedThenSelectedAndPaidWith() throws Exception {
        FragmentActivity activity = host(false, false);
        CheckoutWithTokenFragment fragment = signedIn(activity, new ArrayList<>(Arrays.asList(card("card-1111", "MASTER", "MasterCard"))));
        fragment.getView().findViewById(R.id.add_card_text_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment addCard = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        View form = addCard.getView();
        View error = form.findViewById(R.id.add_card_error);
        enter(form, "5555555555554445", "12/40");
        assertEquals(View.VISIBLE, error.getVisibility());
        enter(form, "5555555555554444", "01/20");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertFalse(stub.checkoutBodies.containsKey("addcard"));
        enter(form, "5555555555554444", "12/40");
        CheckoutInitTest.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content) == fragment);
        assertTrue(stub.checkoutBodies.get("addcard").contains("\"accountNumber\":\"5555555555554444\""));
        assertEquals("card-4444", ((CardViewHolder) list(fragment).findViewHolderForAdapterPosition(0)).cardId);
        pay(fragment);
        assertEquals("tx-card-4444", completed.getString("TransactionId"));
    }

    static void enter(View form, String number, String expiry) {
        ((EditText) form.findViewById(R.id.add_card_number)).setText(number);
        ((EditText) form.findViewById(R.id.add_card_expiry)).setText(expiry);
        ((EditText) form.findViewById(R.id.add_card_cvv)).setText("123");
        form.findViewById(R.id.button_continue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addPaymentMethodHandsBackTheMaskedCardWithThePairingId() throws Exception {
        for (boolean express : new boolean[] {false, true}) {
            added = null;
            FragmentActivity activity = host(express, true);
            CheckoutWithTokenFragment fragment = signedIn(activity, new ArrayList<>(Arrays.asList(card("card-1111", "MASTER", "MasterCard"))));
            ((CompoundButton) fragment.getView().findViewById(R.id.expressCheckoutSwitch)).setChecked(express);
            pay(fragment);
            assertEquals("***1111", added.getMaskedAccount());
            assertEquals(48, added.getLogo().getWidth()); // the Masterpass icon, decoded for the host
            assertEquals(express ? "pairing-101" : null, added.getPairingId());
            assertTrue(activity.isFinishing());
            MasterpassSdk.clearInstance();
        }
    }
}
