/*
 * Drives the password or fingerprint checkout screen. It checks stored cards against the
 * merchant's accepted networks and removes expired or unusable fingerprint tokens when a view
 * attaches. It builds the checkout request and sends it through the use-case executor. A
 * successful response either completes checkout directly or asks the view to show legal documents.
 * The legal-docs callback in this package then reads and overwrites this class's package-private
 * fields. Fingerprint checkout decrypts the stored long-lived token with a cipher supplied by the
 * view and sends it in place of the password. Any decryption or key failure clears the stored
 * tokens, deletes the device key and keeps a newly read public key in fpPublicKey for later
 * requests.
 */
package com.sylatix.mp.checkout;

import android.annotation.TargetApi;
import android.os.Build;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.sylatix.mc.auth.AuthenticationException;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

/**
 * view is null until attachView runs. Several fields are package-private because the legal-docs
 * callback reads them and overwrites some of them.
 */
class CheckoutWithPasswordPresenter {
  /**
   * Replaced by buildFpAuthData each time stored data is read, and by server responses after
   * checkout; it may be null.
   */
  FingerprintToken fpAuthData;
  final UpdateLegalDocsUseCase updateLegalDocsUseCase;
  final SdkInterface sessionManager;
  CheckoutView view;
  final CheckoutWithTokenInteractor pairingUseCase;
  String pairingTransactionId;
  private List<PaymentCard> paymentCards;
  final CheckoutState checkoutState;
  /**
   * Stays null until resetFpKey runs; it is sent as publicKey in both the password and the pairing
   * request.
   */
  String fpPublicKey = null;
  String checkoutResourceUrl;
  String transactionId;
  final UseCaseExecutor useCaseExecutor;
  CheckoutWithPasswordResponse checkoutResponse;
  /**
   * Caches the decrypted long-lived token, so decryptFpToken decrypts only once per presenter as
   * long as decryption succeeds.
   */
  String decryptedFpToken;
  private final CheckoutWithPasswordUseCase checkoutUseCase;

  CheckoutWithPasswordPresenter(CheckoutWithPasswordUseCase checkoutUseCase, UseCaseExecutor useCaseExecutor, FingerprintToken fpAuthData,
                                SdkInterface sessionManager, UpdateLegalDocsUseCase updateLegalDocsUseCase, CheckoutWithTokenInteractor pairingUseCase) {
    this.checkoutUseCase = checkoutUseCase;
    this.useCaseExecutor = useCaseExecutor;
    this.fpAuthData = fpAuthData;
    this.sessionManager = sessionManager;
    // The session data is captured once here; resetAndNavigateToSignIn later passes this same
    // object to resetSession.
    this.checkoutState = sessionManager.getSessionData();
    this.updateLegalDocsUseCase = updateLegalDocsUseCase;
    this.pairingUseCase = pairingUseCase;
  }

  /**
   * Static so the presenter's inner callbacks and the legal-docs callback share one path; the
   * password field is cleared along with the error.
   */
  static void handleNetworkError(CheckoutWithPasswordPresenter presenter) {
    if (presenter.view != null) {
      presenter.view.hideProgress();
      presenter.view.clearPasswordField();
      presenter.view.showNetworkError();
    }
  }

