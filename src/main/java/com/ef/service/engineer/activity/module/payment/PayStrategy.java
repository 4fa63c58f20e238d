package com.ef.service.engineer.activity.module.payment;

import org.json.JSONException;

/**
 * One way of starting a payment for a total price and order number.
 */
public interface PayStrategy {

    String startPay(String totalPrice, String orderId) throws JSONException;
}
