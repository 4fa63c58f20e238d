// Stand-in for the navigation engine's TrafficFacilityInfo (com.autonavi.tbt): a traffic facility ahead; only named by listener signatures.
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
