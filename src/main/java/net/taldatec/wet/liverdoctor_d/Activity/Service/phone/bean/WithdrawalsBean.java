/*
 * Serializable record read by WithdrawalsDialog, which tests STATUS for "1" or "2", shows PAYWAY
 * and USERNAME, masks CARDNO, and prints SJMONEY and SXF with a 元 suffix.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean;

import java.io.Serializable;

public class WithdrawalsBean implements Serializable {
    public String ID;
    public String USERNAME;
    public String CARDNO;
    public String TYPE;
    public String PAYWAY;
    public String SJMONEY;
    public String SXF;
    public String RN;
    public String STATUS;
    public String ADDTIME;
}
