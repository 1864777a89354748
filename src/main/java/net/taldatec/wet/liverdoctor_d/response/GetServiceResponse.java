/*
 * Holds two int values, isserve and isnew, each 0 until set.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;

public class GetServiceResponse implements Serializable{

    /**
     * isserve : 1
     * isnew : 1
     */

    public int isserve;
    public int isnew;

}
