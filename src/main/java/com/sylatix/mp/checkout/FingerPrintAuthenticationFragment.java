/*
 * Shows a non-cancelable fingerprint dialog and reports the outcome to an AuthCallback.
 * newInstance stores the callback and crypto object, and onActivityCreated sets up the
 * keystore-backed authentication manager and builds the controller with this fragment as its
 * FingerprintCallback. onResume and onPause start and stop scanning through the controller. The
 * callback-facing methods either redraw the icon and status text in authDialog or dismiss the
 * dialog and forward to the AuthCallback, and a stored setting decides whether the fallback is PIN
 * or password.
 */
package com.sylatix.mp.checkout;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Handler;
import android.security.keystore.KeyProperties;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.sylatix.mc.auth.AuthenticationManager;
import com.sylatix.mc.auth.FingerprintAuthManager;
import com.sylatix.mc.keystore.AndroidKeyOperations;
import com.sylatix.mc.keystore.KeySpecification;
import com.sylatix.mc.keystore.KeySpecificationBuilder;
import com.sylatix.mp.checkout.merchant.R;

public final class FingerPrintAuthenticationFragment extends DialogFragment implements FingerprintCallback {
    private static final String TAG = "FingerPrintAuthenticationFragment";
    /**
     * Built in onCreateDialog; the status-update methods look up its icon and text views, so they
     * rely on the dialog already existing.
     */
    protected AlertDialog authDialog;
    /**
     * Receives the final outcome; only newInstance sets it, so instances must come from that
     * factory.
     */
    AuthCallback callback;
    FingerprintManager.CryptoObject cryptoObject;
    AuthenticationController controller;

    /**
     * Outcomes reported after the fragment dismisses itself: success, cancel, or a switch to
     * password or PIN carrying the remember-wallet flag.
     */
    interface AuthCallback {
        void onUsePassword(boolean rememberWallet);
        void onAuthenticationSuccess();
        void onUsePin(boolean rememberWallet);
        void onCancel();
    }

    static FingerPrintAuthenticationFragment newInstance(FingerPrintAuthenticationFragment.AuthCallback callback, FingerprintManager.CryptoObject cryptoObject) {
        FingerPrintAuthenticationFragment authenticationFragment = new FingerPrintAuthenticationFragment();
        authenticationFragment.callback = callback;
        authenticationFragment.cryptoObject = cryptoObject;
        return authenticationFragment;
    }

    @Override
    public final Context getAppContext() {
        return this.getContext();
    }

    @Override
    public final void logError(String tag, String message) {
        Log.e(tag, message);
    }

    @Override
    public final FingerprintManager.CryptoObject getCryptoObject() {
        return this.cryptoObject;
    }

    /**
     * Exposes the platform's cancel error code through the callback interface;
     * getFingerPrintLockout does the same for lockout.
     */
    @Override
    public final int getFingerPrintCanceled() {
        return FingerprintManager.FINGERPRINT_ERROR_CANCELED;
    }

    @Override
    public final int getFingerPrintLockout() {
        return FingerprintManager.FINGERPRINT_ERROR_LOCKOUT;
    }

