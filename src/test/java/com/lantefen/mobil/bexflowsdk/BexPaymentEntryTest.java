package com.lantefen.mobil.bexflowsdk;

import static com.lantefen.mobil.bexflowsdk.FlowDriver.await;
import static com.lantefen.mobil.bexflowsdk.FlowDriver.dialogMessage;
import static com.lantefen.mobil.bexflowsdk.FlowDriver.pressDialogButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.lantefen.mobil.bexflowsdk.en.Environment;
import com.lantefen.mobil.bexflowsdk.network.FlowCallback;
import com.lantefen.mobil.bexflowsdk.network.RetrofitProvider;
import com.lantefen.mobil.bexflowsdk.network.bexdomain.DeviceInfo;
import com.lantefen.mobil.bexflowsdk.network.bexdomain.error.FlowError;
import com.lantefen.mobil.bexflowsdk.network.bexrequests.LoginRequest;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.LoginResponse;
import com.lantefen.mobil.bexflowsdk.registration.BexPaymentEntry;
import com.lantefen.mobil.bexflowsdk.ui.ac.LoginActivity;
import com.lantefen.mobil.bexflowsdk.util.FormValidator;
import com.lantefen.mobil.bexflowsdk.util.FormatterUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "tr-rTR") // the SDK formats amounts as in Turkey: "1.234,50 TL"
public class BexPaymentEntryTest {

    private FlowDriver driver;

    @After
    public void tearDown() {
        driver.close();
    }

    @Test
    public void startRefusesAMissingListenerOrTicket() throws Exception {
        driver = new FlowDriver();
        BexPaymentEntry.start(driver.host, Environment.TEST, "t", "s", "n", null);
        assertEquals("The payment listener or login data is empty.", ShadowToast.getTextOfLatestToast());

        BexPaymentEntry.start(driver.host, Environment.TEST, "t", "", "n", driver);
        assertEquals("[failure EX-BE-TIC-DED-001 The ticket, session or nonce is empty.]", driver.results.toString());
        assertNull(shadowOf(driver.host).getNextStartedActivity());
    }

    @Test
    public void startQrRefusesLoginDataWithoutUserIdPathOrToken() throws Exception {
        driver = new FlowDriver();
        String[] loginData = {
                "{'flowQrLoginData':{'path':'users/u1','token':'k','reply':{'userProfile':{}}}}",
                "{'flowQrLoginData':{'token':'k','reply':{'userProfile':{'userId':'u1'}}}}",
                "{'flowQrLoginData':{'path':'users/u1','reply':{'userProfile':{'userId':'u1'}}}}"};
        for (String data : loginData)
            BexPaymentEntry.startQr(driver.host, Environment.TEST, data, "t", "s", "n", driver);
        assertEquals("[failure EX-SDK-PRM-001 The user id is empty., failure EX-SDK-PRM-001 The path is empty., "
                + "failure EX-SDK-PRM-001 The token is empty.]", driver.results.toString());
        assertNull(shadowOf(driver.host).getNextStartedActivity());
    }

    @Test
    public void retrofitProviderTakesTheEnvironmentsHostUnlessTheSettingPointsElsewhere() throws Exception {
        driver = new FlowDriver();
        System.clearProperty("bexflow.api.url");
        BexPaymentEntry.start(driver.host, Environment.PROD, "", "", "", driver);
        RetrofitProvider.getService();
        assertEquals("https://api.payment.example/v1/", RetrofitProvider.getRetrofit().baseUrl().toString());
        BexPaymentEntry.start(driver.host, Environment.PREPROD, "", "", "", driver);
        RetrofitProvider.getService();
        assertEquals("https://preprod-api.payment.example/v1/", RetrofitProvider.getRetrofit().baseUrl().toString());
        BexPaymentEntry.start(driver.host, null, "", "", "", driver);
        RetrofitProvider.getService();
        assertEquals("https://test-api.payment.example/v1/", RetrofitProvider.getRetrofit().baseUrl().toString());
        System.setProperty("bexflow.api.url", FlowDriver.api.baseUrl());
        RetrofitProvider.getService();
        assertEquals(FlowDriver.api.baseUrl(), RetrofitProvider.getRetrofit().baseUrl().toString());
    }

