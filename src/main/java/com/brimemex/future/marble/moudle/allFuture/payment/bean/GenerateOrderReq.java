/*
 * Request body for creating an order: ids for the product, SKU and user, a quantity, two double
 * amounts, and a list of people, each with an ID number, a phone and a list of key-value fields.
 * All three levels are plain holders set through setters; nothing here validates or computes.
 */
package com.brimemex.future.marble.moudle.allFuture.payment.bean;

import java.util.List;

/**
 * 生成订单的请求体: the product, SKU and count, the buyer, the amounts the price calculation gave, and
 * one entry for each person the buyer filled in.
 */
public class GenerateOrderReq {

    /**
     * productId and productSkuId are separate longs; nothing here checks that the SKU belongs to
     * the product.
     */
    private long productId;
    private long productSkuId;
    /**
     * An int count with no check; an unset quantity reads as 0.
     */
    private int productQuantity;
    /**
     * A long like the product ids; an unset user id reads as 0.
     */
    private long userId;
    /**
     * Amounts are held as doubles, taken as given from the price calculation rather than
     * recomputed here.
     */
    private double deductionAmount;
    /**
     * Stored independently of deductionAmount: a payAmount of 100 with a deductionAmount of 20 is
     * kept as given, and no subtraction is done here.
     */
    private double payAmount;
    /**
     * One entry for each person; null until set.
     */
    private List<PeopleInfoReqBean> peopleInfoReq;

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public long getProductSkuId() {
        return productSkuId;
    }

    public void setProductSkuId(long productSkuId) {
        this.productSkuId = productSkuId;
    }

    public int getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(int productQuantity) {
        this.productQuantity = productQuantity;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public double getDeductionAmount() {
        return deductionAmount;
    }

    public void setDeductionAmount(double deductionAmount) {
        this.deductionAmount = deductionAmount;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public List<PeopleInfoReqBean> getPeopleInfoReq() {
        return peopleInfoReq;
    }

    public void setPeopleInfoReq(List<PeopleInfoReqBean> peopleInfoReq) {
        this.peopleInfoReq = peopleInfoReq;
    }

    /**
     * One person on the order: ID card number, phone and the other fields.
     */
    public static class PeopleInfoReqBean {

        /**
         * certNo and phoneNo are strings, so leading zeros and any separators stay exactly as
         * typed.
         */
        private String certNo;
        private String phoneNo;
        /**
         * A list rather than a map, so the order of the fields is kept and the same key can appear
         * more than once.
         */
        private List<CustomInfoBean> customInfo;

        public String getCertNo() {
            return certNo;
        }

        public void setCertNo(String certNo) {
            this.certNo = certNo;
        }

        public String getPhoneNo() {
            return phoneNo;
        }

        public void setPhoneNo(String phoneNo) {
            this.phoneNo = phoneNo;
        }

        public List<CustomInfoBean> getCustomInfo() {
            return customInfo;
        }

        public void setCustomInfo(List<CustomInfoBean> customInfo) {
            this.customInfo = customInfo;
        }

        /**
         * A filled-in field other than the ID card and phone: its label and value.
         */
        public static class CustomInfoBean {

            private String key;
            private String value;

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
