/*
 * Holds eight int counts, total1 through total7 and serve_num, with no wrapper; an unset count
 * defaults to 0, so it looks the same as a real zero.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;

public class GetServicePeopleNumResponse implements Serializable{

    /**
     * total6 : 4
     * total7 : 4
     * total4 : 3
     * total5 : 5
     * serve_num : 25
     * total2 : 3
     * total3 : 3
     * total1 : 3
     */

    public int total6;
    public int total7;
    public int total4;
    public int total5;
    public int serve_num;
    public int total2;
    public int total3;
    public int total1;

}
