package com.lantefen.mobil.bexflowsdk.ui.ac;

/**
 * The OTP screen under the name the payment and registration code start it by.
 */
public class OtpActivity extends OB {
}
