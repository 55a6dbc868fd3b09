/*
 * Contract that MasterpassSdk implements for the rest of the SDK: logging, generic API requests,
 * legal document fetches, session and device id resets, and access to shared state, stores and
 * merchant callbacks.
 */
package com.sylatix.mp.checkout;

import com.sylatix.dxp.logger.Logger;

interface SdkInterface {
    Logger getLogger();

    void sendRequest(ApiEndpoint endpoint, Object request, UseCase.Callback<ApiRequestUseCase.ResponseValue> callback);

    void fetchLegalDocs(String locale);

    /**
     * The implementation clears wallet data in the state and stores passed here rather than in its
     * own fields.
     */
    void resetSession(String wallet, CheckoutState checkoutState, ConfigStore deviceStore,
                      SessionStore applicationSettingsStore);

    void updateDeviceIds(String mexWallet, String instanceId);

    void fetchPrivacyPolicy(String locale);

    LegalDocState getLegalDocState();

    PaymentMethodCallback getPaymentMethodCallback();

    SwitchManager getApiService();

    ConfigStore getDeviceStore();

    SessionStore getAppSettings();

    CheckoutState getSessionData();

    MasterpassCheckoutRequest getCheckoutRequest();

    MasterpassCheckoutCallback getCheckoutCallback();
}