  /**
   * Only the first entry of checkoutError.errors is read, so the list must hold at least one
   * error. For example, the reason code "CARD_EXPIRED" shows the expired-card message and replaces
   * the stored cards with those in additionalData, while an unlisted code falls through to
   * showError with the description.
   */
  static void handleServerError(CheckoutWithPasswordPresenter presenter, ErrorResponse checkoutError) {
    if (presenter.view != null) {
      presenter.view.hideProgress();
      String errorCode = checkoutError.errors.get(0).reasonCode;
      String message = checkoutError.errors.get(0).description;
      if ("CARD_EXPIRED".equals(errorCode)) {
        presenter.view.showCardExpired(message, checkoutError.errors.get(0).additionalData.getPaymentCardData());
        presenter.storePaymentCards(checkoutError.errors.get(0).additionalData.getPaymentCardData());
      } else if ("CARD_DELETED".equals(errorCode)) {
        presenter.view.showCardDeleted(message, checkoutError.errors.get(0).additionalData.getPaymentCardData());
        presenter.storePaymentCards(checkoutError.errors.get(0).additionalData.getPaymentCardData());
      } else if ("INVALID_SECURE_TOKEN".equalsIgnoreCase(errorCode) || "SECURE_TOKEN_USAGE_EXCEED".equalsIgnoreCase(errorCode)) {
        presenter.view.showSessionExpiredAndNavigateUserBack(message);
      } else if ("WALLET_NOT_FOUND".equals(errorCode)) {
        presenter.view.showUserIsNotFoundDialog(message);
      } else if ("AUTH_CONSUMER_SUSPENDED".equals(errorCode)) {
        presenter.view.showUserWalletSuspended(message);
      } else if("AUTH_ACCOUNT_LOCKED".equalsIgnoreCase(errorCode)) {
        presenter.view.clearPasswordField();
        presenter.view.showAccountLockDialog();
      } else {
        presenter.view.showError(message);
      }
    }
  }

  /**
   * Does nothing when no wallet id is stored, and otherwise expects an attached view.
   */
  final void loadPaymentCards() {
    String walletId = sessionManager.getDeviceStore().getMexWallet();
    if (walletId != null) {
      paymentCards = sessionManager.getAppSettings().getPaymentCards(walletId);
      if (paymentCards == null || paymentCards.isEmpty()) {
        view.showNoCardsInWalletDialog();
      } else {
        view.renderPaymentCards(paymentCards);
        boolean hasSupportedCard = true;
        // In the payment-method flow, any stored card counts as supported and the network check is
        // skipped.
        if (!view.isPaymentMethodFlow()) {
          // at least one card must use a network the merchant accepts
          hasSupportedCard = false;
          cardLoop:
          for (PaymentCard card : paymentCards) {
            for (NetworkType type : checkoutState.checkoutRequest.getAllowedNetworkTypes()) {
              // Network codes match ignoring case; for example, a card code "abc" matches an
              // allowed type "ABC", and the first match ends both loops.
              if (card.getNetworkDetails().code.equalsIgnoreCase(type.getNetworkType())) {
                hasSupportedCard = true;
                break cardLoop;
              }
            }
          }
        }
        if (!hasSupportedCard){
          view.showNoSupportedCardsDialog();
        }
      }
    }
  }

  /**
   * Only the first view is kept; a later call while a view is attached is ignored, including its
   * fingerprint checks.
   */
  final void attachView(CheckoutView view) {
    if(this.view == null){
      this.view = view;
      // If the device can do fingerprint authentication, stored tokens are dropped only once
      // expired; if it cannot, any stored tokens are dropped at once.
      if (view.isDeviceReadyForFpAuthentication()) {
        if (hasStoredFpAuthData()) {
          FingerprintToken storedFpAuthData = buildFpAuthData();
          Timestamp currentTime = new Timestamp(Calendar.getInstance().getTimeInMillis());
          // The expiry is stored as a string of epoch milliseconds; for example, "1000" is one
          // second after the epoch, so it is before now and the tokens are cleared. A non-numeric
          // value makes Long.valueOf throw.
          Timestamp expiryTime = new Timestamp(Long.valueOf(storedFpAuthData.expiryTime));
          if (expiryTime.before(currentTime)) {
            sessionManager.getDeviceStore().clearFingerprintTokens();
          }
        }
      } else {
        if (hasStoredFpAuthData()) {
          sessionManager.getDeviceStore().clearFingerprintTokens();
        }
      }
    }
  }

  /**
   * All three values must be non-empty for hasStoredFpAuthData to report stored data.
   */
  final void saveFpAuthData(FingerprintToken fingerprintAuthInfoModel) {
    sessionManager.getDeviceStore().setFingerprintLongLiveToken(fingerprintAuthInfoModel.encryptedLongLivedToken);
    sessionManager.getDeviceStore().setFingerprintLongLiveTokenThreshold(fingerprintAuthInfoModel.thresholdTime);
    sessionManager.getDeviceStore().setFingerprintLongLiveTokenExpiry(fingerprintAuthInfoModel.expiryTime);
  }

