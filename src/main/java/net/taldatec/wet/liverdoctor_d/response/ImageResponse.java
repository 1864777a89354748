/*
 * Holds one image entry as an upper-case ID and PATH pair of strings.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;

public class ImageResponse implements Serializable{


    /**
     * ID : cs2
     * PATH : uploads/201512/20151202927394.jpg
     */

    public String ID;
    public String PATH;



}
