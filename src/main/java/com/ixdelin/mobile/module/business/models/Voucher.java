package com.ixdelin.mobile.module.business.models;

/**
 * A shop voucher; amounts are in cents. manJian vouchers apply from manJianMoney on, get tells
 * that the user has claimed it.
 */
public class Voucher {

    private String objectId;
    private int faceValue;
    private boolean manJian;
    private int manJianMoney;
    private boolean get;

    public String getObjectId() {
        return objectId;
    }

    public int getFaceValue() {
        return faceValue;
    }

    public boolean isManJian() {
        return manJian;
    }

    public int getManJianMoney() {
        return manJianMoney;
    }

    public boolean isGet() {
        return get;
    }

    public void setGet(boolean get) {
        this.get = get;
    }
}
