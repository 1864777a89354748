/*
 * Upload reply with RESULTCODE, an UploadPicData of ID, LESSPATH and PATH, and its own top-level
 * PATH and LESSPATH.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;

public class UploadPicResponse implements Serializable {

    public String RESULTCODE;
    public UploadPicData RESULTLIST;
    /**
     * These top-level paths are fields apart from those inside RESULTLIST; neither is copied to
     * the other here.
     */
    public String PATH;
    public String LESSPATH;

    public static class UploadPicData implements Serializable {

        public String ID;
        public String LESSPATH;
        public String PATH;
    }
}
