// Stand-in for the navigation SDK's AimLessModeCongestionInfo (com.amap.api.navi.model): congestion seen while cruising; only named by listener signatures.
package com.amap.api.navi.model;

public class AimLessModeCongestionInfo {
}
