/*
 * Wraps one MixedMarketNavigator in a field that can be reassigned after construction.
 */
package com.sylatix.mp.checkout;

final class ServiceHolder {
	MixedMarketNavigator service;
	
	ServiceHolder(MixedMarketNavigator service) {
		this.service = service;
	}
}
