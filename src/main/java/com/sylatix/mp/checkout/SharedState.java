package com.sylatix.mp.checkout;

final class SharedState {
	// process-wide value shared between components
	static String value;
}