    /**
     * Success path: swap in the success icon, set the status text back to the touch prompt in the
     * normal colour, then finish after a delay.
     */
    @Override
    public final void userAuthenticated(Object result) {
        ImageView biometricIconImageView = authDialog.findViewById(R.id.image_finger_print);
        biometricIconImageView.setImageDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.ic_fingerprint_enrollment_success));

        TextView biometricStatusTextView = authDialog.findViewById(R.id.textview_biometric_authentication_status);
        biometricStatusTextView.setText(TextCache.getInstance().getText(R.string.text_fingerprint_touch_sensor));
        biometricStatusTextView.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.color_light_description_text));
        // The one second delay keeps the success state visible before the dialog closes and
        // onAuthenticationSuccess fires.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                // The fragment may have been removed while the delay ran; returning here avoids
                // dismissing or reporting from a detached fragment.
                if (!FingerPrintAuthenticationFragment.this.isAdded()) {
                    return;
                }
                // State loss is allowed because the activity may have saved its state during the
                // delay, where a plain dismiss would throw.
                FingerPrintAuthenticationFragment.this.dismissAllowingStateLoss();
                FingerPrintAuthenticationFragment.this.callback.onAuthenticationSuccess();
            }
        }, 1000);
    }

    /**
     * Failure only switches the icon and text to the error state; the dialog stays open and no
     * AuthCallback method is called.
     */
    @Override
    public final void userAuthenticationFailed() {
        ImageView biometricIconImageView = authDialog.findViewById(R.id.image_finger_print);
        biometricIconImageView.setImageDrawable(ContextCompat.getDrawable(this.getActivity(), R.drawable.ic_fingerprint_error));

        TextView biometricStatusTextView = authDialog.findViewById(R.id.textview_biometric_authentication_status);
        biometricStatusTextView.setText(TextCache.getInstance().getText(R.string.text_fingerprint_not_recognized));
        biometricStatusTextView.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.color_fp_error));

    }

    /**
     * Dismisses first and then reports the cancel, so the callback runs with the dialog already
     * gone.
     */
    @Override
    public final void cancelFingerPrintAuthentication() {
        this.dismiss();
        this.callback.onCancel();
    }

    /**
     * Too many failures send the user to password entry, always with rememberWallet set to false.
     */
    public final void userAuthenticationExceeded() {
        this.dismiss();
        this.callback.onUsePassword(false);
    }

    /**
     * Reads the PIN flag afresh from persistent storage on each call, using the context from the
     * SDK singleton's merchant config, so that session must be set up before the dialog is built.
     */
    @Override
    public final boolean shouldShowPinAuthentication() {
        Context appContext = MasterpassSdk.getInstance().sessionData.merchantConfig.getContext();
        KeyValueStore storage = StorageFactory.create(appContext);
        ConfigStore configStore = new ConfigStore(storage);
        return configStore.isPinStatusEnabled();
    }

    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The shared authentication manager is initialized with an RSA key in the Android keystore
        // under a fixed alias, usable to encrypt and decrypt, and the key itself needs no user
        // authentication.
        AuthenticationManager authenticationManager = FingerprintAuthManager.getInstance();
        KeySpecificationBuilder builder = new KeySpecificationBuilder();
        builder.algorithm = "RSA";
        builder.provider = "AndroidKeyStore";
        builder.alias = "masterpass_mex";
        builder.purposes = KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT;
        builder.blockModes = "ECB";
        builder.encryptionPaddings = "PKCS1Padding";
        builder.userAuthenticationRequired = false;
        KeySpecification keySpecification = builder.build();
        AndroidKeyOperations keyOperations = new AndroidKeyOperations();
        authenticationManager.initialize(keySpecification, new com.sylatix.mc.auth.FingerprintAuthenticator(), keyOperations);
        MasterpassSdk checkoutSdk = MasterpassSdk.getInstance();
        // The controller gets this fragment as its callback, along with the initialized manager
        // and the SDK; it must exist before onResume calls into it.
        this.controller = new FingerprintAuthenticator(this, authenticationManager, checkoutSdk);
        // Back presses are ignored, so the dialog closes only through its buttons or the callback
        // methods.
        this.setCancelable(false);
    }

    @Override
    @NonNull
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(this.getActivity());
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.fragment_finger_print_auth, null, false);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(TextCache.getInstance().getText(R.string.textTitle_fingerprint_auth_dialog));
        ((TextView) view.findViewById(R.id.dialog_message)).setText(TextCache.getInstance().getText(R.string.textSubTitle_fingerprint_auth_dialog));
        ((TextView) view.findViewById(R.id.textview_biometric_authentication_status)).setText(TextCache.getInstance().getText(R.string.text_fingerprint_touch_sensor));
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setView(view);
        builder.setCancelable(false);
        // Cancel goes through the controller instead of dismissing here; the listener reads
        // controller at click time, after onActivityCreated has set it.
        builder.setPositiveButton(TextCache.getInstance().getText(R.string.button_text_fingerprint_cancel), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                FingerPrintAuthenticationFragment.this.controller.cancelFingerprintAuthentication();
            }
        });
        String negativeBtnText;
        DialogInterface.OnClickListener negativeBtnClickListener;
        // The fallback button offers PIN when the stored PIN flag is on and password otherwise;
        // the PIN choice passes true as rememberWallet.
        if (this.shouldShowPinAuthentication()) {
            negativeBtnText = TextCache.getInstance().getText(R.string.button_text_fingerprint_usepin);
            negativeBtnClickListener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    FingerPrintAuthenticationFragment.this.controller.usePinAuthentication(true);
                }
            };

        } else {
            negativeBtnText = TextCache.getInstance().getText(R.string.button_text_fingerprint_usepassword);
            negativeBtnClickListener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    FingerPrintAuthenticationFragment.this.controller.usePasswordAuthentication();
                }
            };
        }
        builder.setNegativeButton(negativeBtnText, negativeBtnClickListener);
        authDialog = builder.create();
        // Dims the activity behind the dialog, removes the default spacing around the custom view,
        // and keeps outside touches from cancelling it.
        authDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        authDialog.setView(view, 0, 0, 0, 0);
        authDialog.setCanceledOnTouchOutside(false);
        return authDialog;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pairs with the start in onResume, so scanning is stopped whenever the fragment leaves
        // the foreground and restarted when it returns.
        this.controller.stopFingerprintAuthentication();
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.controller.startFingerprintAuthentication();
    }

    @Override
    public final void usePasswordAsAuthentication(boolean rememberWallet, boolean requiredWalletIdentity) {
        this.dismiss();
        this.callback.onUsePassword(rememberWallet);
    }

    @Override
    public final void usePin(boolean rememberWallet, boolean requiredWalletIdentity) {
        this.dismiss();
        this.callback.onUsePin(rememberWallet);
    }
}
