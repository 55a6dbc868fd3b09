/*
 * Holds one card brand's settings read from JSON: the "id" key fills brandId, and patterns stay a
 * single string.
 */
package com.sylatix.mp.checkout;

import java.util.List;

final class CardBrandConfig {
	@SerializedName(
			name = "id"
	)
	String brandId;
	@SerializedName(
			name = "patterns"
	)
	String patterns;
	@SerializedName(
			name = "accountNumberLengths"
	)
	List<Integer> accountNumberLengths;
	@SerializedName(
			name = "cvcLength"
	)
	int cvcLength;
}
