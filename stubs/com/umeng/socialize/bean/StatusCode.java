/*
 * Stand-in for the old Umeng social share SDK (4.x/5.x API, not served): the answer codes of a
 * share. Only the code the app compares with.
 */
package com.umeng.socialize.bean;

public class StatusCode {

    /** The platform took the share. */
    public static final int ST_CODE_SUCCESSED = 200;
}
