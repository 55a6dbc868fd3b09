/*
 * Process-wide SDK entry point: initialize builds the one instance, whose constructor wires the
 * HTTP stack, storage, logging and a chain of checkout handlers. The constructor then starts the
 * text manifest request and the config, card brands and wallet certificate sequence.
 * Initialization succeeds once both assetsLoaded (set through the loadCallback handed to
 * TextCache) and featuresLoaded (set after the certificate) are true, and whichever finishes last
 * reports success. A config or certificate failure goes to failInitialization, which clears the
 * instance. Checkout starts from the button: startCheckout picks a flow, checkoutWithBundle gets
 * the merchant's request and waits for both legal documents unless the flow is web, and
 * dispatchCheckout hands it to the handler chain.
 */
package com.sylatix.mp.checkout;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.sylatix.dxp.logger.LogMessage;
import com.sylatix.dxp.logger.Logger;
import com.sylatix.dxp.loggerimpl.LoggerImpl;
import com.android.volley.toolbox.DiskBasedCache;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("unused")
public class MasterpassSdk implements SdkInterface {

    /**
     * Shared mutable checkout state read by most methods; failInitialization sets it to null.
     */
    CheckoutState sessionData;
    SwitchManager apiService;
    ConfigStore deviceStore;
    SessionStore appSettings;
    Logger logger;
    MasterpassInitCallback initCallback;
    /**
     * assetsLoaded and featuresLoaded are the two halves of initialization, and initialized
     * becomes true only once both are set.
     */
    boolean assetsLoaded;
    boolean featuresLoaded;
    LegalDocState legalDocState;
    MasterpassCheckoutCallback checkoutCallback;
    PaymentMethodCallback paymentMethodCallback;
    String pairingToken;
    /**
     * Makes failInitialization one-shot, so a second failure report is ignored.
     */
    boolean initFailed;
    boolean initialized;
    /**
     * Head of the checkout handler chain built in the constructor; every dispatch starts here.
     */
    private CheckoutStarter requestHandler;
    private PreferencesHolder walletManager;

    /**
     * Volatile, so a thread calling getInstance sees the reference written by initialize after
     * construction.
     */
    private static volatile MasterpassSdk instance;
    static final String TAG = "el";
    private static final Object lock = new Object();

