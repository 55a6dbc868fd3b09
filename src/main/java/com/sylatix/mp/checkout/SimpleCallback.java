/*
 * Single no-argument notification that an operation finished, carrying no result data.
 */
package com.sylatix.mp.checkout;

interface SimpleCallback {

    public abstract void onResult();
}
