/*
 * Holds one shop of the shop list as Gson fills it from the data file. It has no setters, so every
 * value comes from the JSON keys of the same names, and a missing key leaves zero, false or null.
 * Two voucher lists use the nested Voucher type rather than the models package's Voucher.
 */
package com.ixdelin.mobile.module.business.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A shop of the shop list; money amounts are in cents, score is out of 5 and distance in km.
 * openUp 1 means closed.
 */
public class BusinessShop {

    private String objectId;
    private String logo;
    private String name;
    private float score;
    private ArrayList<String> tags;
    private int beginMoney;
    private int distMoney;
    private String address;
    private float distance;
    private int monthSalesVolume;
    private int openUp;
    /**
     * Lists of the nested BusinessShop.Voucher, which has only faceValue and manJianMoney. Each
     * list is null when the shop's JSON lacks that key.
     */
    private List<Voucher> voucher;
    private List<Voucher> jianVoucher;

    public String getObjectId() {
        return objectId;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public float getScore() {
        return score;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public int getBeginMoney() {
        return beginMoney;
    }

    public int getDistMoney() {
        return distMoney;
    }

    public String getAddress() {
        return address;
    }

    public float getDistance() {
        return distance;
    }

    public int getMonthSalesVolume() {
        return monthSalesVolume;
    }

    public int getOpenUp() {
        return openUp;
    }

    public List<Voucher> getVoucher() {
        return voucher;
    }

    public List<Voucher> getJianVoucher() {
        return jianVoucher;
    }

    /**
     * A voucher or reduction of the shop, in cents.
     */
    public static class Voucher {

        private int faceValue;
        private int manJianMoney;

        public int getFaceValue() {
            return faceValue;
        }

        public int getManJianMoney() {
            return manJianMoney;
        }
    }
}
