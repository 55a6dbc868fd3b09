/*
 * Callback reporting that an operation either completed or failed with a MasterpassError.
 */
package com.sylatix.mp.checkout;

interface CompletionCallback {
  void onComplete();

  void onError(MasterpassError err);
}
