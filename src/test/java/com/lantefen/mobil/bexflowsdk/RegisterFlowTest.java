package com.lantefen.mobil.bexflowsdk;

import static com.lantefen.mobil.bexflowsdk.FlowDriver.await;
import static com.lantefen.mobil.bexflowsdk.FlowDriver.dialogMessage;
import static com.lantefen.mobil.bexflowsdk.FlowDriver.pressDialogButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.lantefen.mobil.bexflowsdk.en.Environment;
import com.lantefen.mobil.bexflowsdk.presentation.fragment.SecondStepFragment;
import com.lantefen.mobil.bexflowsdk.registration.BexPaymentEntry;
import com.lantefen.mobil.bexflowsdk.ui.ac.LoginActivity;
import com.lantefen.mobil.bexflowsdk.ui.ac.OtpActivity;
import com.lantefen.mobil.bexflowsdk.ui.ac.RegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A new user registers from the login screen, adds a first card and pays with it, against the stand-in API. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "tr-rTR")
public class RegisterFlowTest {

    private static final String USER = "mehmet@gmail.com";
    private FlowDriver driver;
    private String[] ticket;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        driver = new FlowDriver();
        ticket = FlowDriver.api.issueTicket("150.00", 900);
    }

    @After
    public void tearDown() {
        driver.close();
    }

    private RegisterActivity registerScreen() {
        BexPaymentEntry.start(driver.host, Environment.TEST, ticket[0], ticket[1], ticket[2], driver);
        login = driver.next(driver.host, LoginActivity.class);
        login.findViewById(R.id.apptxt_register).performClick();
        RegisterActivity register = driver.next(login, RegisterActivity.class);
        FlowDriver.idle();
        return register;
    }

    /** Types the text as a keyboard does: each character at the cursor. */
    private static void type(Activity activity, int id, String text) {
        EditText input = activity.findViewById(id);
        for (char c : text.toCharArray())
            input.getText().insert(input.getSelectionStart(), String.valueOf(c));
    }

    private static void setText(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String error(Activity activity, int layoutId) {
        CharSequence error = ((TextInputLayout) activity.findViewById(layoutId)).getError();
        return error == null ? null : error.toString();
    }

    private static boolean checked(Activity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    /** Opens the contract behind the link and accepts it; returns the HTML the dialog shows. */
    private static String acceptContract(Activity activity, int linkId) {
        activity.findViewById(linkId).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        WebView webView = ShadowDialog.getLatestDialog().findViewById(R.id.webview);
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        return html;
    }

    @Test
    public void registersAddsTheFirstCardAndPaysWithIt() {
        RegisterActivity register = registerScreen();
        AutoCompleteTextView userName = register.findViewById(R.id.appedt_user_name);
        userName.setText("mehmet@gm");
        await(() -> userName.getAdapter().getCount() == 1);
        assertEquals(USER, userName.getAdapter().getItem(0));
        setText(register, R.id.appedt_user_name, USER);
        setText(register, R.id.appedt_password, "secret2");
        setText(register, R.id.appedt_tckn, "10000000146");
        type(register, R.id.appedt_phone, "321112233");
        assertEquals("(532)111 22 33", text(register, R.id.appedt_phone));
        assertTrue(acceptContract(register, R.id.apptxt_terms_of_service).contains("Terms of service"));
        assertTrue(acceptContract(register, R.id.apptxt_policy_on_commercial_communication).contains("Commercial communication"));
        assertTrue(acceptContract(register, R.id.personal_data_btn).contains("Personal data"));
        assertTrue(checked(register, R.id.appcbx_terms_of_service));
        assertTrue(checked(register, R.id.appcbx_policy_on_commercial_communication));
        register.findViewById(R.id.appcmpbtn_register1).performClick();
        await(() -> register.getFragmentManager().findFragmentById(R.id.register_frame) instanceof SecondStepFragment);
        FlowDriver.idle();
        assertEquals("Card information", ((Toolbar) register.findViewById(R.id.tlbr_green)).getTitle().toString());
        register.findViewById(R.id.appcmpbtn_register2).performClick();
        assertEquals("Enter the first 6 digits of the card.", error(register, R.id.txtinp_card_first6));
        assertEquals("Enter the 3 digit security code.", error(register, R.id.txtinp_cvv));

        type(register, R.id.appedt_card_first6, "454360");
        ListView installments = register.findViewById(R.id.lsv_installments);
        await(() -> installments.getAdapter() != null);
        assertEquals(4, installments.getAdapter().getCount()); // 1, 2, 3 and 6 for this bin
        installments.performItemClick(null, 2, 2);
        setText(register, R.id.appedt_card_last4, "4321");
        setText(register, R.id.appedt_cvv, "123");
        register.findViewById(R.id.appcmpbtn_register2).performClick();

        OtpActivity otp = driver.next(register, OtpActivity.class);
        assertEquals("Enter the code sent to 532***2233.", text(otp, R.id.apptxt_msisdn));
        String code = FlowDriver.api.lastCodeSentTo("05321112233");
        setText(otp, R.id.appedt_otp, code.equals("000000") ? "111111" : "000000");
        assertEquals("The code is not valid.", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(otp.isFinishing());
        assertEquals("", FlowDriver.api.cardsOf(USER));
        setText(otp, R.id.appedt_otp, code);
        driver.back(otp, register);
        driver.back(register, login);
        assertEquals("[success]", driver.results.toString());
        assertEquals("APPROVED", FlowDriver.api.ticketStatus(ticket[0]));
        assertEquals("454360...4321", FlowDriver.api.cardsOf(USER));
    }

    @Test
    public void aFirstPaymentTheBankDeclinesEndsWithAMessage() {
        FlowDriver.api.bankDecision = "DECLINED";
        RegisterActivity register = registerScreen();
        setText(register, R.id.appedt_user_name, "ali@gmail.com");
        setText(register, R.id.appedt_password, "secret3");
        setText(register, R.id.appedt_tckn, "10000000146");
        type(register, R.id.appedt_phone, "321114455");
        ((CheckBox) register.findViewById(R.id.appcbx_terms_of_service)).setChecked(true);
        register.findViewById(R.id.appcmpbtn_register1).performClick();
        await(() -> register.getFragmentManager().findFragmentById(R.id.register_frame) instanceof SecondStepFragment);
        FlowDriver.idle();
        type(register, R.id.appedt_card_first6, "540061");
        await(() -> ((ListView) register.findViewById(R.id.lsv_installments)).getAdapter() != null);
        setText(register, R.id.appedt_card_last4, "4321");
        setText(register, R.id.appedt_cvv, "123");
        register.findViewById(R.id.appcmpbtn_register2).performClick();
        OtpActivity otp = driver.next(register, OtpActivity.class);
        setText(otp, R.id.appedt_otp, FlowDriver.api.lastCodeSentTo("05321114455"));
        assertEquals("A network error occurred. Please try again.", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(otp.isFinishing());
    }

    @Test
    public void stepOneShowsEachMistakeAndSendsNothing() {
        RegisterActivity register = registerScreen();
        setText(register, R.id.appedt_user_name, USER);
        setText(register, R.id.appedt_password, "secret2");
        setText(register, R.id.appedt_tckn, "10000000147");
        type(register, R.id.appedt_phone, "3211");
        register.findViewById(R.id.appcmpbtn_register1).performClick();
        assertEquals("Enter a valid Turkish identity number.", error(register, R.id.txtinp_tckn));
        assertEquals("Enter a mobile number as (5xx) xxx xx xx.", error(register, R.id.txtinp_phone));
        await(() -> register.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals("Please accept the terms of service.", text(register, com.google.android.material.R.id.snackbar_text));

        // not a Turkish citizen: a customer number instead; the terms are still unchecked
        register.findViewById(R.id.appcbx_not_citizen_turkish).performClick();
        assertEquals("Customer number", ((TextInputLayout) register.findViewById(R.id.txtinp_tckn)).getHint().toString());
        setText(register, R.id.appedt_tckn, "12345");
        type(register, R.id.appedt_phone, "12233");
        register.findViewById(R.id.appcmpbtn_register1).performClick();
        assertNull(error(register, R.id.txtinp_tckn));
        assertNull(error(register, R.id.txtinp_phone));
        FlowDriver.idle();
        assertNull(FlowDriver.api.cardsOf(USER)); // nothing was sent

        // the snackbar's OK accepts the terms; a name already registered gets the server's message
        register.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertTrue(checked(register, R.id.appcbx_terms_of_service));
        setText(register, R.id.appedt_user_name, "ayse@example.com");
        register.findViewById(R.id.appcmpbtn_register1).performClick();
        assertEquals("This e-mail address is already registered.", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(register.isFinishing());

        // back from the register screen: the login screen stays, the payment goes on
        register.onBackPressed();
        driver.back(register, login);
        assertFalse(login.isFinishing());
        assertTrue(driver.results.isEmpty());
    }
}
