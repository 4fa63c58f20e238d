// Stand-in for the search SDK's AMapException (com.amap.api.services.core): holds the success result code.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
}
