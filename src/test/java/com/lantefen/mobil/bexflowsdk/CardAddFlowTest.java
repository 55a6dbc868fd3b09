package com.lantefen.mobil.bexflowsdk;

import static com.lantefen.mobil.bexflowsdk.FlowDriver.await;
import static com.lantefen.mobil.bexflowsdk.FlowDriver.dialogMessage;
import static com.lantefen.mobil.bexflowsdk.FlowDriver.pressDialogButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;
import com.lantefen.mobil.bexflowsdk.en.Environment;
import com.lantefen.mobil.bexflowsdk.presentation.adapter.CardPagerAdapter;
import com.lantefen.mobil.bexflowsdk.registration.BexPaymentEntry;
import com.lantefen.mobil.bexflowsdk.ui.ac.CardAddActivity;
import com.lantefen.mobil.bexflowsdk.ui.ac.FlowActivity;
import com.lantefen.mobil.bexflowsdk.ui.ac.LoginActivity;
import com.lantefen.mobil.bexflowsdk.ui.ac.OB;
import com.lantefen.mobil.bexflowsdk.ui.ac.OtpActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubs.bexflowapi.BexFlowApi;

/** Adding a card from the card screen (of a user with no card, or with an identity no on file), run from BexPaymentEntry against the stand-in API. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "tr-rTR")
public class CardAddFlowTest {

    private static final String MSISDN = "05329876543";
    private BexFlowApi api;
    private FlowDriver driver;
    private String[] ticket;
    private LoginActivity login;
    private FlowActivity flow;
    private CardAddActivity cardAdd;

    @Before
    public void setUp() throws Exception {
        driver = new FlowDriver();
        api = BexFlowApi.start(0); // a service of its own: its user has no card yet
        System.setProperty("bexflow.api.url", api.baseUrl());
        ticket = api.issueTicket("150.00", 900);
        BexPaymentEntry.start(driver.host, Environment.TEST, ticket[0], ticket[1], ticket[2], driver);
        login = driver.next(driver.host, LoginActivity.class);
    }

    private void logIn(String user, String password) {
        type(login, R.id.appedt_user_name, user);
        type(login, R.id.appedt_password, password);
        login.findViewById(R.id.appbtn_login).performClick();
        flow = driver.next(login, FlowActivity.class);
    }

    private void openCardAddOfAUserWithNoCard() {
        logIn("mehmet@example.com", "secret2");
        cardAdd = driver.next(flow, CardAddActivity.class); // no card: the card screen opens the card add
    }

    @After
    public void tearDown() {
        driver.close();
        api.stop();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String error(Activity activity, int id) {
        CharSequence error = ((TextInputLayout) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private void enterCard(String first6, String last4, String cvv, String identityNo) {
        type(cardAdd, R.id.appedt_card_first6, first6);
        type(cardAdd, R.id.appedt_card_last4, last4);
        type(cardAdd, R.id.appedt_card_cvv, cvv);
        type(cardAdd, R.id.appedt_identity, identityNo);
    }

    @Test
    public void theNewCardIsListedAfterTheRightCodeAndPaysTheTicket() {
        openCardAddOfAUserWithNoCard();
        enterCard("540061", "4321", "123", "10000000146");
        cardAdd.findViewById(R.id.appbtn_card_add).performClick();
        OB otp = driver.next(cardAdd, OB.class);
        assertEquals("Enter the code sent to 532***6543.", ((TextView) otp.findViewById(R.id.apptxt_msisdn)).getText().toString());
        type(otp, R.id.appedt_otp, api.lastCodeSentTo(MSISDN));
        driver.back(otp, cardAdd);
        driver.back(cardAdd, flow);

        ViewPager pager = flow.findViewById(R.id.crdvp_cards);
        await(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount()); // the new card and the add-card entry
        assertEquals("4321", ((CardPagerAdapter) pager.getAdapter()).getCardAt(0).getCcLast4Digits());
        flow.findViewById(R.id.appbtn_continue).performClick();
        OtpActivity payment = driver.next(flow, OtpActivity.class);
        type(payment, R.id.appedt_otp, api.lastCodeSentTo(MSISDN));
        driver.back(payment, flow);
        driver.back(flow, login);
        assertEquals("[success]", driver.results.toString());
        assertEquals("APPROVED", api.ticketStatus(ticket[0]));
    }

    @Test
    public void aUserWithAKnownIdentityNoAddsAThirdCardWithoutTheFieldAndPaysWithIt() {
        logIn("ayse@example.com", "secret1");
        ViewPager pager = flow.findViewById(R.id.crdvp_cards);
        await(() -> pager.getAdapter() != null);
        flow.findViewById(R.id.toolbar_add_card).performClick();
        await(() -> shadowOf(flow).peekNextStartedActivity() != null);
        ActivityController<CardAddActivity> screen = Robolectric.buildActivity(CardAddActivity.class,
                shadowOf(flow).getNextStartedActivity()).create();
        // checked before the layout: a shown wrapper of the hidden field never lets it settle
        assertEquals(View.GONE, screen.get().findViewById(R.id.txtinp_identity).getVisibility());
        cardAdd = screen.start().postCreate(null).resume().visible().get();
        type(cardAdd, R.id.appedt_card_first6, "540061");
        type(cardAdd, R.id.appedt_card_last4, "4321");
        type(cardAdd, R.id.appedt_card_cvv, "123"); // the identity no is the one on file
        cardAdd.findViewById(R.id.appbtn_card_add).performClick();
        OB otp = driver.next(cardAdd, OB.class);
        type(otp, R.id.appedt_otp, api.lastCodeSentTo("05321234567"));
        driver.back(otp, cardAdd);
        driver.back(cardAdd, flow);

        await(() -> pager.getAdapter().getCount() == 4); // three cards and the add-card entry
        assertEquals("4321", ((CardPagerAdapter) pager.getAdapter()).getCardAt(2).getCcLast4Digits());
        pager.setCurrentItem(2);
        flow.findViewById(R.id.appbtn_continue).performClick();
        OtpActivity payment = driver.next(flow, OtpActivity.class);
        type(payment, R.id.appedt_otp, api.lastCodeSentTo("05321234567"));
        driver.back(payment, flow);
        driver.back(flow, login);
        assertEquals("[success]", driver.results.toString());
    }

    @Test
    public void aRefusedBinABadIdentityNoAndAnEmptyCvvEachShowTheirMessageAndSendNothing() {
        openCardAddOfAUserWithNoCard();
        type(cardAdd, R.id.appedt_card_first6, "123456");
        assertEquals("Cards of this bank can not be added.", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        type(cardAdd, R.id.appedt_card_last4, "4321");
        type(cardAdd, R.id.appedt_card_cvv, "123");
        type(cardAdd, R.id.appedt_identity, "10000000146");
        cardAdd.findViewById(R.id.appbtn_card_add).performClick();
        assertEquals("Cards of this bank can not be added.", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertNull(shadowOf(cardAdd).peekNextStartedActivity());

        enterCard("540061", "4321", "", "1000000014");
        cardAdd.findViewById(R.id.appbtn_card_add).performClick();
        FlowDriver.idle();
        assertEquals("Enter the 3 digit security code.", error(cardAdd, R.id.txtinp_card_cvv));
        assertEquals("Enter a valid Turkish identity number.", error(cardAdd, R.id.txtinp_identity));
        assertNull(error(cardAdd, R.id.txtinp_card_first6));
        assertNull(error(cardAdd, R.id.txtinp_card_last4));
        assertNull(shadowOf(cardAdd).peekNextStartedActivity());
        assertNull(api.lastCodeSentTo(MSISDN));

        cardAdd.onBackPressed(); // leaving the card add: the card screen shows only the add-card entry
        driver.back(cardAdd, flow);
        ViewPager pager = flow.findViewById(R.id.crdvp_cards);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(0, driver.results.size());
    }
}
