/*
 * Wraps one ConfigStore in a final field so holders can pass it around.
 */
package com.sylatix.mp.checkout;

final class PreferencesHolder {
	final ConfigStore preferences;
	
	PreferencesHolder(ConfigStore preferences) {
		this.preferences = preferences;
	}
}
