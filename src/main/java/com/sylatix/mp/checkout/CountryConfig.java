/*
 * Holds one country's settings read from JSON: locales, wallets, capabilities, phone, address and
 * national ID rules, feature flags and an express pairing toggle.
 */
package com.sylatix.mp.checkout;

import java.util.List;

final class CountryConfig {
	/**
	 * The JSON "name" key fills this field, and CountryListLoader uses it as the region code of a
	 * Locale.
	 */
	@SerializedName(
			name = "name"
	)
	String countryCode;
	@SerializedName(
			name = "supportedLocales"
	)
	List<String> supportedLocales;
	@SerializedName(
			name = "availableWallets"
	)
	List<AvailableWallets> availableWallets;
	@SerializedName(
			name = "countryCapabilities"
	)
	List<String> countryCapabilities;
	@SerializedName(
			name = "phoneProperties"
	)
	PhoneNumberProperties phoneProperties;
	@SerializedName(
			name = "addressProperties"
	)
	AddressProperties addressProperties;
	@SerializedName(
			name = "nationalIDProperties"
	)
	NationalIdProperties nationalIdProperties;
	@SerializedName(
			name = "featureFlagsState"
	)
	FeatureFlags featureFlagsState;
	@SerializedName(
			name = "expressPairingToggleState"
	)
	boolean expressPairingToggleState;
}
