/*
 * Serializable flat row of public string fields that holds order values (FWTIME, PRICE, STATUS,
 * CREATETIME) next to person values (ADDRESS, AGE, SEX, USERNAME) in a single object; unset fields
 * stay null.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean;

import java.io.Serializable;

public class OrderListBean implements Serializable {
    public String ID;

    public String FWTIME;
    public String BZTYPE;
    public String BZTYPE_VAL;
    public String LEN_SERVICE;
    public String LEN_SERVICE_VAL;
    public String PRICE;
    public String STATUS;
    public String CREATETIME;
    public String ADDRESS;   //地址
    public String AGE;       // 龄
    public String BIRTH;      //生日
    public String SEX;        //性别
    public String USERNAME;   //姓名
    public String XYWY_IMAGE;  //头像
}
