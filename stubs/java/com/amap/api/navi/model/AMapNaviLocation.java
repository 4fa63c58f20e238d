// Stand-in for the navigation SDK's AMapNaviLocation (com.amap.api.navi.model): a matched navigation position; only named by listener signatures.
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
