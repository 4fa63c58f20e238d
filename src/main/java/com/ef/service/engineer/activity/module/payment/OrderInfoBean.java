/*
 * Holds the order-detail reply as nested data, obj and a Table list whose rows carry an amount and
 * a totalmoney; only these fields are mapped, and each stays at its default until set.
 */
package com.ef.service.engineer.activity.module.payment;

import java.util.List;

/**
 * 订单详情（FindById_DataSet）的答复
 */
public class OrderInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private ObjBean obj;

        public ObjBean getObj() {
            return obj;
        }

        public void setObj(ObjBean obj) {
            this.obj = obj;
        }

        public static class ObjBean {
            /**
             * Order rows; null until set.
             */
            private List<TableBean> Table;

            public List<TableBean> getTable() {
                return Table;
            }

            public void setTable(List<TableBean> Table) {
                this.Table = Table;
            }

            public static class TableBean {
                /**
                 * Whole-number count, unlike the decimal totalmoney below.
                 */
                private int amount;
                private double totalmoney;

                public int getAmount() {
                    return amount;
                }

                public void setAmount(int amount) {
                    this.amount = amount;
                }

                public double getTotalmoney() {
                    return totalmoney;
                }

                public void setTotalmoney(double totalmoney) {
                    this.totalmoney = totalmoney;
                }
            }
        }
    }
}
