/*
 * Filled field by field through setters. Dates, amounts and ids stay as the text received, and
 * refund and pro are plain booleans, false until set.
 */
package com.talrivio.gts.model;

/**
 * One row of the settings' pastpurchase list.
 */
public class PastPurchaseModel {

    private String user_id;
    /**
     * The dates are strings in whatever form they arrive; nothing here parses or compares them.
     */
    private String race_date;
    /**
     * Kept as text, so any number formatting or arithmetic is up to the caller.
     */
    private String amount;
    private String payment_id;
    /**
     * Read through isRefund; false unless setRefund(true) was called.
     */
    private boolean refund;
    private String transaction_id;
    private String date_paid;
    private String bulk_expire_date;
    private boolean pro;
    private String best_bet;
    private String iap;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getRace_date() {
        return race_date;
    }

    public void setRace_date(String race_date) {
        this.race_date = race_date;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setPayment_id(String payment_id) {
        this.payment_id = payment_id;
    }

    public boolean isRefund() {
        return refund;
    }

    public void setRefund(boolean refund) {
        this.refund = refund;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public String getDate_paid() {
        return date_paid;
    }

    public void setDate_paid(String date_paid) {
        this.date_paid = date_paid;
    }

    public void setBulk_expire_date(String bulk_expire_date) {
        this.bulk_expire_date = bulk_expire_date;
    }

    public void setPro(boolean pro) {
        this.pro = pro;
    }

    public void setBest_bet(String best_bet) {
        this.best_bet = best_bet;
    }

    public void setIap(String iap) {
        this.iap = iap;
    }
}
