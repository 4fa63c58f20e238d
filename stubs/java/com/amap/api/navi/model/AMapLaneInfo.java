// Stand-in for the navigation SDK's AMapLaneInfo (com.amap.api.navi.model): a lane-guidance record; only named by listener signatures.
package com.amap.api.navi.model;

public class AMapLaneInfo {
}
