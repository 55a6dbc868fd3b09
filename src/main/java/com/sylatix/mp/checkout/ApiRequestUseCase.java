package com.sylatix.mp.checkout;

import org.json.JSONException;

/**
 * Posts a request body as JSON to a wallet API endpoint and hands back the raw response.
 */
final class ApiRequestUseCase extends UseCase<ApiRequestUseCase.RequestValues, ApiRequestUseCase.ResponseValue> {
    private final Object body;
    private final SwitchManager apiService;

    ApiRequestUseCase(Object body, SwitchManager apiService) {
        this.body = body;
        this.apiService = apiService;
    }

    @Override
    void execute(RequestValues values) {
        String json;
        try {
            json = new JsonMapper().serialize(body);
        } catch (JSONException e) {
            callback.onError(new MasterpassError(104, e.getLocalizedMessage()));
            return;
        }
        apiService.postRequest(json, SwitchManager.getWalletBaseUrl(values.environment) + values.endpoint.path,
                String.class, ErrorResponse.class, new ResponseListener<String, ErrorResponse>() {
                    @Override
                    public void onSuccess(String response) {
                        callback.onSuccess(new ResponseValue(response));
                    }

                    @Override
                    public void onErrorResponse(ErrorResponse response) {
                        callback.onServerError(response);
                    }

                    @Override
                    public void onError(MasterpassError error) {
                        callback.onError(error);
                    }
                });
    }

    static final class RequestValues implements UseCase.RequestValues {
        final String environment;
        final ApiEndpoint endpoint;

        RequestValues(String environment, ApiEndpoint endpoint) {
            this.environment = environment;
            this.endpoint = endpoint;
        }
    }

    static final class ResponseValue implements UseCase.ResponseValues {
        final String response;

        ResponseValue(String response) {
            this.response = response;
        }
    }
}
