/*
 * Adapts the checkout service's password-checkout call to the use-case callback interface. execute
 * sends the wrapped request and maps the service's success, error-response and error callbacks to
 * onSuccess with a CheckoutResponse wrapper, onServerError and onError.
 */
package com.sylatix.mp.checkout;

final class CheckoutWithPasswordUseCase extends UseCase {
  private final CheckoutService checkoutService;

  CheckoutWithPasswordUseCase(CheckoutService apiClient) {
    this.checkoutService = apiClient;
  }

  /**
   * The casts expect the request values to be a Request and the service's success object to be a
   * CheckoutWithPasswordResponse; any other type throws ClassCastException.
   */
  @Override final void execute(UseCase.RequestValues requestValues) {
    Request request = (Request) requestValues;
    checkoutService.checkoutWithPassword(request.request, new ResponseListener() {

      @Override
      public void onSuccess(Object response) {
        callback.onSuccess(new CheckoutResponse((CheckoutWithPasswordResponse) response));
      }

      @Override public void onErrorResponse(Object errorResponse) {
        callback.onServerError((ErrorResponse) errorResponse);
      }

      @Override
      public void onError(MasterpassError error) {
        callback.onError(error);

      }
    });
  }

  static final class CheckoutResponse implements UseCase.ResponseValues {
    final CheckoutWithPasswordResponse response;

    CheckoutResponse(CheckoutWithPasswordResponse response) {
      this.response = response;
    }
  }

  static final class Request implements UseCase.RequestValues {
    final CheckoutWithPasswordRequest request;

    private final String secretToken;

    Request(CheckoutWithPasswordRequest request, String secretToken) {
      this.request = request;
      this.secretToken = secretToken;
    }
  }
}
