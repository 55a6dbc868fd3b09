package com.sylatix.mp.checkout;

/**
 * The state a view shows (ResultHolder's view).
 */
interface ViewState {
}
