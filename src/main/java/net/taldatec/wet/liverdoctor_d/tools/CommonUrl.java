package net.taldatec.wet.liverdoctor_d.tools;

import android.util.Base64;

/**
 * The addresses of the app's servers. They are settings: all of them lie under one base address,
 * this machine by default; setBaseUrl moves them all (a test points them at its own server).
 */
public class CommonUrl {

    /** The base that the addresses below are built on; set it with setBaseUrl. */
    public static String BASE_URL;

    /** The main JSON interface (requests with OPERATE_TYPE, answers with RESULTCODE). */
    public static String NET_URL;
    /** The GYH back end that FinalHttp.postGYH sends to (answers with code/msg/data). */
    public static String GYH_URL;
    /** The live-broadcast back end that FinalHttp.postZFG sends to. */
    public static String ZFG_URL;
    /** Where FinalHttp.postVoiceFile uploads voice recordings. */
    public static String VOICE_URL;
    /** Prefix of the relative paths of images, voices and other files the servers name. */
    public static String BASE_DOWN_URL;
    /** The version check (GET). */
    public static String UpdataUrl;
    /** Doctor profile and certification commands. */
    public static String DP_COMMON;
    /** Password change. */
    public static String FIND_PWD;
    /** The wallet's bill list. */
    public static String MY_PURSE;
    /** Articles: praise, collect, state. */
    public static String Consulting_Url;
    /** Patient treatment records. */
    public static String Patient_Manager_Url;
    /** The clinic's state. */
    public static String MyClinic_State_Url;
    /** The doctor circle: follows, posts, comments, praise. */
    public static String doctor_circo_url;

    /** The app's folder on external storage (images, voices, downloads). */
    public static String DIRE = "liverdoctor";

    /** True while a list is being refreshed by a pull, so requests show no loading dialog. */
    public static boolean isFresh;

    static {
        setBaseUrl("http://127.0.0.1:8080/");
    }

    /** Puts every address under the given base, e.g. "http://127.0.0.1:8080/". */
    public static void setBaseUrl(String base) {
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        BASE_URL = base;
        NET_URL = base + "net";
        GYH_URL = base + "gyh";
        ZFG_URL = base + "zfg";
        VOICE_URL = base + "voice";
        BASE_DOWN_URL = base + "files/";
        UpdataUrl = base + "update";
        DP_COMMON = base + "dp_common";
        FIND_PWD = base + "find_pwd";
        MY_PURSE = base + "my_purse";
        Consulting_Url = base + "consulting";
        Patient_Manager_Url = base + "patient_manager";
        MyClinic_State_Url = base + "clinic_state";
        doctor_circo_url = base + "doctor_circle";
    }

    /** Base64 of the bytes, lines wrapped as response.NetRequest.FileToBase64Str does. */
    public static String FileToBase64Str(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }
}
