// Stand-in for the navigation SDK's AimLessModeStat (com.amap.api.navi.model): cruising statistics; only named by listener signatures.
package com.amap.api.navi.model;

public class AimLessModeStat {
}
