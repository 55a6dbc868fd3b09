package com.sylatix.mp.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The rules beneath the card and PIN screens: card filtering, Luhn and expiry, sequential and repeated PINs. */
public class CheckoutRulesTest {

    @Test
    public void cardFilterKeepsUnexpiredCardsOfTheAllowedNetworks() {
        PaymentCard master = CheckoutCardsTest.card("card-1111", "MASTER", "MasterCard");
        PaymentCard amex = CheckoutCardsTest.card("card-3333", "AMEX", "Amex");
        PaymentCard expired = new PaymentCard("card-5555", "************5555",
                new PaymentCard.NetworkDetails("Visa", "visa"), true);
        CardFilter filter = new CardFilter(Arrays.asList(master, amex, expired), Arrays.asList(NetworkType.MASTER, NetworkType.VISA));
        assertTrue(filter.isSupported(master));
        assertFalse(filter.isSupported(amex));
        assertFalse(filter.isSupported(expired));
        assertEquals(1, filter.matchingCount);
        assertTrue(new CardFilter(Arrays.asList(amex), Arrays.asList(NetworkType.VISA)).hasNoMatches());
        assertTrue(new CardFilter(Arrays.asList(amex), Collections.emptyList()).isSupported(amex));
    }

    @Test
    public void luhnChecksTheNumberItIsGivenAndExpiryRejectsPastOrInvalidDates() {
        LuhnValidator luhn = new LuhnValidator("4111111111111111");
        assertTrue(luhn.validate("5555555555554444"));
        assertFalse(luhn.validate("5555555555554445"));
        ExpiryDateValidator expiry = new ExpiryDateValidator();
        assertTrue(expiry.validate("12/99"));
        assertFalse(expiry.validate("01/20"));
        assertFalse(expiry.validate("13/99"));
        assertFalse(expiry.validate("1299"));
    }

    @Test
    public void createPinRejectsSequentialAndRepeatedPins() {
        List<String> calls = new ArrayList<>();
        PinView view = (PinView) Proxy.newProxyInstance(PinView.class.getClassLoader(), new Class<?>[] {PinView.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : " " + args[0]));
                    return null;
                });
        CreatePinPresenter presenter = new CreatePinPresenter(view);
        for (String pin : new String[] {"1234", "9876", "7777", "1357"}) {
            presenter.doProcess(pin.getBytes());
        }
        assertEquals(Arrays.asList("showError SEQUENTIAL_PIN_ERROR", "setPinValue ", "showError SEQUENTIAL_PIN_ERROR",
                "setPinValue ", "showError REPETITIVE_PIN_ERROR", "setPinValue ", "navigateToNext null"), calls);
    }
}