    /**
     * Runs only from initialize. The requests started here call back into this object directly,
     * before initialize has stored it in instance.
     */
    private MasterpassSdk(MasterpassMerchantConfiguration config, MasterpassInitCallback callback) {
        initCallback = callback;

        // Must come before buildHttpConfig below, which reads sessionData.merchantConfig for the
        // context and environment.
        sessionData = new CheckoutState(config);
        legalDocState = new LegalDocState();

        List logChannels = new ArrayList<>();

        // Four core threads, at most 15, extra threads end after 30 idle seconds, and four tasks
        // can wait in the queue. With 4 tasks running and 4 queued, a ninth submission starts a
        // fifth thread. Once 15 are running and 4 are waiting, the default policy rejects the next
        // task with RejectedExecutionException.
        ThreadPoolExecutor poolExecutor = new ThreadPoolExecutor(4, 15, 30, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(4));

        ApiExecutor apiExecutor = new ApiExecutor(poolExecutor);

        HttpExecutor httpExecutor = new HttpExecutor(apiExecutor);

        HttpConnector webClient = HttpConnector.create(buildHttpConfig());

        JsonMapper jsonMapper = new JsonMapper();

        // Each layer is passed into the next: the pool into ApiExecutor, that into HttpExecutor,
        // then the HTTP connector, executor and JSON mapper into ResponseRepository, which
        // SwitchManager exposes as apiService.
        ResponseRepository dataStore = new ResponseRepository(webClient, httpExecutor, jsonMapper);

        apiService = new SwitchManager(dataStore);

        //Init checkout modules chain of responsibility
        CheckoutState session = sessionData;
        CheckoutStarter handlerMexR = new MexRecognizedForwarder(session);
        CheckoutStarter handlerMexUnR = new MexUnrecognizedForwarder(session);
        WebCheckoutHandler handlerWeb = new WebCheckoutHandler(session);

        // Chain order is recognized wallet handler, then unrecognized, then web, and all three
        // share the same CheckoutState.
        handlerMexR.next = handlerMexUnR;
        handlerMexUnR.next = handlerWeb;
        requestHandler = handlerMexR;

        Context context = sessionData.merchantConfig.getContext();

        // The disk cache is static, so only the first instance in the process creates and
        // initializes it; instances built after clearInstance reuse it.
        if (CacheHelper.cache == null) {
            File directory = context.getCacheDir();
            File file = new File(directory, "/mp_cache");
            CacheHelper.cache = new DiskBasedCache(file);
            CacheHelper.cache.initialize();
        }

        KeyValueStore sdkStorage = StorageFactory.create(sessionData.merchantConfig.getContext());
        deviceStore = new ConfigStore(sdkStorage);

        // The crash handler is obtained here but installed only after the logger has received its
        // channels.
        SdkCrashHandler sdkCrashHandler = SdkCrashHandler.getInstance(this);
        appSettings = new SessionStoreImpl(sessionData.merchantConfig.getContext());
        walletManager = new PreferencesHolder(deviceStore);
        Context configContext = config.getContext();
        String logBaseUrl = SwitchManager.getApiBaseUrl(config.getEnvironment());
        String logUrl = logBaseUrl + "/logging/remotelog";
        // The remote log channel posts to the API base URL of the configured environment plus
        // /logging/remotelog, and it also gets deviceStore and apiService.
        logChannels.add(new MexFileRemoteChannel("Checkout_SDK_Logs", 3L, configContext, logUrl,
                deviceStore, apiService));

        logger = LoggerImpl.Companion.getInstance();
        logger.setLogChannels(logChannels);
        sdkCrashHandler.installHandler();

        // merchantName holds the persisted merchant app instance id. When none is stored, a fresh
        // random UUID is generated and saved, so later starts reuse it.
        sessionData.merchantName = deviceStore.getMerchantAppInstanceId();
        if (sessionData.merchantName == null) {
            UUID merchantAppId = UUID.randomUUID();
            sessionData.merchantName = merchantAppId.toString();
            deviceStore.setMerchantAppInstanceId(sessionData.merchantName);
        }

        TextCache textCache = TextCache.getInstance();
        AssetJsonReader jsonReader = new AssetJsonReader(context);
        // Same check as completeInitializationIfReady: whichever of the two loads ends last
        // reports success, logs it and drops initCallback so success fires once.
        SimpleCallback loadCallback = new SimpleCallback() {
            @Override
            public final void onResult() {
                assetsLoaded = true;
                if (assetsLoaded && featuresLoaded) {
                    initialized = true;
                    initCallback.onInitSuccess();
                    logInitialization(true, "Initialized");
                    initCallback = null;
                }
            }
        };
        // TextCache is a singleton, so each construction overwrites these fields to point at this
        // instance's session, services and callback.
        textCache.session = sessionData;
        textCache.endpoints = apiService;
        textCache.assetReader = jsonReader;
        textCache.loadCallback = loadCallback;
        SwitchManager manifestEndpoints = textCache.endpoints;
        String environment = textCache.session.merchantConfig.getEnvironment();
        TextManifestCallback manifestCallback = new TextManifestCallback(textCache);

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        HttpRequest.HttpRequestBuilder requestBuilder = new HttpRequest.HttpRequestBuilder();
        requestBuilder.method = "GET";
        requestBuilder.url = SwitchManager.getApiBaseUrl(environment) + "/masterpass-switch/mobilecheckout/2/manifest.json";
        HttpRequest request = requestBuilder.setHeaders(headers).build();
        // The manifest and config requests both start here without waiting for each other; the
        // config response continues the chain through CheckoutConfigCallback.
        manifestEndpoints.apiClient.requestIfChanged(String.class, request, true, manifestCallback);
        apiService.apiClient.requestIfChanged(CheckoutConfig.class,
                getRequest(SwitchManager.getApiBaseUrl(environment) + "/masterpass-switch/mobilecheckout/2/config.json"),
                true, new CheckoutConfigCallback(this));

        // Sets Calligraphy's app-wide default font to the bundled Roboto Medium asset, with the
        // fontPath attribute used for per-view overrides.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Roboto-Medium.ttf")
                .setFontAttrId(com.sylatix.mp.checkout.merchant.R.attr.fontPath)
                .build());
    }

    /**
     * Synchronized, and it throws while an instance exists, so a second call fails until
     * failInitialization has cleared it through clearInstance.
     */
    public static synchronized void initialize(MasterpassMerchantConfiguration config,
                                               MasterpassInitCallback initCallback) {
        if (instance != null) {
            throw new IllegalStateException("SDK is already initialized");
        }

        instance = new MasterpassSdk(config, initCallback);
    }

    /**
     * Rebuilds the capability selection from the latest config. It needs globalConfig already set,
     * because its feature flags are read, and it treats a null availableWallets as no country
     * entries.
     */
    static void updateWalletSelection(MasterpassSdk sdk) {
        if (sdk.sessionData.walletSelection == null) {
            sdk.sessionData.walletSelection = new Capability();
        }

        // Each CountryConfig becomes a CountryFeatures with its country code and flag state, so
        // two configured countries give a two-entry list.
        List<CountryFeatures> countries = new ArrayList<>();
        if (sdk.sessionData.availableWallets != null) {
            for (CountryConfig countryConfig : sdk.sessionData.availableWallets) {
                CountryFeatures entry = new CountryFeatures();
                entry.countryName = countryConfig.countryCode;
                entry.featureConfig = countryConfig.featureFlagsState;
                countries.add(entry);
            }
        }
        Capability selection = sdk.sessionData.walletSelection;
        FeatureFlags flags = sdk.sessionData.globalConfig.getFeatureFlags();
        // The country comes from the merchant locale; for example, a locale of en_GB yields GB.
        String country = sdk.sessionData.merchantConfig.getLocale().getCountry();
        selection.featureConfig = flags;
        selection.countryConfigs = countries;
        selection.countryName = country;
        selection.featureCache = null;

        // When the resulting capabilities leave DLA disabled, the stored fingerprint tokens are
        // cleared.
        if (!sdk.sessionData.walletSelection.isEnabled(Capability.CapabilityType.DLA)) {
            sdk.deviceStore.clearFingerprintTokens();
        }
    }

    /**
     * Failure path: reports the error to the merchant callback, logs it, then drops the session,
     * API service, device store and static instance, so initialize can be called again.
     */
    static void failInitialization(MasterpassSdk sdk, int errorCode, String errorMessage) {
        MasterpassError error = new MasterpassError(errorCode, errorMessage);
        if (!sdk.initFailed) {
            sdk.initCallback.onInitError(error);
            // Logging reads sessionData, so it has to run before sessionData is set to null below.
            sdk.logInitialization(false, error.message());
            sdk.initialized = false;
            sdk.initCallback = null;
            sdk.sessionData = null;
            sdk.apiService = null;
            sdk.deviceStore = null;
            clearInstance();
            sdk.initFailed = true;
        }
    }

    /**
     * Throws both before initialize and after a failed initialization has cleared the instance.
     */
    public static MasterpassSdk getInstance() {
        synchronized (lock) {
            if (instance == null) {
                throw new IllegalStateException("SDK is not initialized");
            }
            return instance;
        }
    }

    /**
     * Builds one comma-separated key=value line. A success ends with ,success=Initialized and a
     * failure ends with ,failure= plus the error message. merchantUserId defaults to "0" and is
     * taken from the checkout request first, then from the add-payment-method request.
     */
    private void logInitialization(boolean isSuccess, String resultMessage) {
        String merchantUserId = "0";
        String callBackUrl = "";
        if (sessionData.checkoutRequest != null &&
                sessionData.checkoutRequest.getMerchantUserId() != null) {
            merchantUserId = sessionData.checkoutRequest.getMerchantUserId();
        } else if (sessionData.addPaymentMethodRequest != null &&
                sessionData.addPaymentMethodRequest.getMerchantUserId() != null) {
            merchantUserId = sessionData.addPaymentMethodRequest.getMerchantUserId();
        }

        if (sessionData.checkoutRequest != null) {
            callBackUrl = sessionData.checkoutRequest.getCallBackUrl();
        }

        LogMessage logMessage = new LogMessage();
        logMessage.setTag(TAG);
        logMessage.setContext("deviceCall.android.SDKInitialization");
        logMessage.setMessage("merchantAppInstanceId=" + sessionData.merchantName +
                ",Brand=" + Build.BRAND + ",Device=" + Build.DEVICE + ",Model=" + Build.MODEL +
                ",Id=" + Build.ID + ",Product=" + Build.PRODUCT + ",SDKVersion=" +
                Build.VERSION.SDK_INT + ",AndroidOsVersion=" + Build.VERSION.RELEASE +
                ",MEXSdkVersion=2.8.0" +
                ",Incremental=" + Build.VERSION.INCREMENTAL +
                ",merchantName=" + sessionData.merchantConfig.getMerchantName() +
                ",merchantLocale=" + sessionData.merchantConfig.getLocale() +
                ",isExpressEnabled=" + DefaultValues.isWalletFeatureEnabled() +
                ",merchantUserId=" + merchantUserId +
                ",environment=" + sessionData.merchantConfig.getEnvironment() +
                ",callbackURL=" + callBackUrl +
                "," + (isSuccess ? "success" : "failure") +
                "=" + resultMessage);

        // The timestamp is milliseconds since the epoch, stored as text.
        logMessage.setTimeStamp(String.valueOf(new Date().getTime()));

        // Success is logged at info level and failure at error level.
        if (isSuccess) {
            logger.i(logMessage);
        } else {
            logger.e(logMessage);
        }
    }

    /**
     * With no listener, completion is ignored and errors go to checkoutCallback, which must then
     * be set.
     */
    private void dispatchCheckout(String flow, final CompletionCallback listener, Bundle extras) {
        if (listener == null) {
            requestHandler.start(flow, new CompletionCallback() {
                @Override
                public final void onComplete() {
                }

                @Override
                public final void onError(MasterpassError error) {
                    checkoutCallback.onCheckoutError(error);
                }
            }, extras);
        } else {
            requestHandler.start(flow, listener, extras);
        }
    }

    /**
     * Called after the certificate step. Success fires here only if the loadCallback has already
     * set assetsLoaded; otherwise that callback finishes initialization later.
     */
    static void completeInitializationIfReady(MasterpassSdk sdk) {
        if (sdk.assetsLoaded && sdk.featuresLoaded) {
            sdk.initialized = true;
            sdk.initCallback.onInitSuccess();
            sdk.logInitialization(true, "Initialized");
            sdk.initCallback = null;
        }
    }

    /**
     * Always returns true, and the only shown caller ignores the result.
     */
    static boolean markFeaturesLoaded(MasterpassSdk sdk) {
        sdk.featuresLoaded = true;
        return true;
    }

    // after the configuration: the card BIN ranges, then the wallet certificate (one at a time, so that
    // no answer comes in after a failed init has cleared the session)
    final void fetchCardBrands() {
        apiService.apiClient.requestIfChanged(BinConfiguration.class,
                getRequest(SwitchManager.getApiBaseUrl(sessionData.merchantConfig.getEnvironment())
                        + "/masterpass-switch/mobilecheckout/2/binconfig.json"),
                true, new CardBrandsCallback(this));
    }

    /**
     * The certificate comes from the wallet base URL, not the API base URL used for the config
     * files. sendTypedRequest lets a server error body arrive parsed as ErrorResponse.
     */
    final void fetchWalletCertificate() {
        String environment = sessionData.merchantConfig.getEnvironment();
        apiService.apiClient.sendTypedRequest(WalletCertificateResponse.class, ErrorResponse.class,
                getRequest(SwitchManager.getWalletBaseUrl(environment)
                        + "/convergedmobile/mobileclientapi/walletapi/public/v6/2/0/mex/certificate"),
                new WalletCertificateCallback(this));
    }

    /**
     * Every GET built here carries a JSON Content-Type header and no body.
     */
    private static HttpRequest getRequest(String url) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        HttpRequest.HttpRequestBuilder requestBuilder = new HttpRequest.HttpRequestBuilder();
        requestBuilder.method = "GET";
        requestBuilder.url = url;
        return requestBuilder.setHeaders(headers).build();
    }

    static synchronized void clearInstance() {
        instance = null;
    }

    /**
     * If the bundled certificate asset cannot be read or parsed, the error is logged and the
     * config is built without any certificate, keeping the 15000 timeout.
     */
    private SslConfig buildHttpConfig() {
        SslConfig.SslConfigBuilder sslConfigBuilder = new SslConfig.SslConfigBuilder();
        sslConfigBuilder.timeout = 15000;

        try {
            Context context = sessionData.merchantConfig.getContext();
            InputStream certStream = context.getAssets().open("L1K.cer");
            CertificateFactory factory = CertificateFactory.getInstance("X509");
            Certificate cert = factory.generateCertificate(certStream);
            // The same certificate object is registered for both the wallet base URL and the API
            // base URL of the configured environment.
            sslConfigBuilder.addCertificate(SwitchManager.getWalletBaseUrl(sessionData.merchantConfig
                    .getEnvironment()), cert);
            sslConfigBuilder.addCertificate(SwitchManager.getApiBaseUrl(sessionData.merchantConfig
                    .getEnvironment()), cert);
        } catch (IOException | CertificateException e) {
            Log.e(MasterpassSdk.TAG, e.getMessage());
        }

        return new SslConfig(sslConfigBuilder);
    }

    /**
     * The checkout button; checkout types 0 and 1 open the web checkout (as wallet index: 0 connects the wallet,
     * 1 checks out and pairs), the others the wallet's own checkout screens.
     */
    public final MasterpassButton getMasterpassButton(int checkoutType, MasterpassCheckoutCallback callback) {
        // Replaces any callback set through setCheckoutCallback; the last one set receives the
        // requests and errors of every checkout started afterwards.
        checkoutCallback = callback;
        return new MasterpassButton(sessionData.merchantConfig.getContext(), new CheckoutButtonListener(this, checkoutType));
    }

    /** For a checkout that the merchant app starts with WalletSelectorActivity. */
    /** Pairs the wallet with the merchant (POST pairing); the callback gets the pairing id with the view model. */
    final void updateExpressPairing(PairingRequest request, Object viewModel,
                                    UseCase.Callback<ExpressPairingResponse.Result> callback) {
        // The environment and pairing request form the use case input, while the view model and
        // apiService go to the use case itself.
        UseCaseExecutor.getInstance().execute(new ExpressPairingResponse<>(viewModel, apiService),
                new ExpressPairingResponse.Input(sessionData.merchantConfig.getEnvironment(), request), callback);
    }

    public final void setCheckoutCallback(MasterpassCheckoutCallback callback) {
        checkoutCallback = callback;
    }

    /** For WalletSelectorActivity started with the extra paymentMethod=true. */
    public final void setPaymentMethodCallback(PaymentMethodCallback callback) {
        paymentMethodCallback = callback;
    }

    @Override
    public final Logger getLogger() {
        return logger;
    }

    /**
     * Picks the flow in priority order. Type 0 gives WEB_CHECKOUT with selectedWalletIndex 0. Type
     * 2 with an accepted locale and a stored status of ACTIVE gives MEX_RECOGNIZED_CHECKOUT. If
     * neither MEX checkout nor app-to-web is enabled, it reports error 127 and starts nothing.
     */
    final void startCheckout(int checkoutType) {
        Bundle bundle = new Bundle();
        String flow = "MEX_UNRECOGNIZED_CHECKOUT";

        bundle.putBoolean("paymentMethod", false);
        // -1 marks that no wallet index was chosen; only types 0 and 1 overwrite it.
        sessionData.selectedWalletIndex = -1;

        if (checkoutType == 1 || checkoutType == 0) {
            flow = "WEB_CHECKOUT";
            sessionData.selectedWalletIndex = checkoutType;
        } else if (DefaultValues.isLocaleAccepted() && isRecognizedWallet()) {
            flow = "MEX_RECOGNIZED_CHECKOUT";
        } else if (DefaultValues.isLocaleAccepted() && isMexCheckoutEnabled()) {
            // already set
        } else if (isAppToWebEnabled()) {
            flow = "WEB_CHECKOUT";
            // The app-to-web fallback reaches web checkout with extras naming the wallet and with
            // isProgrammaticWebCheckout set to true.
            bundle.putString("walletName", "masterpass");
            bundle.putBoolean("isProgrammaticWebCheckout", true);
        } else {
            MasterpassCheckoutCallback callback = checkoutCallback;
            MasterpassError error = new MasterpassError(127,
                    "We failed to retrieve eligible wallets. It is possible that you can retry initialization successfully.");
            callback.onCheckoutError(error);
            return;
        }

        // Passing no listener makes dispatchCheckout send errors to checkoutCallback, and
        // paymentMethod false makes checkoutWithBundle read the checkout request.
        checkoutWithBundle(flow, null, bundle);
    }

    @Override
    public final void sendRequest(final ApiEndpoint endpoint, Object rawBody, final UseCase.Callback<ApiRequestUseCase.ResponseValue> callback) {
        // The use case gets the raw body and apiService, and the environment and endpoint travel
        // as its request values on the shared UseCaseExecutor.
        final ApiRequestUseCase useCase = new ApiRequestUseCase(rawBody, apiService);
        ApiRequestUseCase.RequestValues requestValues = new ApiRequestUseCase.RequestValues(sessionData.merchantConfig.getEnvironment(), endpoint);
        UseCaseExecutor.getInstance().execute(useCase, requestValues, callback);
    }

    @Override
    public final void fetchLegalDocs(String locale) {
        // docsFetched stays false until the request ends. Success and error both set it back to
        // true, but only success stores the response under 1.
        legalDocState.setDocsFetched(false);
        if (locale != null) {
            apiService.fetchLegalDoc(sessionData.merchantConfig.getEnvironment(), "/dm/content/consentmanagement/legalcontent/mp",
                    locale, "mp-reg", "tu", new ResultHandler() {
                        @Override
                        public final void onSuccess(Object rawResult) {
                            LegalDocResponse response = (LegalDocResponse) rawResult;
                            legalDocState.putResponse(1, response);
                            legalDocState.setDocsFetched(true);
                        }

                        @Override
                        public final void onError(MasterpassError error) {
                            legalDocState.setDocsFetched(true);
                            Log.e(MasterpassSdk.TAG, "Failed to retrieve terms and conditions latest version from AEM");
                        }
                    });
        } else {
            // A null locale sends nothing and marks the fetch as finished at once.
            legalDocState.setDocsFetched(true);
        }
    }

    /**
     * Reads the merchant's request from the matching callback, so paymentMethodCallback or
     * checkoutCallback must be set for the chosen path.
     */
    final void checkoutWithBundle(final String flow, final CompletionCallback listener,
                                  final Bundle extras) {
        if (extras != null && extras.getBoolean("paymentMethod", false)) {
            sessionData.addPaymentMethodRequest = paymentMethodCallback.getPaymentMethodRequest();
        } else {
            sessionData.checkoutRequest = checkoutCallback.getCheckoutRequest();
        }

        // Web checkout skips the legal documents; the other flows go ahead at once only when both
        // responses are already held.
        if (flow.equalsIgnoreCase("WEB_CHECKOUT") || (legalDocState.getFirstResponse() != null
                && legalDocState.getSecondResponse() != null)) {
            dispatchCheckout(flow, listener, extras);
        } else {
            // Once the documents are back, the observer dispatches and detaches itself if both
            // responses are present; otherwise the checkout fails with error 129.
            LegalDocObserver observer = new LegalDocObserver() {
                @Override
                public final void onLegalDocsVersionFetched() {
                    if ((legalDocState.getFirstResponse() != null)
                            && (legalDocState.getSecondResponse() != null)) {
                        dispatchCheckout(flow, listener, extras);
                        legalDocState.observer = null;
                    } else {
                        // Handle error
                        MasterpassCheckoutCallback callback = checkoutCallback;
                        String message = "Unable to complete the request at the moment. Please try again.";
                        MasterpassError error = new MasterpassError(129, message);
                        callback.onCheckoutError(error);
                    }
                }
            };
            legalDocState.observer = observer;
            legalDocState.termsUrl = sessionData.merchantConfig.getLocale().toString();
            legalDocState.privacyUrl = deviceStore.getUserLocale();
            // A user locale saved on the device wins over the merchant locale; for example, a
            // stored fr_FR is used even when the merchant locale is en_US.
            String locale = sessionData.merchantConfig.getLocale().toString();
            if (deviceStore.getUserLocale() != null) {
                locale = deviceStore.getUserLocale();
            }
            // Only the missing documents are requested, so one already held is not fetched again.
            if (legalDocState.getFirstResponse() == null) {
                fetchLegalDocs(locale);
            }
            if (legalDocState.getSecondResponse() == null) {
                fetchPrivacyPolicy(locale);
            }
        }
    }

    /**
     * Logs the user out and wipes wallet data in the passed state and stores, assigns a new random
     * app instance id, and forgets both legal document responses and the observer. Both documents
     * are then fetched again with the merchant locale, since the user locale was just cleared.
     */
    @Override
    public final void resetSession(String mexWallet, CheckoutState checkoutState, ConfigStore deviceStore, SessionStore sessionStore) {
        checkoutState.userLocale = null;
        checkoutState.isLoggedIn = false;

        UUID id = UUID.randomUUID();
        String randomId = id.toString();

        deviceStore.clearDefaultPaymentCardId();
        sessionStore.deletePaymentCards(mexWallet);
        sessionStore.deleteWalletDetails(mexWallet);
        deviceStore.setMexStatus("");
        deviceStore.setMexWallet(null);
        deviceStore.setUserLocale(null);
        legalDocState.putResponse(1, null);
        legalDocState.putResponse(2, null);

        checkoutState.merchantName = randomId;
        deviceStore.setMerchantAppInstanceId(randomId);
        checkoutState.merchantName = randomId;

        deviceStore.clearFingerprintTokens();
        deviceStore.setPinStatusEnabled(false);
        legalDocState.observer = null;

        String locale = checkoutState.merchantConfig.getLocale().toString();
        fetchLegalDocs(locale);
        locale = checkoutState.merchantConfig.getLocale().toString();
        fetchPrivacyPolicy(locale);
    }

    @Override
    public final void updateDeviceIds(String mexWallet, String appInstanceId) {
        String randomId;
        if (appInstanceId == null) {
            sessionData.userLocale = null;
            sessionData.isLoggedIn = false;
            UUID id = UUID.randomUUID();
            randomId = id.toString();
        } else {
            randomId = appInstanceId;
        }

        deviceStore.clearDefaultPaymentCardId();
        appSettings.deletePaymentCards(mexWallet);
        appSettings.deleteWalletDetails(mexWallet);
        deviceStore.setMexStatus("");
        deviceStore.setMexWallet(null);
        deviceStore.setUserLocale(null);
        deviceStore.setMerchantAppInstanceId(randomId);

        sessionData.merchantName = randomId;
        deviceStore.clearFingerprintTokens();
        deviceStore.setPinStatusEnabled(false);
    }

    @Override
    public final void fetchPrivacyPolicy(String locale) {
        // Mirrors fetchLegalDocs for document type pn: the response is stored under 2 and
        // versionFetched is tracked instead of docsFetched.
        legalDocState.setVersionFetched(false);
        if (locale != null) {
            apiService.fetchLegalDoc(sessionData.merchantConfig.getEnvironment(), "/dm/content/consentmanagement/legalcontent/mp",
                    locale, "mp-reg", "pn", new ResultHandler() {
                        @Override
                        public final void onSuccess(Object rawResult) {
                            LegalDocResponse response = (LegalDocResponse) rawResult;
                            legalDocState.putResponse(2, response);
                            legalDocState.setVersionFetched(true);
                        }

                        @Override
                        public final void onError(MasterpassError error) {
                            legalDocState.setVersionFetched(true);
                            Log.e(MasterpassSdk.TAG, "Failed to retrieve privacy policy latest version from AEM");
                        }
                    });
        } else {
            legalDocState.setVersionFetched(true);
        }
    }

    @Override
    public final LegalDocState getLegalDocState() {
        return legalDocState;
    }

    final boolean isRecognizedWallet() {
        // Reads the raw stored status; null or any value other than exactly ACTIVE counts as not
        // recognized.
        String walletStatus = walletManager.preferences.storage.getString("MEX_STATUS");
        return "ACTIVE".equals(walletStatus);
    }

    @Override
    public final PaymentMethodCallback getPaymentMethodCallback() {
        return paymentMethodCallback;
    }

    @Override
    public final SwitchManager getApiService() {
        return apiService;
    }

    @Override
    public final ConfigStore getDeviceStore() {
        return deviceStore;
    }

    @Override
    public final SessionStore getAppSettings() {
        return appSettings;
    }

    @Override
    public final CheckoutState getSessionData() {
        return sessionData;
    }

    @Override
    public final MasterpassCheckoutRequest getCheckoutRequest() {
        return sessionData.checkoutRequest;
    }

    @Override
    public final MasterpassCheckoutCallback getCheckoutCallback() {
        return checkoutCallback;
    }

    final boolean isMexCheckoutEnabled() {
        // Relies on walletSelection, which updateWalletSelection fills after the config response.
        return sessionData.walletSelection.isEnabled(Capability.CapabilityType.MEX_CHECKOUT);
    }

    final boolean isAppToWebEnabled() {
        return sessionData.walletSelection.isEnabled(Capability.CapabilityType.APP_TO_WEB_CHECKOUT);
    }
}