    /** FlowCallback: an "ok" answer, a server error, a dead ticket (a dialog that closes the flow), no server. */
    @Test
    public void flowCallbackTurnsTheServersAnswerIntoSuccessErrorOrTheFlowsEnd() throws Exception {
        driver = new FlowDriver();
        String[] ticket = FlowDriver.api.issueTicket("100.00", 0);
        BexPaymentEntry.start(driver.host, Environment.TEST, ticket[0], ticket[1], ticket[2], driver);
        LoginActivity login = driver.next(driver.host, LoginActivity.class);
        String[] live = FlowDriver.api.issueTicket("100.00", 900);
        List<String> answers = new ArrayList<>();
        login(login, live, "secret1", answers);
        login(login, live, "wrong", answers);
        await(() -> answers.size() == 2);
        assertTrue(answers.contains("ok users/u1"));
        assertTrue(answers.contains("error EX-BE-USR-001 The user name or password is wrong."));

        System.setProperty("bexflow.api.url", "http://127.0.0.1:9/v1/");
        login(login, live, "secret1", answers);
        await(() -> answers.size() == 3);
        assertEquals("error fail No internet connection.", answers.get(2));

        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); // answers 200 without "ok"
        other.createContext("/", exchange -> {
            byte[] body = "{\"result\":\"fail\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        other.start();
        System.setProperty("bexflow.api.url", "http://127.0.0.1:" + other.getAddress().getPort() + "/v1/");
        login(login, live, "secret1", answers);
        await(() -> answers.size() == 4);
        other.stop(0);
        assertEquals("error XXX A network error occurred. Please try again.", answers.get(3));

        System.setProperty("bexflow.api.url", FlowDriver.api.baseUrl());
        login(login, ticket, "secret1", answers);
        assertEquals("The payment ticket has expired.", dialogMessage());
        assertEquals(4, answers.size());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(login.isFinishing());
        assertEquals("[failure EX-BE-TIC-DED-001 The payment ticket has expired.]", driver.results.toString());
    }

    private static void login(LoginActivity context, String[] ticket, String password, List<String> answers) {
        RetrofitProvider.getService().requestLoginWithTicket(new LoginRequest("ayse@example.com", password, new DeviceInfo()),
                ticket[0], "login", ticket[1]).enqueue(new FlowCallback<LoginResponse>(context) {
            @Override
            public void onSuccess(LoginResponse response) {
                answers.add("ok " + response.getData().getPath());
            }

            @Override
            public void onFlowError(FlowError flowError) {
                answers.add("error " + flowError.getStatus() + " " + flowError.getError());
            }
        });
    }

    @Test
    public void formValidatorChecksEachFieldAndShowsItsMessage() throws Exception {
        driver = new FlowDriver();
        EditText input = new EditText(driver.host);
        TextInputLayout layout = new TextInputLayout(driver.host);
        String[][] cases = { // field, value, valid
                {"identity", "10000000146", "true"}, {"identity", "10000000147", "false"}, {"identity", "01000000146", "false"},
                {"phone", "(532) 123 45 67", "true"}, {"phone", "(432) 123 45 67", "false"}, {"phone", "(532) 123 45", "false"},
                {"user", "ayse@example.com", "true"}, {"user", "ayse", "false"},
                {"password", "secret", "true"}, {"password", "12345", "false"},
                {"customer", "12345", "true"}, {"customer", "12a45", "false"},
                {"input", " x ", "true"}, {"input", "  ", "false"}};
        for (String[] c : cases) {
            input.setText(c[1]);
            layout.setError(null);
            boolean valid = c[0].equals("identity") ? FormValidator.validateIdentityNo(driver.host, input, layout)
                    : c[0].equals("phone") ? FormValidator.validatePhone(driver.host, input, layout)
                    : c[0].equals("user") ? FormValidator.validateUserName(driver.host, input, layout)
                    : c[0].equals("password") ? FormValidator.validatePassword(driver.host, input, layout)
                    : c[0].equals("customer") ? FormValidator.validateCustomerNo(driver.host, input, layout)
                    : FormValidator.validateInput(driver.host, input, layout);
            assertEquals(c[0] + " " + c[1], Boolean.parseBoolean(c[2]), valid);
            assertEquals(c[0] + " " + c[1], valid, layout.getError() == null);
        }
        assertEquals("This field is required.", layout.getError().toString());
    }

    @Test
    public void formatterUtilReadsAndWritesAmountsInstallmentsAndCardNumbers() throws Exception {
        driver = new FlowDriver();
        assertEquals(150.0, FormatterUtil.parseAmount("150", true), 0);
        assertEquals(1234.0, FormatterUtil.parseAmount("1.234", true), 0); // as formatAmount writes it without cents
        assertEquals(1234.56, FormatterUtil.parseAmount("1.234,56", true), 0.001);
        assertEquals(0.0, FormatterUtil.parseAmount("abc", true), 0);
        assertEquals("1.234,50 TL", FormatterUtil.formatAmount(driver.host, 1234.5, true, true));
        assertEquals("1.235", FormatterUtil.formatAmount(driver.host, 1234.6, false, false));
        assertEquals("Single payment", FormatterUtil.formatInstallment(driver.host, "1", "", false));
        assertEquals("Single payment", FormatterUtil.formatInstallment(driver.host, "x", "", false));
        assertEquals("3", FormatterUtil.formatInstallment(driver.host, "3", "", false));
        assertEquals("three", FormatterUtil.formatInstallment(driver.host, "3", "three", true));
        assertEquals("4543  60**  ****  1234", FormatterUtil.maskCardNumber("454360", "1234"));
        assertEquals("3742  45****  *1234", FormatterUtil.maskCardNumber("374245", "1234"));
        assertEquals("4543  60**  ****  1234", FormatterUtil.maskCardNumber("45436012", "1234")); // an 8-digit BIN
        assertFalse(FormatterUtil.maskCardNumber("45", null).contains("null"));
    }
}
