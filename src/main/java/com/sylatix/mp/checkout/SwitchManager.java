/*
 * Builds per-environment base URLs and sends HTTP requests through the ResponseRepository it is
 * given. fetchLegalDoc issues a GET for a legal document. postRequest sends a JSON POST whose
 * outcome goes to the caller's listener. getWalletBaseUrl and getApiBaseUrl map environment names
 * to two host families, and both return the checkout.api.url system property instead when it is
 * set.
 */
package com.sylatix.mp.checkout;

import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class SwitchManager {
    final ResponseRepository apiClient;

    SwitchManager(ResponseRepository responseRepository) {
        this.apiClient = responseRepository;
    }

    final void fetchLegalDoc(final String environment, final String legalDocsPath, String locale, String legalDocVersion, String documentType, final ResultHandler<LegalDocResponse> callback) {
        // Locale underscores become hyphens in the path. E.g. base B, path "/legal", locale
        // "en_US", version "3" and type "terms" give B + "/legal/en-US/3/terms".
        String url = getWalletBaseUrl(environment) + legalDocsPath + "/"
                + locale.replace("_", "-") + "/"
                + legalDocVersion + "/" + documentType;

        // Unlike postRequest, the GET carries only a JSON content type and no locale header.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
        builder.method = "GET";
        builder.url = url;
        HttpRequest httpRequest = builder.setHeaders(headers).build();
        apiClient.requestIfChanged(LegalDocResponse.class, httpRequest,
                true, callback);

    }

    // the setting checkout.api.url points the base URLs of every environment at another host
    static String getWalletBaseUrl(final String environment) {
        String baseUrl = System.getProperty("checkout.api.url");
        if (baseUrl != null) {
            return baseUrl;
        }

        // Environment names match case-sensitively; any name not listed, such as "prod", falls to
        // the production host rather than failing.
        switch (environment) {
            case "SANDBOX":
                baseUrl = "https://sandbox.wallet.checkout.example";
                break;
            case "ITF":
                baseUrl = "https://itf.wallet.checkout.example";
                break;
            case "PRODUCTION":
                baseUrl = "https://wallet.checkout.example";
                break;
            case "STAGE":
                baseUrl = "https://stage.wallet.checkout.example";
                break;
            case "STAGE1":
                baseUrl = "https://stage1.wallet.checkout.example";
                break;
            case "STAGE2":
                baseUrl = "https://stage2.wallet.checkout.example";
                break;
            case "STAGE3":
                baseUrl = "https://stage3.wallet.checkout.example";
                break;
            case "DEV":
                baseUrl = "https://dev.checkout.example";
                break;
            case "INT":
                baseUrl = "https://int.wallet.checkout.example";
                break;
            default:
                baseUrl = "https://wallet.checkout.example";
                break;
        }

        return baseUrl;
    }

    /**
     * Same environments and property override as getWalletBaseUrl, but for a separate API host
     * family; unknown names likewise fall to the production host.
     */
    static String getApiBaseUrl(final String environment) {
        String baseUrl = System.getProperty("checkout.api.url");
        if (baseUrl != null) {
            return baseUrl;
        }

        switch (environment) {
            case "SANDBOX":
                baseUrl = "https://sandbox.checkout.example";
                break;
            case "ITF":
                baseUrl = "https://itf.checkout.example";
                break;
            case "PRODUCTION":
                baseUrl = "https://checkout.example";
                break;
            case "STAGE":
                baseUrl = "https://stage.checkout.example";
                break;
            case "STAGE1":
                baseUrl = "https://stage1.checkout.example";
                break;
            case "STAGE2":
                baseUrl = "https://stage2.checkout.example";
                break;
            case "STAGE3":
                baseUrl = "https://stage3.checkout.example";
                break;
            case "DEV":
                baseUrl = "http://dev.checkout.example";
                break;
            case "INT":
                baseUrl = "https://int.checkout.example";
                break;
            default:
                baseUrl = "https://checkout.example";
                break;
        }

        return baseUrl;
    }

    /**
     * Every POST carries a JSON content type and a locale header from the merchant configuration,
     * e.g. "en_US"; requestData is sent as the body as given.
     */
    final <R, E> void postRequest(String requestData, String walletApiUrl, Class<R> responseType, Class<E> errorType, ResponseListener<R, E> callback) {
        try {
            Map<String, String> headers = new HashMap<>();
            RequestBody body = new RequestBody(requestData, "application/json");
            headers.put("Content-Type", "application/json");

            String localeString = MasterpassSdk.getInstance().sessionData.merchantConfig.getLocale().toString();
            headers.put("locale", localeString);

            HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
            builder.method = "POST";
            builder.url = walletApiUrl;
            HttpRequest.HttpRequestBuilder requestBuilder = builder.setHeaders(headers);
            requestBuilder.body = body;
            HttpRequest httpRequest = requestBuilder.build();
            // Hands the request and both result classes to the repository, which reports to
            // callback.
            apiClient.sendTypedRequest(responseType, errorType, httpRequest, callback);
        } catch (IOException e) {
            Log.e("SwitchManager", e.getLocalizedMessage(), e);

            MasterpassError masterpassError = new MasterpassError(104, "Request was unable to be made");
            callback.onError(masterpassError);
        }
    }
}
