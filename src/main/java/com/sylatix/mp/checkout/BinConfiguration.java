/*
 * Maps the JSON "global" object onto a DefaultCardBrandBin field.
 */
package com.sylatix.mp.checkout;

final class BinConfiguration {
	@SerializedName(
			name = "global"
	)
	DefaultCardBrandBin global;
}
