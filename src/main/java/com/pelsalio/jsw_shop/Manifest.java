package com.pelsalio.jsw_shop;

/**
 * Wrapper class for the Manifest file to represent the values defined there as references.
 */
public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.pelsalio.jsw_shop.permission.JPUSH_MESSAGE";
	}
}
