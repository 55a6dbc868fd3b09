package com.lantefen.mobil.bexflowsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lantefen.mobil.bexflowsdk.base.BEXPaymentListener;
import com.lantefen.mobil.bexflowsdk.base.BEXPaymentQRListener;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.bexflowapi.BexFlowApi;

/**
 * Drives the SDK as a host app does: the stand-in API, a host activity, the listener's results and the screens the
 * SDK opens (each created from the intent that started it, its result handed back to its starter).
 */
public class FlowDriver implements BEXPaymentListener, BEXPaymentQRListener {

    public static BexFlowApi api;
    public final List<String> results = new ArrayList<>();
    public final Activity host;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    public FlowDriver() throws IOException {
        if (api == null)
            api = BexFlowApi.start(0);
        api.otpLifetimeSeconds = 180;
        api.bankDecision = "APPROVED";
        System.setProperty("bexflow.api.url", api.baseUrl());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Override
    public void onSuccess() {
        results.add("success");
    }

    @Override
    public void onSuccess(String tokenizedCardNo, String ticket, String cardToken) {
        results.add("success " + tokenizedCardNo + " " + ticket + " " + cardToken);
    }

    @Override
    public void onFailure(String code, String message) {
        results.add("failure " + code + " " + message);
    }

    @Override
    public void onCanceled() {
        results.add("canceled");
    }

    /** The screen that `from` has started, created and resumed. */
    public <T extends Activity> T next(Activity from, Class<T> type) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** The screen created again from its saved state, as after a rotation. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T recreate(T screen) {
        for (ActivityController<?> controller : screens)
            if (controller.get() == screen)
                return (T) controller.recreate().get();
        throw new AssertionError("not a screen of this driver");
    }

    /** Hands the result of the finished screen to the one that started it. */
    public void back(Activity finished, Activity starter) {
        await(finished::isFinishing);
        shadowOf(starter).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /** Stops the screens (their timers among them). */
    public void close() {
        for (ActivityController<?> screen : screens)
            screen.pause().stop().destroy();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper (network answers post to it) until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            idle();
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** The message of the dialog that shows now, once there is one. */
    public static String dialogMessage() {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    public static void pressDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(which).performClick();
        idle();
    }
}
