/*
 * Receives connect and disconnect events for a Custom Tabs service.
 */
package com.sylatix.mp.checkout;

import androidx.browser.customtabs.CustomTabsClient;

interface CustomTabsConnectionListener {

	void onServiceConnected(CustomTabsClient client);

	void onServiceDisconnected();

}
