package com.lantefen.mobil.bexflowsdk;

import static com.lantefen.mobil.bexflowsdk.FlowDriver.await;
import static com.lantefen.mobil.bexflowsdk.FlowDriver.dialogMessage;
import static com.lantefen.mobil.bexflowsdk.FlowDriver.pressDialogButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lantefen.mobil.bexflowsdk.en.Environment;
import com.lantefen.mobil.bexflowsdk.registration.BexPaymentEntry;
import com.lantefen.mobil.bexflowsdk.ui.ac.FlowActivity;
import com.lantefen.mobil.bexflowsdk.ui.ac.LoginActivity;
import com.lantefen.mobil.bexflowsdk.ui.ac.OtpActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The payment flow run from BexPaymentEntry against the stand-in API. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS") // a host in English: the SDK still formats amounts as in Turkey, "1.234,50 TL"
public class BexPaymentFlowTest {

    private static final String MSISDN = "05321234567";
    private FlowDriver driver;
    private String[] ticket;

    @Before
    public void setUp() throws Exception {
        driver = new FlowDriver();
        ticket = FlowDriver.api.issueTicket("150.00", 900);
    }

    @After
    public void tearDown() {
        driver.close();
    }

    private LoginActivity login(String password) {
        BexPaymentEntry.start(driver.host, Environment.TEST, ticket[0], ticket[1], ticket[2], driver);
        LoginActivity login = driver.next(driver.host, LoginActivity.class);
        ((EditText) login.findViewById(R.id.appedt_user_name)).setText("ayse@example.com");
        ((EditText) login.findViewById(R.id.appedt_password)).setText(password);
        login.findViewById(R.id.appbtn_login).performClick();
        return login;
    }

