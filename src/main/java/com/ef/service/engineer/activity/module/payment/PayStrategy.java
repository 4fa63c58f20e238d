/*
 * Common contract for a payment channel that starts paying an amount for a named product.
 */
package com.ef.service.engineer.activity.module.payment;

import org.json.JSONException;

public interface PayStrategy {

    String startPay(String totalPrice, String prodName) throws JSONException;
}
