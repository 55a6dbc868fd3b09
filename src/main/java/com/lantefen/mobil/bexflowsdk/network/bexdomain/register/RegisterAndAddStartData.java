/*
 * Pairs an OTP with a Charity for the register-and-add start step, in a mutable bean carried by
 * Parceler and Java serialization.
 */
package com.lantefen.mobil.bexflowsdk.network.bexdomain.register;

import com.lantefen.mobil.bexflowsdk.network.bexdomain.Charity;
import com.lantefen.mobil.bexflowsdk.network.bexdomain.OTP;

import java.io.Serializable;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class RegisterAndAddStartData implements Serializable {
    private Charity charity;
    private OTP otp;

    /**
     * Parceler creates instances through this empty constructor and then writes the two fields,
     * which stay null if absent.
     */
    @ParcelConstructor
    public RegisterAndAddStartData() {
    }

    public Charity getCharity() {
        return charity;
    }

    public OTP getOtp() {
        return otp;
    }

    public void setCharity(Charity charity) {
        this.charity = charity;
    }

    public void setOtp(OTP otp) {
        this.otp = otp;
    }
}
