package com.lantefen.mobil.bexflowsdk.ui.ac;

import com.lantefen.mobil.bexflowsdk.util.KeyboardUtils;

/**
 * The register screen under the name RegisterForm calls it by; RegisterActivity is the screen.
 */
public abstract class RG extends BaseFlowActivity {

    /** The form is valid: its registration goes to the server. */
    public void onRegisterSubmitted() {
        KeyboardUtils.hideKeyboard(this);
        showLoading();
    }
}
