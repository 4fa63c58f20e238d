/*
 * Holds a result count plus a list of sign records. Each record is a flat set of string fields
 * with one nested placeholder object. Values are only stored and returned; nothing is computed.
 * Count and Data are set independently, and nothing here checks that Count matches the size of
 * Data, so callers should not assume the two agree.
 */
package com.ef.service.engineer.activity.entity;

import java.util.List;

public class SignBean {

    /**
     * Starts at 0 when never set. It is a primitive, so unlike Data it can never be null.
     */
    private int Count;
    /**
     * Stays null until setData is called, so readers must check for null before iterating; no
     * empty list is created here.
     */
    private List<DataBean> Data;

    public int getCount() {
        return Count;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }

    public List<DataBean> getData() {
        return Data;
    }

    /**
     * Keeps the caller's list object itself, so later changes made to that list are visible
     * through getData.
     */
    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    /**
     * One sign record. Every field except ExData is a String, including coordinates and times. No
     * parsing or validation happens here, and any field may be null.
     */
    public static class DataBean {

        private String companyid;
        private String companyname;
        private String shopdeviceinfo;
        /**
         * Shop coordinates, and the sign coordinates below, are kept as text; convert them before
         * any numeric use.
         */
        private String shoplat;
        private String shoplng;
        private ExDataBean ExData;
        private String userid;
        private String username;
        /**
         * signintime and signtime are separate fields with separate accessors, so setting one
         * leaves the other unchanged.
         */
        private String signintime;
        private String signtime;
        private String signstatus;
        private String signlat;
        private String signlng;
        private String signaddress;
        private String signdeviceinfo;
        private String signmode;
        private String memo;

        public String getSigntime() {
            return signtime;
        }

        public void setSigntime(String signtime) {
            this.signtime = signtime;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getSignintime() {
            return signintime;
        }

        public void setSignintime(String signintime) {
            this.signintime = signintime;
        }

        public String getSignstatus() {
            return signstatus;
        }

        public void setSignstatus(String signstatus) {
            this.signstatus = signstatus;
        }

        public String getSignlat() {
            return signlat;
        }

        public void setSignlat(String signlat) {
            this.signlat = signlat;
        }

        public String getSignlng() {
            return signlng;
        }

        public void setSignlng(String signlng) {
            this.signlng = signlng;
        }

        public String getSignaddress() {
            return signaddress;
        }

        public void setSignaddress(String signaddress) {
            this.signaddress = signaddress;
        }

        public String getSigndeviceinfo() {
            return signdeviceinfo;
        }

        public void setSigndeviceinfo(String signdeviceinfo) {
            this.signdeviceinfo = signdeviceinfo;
        }

        public String getSignmode() {
            return signmode;
        }

        public void setSignmode(String signmode) {
            this.signmode = signmode;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public String getCompanyid() {
            return companyid;
        }

        public void setCompanyid(String companyid) {
            this.companyid = companyid;
        }

        public String getCompanyname() {
            return companyname;
        }

        public void setCompanyname(String companyname) {
            this.companyname = companyname;
        }

        public String getShopdeviceinfo() {
            return shopdeviceinfo;
        }

        public void setShopdeviceinfo(String shopdeviceinfo) {
            this.shopdeviceinfo = shopdeviceinfo;
        }

        public String getShoplat() {
            return shoplat;
        }

        public void setShoplat(String shoplat) {
            this.shoplat = shoplat;
        }

        public String getShoplng() {
            return shoplng;
        }

        public void setShoplng(String shoplng) {
            this.shoplng = shoplng;
        }

        public ExDataBean getExData() {
            return ExData;
        }

        public void setExData(ExDataBean ExData) {
            this.ExData = ExData;
        }

        /**
         * Declares no fields, so an ExData value carries no data of its own through this class.
         */
        public static class ExDataBean {
        }
    }
}
