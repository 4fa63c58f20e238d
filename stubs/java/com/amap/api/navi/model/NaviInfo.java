// Stand-in for the navigation SDK's NaviInfo (com.amap.api.navi.model): a guidance update; only named by listener signatures.
package com.amap.api.navi.model;

public class NaviInfo {
}
