/*
 * Error report request: device type, OS release and model default at construction, and the caller
 * sets the rest.
 */
package net.taldatec.wet.liverdoctor_d.Activity.req;

public class ThrowableReq extends BaseReq {

    public String APP_VERSION;
    public String DEVICE_TYPE = "3";
    public String OS_VERSION = android.os.Build.VERSION.RELEASE;
    public String DEVICE_NAME = android.os.Build.MODEL;
    public String ERROR_INFO;

}
