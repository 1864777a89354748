/*
 * Plain Serializable pair of strings, dateStr and total, with no parsing or checks.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;

public class TableResponse implements Serializable {

    public String dateStr;
    public String total;
}
