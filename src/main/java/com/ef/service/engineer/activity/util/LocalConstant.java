/*
 * Lazily created, process-wide holder for one address and its coordinates. setData replaces all
 * three values together, and the getters read them back.
 */
package com.ef.service.engineer.activity.util;

/**
 * The last location the web app asked for; DealImage draws it on photos.
 */
public class LocalConstant {
    private static LocalConstant instance;
    /**
     * Starts empty so getAddress returns "" rather than null before the first setData; lat and lng
     * default to 0.
     */
    private String address = "";
    private double lat;
    private double lng;

    private LocalConstant() {
    }

    public static LocalConstant getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two racing threads from each creating an
            // instance.
            synchronized (LocalConstant.class) {
                if (instance == null) {
                    instance = new LocalConstant();
                }
            }
        }
        return instance;
    }

    public void setData(String address, double lat, double lng) {
        this.address = address;
        this.lat = lat;
        this.lng = lng;
    }

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