    private FlowActivity cardScreen(LoginActivity login) {
        FlowActivity flow = driver.next(login, FlowActivity.class);
        await(() -> ((ViewPager) flow.findViewById(R.id.crdvp_cards)).getAdapter() != null);
        return flow;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private OtpActivity pay(FlowActivity flow) {
        flow.findViewById(R.id.appbtn_continue).performClick();
        return driver.next(flow, OtpActivity.class);
    }

    private void enterCode(OtpActivity otp, String code) {
        ((EditText) otp.findViewById(R.id.appedt_otp)).setText(code);
    }

    @Test
    public void paysWithTheChosenCardAndInstallmentsAfterTheRightCode() {
        LoginActivity login = login("secret1");
        FlowActivity flow = cardScreen(login);
        ViewPager pager = flow.findViewById(R.id.crdvp_cards);
        assertEquals(3, pager.getAdapter().getCount()); // two cards and the add-card entry
        pager.setCurrentItem(1);
        assertEquals("Single payment", text(flow, R.id.apptxt_installment));
        assertEquals("150,00 TL", text(flow, R.id.apptxt_amount));
        pager.setCurrentItem(0);
        FlowDriver.idle();
        flow.findViewById(R.id.appbtn_installment).performClick();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lsv_installment_options_dialog);
        assertEquals(4, options.getAdapter().getCount());
        options.performItemClick(null, 2, 2);
        assertEquals("3 installments of 50,00 TL", text(flow, R.id.apptxt_installment));

        OtpActivity otp = pay(flow);
        assertEquals("Enter the code sent to 532***4567.", text(otp, R.id.apptxt_msisdn));
        await(() -> text(otp, R.id.apptxt_timer).matches("0[23]:[0-5][0-9]"));
        String code = FlowDriver.api.lastCodeSentTo(MSISDN);
        enterCode(otp, code.equals("000000") ? "111111" : "000000");
        assertEquals("The code is not valid.", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(otp.isFinishing());
        enterCode(otp, code);
        driver.back(otp, flow);
        driver.back(flow, login);
        assertEquals("[success]", driver.results.toString());
        assertEquals("APPROVED", FlowDriver.api.ticketStatus(ticket[0]));
    }

    @Test
    public void aPaymentTheBankDeclinesEndsTheFlowWithAMessage() {
        FlowDriver.api.bankDecision = "DECLINED";
        LoginActivity login = login("secret1");
        FlowActivity flow = cardScreen(login);
        ((ViewPager) flow.findViewById(R.id.crdvp_cards)).setCurrentItem(1);
        OtpActivity otp = pay(flow);
        enterCode(otp, FlowDriver.api.lastCodeSentTo(MSISDN));
        assertEquals("A network error occurred. Please try again.", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        driver.back(otp, flow);
        driver.back(flow, login);
        assertEquals("[canceled]", driver.results.toString());
    }

    @Test
    public void resendsTheCodeUpToItsLimit() {
        FlowDriver.api.otpLifetimeSeconds = 1;
        FlowDriver.idle();
        FlowActivity flow = cardScreen(login("secret1"));
        flow.findViewById(R.id.appbtn_continue).performClick(); // card 1 has several installments: choose first
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lsv_installment_options_dialog);
        options.performItemClick(null, 0, 0);
        OtpActivity otp = pay(flow);
        for (int sent = 1; sent <= 4; sent++) {
            String code = FlowDriver.api.lastCodeSentTo(MSISDN);
            await(() -> text(otp, R.id.appbtn_otp).equals("Send the code again"));
            otp.findViewById(R.id.appbtn_otp).performClick();
            if (sent < 4)
                await(() -> !code.equals(FlowDriver.api.lastCodeSentTo(MSISDN)) && !text(otp, R.id.appbtn_otp).equals("Send the code again"));
        }
        assertEquals("You have reached the limit of code requests.", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(otp.isFinishing());
        assertTrue(driver.results.isEmpty());
    }

    @Test
    public void cancelOnTheCardScreenEndsInOnCanceled() {
        LoginActivity login = login("secret1");
        FlowActivity flow = cardScreen(login);
        flow.onBackPressed();
        assertEquals("Do you want to cancel the payment?", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        driver.back(flow, login);
        assertEquals("[canceled]", driver.results.toString());
        assertEquals("CANCELED", FlowDriver.api.ticketStatus(ticket[0]));
        // the next payment's login offers the user name that logged in
        BexPaymentEntry.start(driver.host, Environment.TEST, ticket[0], ticket[1], ticket[2], driver);
        assertEquals("ayse@example.com", text(driver.next(driver.host, LoginActivity.class), R.id.appedt_user_name));
    }

    @Test
    public void aWrongPasswordShowsTheServersErrorAndLeavingThenCancels() {
        LoginActivity login = login("wrong");
        assertEquals("The user name or password is wrong.", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(login.isFinishing());
        assertTrue(driver.results.isEmpty());
        login.onBackPressed(); // leaving before the login cancels the payment
        await(login::isFinishing);
        assertEquals("[canceled]", driver.results.toString());
        assertEquals("CANCELED", FlowDriver.api.ticketStatus(ticket[0]));
    }

    @Test
    public void startQrGoesToTheCardsDirectlyAndHandsOnTheCardPaidWith() throws Exception {
        // the host app logged in itself and hands its login data to the SDK
        HttpURLConnection connection = (HttpURLConnection) new URL(FlowDriver.api.baseUrl() + "login?ticket=" + ticket[1]).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Bex-Ticket", ticket[0]);
        try (OutputStream out = connection.getOutputStream()) {
            out.write("{\"name\":\"ayse@example.com\",\"password\":\"secret1\",\"deviceInfo\":{}}".getBytes(StandardCharsets.UTF_8));
        }
        JsonObject loginData = new JsonObject();
        loginData.add("flowQrLoginData", JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject().get("data"));

        BexPaymentEntry.startQr(driver.host, Environment.TEST, loginData.toString(), ticket[0], ticket[1], ticket[2], driver);
        LoginActivity login = driver.next(driver.host, LoginActivity.class);
        FlowActivity flow = cardScreen(login);
        ((ViewPager) flow.findViewById(R.id.crdvp_cards)).setCurrentItem(1);
        OtpActivity otp = pay(flow);
        enterCode(otp, FlowDriver.api.lastCodeSentTo(MSISDN));
        driver.back(otp, flow);
        driver.back(flow, login);
        assertEquals("[success 5400  61**  ****  9876 " + ticket[0] + " c2]", driver.results.toString());
    }

    @Test
    public void anExpiredTicketClosesTheFlowWithItsCode() throws Exception {
        ticket = FlowDriver.api.issueTicket("150.00", 3);
        long expiry = System.currentTimeMillis() + 3000;
        LoginActivity login = login("secret1");
        FlowActivity flow = driver.next(login, FlowActivity.class);
        await(() -> ((ViewPager) flow.findViewById(R.id.crdvp_cards)).getAdapter() != null
                || (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        if (ShadowDialog.getLatestDialog() == null) { // the cards came before the expiry: pay after it
            Thread.sleep(Math.max(0, expiry - System.currentTimeMillis()));
            ((ViewPager) flow.findViewById(R.id.crdvp_cards)).setCurrentItem(1);
            flow.findViewById(R.id.appbtn_continue).performClick();
        }
        assertEquals("The payment ticket has expired.", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        driver.back(flow, login);
        assertEquals("[failure EX-BE-TIC-DED-001 The payment ticket has expired.]", driver.results.toString());
    }
}
