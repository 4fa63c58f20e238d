// Stand-in for the search SDK's DriveRouteResult (com.amap.api.services.route): only named by the listener signature.
package com.amap.api.services.route;

public class DriveRouteResult {
}
