/*
 * One-method callback that receives a text update; OpterListener forwards strings to it.
 */
package com.ef.service.engineer.activity.util;

public interface MyListener {
    void update(String text);
}
