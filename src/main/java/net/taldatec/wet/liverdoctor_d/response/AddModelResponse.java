/*
 * Holds a server reply of code and msg plus a data object whose only declared field is id.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;

public class AddModelResponse implements Serializable {

    /**
     * code : 0
     * msg : 提交成功
     * data : {"id":"7906","content":"cccc"}
     */

    public String code;
    public String msg;
    public AddModel data;

    public static class AddModel implements Serializable{

        public String id;

    }
}
