package com.sylatix.mp.checkout;

/**
 * Navigates to step-up authentication.
 */
interface StepUpNavigator {
    void navigateForStepUpAuthentication(String redirectUrl);
}
