/*
 * A cart product as parsed by Gson and stored as JSON by CartManager. Only count and checked have
 * setters; every other field comes from the JSON. CartAdapter2Test shows these fields in use: a
 * product with minBuyNumber 3, addNumber 2, stockControl 1 and stock 6 starts at count 3. Pressing
 * minus there leaves the count at 3, pressing add brings it to 5, and typing 7 leaves it at 5.
 */
package com.ixdelin.mobile.module.business.models;

/**
 * A product in the cart. Prices are in cents; the mall scope holds the mall's minimum order and
 * delivery fee. stockControl 1 means the stock is counted.
 */
public class ProductData {

    private String id;
    private String title;
    private String imageUrl;
    private String attrContent;
    private String label;
    private String unit;
    /**
     * Cents held as a long, so PriceUtils.formatPrice(1250) shows "12.50".
     */
    private long price;
    private long originalPrice;
    /**
     * Changed through setCount and stored again through CartManager.updateProduct, which keys on
     * id.
     */
    private int count;
    private int stock;
    private int stockControl;
    /**
     * The lowest count the cart lets the user keep, as the minus press at count 3 with this value
     * 3 shows in CartAdapter2Test.
     */
    private int minBuyNumber;
    /**
     * The step of each plus or minus press; with 2, a count of 3 goes to 5.
     */
    private int addNumber;
    private boolean limitBuy;
    private int limitBuyNumber;
    private boolean valid;
    /**
     * Written by the mall checkbox, then saved and read back by CartManager in CartAdapter2Test.
     */
    private boolean checked;
    /**
     * CartAdapter2 groups products into one row per distinct mallId. In CartAdapter2Test, two
     * products share mallId m1 and make one row, even though only one of them has a mallTitle.
     */
    private String mallId;
    private String mallTitle;
    /**
     * Null when the product's JSON has no mallScope object.
     */
    private MallScope mallScope;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAttrContent() {
        return attrContent;
    }

    public String getLabel() {
        return label;
    }

    public String getUnit() {
        return unit;
    }

    public long getPrice() {
        return price;
    }

    public long getOriginalPrice() {
        return originalPrice;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getStock() {
        return stock;
    }

    public int getStockControl() {
        return stockControl;
    }

    public int getMinBuyNumber() {
        return minBuyNumber;
    }

    public int getAddNumber() {
        return addNumber;
    }

    public boolean isLimitBuy() {
        return limitBuy;
    }

    public int getLimitBuyNumber() {
        return limitBuyNumber;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getMallId() {
        return mallId;
    }

    public String getMallTitle() {
        return mallTitle;
    }

    public MallScope getMallScope() {
        return mallScope;
    }

    /**
     * The mall's minimum order (beginMoney) and delivery fee (distMoney), in cents.
     */
    public static class MallScope {

        private int beginMoney;
        private int distMoney;

        public int getBeginMoney() {
            return beginMoney;
        }

        public int getDistMoney() {
            return distMoney;
        }
    }
}
