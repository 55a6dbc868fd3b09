package com.sylatix.mp.checkout;

/**
 * Extra details of a wallet API error.
 */
final class AdditionalData {
}
