/*
 * Runs a PIN sign-in request through the checkout service and passes its outcome to the use case
 * callback. Transport errors, server error responses and successes each map to their own callback
 * method. On a success with no pending legal documents and no step-up, it resets the stored
 * payment cards, marks the status active, saves the account details, records the wallet id and
 * stores the returned cards under it before reporting the response.
 */
package com.sylatix.mp.checkout;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

final class SignInWithPinUseCase extends UseCase {

        SignIn signIn;
        final ConfigStore configStore;
        final SessionStore sessionStore;
        private CheckoutService signInService;

        SignInWithPinUseCase(@NonNull CheckoutService signInService, SessionStore sessionStore, ConfigStore configStore) {
            this.signInService = signInService;
            this.sessionStore = sessionStore;
            this.configStore = configStore;
        }

        @Override
        protected void execute(RequestValues requestValues) {
            SignInWithPinUseCaseRequestValues values = (SignInWithPinUseCaseRequestValues) requestValues;
            signInService.signInWithPin(values.signInData, new ResponseListener() {
                @Override
                public void onError(MasterpassError error) {
                    callback.onError(error);
                }

                @Override
                public void onErrorResponse(Object errorResponse) {
                    // The error response object is cast to ErrorResponse, so the service must
                    // supply that type here.
                    callback.onServerError((ErrorResponse) errorResponse);
                }

                @Override
                public void onSuccess(Object result) {
                    SignInResponse response = (SignInResponse) result;
                    // Sessions are only stored when no legal doc update and no step-up is pending
                    if ((response.legalDocs == null || response.legalDocs.isEmpty()) && response.stepUp == null) {
                        sessionStore.clearPaymentCards();
                        configStore.setMexStatus("ACTIVE");

                        // The masked user name is copied from the details stored for the current
                        // wallet before setMexWallet below changes which wallet that is.
                        AccountDetails accountDetails = new AccountDetails(signIn.walletId, signIn.walletName,
                                signIn.signInUrl, signIn.forgotPasswordUrl, signIn.logoUrl,
                            response.walletServerEndpoints != null ? response.walletServerEndpoints.checkoutUrl : DefaultValues.getCheckoutWithPasswordUrl(), sessionStore.getWalletDetails
                            (configStore.getMexWallet()).maskedUserName);
                        sessionStore.saveWalletDetails(accountDetails);

                        // A missing card list becomes an empty list, so a null list is never
                        // saved.
                        List<PaymentCard> paymentCards = response.paymentCardsDetails != null ? response.paymentCardsDetails : new ArrayList<>();
                        configStore.setMexWallet(signIn.walletId);
                        // Runs after setMexWallet, so the cards are stored under the signed-in
                        // wallet id.
                        sessionStore.savePaymentCards(paymentCards, configStore.getMexWallet());
                    }
                    callback.onSuccess(new SignInWithPinUseCaseResponseValue(response));
                }
            });
        }

        /**
         * execute reads only signInData; the sign-in URL is just carried along for getSignInUrl.
         */
        public static final class SignInWithPinUseCaseRequestValues implements RequestValues {


            final SignInWithPinRequest signInData;
            private final String signInUrl;

            SignInWithPinUseCaseRequestValues(SignInWithPinRequest signInData, String signInUrl) {
                this.signInData = signInData;
                this.signInUrl = signInUrl;
            }

            public String getSignInUrl() {
                return signInUrl;
            }
        }

        public static final class SignInWithPinUseCaseResponseValue implements ResponseValues {
            private final SignInResponse value;

            SignInWithPinUseCaseResponseValue(SignInResponse value) {
                this.value = value;
            }

            public SignInResponse getValue() {
                return value;
            }
        }
    }
