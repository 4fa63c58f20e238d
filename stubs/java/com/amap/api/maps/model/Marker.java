// Stand-in for the map SDK's Marker (com.amap.api.maps.model): a marker kept in its map's list until removed.
package com.amap.api.maps.model;

import java.util.Collection;

public class Marker {
    private final Collection<Marker> owner;
    private final LatLng position;

    // owner is the map's marker list; the map adds the marker to it.
    public Marker(Collection<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        this.position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void remove() {
        owner.remove(this);
    }
}
