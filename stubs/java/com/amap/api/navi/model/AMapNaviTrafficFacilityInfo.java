// Stand-in for the navigation SDK's AMapNaviTrafficFacilityInfo (com.amap.api.navi.model): a traffic facility ahead; only named by listener signatures.
package com.amap.api.navi.model;

public class AMapNaviTrafficFacilityInfo {
}
