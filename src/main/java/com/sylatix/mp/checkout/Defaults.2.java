package com.sylatix.mp.checkout;

final class Defaults {
}
