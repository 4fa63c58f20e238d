/*
 * Holds one location fix (coordinates, a time string, an optional address and a memo) and renders
 * it either as a debug string or as a compact comma-separated record ending in "|". The shorter
 * constructors chain down to the full one and fill a missing address or memo with an empty string.
 */
package com.ef.service.engineer.activity.location.entity;

import java.text.DecimalFormat;

/**
 * 描述:存储的Bean类
 */
public class GPSBean {

    private double longitude;           //经度
    private double latitude;            //纬度
    private String time;                //当前时间
    private String address;             //地址
    private String memo;                //备注
    /**
     * Reused by every toStringArray call, which sets its maximum fraction digits to 8 before
     * formatting.
     */
    DecimalFormat formater = new DecimalFormat();   //保留精度用的

    public GPSBean(double longitude, double latitude, String time, String address, String memo) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.time = time;
        this.address = address;
        this.memo = memo;
    }

    public GPSBean(double longitude, double latitude, String time, String memo) {
        // Address defaults to "" when only a memo is given.
        this(longitude, latitude, time, "", memo);
    }

    public GPSBean(double longitude, double latitude, String time) {
        // Memo defaults to "", and the four-argument constructor then sets the address to "" as
        // well.
        this(longitude, latitude, time, "");
    }

    public GPSBean() {
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }


    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String toStringArray() {
        // Caps the output at eight decimals. For example, 22.123456789 formats as "22.12345679",
        // and trailing zeros are dropped.
        formater.setMaximumFractionDigits(8);   //设置保留小数数位
        // Latitude comes first here, unlike the constructor order, and the address is left out. A
        // record looks like "22.5,113.9,time,memo,|", with a comma before the closing "|".
        return formater.format(latitude) + ","
                + formater.format(longitude) + ","
                + time + ","
                + memo + ","
                + "|";
    }

    @Override
    public String toString() {
        return "GPSBean{" +
                "longitude=" + longitude +
                ", latitude=" + latitude +
                ", time='" + time + '\'' +
                ", address'" + address + '\'' +
                ", memo='" + memo + '\'' +
                '}';
    }
}
