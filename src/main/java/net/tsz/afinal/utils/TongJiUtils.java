/*
 * Collects device and network details and sends analytics events to both Umeng and Baidu Mobile
 * Statistics, and holds the event id, display name and key strings used for tracking. The device
 * helpers are independent one-shot reads from Build, TelephonyManager or the network interfaces
 * and keep no state. onEvent builds one attribute map and reports the same event to both services
 * in turn. The constants come in ID/NAME/KEY groups, one group per tracked item.
 */
package net.tsz.afinal.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import cn.elbedor.zzkit.ZZDate;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class TongJiUtils {
    /**
     * 转换成ip
     */
    public static String int2ip(int ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }

    /**
     * Walks every interface and address in enumeration order and returns the first IPv4 address
     * that is not loopback, so on a device with both Wi-Fi and mobile data the result depends on
     * that order.
     */
    public static String getIpAddressString() {
        try {
            for (Enumeration<NetworkInterface> enNetI =
                         NetworkInterface.getNetworkInterfaces(); enNetI.hasMoreElements(); ) {
                NetworkInterface netI = enNetI.nextElement();
                for (Enumeration<InetAddress> enumIpAddr =
                     netI.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // An empty string, not null, means no matching address was found or the interface listing
        // threw.
        return "";
    }

    /**
     * 获取手机型号
     */
    public static String getDeviceName() {
        return android.os.Build.MODEL;
    }

    /**
     * 获取手机IMEI号
     */
    public static String getIMEI(Context context) {
        // TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission on Android.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    /**
     * 获取手机MEID号
     */
    public static String getMEID(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Makes the same getDeviceId call as getIMEI, so both methods return the same value on a
        // given device.
        return telephonyManager.getDeviceId();
    }

    /**
     * 获取手机ICCID号
     */
    public static String getICCID(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns the SIM card serial; TelephonyManager gives null when it is unavailable, for
        // example with no SIM inserted.
        return telephonyManager.getSimSerialNumber();
    }

    /**
     * 获取手机品牌
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 获取安卓系统版本
     */
    public static String getSystemVersion() {
        // Prefixes the release string, so a release of "9" is returned as "android-9".
        return "android-" + Build.VERSION.RELEASE;
    }


    /**
     * MobClick 接口
     */
    public static void onEvent(Context context, String eventID, int value) {
        // Attributes sent with the event: "time" holds the current date from ZZDate, and "__ct__"
        // holds the value as text.
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("time", ZZDate.getDate());
        maps.put("__ct__", String.valueOf(value));
        // Reports to Umeng as a computed event carrying the numeric value. The call after it
        // reports the same id and map to Baidu with label "time" and a count of 1, so Baidu counts
        // occurrences while Umeng also receives the value.
        MobclickAgent.onEventValue(context, eventID, maps, value);
        //百度
        StatService.onEvent(context, eventID, "time", 1, maps);

    }

    /**
     * 设备信息
     */
    public static final String DOS_ID = "SD_01_DOS";
    /**
     * Each tracked item has an _ID, a readable Chinese _NAME and a _KEY. The key usually repeats
     * the id, but T_KEY adds a "_Time" suffix and the keys from CMIIT on use an "S_D01_" prefix
     * instead of "SD_01_".
     */
    public static final String DOS_NAME = "设备操作系统";
    public static final String DOS_KEY = "SD_01_DOS";
    public static final String LA_ID = "SD_01_LA";
    public static final String LA_NAME = "关联账户";
    public static final String LA_KEY = "SD_01_LA";
    public static final String T_ID = "SD_01_T";
    public static final String T_NAME = "时间";
    public static final String T_KEY = "SD_01_T_Time";
    public static final String SV_ID = "SD_01_SV";
    public static final String SV_NAME = "系统版本";
    public static final String SV_KEY = "SD_01_SV";
    public static final String EM_ID = "SD_01_EM";
    public static final String EM_NAME = "设备型号";
    public static final String EM_KEY = "SD_01_EM";
    public static final String CMIIT_ID_ID = "SD_01_CMIIT_ID";
    public static final String CMIIT_NAME = "设备标识码";
    /**
     * The key prefix differs from CMIIT_ID_ID, so code that looks items up by key must use these
     * exact strings rather than derive them from the id.
     */
    public static final String CMIIT_ID_KEY = "S_D01_CMIIT_ID";
    public static final String IMEI_ID = "SD_01_IMEI";
    public static final String IMEI_NAME = "设备标识码";
    public static final String IMEI_KEY = "S_D01_IMEI";
    public static final String MEID_ID = "SD_01_MEID";
    public static final String MEID_NAME = "设备标识码";
    public static final String MEID_KEY = "S_D01_MEID";
    public static final String ICCID_ID = "SD_01_ICCID";
    public static final String ICCID_NAME = "设备标识码";
    public static final String ICCID_KEY = "S_D01_ICCID";
    public static final String IP_ID = "SD_01_IP";
    public static final String IP_NAME = "登录地址";
    public static final String IP_KEY = "S_D01_IP";
    public static final String MPD_ID = "SD_01_MPD";
    public static final String MPD_NAME = "手机设备";
    public static final String MPD_KEY = "S_D01_MPD";

    /**
     * 手机设备移动端功能点
     */
    public static final String HOEM_PAGE_ID = "SD_02_HP";
    /**
     * Feature-point items in the SD_02 to SD_04 groups; click-count keys end in "_click_Number",
     * and only the home page also has a "_click_Time" key.
     */
    public static final String HOEM_PAGE_NAME = "首页";
    public static final String HOEM_PAGE_TIME_KEY = "SD_02_HP_click_Time";
    public static final String HOEM_PAGE_NUMBER_KEY = "SD_02_HP_click_Number";
    public static final String MIDICAL_CIRCLE_ID = "SD_02_MC";
    public static final String MIDICAL_CIRCLE_NAME = "医圈";
    public static final String MIDICAL_CIRCLE_NUMBER_KEY = "SD_02_MC_click_Number";
    public static final String BANNER_ID = "SD_02_Banner";
    public static final String BANNER_NAME = "轮播图";
    public static final String BANNER_NUMBER_KEY = "SD_02_Banner_click_Number";
    public static final String NEWS_ID = "SD_02_N";
    public static final String NEWS_NAME = "消息";
    public static final String NEWS_NUMBER_KEY = "SD_02_N_click_Number";
    public static final String DISCOVER_ID = "SD_02_F";
    public static final String DISCOVER_NAME = "发现";
    public static final String DISCOVER_NUMBER_KEY = "SD_02_F_click_Number";
    public static final String ME_ID = "SD_02_M";
    public static final String ME_NAME = "我的";
    public static final String ME_NUMBER_KEY = "SD_02_M_click_Number";
    public static final String ML_ID = "SD_02_ML";
    public static final String ML_NAME = "医学文献";
    public static final String ML_NUMBER_KEY = "SD_02_ML_click_Number";
    public static final String MV_ID = "SD_02_MV";
    public static final String MV_NAME = "医学视频";
    public static final String MV_NUMBER_KEY = "SD_02_MV_click_Number";
    /**
     * The YD_ items use the SD_04 prefix. YD_CG and CG share the name "临床指南" but have distinct
     * ids, SD_04_CG and SD_02_CG, so events under them are counted separately.
     */
    public static final String YD_ID = "SD_04_P";
    public static final String YD_NAME = "药典";
    public static final String YD_NUMBER_KEY = "SD_04_P_click_Number";
    public static final String YD_CG_ID = "SD_04_CG";
    public static final String YD_CG_NAME = "临床指南";
    public static final String YD_CG_NUMBER_KEY = "SD_04_CG_click_Number";
    public static final String YD_IM_ID = "SD_04_IM";
    public static final String YD_IM_NAME = "检查手册";
    public static final String YD_IM_NUMBER_KEY = "SD_04_IM_click_Number";
    public static final String CG_ID = "SD_02_CG";
    public static final String CG_NAME = "临床指南";
    public static final String CG_NUMBER_KEY = "SD_02_CG_click_Number";
    public static final String QUESTION_ID = "SD_02_QS";
    public static final String QUESTION_NAME = "问题广场";
    public static final String QUESTION_NUMBER_KEY = "SD_02_QS_click_Number";
    /**
     * SD_03 items cover posting actions: real-name posts, anonymous posts, articles and anonymous
     * gossip, each with its own click-count key.
     */
    public static final String RND_ID = "SD_03_RND";
    public static final String RND_NAME = "实名动态";
    public static final String RND_NUMBER_KEY = "SD_03_RND_click_Number";
    public static final String SEND_RN_ID = "SD_03_FBDT";
    public static final String SEND_RN_NAME = "发表实名动态";
    public static final String SEND_RN_NUMBER_KEY = "SD_03_FBDT_click_Number";
    public static final String SEND_NO_NAME_ID = "SD_03_FBNMDT";
    public static final String SEND_NO_NAME_NAME = "发表匿名动态";
    public static final String SEND_NO_NAME_NUMBER_KEY = "SD_03_FBNMDT_click_Number";
    public static final String PA_ID = "SD_03_PA";
    public static final String PA_NAME = "发布文章";
    public static final String PA_NUMBER_KEY = "SD_03_PA_click_Number";
    public static final String AG_ID = "SD_03_AG";
    public static final String AG_NAME = "匿名八卦";
    public static final String AG_NUMBER_KEY = "SD_03_AG_click_Number";

}
