package com.sylatix.mp.checkout;

/**
 * Payment request {@link PaymentCard} selected by the customer to process with payment.
 */
final class CheckoutRequest {
    @SuppressWarnings("unused")
    @SerializedName(name = "cardId")
    private String cardId;

    @SuppressWarnings("unused")
    @SerializedName(name = "cartId")
    private String cartId;

    @SuppressWarnings("unused")
    @SerializedName(name = "authenticationOptions")
    private Defaults authenticationOptions;

    @SuppressWarnings("unused")
    @SerializedName(name = "amount")
    private Amount amount;

    CheckoutRequest(String checkoutCardId, String checkoutCartId, Amount checkoutAmount,
                    Defaults checkoutDataDefaults) {
        cardId = checkoutCardId;
        cartId = checkoutCartId;
        amount = checkoutAmount;
        authenticationOptions = checkoutDataDefaults;
    }
}
