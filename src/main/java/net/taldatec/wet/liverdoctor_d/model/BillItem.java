/*
 * A bill as read from the wallet answer. PurseAdapter shows its reason, dtime and hnum exactly as
 * they come.
 */
package net.taldatec.wet.liverdoctor_d.model;

import java.io.Serializable;

/**
 * One wallet bill: amount (hnum), reason, full time (dtime) and its month (htime, yyyy-MM).
 */
public class BillItem implements Serializable {
    /**
     * The amount is kept as text and put on the bill row as received, with no parsing or
     * formatting.
     */
    private String hnum;
    private String hreason;
    private String dtime;
    private String htime;

    public String getHnum() {
        return hnum;
    }

    public void setHnum(String hnum) {
        this.hnum = hnum;
    }

    public String getHreason() {
        return hreason;
    }

    public void setHreason(String hreason) {
        this.hreason = hreason;
    }

    public String getDtime() {
        return dtime;
    }

    public void setDtime(String dtime) {
        this.dtime = dtime;
    }

    public String getHtime() {
        return htime;
    }

    public void setHtime(String htime) {
        this.htime = htime;
    }
}
