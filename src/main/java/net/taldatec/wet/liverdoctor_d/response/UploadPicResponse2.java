/*
 * Puts ID, LESSPATH and PATH directly on a BaseBean subclass instead of nesting them in a result
 * object.
 */
package net.taldatec.wet.liverdoctor_d.response;

import net.taldatec.wet.liverdoctor_d.model.BaseBean;

public class UploadPicResponse2 extends BaseBean {

    public String ID;
    public String LESSPATH;
    public String PATH;

}
