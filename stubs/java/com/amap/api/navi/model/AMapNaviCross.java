// Stand-in for the navigation SDK's AMapNaviCross (com.amap.api.navi.model): a junction picture; only named by listener signatures.
package com.amap.api.navi.model;

public class AMapNaviCross {
}
