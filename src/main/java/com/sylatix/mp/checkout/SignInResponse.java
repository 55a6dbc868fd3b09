/*
 * Sign-in reply carrying wallet server endpoints, a secure token, legal documents, step-up data,
 * agreement version data and payment cards.
 */
package com.sylatix.mp.checkout;

import java.util.List;

class SignInResponse {

    @SerializedName(name="walletServerEndpoints")
    ConfigUrls walletServerEndpoints;

    @SerializedName(name="secureToken")
    String secureToken;

    /**
     * Maps the singular JSON key legalDoc onto a list.
     */
    @SerializedName(name="legalDoc")
    List<TypeUrl> legalDocs;

    @SerializedName(name="stepUp")
    StepUp stepUp;

    @SerializedName(name="agreementVersionData")
    AgreementVersionData agreementVersionData;
    @SerializedName(name="paymentCardsDetails")
    List<PaymentCard> paymentCardsDetails;
}
