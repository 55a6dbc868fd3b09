package com.lantefen.mobil.bexflowsdk;

import static com.lantefen.mobil.bexflowsdk.FlowDriver.await;
import static com.lantefen.mobil.bexflowsdk.FlowDriver.dialogMessage;
import static com.lantefen.mobil.bexflowsdk.FlowDriver.pressDialogButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lantefen.mobil.bexflowsdk.en.Environment;
import com.lantefen.mobil.bexflowsdk.registration.BexPaymentEntry;
import com.lantefen.mobil.bexflowsdk.ui.ac.FlowActivity;
import com.lantefen.mobil.bexflowsdk.ui.ac.LoginActivity;
import com.lantefen.mobil.bexflowsdk.ui.ac.PS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.bexflowapi.BexFlowApi;

/** The password reset from the login's forgot-password link, against a stand-in API of its own (passwords change). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "tr-rTR") // the card screen after the login formats amounts as in Turkey
public class BexResetPasswordTest {

    private static final String DONE = "Your password has been changed. You can log in with it now.";
    private BexFlowApi shared;
    private FlowDriver driver;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        shared = FlowDriver.api;
        FlowDriver.api = BexFlowApi.start(0);
        driver = new FlowDriver();
    }

    @After
    public void tearDown() {
        driver.close();
        FlowDriver.api.stop();
        FlowDriver.api = shared;
    }

    /** The login screen of a payment, the user name typed, then its forgot-password link. */
    private PS resetScreen(String userName) {
        String[] ticket = FlowDriver.api.issueTicket("150.00", 900);
        BexPaymentEntry.start(driver.host, Environment.TEST, ticket[0], ticket[1], ticket[2], driver);
        login = driver.next(driver.host, LoginActivity.class);
        ((EditText) login.findViewById(R.id.appedt_user_name)).setText(userName);
        login.findViewById(R.id.apptxt_forgot_password).performClick();
        PS reset = driver.next(login, PS.class);
        FlowDriver.idle();
        assertEquals("Reset password", title(reset));
        return reset;
    }

    private static String text(Activity activity, int id) {
        await(() -> activity.findViewById(id) != null);
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String title(PS reset) {
        return ((Toolbar) reset.findViewById(R.id.tlbr_green)).getTitle().toString();
    }

    private static void complete(PS reset, String code, String newPassword) {
        ((EditText) reset.findViewById(R.id.appedt_reset_code)).setText(code);
        ((EditText) reset.findViewById(R.id.appedt_new_password)).setText(newPassword);
        reset.findViewById(R.id.appcmpbtn_complete).performClick();
    }

    private void logIn(String password) {
        ((EditText) login.findViewById(R.id.appedt_password)).setText(password);
        login.findViewById(R.id.appbtn_login).performClick();
    }

    @Test
    public void theCodeBySmsSetsANewPasswordThatLogsInWhereTheOldFails() {
        PS reset = resetScreen("ayse@example.com");
        assertEquals("ayse@example.com", text(reset, R.id.appedt_user_name));
        reset.findViewById(R.id.appcmpbtn_continue1).performClick();
        assertEquals("Enter the code sent by SMS to 0532***4567 and your new password.", text(reset, R.id.apptxt_reset_target));
        assertEquals("New password", title(reset));
        complete(reset, FlowDriver.api.lastCodeSentTo("05321234567"), "newpass1");
        assertEquals(DONE, dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(reset.isFinishing());

        logIn("secret1");
        assertEquals("The user name or password is wrong.", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        logIn("newpass1");
        driver.next(login, FlowActivity.class);
    }

    @Test
    public void backLeavesTheUserNameStepAfterARotation() {
        PS reset = driver.recreate(resetScreen("ayse@example.com"));
        FlowDriver.idle();
        assertEquals("ayse@example.com", text(reset, R.id.appedt_user_name));
        reset.onBackPressed();
        assertTrue(reset.isFinishing());
    }

    @Test
    public void eachStepGoesOnAfterARotation() {
        PS reset = driver.recreate(resetScreen("mehmet@example.com"));
        FlowDriver.idle();
        reset.findViewById(R.id.appcmpbtn_continue1).performClick();
        await(() -> reset.findViewById(R.id.lsv_phones) != null);
        PS phones = driver.recreate(reset);
        FlowDriver.idle();
        ((ListView) phones.findViewById(R.id.lsv_phones)).performItemClick(null, 0, 0);
        text(phones, R.id.apptxt_reset_target);
        PS password = driver.recreate(phones);
        FlowDriver.idle();
        complete(password, FlowDriver.api.lastCodeSentTo("05329876543"), "newpass2");
        assertEquals(DONE, dialogMessage());
    }

    @Test
    public void aUserWithSeveralPhonesPicksOneAndBackReturnsToTheList() {
        PS reset = resetScreen("mehmet@example.com");
        reset.findViewById(R.id.appcmpbtn_continue1).performClick();
        await(() -> reset.findViewById(R.id.lsv_phones) != null);
        assertEquals("Choose a phone", title(reset));
        ListView phones = reset.findViewById(R.id.lsv_phones);
        assertEquals(2, phones.getAdapter().getCount());
        assertEquals("0532***6543", phones.getAdapter().getItem(0));
        phones.performItemClick(null, 0, 0);
        assertEquals("Enter the code sent by SMS to 0532***6543 and your new password.", text(reset, R.id.apptxt_reset_target));

        reset.onBackPressed();
        await(() -> reset.findViewById(R.id.apptxt_reset_target) == null);
        assertEquals("Choose a phone", title(reset));
        ListView again = reset.findViewById(R.id.lsv_phones);
        again.performItemClick(null, 1, 1);
        assertEquals("Enter the code sent by SMS to 0555***2233 and your new password.", text(reset, R.id.apptxt_reset_target));
        assertEquals("New password", title(reset));
        complete(reset, FlowDriver.api.lastCodeSentTo("05551112233"), "newpass2");
        assertEquals(DONE, dialogMessage());
    }

    @Test
    public void anUnknownUserNameOrAWrongCodeShowsTheServersMessageAndTheStepStays() {
        PS reset = resetScreen("nobody@example.com");
        reset.findViewById(R.id.appcmpbtn_continue1).performClick();
        assertEquals("No user is registered with this name.", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(reset.isFinishing());
        assertEquals("Reset password", title(reset));

        ((EditText) reset.findViewById(R.id.appedt_user_name)).setText("ayse@example.com");
        reset.findViewById(R.id.appcmpbtn_continue1).performClick();
        text(reset, R.id.apptxt_reset_target);
        String code = FlowDriver.api.lastCodeSentTo("05321234567");
        complete(reset, code.equals("000000") ? "111111" : "000000", "newpass1");
        assertEquals("The code is not valid.", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(reset.isFinishing());
        assertEquals("New password", title(reset));

        // back: the user name step, then out of the reset
        reset.onBackPressed();
        await(() -> reset.findViewById(R.id.apptxt_reset_target) == null);
        assertEquals("Reset password", title(reset));
        reset.onBackPressed();
        assertTrue(reset.isFinishing());
    }
}
