/*
 * Runs a legal-documents update through CheckoutService and turns its reply into UseCase
 * callbacks. execute takes the request out of UpdateLegalDocsRequestValues and passes a listener
 * to the service. The listener sends an error object to callback.onError, an ErrorResponse to
 * callback.onServerError, and a success wrapped in UpdateLegalDocsResponseValues to
 * callback.onSuccess.
 */
package com.sylatix.mp.checkout;

import androidx.annotation.NonNull;

public class UpdateLegalDocsUseCase extends UseCase {

    private CheckoutService gateway;

    UpdateLegalDocsUseCase(@NonNull CheckoutService gateway) {
        this.gateway = gateway;
    }

    @Override
    final void execute(UseCase.RequestValues requestValues) {
        // Any other RequestValues type makes this cast throw ClassCastException before the service
        // is called.
        UpdateLegalDocsRequestValues updateLegalDocsRequestValues = (UpdateLegalDocsRequestValues) requestValues;
        gateway.updateLegalDocs(updateLegalDocsRequestValues.getUpdateLegalDocsRequest(), new ResponseListener<UpdateLegalDocsResponse, ErrorResponse>() {

            @Override
            public void onError(MasterpassError error) {
                // callback is inherited from UseCase, and each listener method uses it only when
                // the service replies.
                callback.onError(error);
            }

            @Override
            public void onErrorResponse(ErrorResponse errorResponse) {
                callback.onServerError(errorResponse);
            }

            @Override
            public void onSuccess(UpdateLegalDocsResponse response) {
                callback.onSuccess(new UpdateLegalDocsResponseValues(response));
            }
        });
    }

    /**
     * Read-only wrapper that hands the service response to UseCase callers through getResponse.
     */
    public static final class UpdateLegalDocsResponseValues implements UseCase.ResponseValues {

        private final UpdateLegalDocsResponse updateLegalDocsResponse;

        UpdateLegalDocsResponseValues(UpdateLegalDocsResponse updateLegalDocsResponse) {
            this.updateLegalDocsResponse = updateLegalDocsResponse;
        }

        public final UpdateLegalDocsResponse getResponse() {
            return updateLegalDocsResponse;
        }
    }

    /**
     * Read-only wrapper that carries the update request into execute.
     */
    public static final class UpdateLegalDocsRequestValues implements UseCase.RequestValues {

        private final UpdateLegalDocsRequest updateLegalDocsRequest;

        UpdateLegalDocsRequestValues(UpdateLegalDocsRequest updateLegalDocsRequest) {
            this.updateLegalDocsRequest = updateLegalDocsRequest;
        }

        public final UpdateLegalDocsRequest getUpdateLegalDocsRequest() {
            return updateLegalDocsRequest;
        }
    }


}
