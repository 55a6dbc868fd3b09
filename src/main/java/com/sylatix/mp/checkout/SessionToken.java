package com.sylatix.mp.checkout;

final class SessionToken {
    final String token;

    SessionToken(String sessionToken) {
        token = sessionToken;
    }
}
