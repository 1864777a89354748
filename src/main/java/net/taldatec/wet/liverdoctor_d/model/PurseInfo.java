/*
 * One month of bills. PurseAdapter turns it into a header showing date, followed by one row for
 * each bill.
 */
package net.taldatec.wet.liverdoctor_d.model;

import java.io.Serializable;
import java.util.List;

/**
 * One month (yyyy-MM) of the wallet's bills.
 */
public class PurseInfo implements Serializable {
    private String date;
    /**
     * This may be null. PurseAdapter then counts the month as having no bills, so only its header
     * shows.
     */
    private List<BillItem> billLists;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<BillItem> getBillLists() {
        return billLists;
    }

    public void setBillLists(List<BillItem> billLists) {
        this.billLists = billLists;
    }
}