  /**
   * All stored cards are cleared before the given list is saved under the current wallet id.
   */
  final void storePaymentCards(List<PaymentCard> paymentCards) {
    sessionManager.getAppSettings().clearPaymentCards();
    sessionManager.getAppSettings().savePaymentCards(paymentCards, sessionManager.getDeviceStore().getMexWallet());
  }

  final void restartPasswordFlow(boolean fingerprintAvailable) {
    view.setPasswordFlow(true);
    view.restartFragment(fingerprintAvailable, false);
  }

  boolean isExpressEnabled(CheckoutViewModel viewModel) {
    return viewModel.expressCheckoutEnabled && checkoutState.isPinRequired;
  }

  /**
   * PIN sign-in is chosen only when the device's PIN status is on and the wallet has the PIN
   * authentication capability.
   */
  final void navigateToSignIn() {
    if (isPinAuthEnabled()) {
      view.navigateToSignWithPin(buildSignInRequest());
    }
    else {
      view.navigateToSignIn(buildSignInRequest());
    }
  }

  final void navigateToCheckoutWithPin(boolean fingerprintEnabled) {
    view.navigateToCheckoutWithPin(fingerprintEnabled);
  }

  /**
   * Progress is shown first. In the fingerprint flow, a token that cannot be decrypted restarts
   * the password flow with fingerprint marked unavailable, and progress is then hidden. Any other
   * flow calls checkout with null, so the typed password is sent.
   */
  final void startFingerprintCheckout() {
    view.showProgress();
    if(view.isFingerPrintAuthFlow()) {
      String longLivedToken = decryptFpToken();
      if (longLivedToken == null) {
        restartPasswordFlow(false);
        view.hideProgress();
      } else {
        checkout(longLivedToken);
      }
    }
    else{
      checkout(null);
    }
  }

  final void saveSelectedCard() {
    String cardId = view.getSelectedPaymentCard().getId();
    sessionManager.getDeviceStore().setDefaultPaymentCardId(cardId);
  }

  final void restartFragment() {
    view.restartFragment(false, true);
  }

  final boolean isPinAuthEnabled() {
    return sessionManager.getDeviceStore().isPinStatusEnabled() && sessionManager.getSessionData().walletSelection
      .isEnabled(Capability.CapabilityType.PIN_AUTHENTICATION);
  }

  boolean isSessionFlagSet() {
    return view.getViewModel().sessionFlag;
  }

  void onResume(){}

  final void showStepUpFailed() {
    view.showStepUpFailedError();
  }

  final void resetAndNavigateToSignIn() {
    sessionManager.resetSession(view.getViewModel().checkoutId, checkoutState, sessionManager.getDeviceStore(), sessionManager.getAppSettings());
    view.navigateToSignIn(checkoutState.merchantName);
  }

  /**
   * Returns true only when the token, expiry and threshold strings in the device store are all
   * non-null and non-empty.
   */
  final boolean hasStoredFpAuthData() {
    if (sessionManager.getDeviceStore().getFingerprintLongLiveToken() == null ||
      sessionManager.getDeviceStore().getFingerprintLongLiveToken().equals("")) {
      return false;
    } else if (sessionManager.getDeviceStore().getFingerprintLongLiveTokenExpiry() == null ||
      sessionManager.getDeviceStore().getFingerprintLongLiveTokenExpiry().equals("")) {
      return false;
    } else if (sessionManager.getDeviceStore().getFingerprintLongLiveTokenThreshold() == null ||
      sessionManager.getDeviceStore().getFingerprintLongLiveTokenThreshold().equals("")) {
      return false;
    }
    return true;
  }

