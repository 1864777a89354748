/*
 * Generic response wrapper: one payload of type T plus a result code and a description.
 */
package net.taldatec.wet.liverdoctor_d.model;

import android.text.TextUtils;

import java.io.Serializable;

public class BaseBean<T> implements Serializable {

    public T RESULTLIST;

    public String RESULTCODE;
    public String DESCRIPTION;

    /**
     * True only when RESULTCODE is non-empty and exactly "0"; a null code, "" or "00" all count as
     * failure.
     */
    public boolean isSuccess(){
        return !TextUtils.isEmpty(RESULTCODE) && RESULTCODE.equals("0");
    }
}
