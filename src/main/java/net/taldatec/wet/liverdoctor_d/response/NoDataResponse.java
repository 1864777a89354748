/*
 * Holds only the code and msg strings of a reply.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;

//接口不返回数据的时候的通用返回
public class NoDataResponse implements Serializable {
    public String code;
    public String msg;
}
