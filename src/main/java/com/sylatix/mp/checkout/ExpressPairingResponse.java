/*
 * Runs the express pairing request as a use case. execute serializes the PairingRequest from Input
 * to JSON, posts it to the pairing endpoint under the wallet base URL for the host, and relays the
 * outcome to the use case callback. A success carries the constructor's payload alongside the
 * parsed PairingResponse, so callers get their own context back with the result. Server errors
 * arrive as ErrorResponse, and serialization or transport failures as MasterpassError.
 */
package com.sylatix.mp.checkout;

import org.json.JSONException;

final class ExpressPairingResponse<T> extends UseCase {
    private final SwitchManager endpoints;
    final T payload;

    ExpressPairingResponse(T payload, SwitchManager endpoints) {
        this.payload = payload;
        this.endpoints = endpoints;
    }

    @Override
    final void execute(UseCase.RequestValues requestValues) {
        // requestValues must be an Input, or the cast throws ClassCastException.
        Input input = (Input) requestValues;
        String host = input.host;
        PairingRequest request = input.request;
        // Adapts the API service callbacks to the use case callback, casting each response to the
        // classes passed to postRequest below.
        ResponseListener callback = new ResponseListener() {
           @Override
           public final void onError(MasterpassError error) {
               ExpressPairingResponse.this.callback.onError(error);
           }

           @Override
           public final void onErrorResponse(Object response) {
               ErrorResponse errorResponse = (ErrorResponse) response;
               ExpressPairingResponse.this.callback.onServerError(errorResponse);
           }

           @Override
           public final void onSuccess(Object response) {
               PairingResponse pairingResponse = (PairingResponse) response;
               ExpressPairingResponse.this.callback.onSuccess(new Result<T>(payload, pairingResponse));
           }
        };
        String requestUrl = SwitchManager.getWalletBaseUrl(host) +
                            "/convergedmobile/mobileclientapi/walletapi/public/v6/2/0/mex/pairing";
        String requestBody;
        JsonSerializer serializer = new JsonMapper();
        try {
            requestBody = serializer.serialize(request);
        } catch (JSONException ex) {
            // A serialization failure goes through the same error path, and no request is sent.
            callback.onError(new MasterpassError(104, ex.getLocalizedMessage()));
            return;
        }
        MasterpassSdk.getInstance().apiService.postRequest(requestBody, requestUrl, PairingResponse.class, ErrorResponse.class, callback);
    }

    static final class Input implements UseCase.RequestValues {
        final String host;
        final PairingRequest request;

        Input(String host, PairingRequest request) {
            this.host = host;
            this.request = request;
        }
    }

    /**
     * Pairs the caller's payload with the server's pairing response.
     */
    static final class Result<T> implements UseCase.ResponseValues {
        final T value;
        final PairingResponse response;

        Result(T value, PairingResponse response) {
            this.value = value;
            this.response = response;
        }
    }
}
