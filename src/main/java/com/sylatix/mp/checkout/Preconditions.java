/*
 * Argument checks that throw IllegalArgumentException at the first bad value.
 */
package com.sylatix.mp.checkout;

final class Preconditions {
    static void requireNonEmpty(String... strings) {
        for (int i = 0; i < strings.length; i++) {
            // A null element throws NullPointerException here instead, while an empty argument
            // list passes.
            if (strings[i].isEmpty()) {
                throw new IllegalArgumentException("String cannot be empty!");
            }
        }
    }

    static void requireNonNull(Object... objects) {
        for (Object value : objects) {
            if (value == null) {
                throw new IllegalArgumentException("Value cannot be null!");
            }
        }
    }
}
