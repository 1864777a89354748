/*
 * The same result-code wrapper as BaseBean, except that its payload is a List of T.
 */
package net.taldatec.wet.liverdoctor_d.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 列表 BaseBean
 */
public class BaseListBean<T> implements Serializable {

    public String RESULTCODE;
    public String DESCRIPTION;
    public List<T> RESULTLIST;

    /**
     * TextUtils.isEmpty treats null as empty, so a missing code returns false before equals runs.
     */
    public boolean isSuccess(){
        return !TextUtils.isEmpty(RESULTCODE) && RESULTCODE.equals("0");
    }
}
