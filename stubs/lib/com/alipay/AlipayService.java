/*
 * Stands in for the Alipay payment service, which cannot be had here. It takes no payment:
 * every request is answered "unpaid", whatever order, amount, key or date is given.
 */
package com.alipay;

public class AlipayService {

	/** The only answer this service gives. */
	public static final String UNPAID = "unpaid";

	/**
	 * Asks for payment of an order; the answer is always {@link #UNPAID}.
	 */
	public String pay(String orderSn, String amount) {
		return UNPAID;
	}
}
