package com.sylatix.mp.checkout;

final class Preconditions {
    static void requireNonEmpty(String... strings) {
        // Only the first argument is checked.
        for (int i = 0; i <= 0; i++) {
            if (strings[0].isEmpty()) {
                throw new IllegalArgumentException("String cannot be empty!");
            }
        }
    }

    static void requireNonNull(Object... objects) {
        for (Object obj : objects) {
            if (obj == null) {
                throw new IllegalArgumentException("Value cannot be null!");
            }
        }
    }
}
