package com.zaldenix.standin;

/**
 * Stand-in for the payment provider's SDK, a billing service that is not rebuilt here: no payment
 * ever completes, so every order stays unpaid.
 */
public class PaymentProvider {

	/** Would take the user through paying the order; here it always answers unpaid. */
	public static boolean pay(String outTradeNo, String price) {
		return false;
	}
}