  /**
   * Builds an RSA/ECB/PKCS1 cipher from the named provider and sets it up to decrypt with the
   * private key stored in AndroidKeyStore under the device key alias. If the cipher cannot be
   * looked up, it returns null, logging first when one of the three listed exceptions is thrown. A
   * key-loading failure resets the fingerprint key and logs, but the cipher is still returned,
   * without having been set up.
   */
  @TargetApi(Build.VERSION_CODES.M)
  final Cipher getFpCipher() {
    Cipher cipher;
    try {
      try {
        cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_RSA + "/" + KeyProperties.BLOCK_MODE_ECB + "/" + KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1,
          "AndroidKeyStoreBCWorkaround");
      } catch (NoSuchAlgorithmException | NoSuchProviderException | NoSuchPaddingException e) {
        view.logError("CRYPTO_ERROR", e.getMessage());
        return null;
      }
    } catch (Throwable e) {
      // any other failure while looking up the cipher leaves fingerprint checkout unavailable
      return null;
    }
    if (cipher != null) {
      try {
        DeviceKeyManager deviceKeyManager = DeviceKeyManager.getInstance();
        try {
          KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
          // The Android keystore has to be loaded, here with no input stream, before entries can
          // be read from it.
          keyStore.load(null);
          KeyStore.PrivateKeyEntry entry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(deviceKeyManager.buildKeyConfig().alias, null);
          cipher.init(Cipher.DECRYPT_MODE, entry.getPrivateKey());
        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException | UnrecoverableEntryException
          | InvalidKeyException e) {
          // Each key-loading exception is wrapped into one type, so the outer handler resets the
          // key for all of them.
          throw new AuthenticationException("CRYPTO_ERROR", e.getMessage());
        }
      } catch (AuthenticationException e) {
        resetFpKey();
        view.logError("CRYPTO_ERROR", e.getMessage());
      }
    }
    return cipher;
  }

  /**
   * Sends one password checkout. A null longLivedToken sends the typed password; otherwise the
   * token is sent and the password is left null. Nothing is sent when no view is attached.
   */
  private void checkout(String longLivedToken) {
    if (view != null) {
      RemoteApiLogRequest remoteApiLogRequest = new RemoteApiLogRequest.Builder().setTag("CheckoutWithPassword")
        .setUUID(checkoutState.merchantName)
        .setPreferredLanguage(view.getViewModel().preferredLanguage)
        .setCheckoutId(view.getViewModel().checkoutId)
        .setExpressEnabled(isExpressEnabled(view.getViewModel()))
        .build();
      // The request is logged to analytics before it is built and sent.
      Analytics.sendLog(remoteApiLogRequest);
      CheckoutViewModel viewModel = view.getViewModel();
      // The stored total is divided by 100.0; for example, 999 becomes 9.99.
      double value = sessionManager.getCheckoutRequest().getAmount().getTotal() / 100.0;
      String currencyCode = sessionManager.getCheckoutRequest().getAmount().getCurrencyCode();
      Amount amount = new Amount(currencyCode, value);
      CheckoutRequest checkoutRequest = new CheckoutRequest(viewModel.cardId, sessionManager.getCheckoutRequest().getCartId(), amount,
        new Defaults());
      String merchantAppInstanceId = checkoutState.merchantName;
      AEMVersionDetails aemVersionDetails = new AEMVersionDetails();
      aemVersionDetails.setAemLocale(sessionManager.getLegalDocState().termsUrl);
      // The first and second legal-doc responses supply the re-accepted terms and privacy-policy
      // versions sent with the request.
      aemVersionDetails.setAemTnCVersion(sessionManager.getLegalDocState().getFirstResponse().getReacceptedVersion());
      aemVersionDetails.setAemPrivacyPolicyVersion(sessionManager.getLegalDocState().getSecondResponse().getReacceptedVersion());
      CheckoutWithPasswordRequest.Builder requestBuilder = new CheckoutWithPasswordRequest.Builder();
      // For example, a token "t1" sends password null and longLivedToken "t1", while a null token
      // sends viewModel.password and a null longLivedToken.
      requestBuilder.password = longLivedToken == null ? viewModel.password : null;
      requestBuilder.merchantAppInstanceId = merchantAppInstanceId;
      requestBuilder.merchantCheckoutIdentifier = sessionManager.getCheckoutRequest().getCheckoutId();
      requestBuilder.preferredLanguage = viewModel.preferredLanguage;
      requestBuilder.transactionDetails = checkoutRequest;
      requestBuilder.walletId = sessionManager.getDeviceStore().getMexWallet();
      requestBuilder.expressCheckoutEnabled = isExpressEnabled(viewModel);
      requestBuilder.publicKey = fpPublicKey;
      requestBuilder.longLivedToken = longLivedToken;
      requestBuilder.merchantCountryCode = checkoutState.merchantConfig.getMerchantCountryCode();
      requestBuilder.currencyNumber = sessionManager.getCheckoutRequest().getAmount().getCurrencyNumber();
      requestBuilder.suppress3ds = sessionManager.getCheckoutRequest().isSuppress3Ds();
      requestBuilder.merchantName = checkoutState.merchantConfig.getMerchantName();
      requestBuilder.aemDetails = aemVersionDetails;
      if (isExpressEnabled(viewModel)) { // Populate pairing integration model (i.e. user-info)
        UserCheckoutInfo pairingIntegrationUserModel = new UserCheckoutInfo();
        pairingIntegrationUserModel.userId = checkoutState.checkoutRequest.getMerchantUserId();
        pairingIntegrationUserModel.checkoutVersion =  "v7";
        requestBuilder.pairingIntegrationModel = pairingIntegrationUserModel;
      }
      final CheckoutWithPasswordRequest checkoutRequestModel = requestBuilder.build();
      // the wallet's stored account holds no token: the password (or the long-lived token) authenticates
      useCaseExecutor.execute(checkoutUseCase, new CheckoutWithPasswordUseCase.Request(checkoutRequestModel, null),
        new UseCase.Callback() {
          @Override
          public void onSuccess(Object result) {
            CheckoutWithPasswordUseCase.CheckoutResponse response = (CheckoutWithPasswordUseCase.CheckoutResponse) result;
            RemoteApiLogRequest remoteApiLogRequest = new RemoteApiLogRequest.Builder().setTag("CheckoutWithPassword")
              .setSuccessResponse("transactionId:" + response.response.transactionId).build();
            Analytics.logSuccess(remoteApiLogRequest);
            checkoutResponse = response.response;
            if (view != null) {
              // Checkout completes directly only when there are no legal docs and a version check
              // was performed; otherwise the dialog is shown, even with an empty list if no check
              // was performed.
              if((checkoutResponse.legalDocs == null || checkoutResponse.legalDocs.isEmpty()) && checkoutResponse.agreementVersionData.isVersionCheckPerformed())
              {
                checkoutCompleted(checkoutResponse);
              } else {
                view.showUpdatedLegalDocDialog(checkoutResponse.legalDocs);
              }
              // Progress is hidden after either branch.
              view.hideProgress();

            }
          }

          @Override
          public void onServerError(ErrorResponse checkoutError) {
            // As in handleServerError, at least one error entry is expected here.
            Analytics.logError("CheckoutWithPassword",checkoutError.errors.get(0).description);
            handleServerError(CheckoutWithPasswordPresenter.this, checkoutError);
          }

          @Override
          public void onError(MasterpassError error) {
            Analytics.logError("CheckoutWithPassword",error.message());
            handleNetworkError(CheckoutWithPasswordPresenter.this);
          }
        });
    }
  }

  /**
   * Replaces the stored cards with those in the response and stores any non-empty fingerprint
   * token. It then either starts step-up, keeping the transaction id and resource URL for later,
   * or reports completion to the view.
   */
  private void checkoutCompleted(CheckoutWithPasswordResponse response) {
    if (view != null) {
      saveSelectedCard();
      storePaymentCards(response.paymentCardsDetails);
      pairingTransactionId = response.pairingTransactionId;
      fpAuthData = response.mexBiometricResponse;
      if (fpAuthData != null && fpAuthData.encryptedLongLivedToken != null && !fpAuthData.encryptedLongLivedToken.isEmpty()) {
        fpAuthData.computeTimes();
        saveFpAuthData(fpAuthData);
      }
      if (response.stepupPending || (response.stepUpUrl != null && !response.stepUpUrl.equalsIgnoreCase("null"))) {
        transactionId = response.transactionId;
        checkoutResourceUrl = response.checkoutResourceUrl;
        view.navigateForStepUpAuthentication(response.stepUpUrl);
      } else {
        saveSelectedCard();
        view.checkoutCompleted(response.transactionId, response.checkoutResourceUrl, pairingTransactionId);
      }
    }
  }

  /**
   * A null URL, or the text "null" in any case, falls back to the default URL for the wallet id.
   * Wallet details must exist for the stored wallet id.
   */
  private SignIn buildSignInRequest() {
    AccountDetails accountDetails = sessionManager.getAppSettings().getWalletDetails(sessionManager.getDeviceStore().getMexWallet());
    String forgotPasswordUrl;
    if (accountDetails.forgotPasswordUrl == null
            || "null".equalsIgnoreCase(accountDetails.forgotPasswordUrl)) {
      forgotPasswordUrl = DefaultValues.getWalletForgotPasswordUrl(accountDetails.walletId);
    }
    else {
      forgotPasswordUrl = accountDetails.forgotPasswordUrl;
    }
    String signInUrl;
    if (accountDetails.signInUrl == null
            || "null".equalsIgnoreCase(accountDetails.signInUrl)) {
      signInUrl = DefaultValues.getWalletSignInUrl(accountDetails.walletId);
    }
    else {
      signInUrl = accountDetails.signInUrl;
    }
    MexRegistrationInfo registrationInfo = view.getViewModel().mexRegistrationInfo;

    SignIn.Builder signInBuilder = new SignIn.Builder();
    signInBuilder.walletId = accountDetails.walletId;
    signInBuilder.merchantName = checkoutState.merchantName;
    signInBuilder.forgotPasswordUrl = forgotPasswordUrl;
    signInBuilder.merchantCheckoutId = view.getViewModel().checkoutId;
    // The country code is left null when the view model has no registration info.
    signInBuilder.countryCode = registrationInfo != null ? registrationInfo.countryCode : null;
    signInBuilder.signInUrl = signInUrl;
    return signInBuilder.build();
  }

  /**
   * The cipher comes from the view and must already be set up to decrypt. The stored token is
   * Base64-decoded and decrypted, and the bytes are turned into a string with the platform default
   * charset. Any exception clears the cache, resets the fingerprint key, logs, and makes the
   * method return null.
   */
  private String decryptFpToken() {
    if (decryptedFpToken == null) {
      String encryptedToken = buildFpAuthData().encryptedLongLivedToken;
      try {
        Cipher cipher = (Cipher) view.getFPCryptoObject();
        byte[] tokenBytes = cipher.doFinal(Base64.decode(encryptedToken, Base64.DEFAULT));
        decryptedFpToken = new String(tokenBytes);
      } catch (Exception e) {
        decryptedFpToken = null;
        resetFpKey();
        view.logError("CRYPTO_ERROR", e.getMessage());
      }
    }
    return decryptedFpToken;
  }

  /**
   * Each call replaces the fpAuthData field with a new object read from the device store,
   * discarding any object taken from a server response.
   */
  private FingerprintToken buildFpAuthData() {
    fpAuthData = new FingerprintToken();
    fpAuthData.encryptedLongLivedToken = sessionManager.getDeviceStore().getFingerprintLongLiveToken();
    fpAuthData.expiryTime = sessionManager.getDeviceStore().getFingerprintLongLiveTokenExpiry();
    fpAuthData.thresholdTime = sessionManager.getDeviceStore().getFingerprintLongLiveTokenThreshold();
    return fpAuthData;
  }

  /**
   * Clears stored fingerprint tokens, deletes the device key and reads the public key again. If
   * deleting or reading fails, fpPublicKey becomes null.
   */
  private void resetFpKey() {
    DeviceKeyManager deviceKeyManager = DeviceKeyManager.getInstance();
    sessionManager.getDeviceStore().clearFingerprintTokens();
    String publicKey;
    try {
      deviceKeyManager.keyStore.deleteKey();
      publicKey = deviceKeyManager.getPublicKeyBase64();
    } catch (AuthenticationException e) {
      view.logError("CRYPTO_ERROR", e.getMessage());
      publicKey = null;
    }
    fpPublicKey = publicKey;
  }
}
