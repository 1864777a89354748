/*
 * Static front end of an analytics SDK that turns app and web-view tracking calls into queued work
 * and stored records. Most public methods wrap their arguments, a call-time timestamp and an
 * integer type code into a StatsTask, then submit it to a single-thread executor, so the tasks run
 * one at a time in call order. Package-level helpers build event JSON for
 * StatsNetworkSender.cacheEventData and delimited page and session strings saved through
 * SessionPrefs. Their timing state lives in SharedPreferences keys such as start_millis,
 * end_millis, startPage and startPage_fr. Until initSdk, onResume2 or onError stores a context in
 * mContext, the page helpers return early and onPause2, onPageStart2 and onPageEnd2 pass a null
 * context on.
 */
package com.caldenex.sdk.stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is held in static fields; the one instance is used to build the executors and as the
 * lock for sendEvent and sendEventMap.
 */
public class MobileAgent {
	/*
	 * 描 述：URL
	 */
	static String tokenCollectUrl = "http://stats.example/loginterface/app/v0.1/tokenCollect";
	/*
	 * 描 述：URL
	 */
	static String tokenErrorCollectUrl = "http://stats.example/loginterface/app/v0.1/tokenErrorCollect";
	/**
	 * 应用ID
	 */
	static String APP_ID = "";
	/**
	 * 上下文
	 */
	private static Context mContext = null;
	/**
	 * 记录Activity实例
	 */
	static boolean activityTracking = true;
	/**
	 * session数据
	 */
	static final SessionPrefs prefsStore = new SessionPrefs(mContext);
	/**
	 * Shared scratch buffer for session strings; each writer clears it with setLength(0) before
	 * appending and saves it right after, so nothing carries over between calls.
	 */
	static StringBuilder sessionBuffer = new StringBuilder();
	/**
	 * Reports a page session when recordSession starts a new session.
	 */
	private static SessionUploader sessionUploader = new SessionUploader();
	/**
	 * Gets its context in onError.
	 */
	private static ErrorReporter errorReporter = ErrorReporter.getInstance();
	/**
	 * Raw URLs from addPageStart and addPageTransition, appended even when the page helpers reject
	 * them; this same list object goes to the tasks queued by onWebPageEnd and clearURL.
	 */
	private static LinkedList pageNames = new LinkedList();
	/**
	 * Created during class initialisation, so the constructor runs then and both executors exist
	 * before any static method is called.
	 */
	private static MobileAgent instance = new MobileAgent();

	MobileAgent() {
		// The executor fields are declared further down without initialisers, so the values set
		// here are not overwritten later in static initialisation.
		if (mCachedThreadPool == null) {
			mCachedThreadPool = Executors.newSingleThreadExecutor();
		}
		if (mSendDataThreadPool == null) {
			mSendDataThreadPool = Executors.newSingleThreadExecutor();
		}
	}

	/*
	 * 描 述：设置类型
	 */
	public static boolean isNewType = false;
	/**
	 * All StatsTask work in this class is queued here; with one worker thread, tasks run strictly
	 * in submit order.
	 */
	public static ExecutorService mCachedThreadPool;
	/**
	 * A separate single-thread executor, so work placed on it does not wait behind queued stats
	 * tasks.
	 */
	public static ExecutorService mSendDataThreadPool;

	/**
	 * 设置渠道名称
	 * 
	 * @param string
	 */
	public static void setChannel(String string) {
		// Null or empty names become the empty string; anything else is stored in
		// DataFormatter.encode form.
		channel = TextUtils.isEmpty(string) ? "" : DataFormatter
				.encode(string);
	}

	/**
	 * 渠道名称
	 */
	static String channel;

	/**
	 * 设置context
	 * 
	 * @param context
	 */
	public static void initSdk(String id, Context context) {
		// A null context leaves everything unchanged; an empty id keeps the previous APP_ID.
		if (context == null) {
			return;
		}
		try {
			mContext = context;
			if (!TextUtils.isEmpty(id)) {
				APP_ID = id;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 落地页开始
	 * 
	 * @param context
	 * @param startPage
	 */
	public static void onResume2(Context context, String startPage) {
		if (context == null) {
			return;
		}
		try {
			mContext = context;
			isNewType = true;
			// The timestamp is taken at call time, not when the task runs, so queue delay does not
			// shift it; this is the only call here that queues code 17.
			MobileAgent.mCachedThreadPool.execute(new StatsTask(context,
					startPage, System.currentTimeMillis(), 17));
		} catch (Exception e) {
		}
	}

	/**
	 * Copies every key except sdkData_type and eventID into a new map, e.g.
	 * {"sdkData_type":"4","eventID":"buy","sku":"A1"} gives {sku=A1}; a JSONException discards the
	 * partial map and returns null, which webviewEvent treats as send nothing.
	 */
	private static Map parseEventParams(String jstr) {
		Map params = new HashMap();
		JSONObject doc;
		try {
			doc = new JSONObject(jstr);

			for (Iterator it = doc.keys(); it.hasNext();) {
				String key = it.next().toString();
				if (key.equals("sdkData_type") || key.equals("eventID")) {
					continue;
				}
				String value = doc.getString(key);
				if (value != null) {
					params.put(key, value);
				}
			}
		} catch (JSONException e) {
			return null;
		}
		return params;
	}

	/**
	 * Unlike parseEventParams, stops at the first key other than sdkData_type and eventID that the
	 * iterator yields and returns its value; later fields are ignored, and null comes back when no
	 * such key exists or the JSON does not parse.
	 */
	private static String parseFirstValue(String jstr) {
		// sdkData_type 1 --> duration
		// sdkData_type 2 --> params + duration
		// sdkData_type 4 --> params

		JSONObject doc;
		try {
			doc = new JSONObject(jstr);

			for (Iterator it = doc.keys(); it.hasNext();) {
				String key = it.next().toString();
				if (key.equals("sdkData_type") || key.equals("eventID")) {
					continue;
				}
				String value = doc.getString(key);
				if (value != null) {
					return value;
				}
			}
		} catch (JSONException e) {
			return null;
		}
		return null;
	}

	/**
	 * 不携带任何参数的事件
	 * 
	 * @param eventId
	 */
	public static void onEvent(Context context, String eventId) {
		// Unlike onResume2 there is no null check; the context goes to the task as given, with
		// code 5.
		MobileAgent.mCachedThreadPool.execute(new StatsTask(context, eventId,
				5));
	}

	/**
	 * 带参数的事件统计2
	 * 
	 * @param context
	 * @param eventId
	 */
	public static void onEvent2(Context context, String eventId) {
		// Each onEvent2 overload sets isNewType and queues code 18 with a call-time timestamp;
		// they differ only in whether map and duration are passed.
		isNewType = true;
		MobileAgent.mCachedThreadPool.execute(new StatsTask(context, eventId,
				System.currentTimeMillis(), 18));
	}

	/**
	 * 带参数的事件统计2
	 * 
	 * @param context
	 * @param eventId
	 */
	public static void onEvent2(Context context, String eventId,
			Map map) {
		isNewType = true;
		MobileAgent.mCachedThreadPool.execute(new StatsTask(context, eventId,
				map, System.currentTimeMillis(), 18));
	}

	/**
	 * 带参数的事件统计2
	 * 
	 * @param context
	 * @param eventId
	 */
	public static void onEvent2(Context context, String eventId, long duration) {
		isNewType = true;
		MobileAgent.mCachedThreadPool.execute(new StatsTask(context, eventId,
				duration, System.currentTimeMillis(), 18));
	}

	/**
	 * 带参数的事件统计2
	 * 
	 * @param context
	 * @param eventId
	 */
	public static void onEvent2(Context context, String eventId,
			Map map, long duration) {
		isNewType = true;
		MobileAgent.mCachedThreadPool.execute(new StatsTask(context, eventId,
				map, duration, System.currentTimeMillis(), 18));
	}

	public static void onEventDuration(Context context, String eventId,
			Map map, long duration) {
		// Does not touch isNewType, unlike onEvent2; count 1 is passed with the map and duration
		// under code 7.
		MobileAgent.mCachedThreadPool.execute(new StatsTask(context, eventId,
				1, map, duration, 7));
	}

	/**
	 * 错误统计
	 * 
	 * @param context
	 */
	public static void onError(Context context) {
		if (context == null) {
			return;
		}
		try {
			mContext = context;
			// An exception from ErrorReporter.init is swallowed, but mContext has already been
			// updated by then.
			errorReporter.init(context);
		} catch (Exception e) {
		}
	}

	/**
	 * 落地页结束
	 * 
	 * @param endPage
	 */
	public static synchronized void onPause2(String endPage) {
		// Uses the stored mContext instead of a parameter, so the task gets null if no earlier
		// call set it; synchronized on the class, as are onPageStart2 and onPageEnd2.
		MobileAgent.mCachedThreadPool.execute(new StatsTask(mContext, endPage,
				System.currentTimeMillis(), 19));
	}

	/**
	 * 开始某模块
	 * 
	 * @param startPage
	 */
	public static synchronized void onPageStart2(String startPage) {
		MobileAgent.mCachedThreadPool.execute(new StatsTask(mContext, startPage,
				System.currentTimeMillis(), 20));
	}

	/**
	 * 结束模块
	 * 
	 * @param endPage
	 */
	public static synchronized void onPageEnd2(String endPage) {
		MobileAgent.mCachedThreadPool.execute(new StatsTask(mContext, endPage,
				System.currentTimeMillis(), 21));
	}

	/**
	 * webview记录
	 * 
	 * @param jstr
	 */

	public static void webviewEvent(String jstr) {
		if (TextUtils.isEmpty(jstr)) {
			return;
		}
		try {
			JSONObject doc = new JSONObject(jstr);
			// getString throws JSONException when either field is missing; that is caught below
			// and only logged.
			String sdkData_type = doc.getString("sdkData_type");
			String eventId = doc.getString("eventID");
			if (TextUtils.isEmpty(sdkData_type) || TextUtils.isEmpty(eventId)) {
				return;
			}
			// sdkData_type 1 --> duration
			// sdkData_type 4 --> params
			// sdkData_type 5 --> startPage(String)
			// sdkData_type 6 --> endPage(String)
			switch (Integer.parseInt(sdkData_type)) {
			case 1: {
				// hasKey consumes the iterator it gets, so each check asks doc.keys() for a fresh
				// one. Label plus duration queues code 8, label alone code 9 and neither code 10;
				// a duration Long.parseLong rejects ends in a logged NumberFormatException.
				if (MobileAgent.hasKey(doc.keys(), "label")) {
					if (MobileAgent.hasKey(doc.keys(), "duration")) {
						MobileAgent.mCachedThreadPool
								.execute(new StatsTask(mContext, eventId, doc
										.getString("label"), Long
										.parseLong(doc.getString("duration")),
										8));
					} else {
						MobileAgent.mCachedThreadPool
								.execute(new StatsTask(mContext, eventId, doc
										.getString("label"), 9));
					}
				} else {
					MobileAgent.mCachedThreadPool.execute(new StatsTask(
							mContext, eventId, 10));
				}
				break;
			}
			case 4: {
				Map paramsmap = parseEventParams(jstr);
				// Null means the JSON failed to parse again, so the event is dropped.
				if (paramsmap == null) {
					return;
				}
				MobileAgent.mCachedThreadPool.execute(new StatsTask(mContext,
						eventId, paramsmap, 11));
				break;
			}
			case 5: {
				if (MobileAgent.hasKey(doc.keys(), "name")) {
					// Types 5 and 6 need only a name and no context; without a name key nothing is
					// queued.
					MobileAgent.mCachedThreadPool.execute(new StatsTask(doc
							.getString("name"), 12));
				}
				break;
			}
			case 6: {
				if (MobileAgent.hasKey(doc.keys(), "name")) {
					MobileAgent.mCachedThreadPool.execute(new StatsTask(doc
							.getString("name"), 13));
				}
				break;
			}
			}
		} catch (JSONException e) {
			Log.e("MobileAgent", "webview中的JSONException   " + e.toString());
		} catch (NumberFormatException e) {
			Log.e("MobileAgent", "webview中的NumberFormatException   " + e.toString());
		}
	}

	/**
	 * Unlike webviewEvent, eventID is checked per case and the caller supplies the timestamp.
	 * Events go out as code 18 and a named page start as code 22. Type 1 sends with or without
	 * duration, type 2 is dropped without duration, type 4 sends parameters only, type 5 needs
	 * name, and type 6 or any other value is ignored.
	 */
	public static void webviewEvent2(String jstr, long time) {
		if (TextUtils.isEmpty(jstr)) {
			return;
		}
		try {
			JSONObject doc = new JSONObject(jstr);
				String sdkData_type = doc.getString("sdkData_type");
				if(TextUtils.isEmpty(sdkData_type)){
					return;
				}
				switch(Integer.parseInt(sdkData_type)){
				case 1: {
					if (MobileAgent.hasKey(doc.keys(), "eventID")) {
						String eventId = doc.getString("eventID");
						if(MobileAgent.hasKey(doc.keys(), "duration")){
							MobileAgent.mCachedThreadPool.execute(new StatsTask(mContext, eventId,Long.parseLong(doc.getString("duration")), time, 18));
						}
						else{
							MobileAgent.mCachedThreadPool.execute(new StatsTask(mContext, eventId,time, 18));
						}
					}
				}break;
				case 2: {
					if (MobileAgent.hasKey(doc.keys(), "eventID")) {
						String eventId = doc.getString("eventID");
						if(MobileAgent.hasKey(doc.keys(), "duration")){
							// parseFirstValue does not skip duration, so whichever non-reserved
							// field comes first in key order, possibly duration itself, supplies
							// the string given to DataFormatter.toMap.
							String jsonValueString = parseFirstValue(jstr);
							if (jsonValueString == null) {
								return;
							}
							HashMap params = DataFormatter.toMap(jsonValueString);
							MobileAgent.mCachedThreadPool.execute(new StatsTask(mContext, eventId,params,Long.parseLong(doc.getString("duration")), time, 18));
						}
					}
				}break;
				case 4: {
					if (MobileAgent.hasKey(doc.keys(), "eventID")) {
						String eventId = doc.getString("eventID");
							String jsonValueString = parseFirstValue(jstr);
							if (jsonValueString == null) {
								return;
							}
							HashMap params = DataFormatter.toMap(jsonValueString);
							MobileAgent.mCachedThreadPool.execute(new StatsTask(mContext, eventId, params, time, 18));
					}
				}break;
				case 5:  {
					if (MobileAgent.hasKey(doc.keys(), "name")) {
						MobileAgent.mCachedThreadPool.execute(new StatsTask(doc
								.getString("name"), time, 22));
					}
				}break;
				default:{
					
				}break;
				}
		} catch (JSONException e) {
			Log.e("MobileAgent", "webview中的JSONException   " + e.toString());
		} catch (NumberFormatException e) {
			Log.e("MobileAgent", "webview中的NumberFormatException   " + e.toString());
		}
	}

	public static void onWebPageEnd(Context context) {
		// Hands the live pageNames list to the task under code 13, the same code webviewEvent uses
		// for a page end.
		mCachedThreadPool.execute(new StatsTask(context,pageNames ,13));
	}

	public static void clearURL() {
		// Also passes the live pageNames list, here with code 14 and no context.
		mCachedThreadPool.execute(new StatsTask(pageNames,14));
	}

	/**
	 * 获取用户id，与用户type
	 * 
	 * @param userId
	 * @param userType
	 * @param context
	 */

	public static void getUserInfo(String userId, String userType,
			Context context) {

		// A null preferences object means nothing is saved; commit writes synchronously on the
		// calling thread.
		SharedPreferences sharedPre = SessionPrefs.getPreferences(context);
		if(sharedPre==null){
			return;
		}
		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putString("userId", userId);
		editor.putString("userType", userType);
		editor.commit();
	}

	// ***************************************************************非并发的代码
	/**
	 * 无参数的事件
	 * 
	 * @param eventId
	 */
	static void trackEventOnce(Context context, String eventId) {
		// Count defaults to 1 and the event id doubles as the label.
		trackEventOnce(context, eventId, 1);
	}

	/**
	 * 无参数的事件
	 * 
	 * @param eventId
	 */
	static void trackEventOnce(Context context, String eventId, int value) {
		// A null map and zero duration route the event to sendEvent, not sendEventMap.
		sendEventWithParams(context, eventId, eventId, value, null, 0);
	}

	/**
	 * webview中无label的事件
	 */
	static void trackWebEvent(Context context, String eventId) {
		trackEventOnce(context, eventId);
	}

	/**
	 * 带label的事件统2
	 * 
	 * @param eventId
	 * @param label
	 */
	static void trackEventLabel(Context context, String eventId, String label) {
		// Label is given separately; count 1, no duration.
		sendEventWithParams(context, eventId, label, 1, null, 0);
	}

	/**
	 * 带label的事件统计2
	 * 
	 * @param eventId
	 * @param label
	 * @param time
	 */
	private synchronized void sendEvent(Context context, String eventId,
			String label, int value, long time) {
		// Builds one event record: datetime is the current epoch milliseconds as a string,
		// pageName is the stored startPage or the context's class name when that is empty, and
		// duration is added only when nonzero. Example: eventId buy, label red, value 1, time 0,
		// startPage Home gives {sdkData_type:event, datetime:<now>, eventid:buy, label:red,
		// count:1, pageName:Home}.
		SharedPreferences sharedPre = SessionPrefs.getPreferences(context);
		if(sharedPre==null){
			return;
		}
		Long currentTime = System.currentTimeMillis();
		String date = String.valueOf(currentTime);
		JSONObject info = new JSONObject();
		try {
			info.put("sdkData_type", "event");
			info.put("datetime", date);
			info.put("eventid", eventId);
			info.put("label", label);
			info.put("count", value);
			info.put("pageName", TextUtils.isEmpty(sharedPre.getString(
					"startPage", "")) ? context.getClass().getName()
					: sharedPre.getString("startPage", ""));
			if (time != 0) {
				info.put("duration", time);
			}
		} catch (JSONException e) {
			return;
		}
		// A JSONException above returns before this point, so only a fully built record is cached.
		StatsNetworkSender.cacheEventData(context,info);
	}

	static void sendEventWithParams(Context context, String key1, String key2,
			int value, Map map, long duration) {
		// A null context, empty event id or label, or a count of zero or less returns without
		// recording anything.
		if (context == null) {
			return;
		}
		if (key1 == null || "".equals(key1)) {
			return;
		}
		if (key2 == null || "".equals(key2)) {
			return;
		}
		if (value <= 0) {
			return;
		}
		try {
			// Both inner branches pass the duration to sendEvent, where zero means no duration
			// field.
			if (map == null || map.isEmpty()) {
				if (duration != 0) {
					instance.sendEvent(context, key1, key2, value, duration);
				} else {
					instance.sendEvent(context, key1, key2, value, 0);
				}
			} else {
				if (duration != 0) {
					// With parameters, the duration goes into the caller's own map as a string,
					// e.g. 1500 becomes "1500" under key duration, and the caller sees that entry
					// afterwards.
					map.put("duration", duration + "");
				}
				instance.sendEventMap(context, key1, map);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 事件中记录耗时
	 * 
	 * @param context
	 * @param eventId
	 * @param label
	 * @param duration
	 */
	static void trackEventDuration(Context context, String eventId,
			String label, long duration) {
		if (context == null) {
			return;
		}
		if (eventId == null || eventId == "") {
			return;
		}
		if (label == null || label == "") {
			return;
		}
		// Negative durations are rejected; zero passes but yields a record without duration.
		if (duration < 0) {
			return;
		}
		try {
			sendEventWithParams(context, eventId, label, 1, null, duration);
		} catch (Exception e) {
		}
	}

	/**
	 * 带参数的事件统计2
	 * 
	 * @param eventId
	 *            key-value
	 */
	static void trackEventWithMap(Context context, String eventId,
			Map map) {
		// The event id is also the label; a null or empty map falls back to a plain event.
		sendEventWithParams(context, eventId, eventId, 1, map, 0);
	}

	/**
	 * 第一个界面开始
	 * 
	 * @param page
	 */
	static synchronized void setStartPage(String page) {
		// 参数检查
		if (mContext == null) {
			return;
		}
		if (page == null || "".equals(page.trim())) {
			return;
		}
		SharedPreferences sharedPre = SessionPrefs.getPreferences(mContext);
		if(sharedPre==null){
			return;
		}
		// Opening a page marks it as running: page_end_millis is reset to -1 and page_start_millis
		// gets the current time, which endPage later subtracts.
		long page_start_millis = 0l;
		long page_end_millis = -1;
		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putString("startPage", page);
		editor.putLong("page_end_millis", page_end_millis);
		page_start_millis = System.currentTimeMillis();
		editor.putLong("page_start_millis", page_start_millis);
		editor.commit();
	}

	/**
	 * 第一个界面结束
	 * 
	 * @param page
	 * @param time
	 */
	static synchronized void onPageEnd(String page, long time) {
		if (mContext == null) {
			return;
		}
		if (page == null || "".equals(page.trim())) {
			return;
		}
		SharedPreferences sharedPre = SessionPrefs.getPreferences(mContext);
		if(sharedPre==null){
			return;
		}
		// Only closes the page opened by onPageStart; startPage_fr holds the DataFormatter.encode
		// form, so page must equal that form to match.
		if (sharedPre.getString("startPage_fr", "").trim().equals(page)) {
			long start_millis;

			SharedPreferences.Editor editor = sharedPre.edit();
			// end_millis is what isOtherAppLaunch later measures the session timeout from.
			editor.putLong("end_millis", time);
			editor.commit();

			sessionBuffer.setLength(0);
			long pageStart = sharedPre.getLong("startPage_millis", -1);
			start_millis = sharedPre.getLong("start_millis", -1);
			String session_id = SessionIds.getSession(mContext);
			// After the session prefix the segment is
			// pageStart-start#page#time-start#time-pageStart|; start_millis 1000, startPage_millis
			// 4000, time 9000 and page Home give |3000#Home#8000#5000|.
			if (!TextUtils.isEmpty(session_id)) {// 直接把sessionid带上
				sessionBuffer.append(session_id);
				if (!session_id.endsWith("|")) {
					sessionBuffer.append("|");
				}
				long pageStartTime = pageStart - start_millis;
				sessionBuffer.append(pageStartTime);
				sessionBuffer.append("#");
				sessionBuffer.append(page);
				sessionBuffer.append("#");
				long durationTime = time - start_millis;
				sessionBuffer.append(durationTime);
				sessionBuffer.append("#");
				long stayTime = time - pageStart;
				sessionBuffer.append(stayTime);
				sessionBuffer.append("|");
			} else {
				// Without a session string, the prefix is built from the stored sessionid as
				// si=<id>~ope=| instead.
				String si = sharedPre.getString("sessionid", "");
				sessionBuffer.append("si=" + si);
				sessionBuffer.append("~ope=");
				sessionBuffer.append("|");
				long pageStartTime = pageStart - start_millis;
				sessionBuffer.append(pageStartTime);
				sessionBuffer.append("#");
				sessionBuffer.append(page);
				sessionBuffer.append("#");
				long durationTime = time - start_millis;
				sessionBuffer.append(durationTime);
				sessionBuffer.append("#");
				long stayTime = time - pageStart;
				sessionBuffer.append(stayTime);
				sessionBuffer.append("|");
			}
			SessionPrefs.saveSession(mContext, sessionBuffer.toString());
		} else {
			Log.w("MobileAgent", sharedPre.getString("startPage", "")
					+ "startpageName not equals endpagename" + page);
		}
	}

	/**
	 * 记录其他界面开始时间
	 * 
	 * @param startPage
	 * @param time
	 */
	static synchronized void onPageStart(String startPage, long time) {
		// 参数检查
		if (mContext == null) {
			return;
		}
		if (startPage == null || "".equals(startPage.trim())) {
			return;
		}
		SharedPreferences sharedPre = SessionPrefs.getPreferences(mContext);
		if(sharedPre==null){
			return;
		}
		String startPageName = DataFormatter.encode(startPage);// 对pagename编码
		// Offset from the session start; if start_millis was never stored, the -1 default makes
		// this time + 1.
		long interval = time - sharedPre.getLong("start_millis", -1);// 记录页面间隔时间

		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putString("startPage_fr", startPageName);
		editor.putLong("startPage_millis", time);
		editor.commit();

		// Unlike onPageEnd, the segment has no trailing |: start_millis 1000 and time 4000 give
		// <prefix>|3000#<encoded name>.
		sessionBuffer.setLength(0);
		String session_id = SessionIds.getSession(mContext);
		if (!TextUtils.isEmpty(session_id)) {
			sessionBuffer.append(session_id);
			if (!session_id.endsWith("|")) {
				sessionBuffer.append("|");
			}
			sessionBuffer.append(interval);
			sessionBuffer.append("#");
			sessionBuffer.append(startPageName);
		} else {
			String si = sharedPre.getString("sessionid", "");
			sessionBuffer.append("si=" + si);
			sessionBuffer.append("~ope=");
			sessionBuffer.append("|");
			sessionBuffer.append(interval);
			sessionBuffer.append("#");
			sessionBuffer.append(startPageName);
		}
		SessionPrefs.saveSession(mContext, sessionBuffer.toString());
	}

	/**
	 * 页面结束计时
	 * 
	 * @param page
	 */
	static synchronized void endPage(String page) {
		// 参数检查
		if (mContext == null) {
			return;
		}
		if (page == null || "".equals(page.trim())) {
			return;
		}
		SharedPreferences sharedPre = SessionPrefs.getPreferences(mContext);
		if(sharedPre==null){
			return;
		}
		// Compared against startPage, which setStartPage writes unencoded, so page is matched raw
		// here.
		if (sharedPre.getString("startPage", "").trim().equals(page)) {
			long l1 = 0l;
			l1 = sharedPre.getLong("page_start_millis", -1);
			Log.i("MobileAgent", "l1=" + l1);
			// -1 means no page is running, whether never started or already ended, so a second
			// endPage for the same page does nothing.
			if (l1 != -1) {
				long l2 = System.currentTimeMillis();
				// 界面持续时间
				long duration = l2 - l1;
				// 敲定结束界面保存数据
				SharedPreferences.Editor editor = sharedPre.edit();
				if(activityTracking){
					// activities is a ;-separated list of [page,duration,timestamp] entries: an
					// empty value becomes [Main,2500,<now>] and a later call appends
					// ;[Detail,800,<now>]. The timestamp is read again, so it can be slightly
					// later than l2.
					String currentTime = sharedPre.getString("activities", "");	
					try {
						if (!"".equals(currentTime)) {
							currentTime += ";";
						}
						currentTime += "[" + page + "," + duration + ","
								+ System.currentTimeMillis() + "]";
						editor.remove("activities");
						editor.putString("activities", currentTime);
						// Clearing startPage means a later endPage no longer matches until
						// setStartPage runs again; with activityTracking false it stays set.
						editor.putString("startPage", "");
					} catch (Exception e) {

					}
				}
				l1 = -1;
				long l4 = 0l;// page_end_millis
				l4 = l2;
				long l5 = 0l;
				// duration accumulates across pages: 2500 already stored plus a new 800 gives
				// 3300.
				l5 = sharedPre.getLong("duration", 0);
				l5 += duration;
				editor.putLong("page_start_millis", l1);
				editor.putLong("page_end_millis", l4);
				editor.putLong("duration", l5);
				editor.commit();
			}
		} else {
			Log.w("MobileAgent", "startpageName not equals endpagename" + page);
		}
	}

	/**
	 * session逻辑
	 * 
	 * @param fId
	 * @param time
	 * @param extra
	 */
	static void recordSession(Context context, String fId, Long time, String extra) {
		// An empty fId marks an app start: within the timeout the running session is extended,
		// otherwise a new session id is created and reported. Any other fId appends
		// #(time-start_millis)#extra to the session prefix.
		SharedPreferences sharedPre = SessionPrefs.getPreferences(context);
		long start_millis, end_millis;
		start_millis = sharedPre.getLong("start_millis", -1);
		end_millis = sharedPre.getLong("end_millis", -1);
		if ("".equals(fId)) {
			if (isOtherAppLaunch(sharedPre) == true && sessionEnabled == true) {
				// Continuing a session appends ##<time-start_millis>#extra after the prefix and |,
				// the empty fId leaving the first field blank; start 1000, time 6000 and extra x
				// give |##5000#x.
				sessionBuffer.setLength(0);

				start_millis = sharedPre.getLong("start_millis", -1);
				String si = sharedPre.getString("sessionid", "");
				String session_id = SessionIds.getSession(context);
				if (!TextUtils.isEmpty(session_id)) {
					sessionBuffer.append(session_id);
				} else {
					sessionBuffer.append("si=" + si);
					sessionBuffer.append("~ope=");
				}
				if (!session_id.endsWith("|")) {
					sessionBuffer.append("|");
				}
				sessionBuffer.append("#");
				sessionBuffer.append(fId);
				sessionBuffer.append("#");
				sessionBuffer.append(time - start_millis);
				sessionBuffer.append("#");
				sessionBuffer.append(extra);
				SessionPrefs.saveSession(context, sessionBuffer.toString());
			} else {
				SharedPreferences.Editor editor = sharedPre.edit();
				// A new session restarts the clock: start_millis becomes this time before the
				// session id is created.
				editor.putLong("start_millis", time);
				editor.commit();

				// firstStartApp defaults to true, so only the first start also writes the id under
				// sessionid and then clears the flag; later starts save a fresh id only through
				// SessionPrefs.saveSessionId.
				if (sharedPre.getBoolean("firstStartApp", true)) {
					String sessionid = SessionIds.createSessionId("sdkapp",
							context);
					editor.putString("sessionid", sessionid).commit();
					sessionUploader.reportPageSession(context, false, fId, extra,
							time, sharedPre);
					editor.putBoolean("firstStartApp", false).commit();
					SessionPrefs.saveSessionId(sessionid, sharedPre);
				} else {
					SessionPrefs.saveSessionId(SessionIds.createSessionId("sdkapp",
							context), sharedPre);
					sessionUploader.reportPageSession(context, false, fId, extra,
							time, sharedPre);
				}
			}
		} else {
			// No | is inserted between prefix and segment here, unlike the empty-fId path.
			sessionBuffer.setLength(0);

			start_millis = sharedPre.getLong("start_millis", -1);
			String si = sharedPre.getString("sessionid", "");
			String session_id = SessionIds
					.getSession(context);
			if (!TextUtils.isEmpty(session_id)) {

				sessionBuffer.append(session_id);
			} else {
				sessionBuffer.append("si=" + si);
				sessionBuffer.append("~ope=");
			}
			sessionBuffer.append("#");
			sessionBuffer.append(time - start_millis);
			sessionBuffer.append("#");
			sessionBuffer.append(extra);
			SessionPrefs.saveSession(context, sessionBuffer.toString());
		}
	}

	/**
	 * When false, recordSession starts a new session on every empty fId.
	 */
	static boolean sessionEnabled = true;
	/**
	 * Largest gap in milliseconds between end_millis and now for a start to count as the same
	 * session.
	 */
	private static long sessionTimeoutMillis = 30000;

	/**
	 * 判断是否为其它app启动的页面
	 * 
	 * @param sharedPre
	 */
	static boolean isOtherAppLaunch(SharedPreferences sharedPre) {
		// Returns true when at most 30 seconds have passed since end_millis. If end_millis was
		// 45000 ms ago, sess_dur = end_millis - start_millis is stored and false is returned; a
		// missing end_millis reads as -1, giving a huge delta and false.
		long endTime = sharedPre.getLong("end_millis", -1);
		Log.e("MobileAgent", "isOtherAppLaunch-----end_millis=" + endTime);
		long delta = System.currentTimeMillis() - endTime;

		if (delta > sessionTimeoutMillis) {
			long sess_dur = endTime
					- sharedPre.getLong("start_millis", -1);// 启动存入的时间
			Log.e("MobileAgent", "isOtherAppLaunch-----sess_dur=" + sess_dur);
			sharedPre.edit().putLong("sess_dur", sess_dur).commit();
		}
		return delta <= sessionTimeoutMillis;
	}

	/**
	 * 事件
	 * 
	 * @param context
	 * @param key1
	 * @param jsonValue
	 */
	private synchronized void sendEventMap(Context context, String key1,
			Map jsonValue) {
		SharedPreferences sharedPre = SessionPrefs.getPreferences(context);
		if(sharedPre==null){
			return;
		}
		// A null result from DataFormatter.toEventJson drops the event silently.
		JSONObject jsondata = DataFormatter.toEventJson(jsonValue, key1, sharedPre,
				context);// 合并json
		if (jsondata != null) {
			StatsNetworkSender.cacheEventData(context, jsondata);
		}
	}

	/**
	 * 记录页面名称并开始页面计时
	 * 
	 * @param Url
	 */
	static void addPageStart(String Url) {
		// The URL is listed before setStartPage validates it, so blank URLs still reach pageNames.
		pageNames.add(Url);
		setStartPage(Url);
	}

	/**
	 * 记录页面名称并记录页面开始时间
	 * 
	 * @param Url
	 * @param time
	 */
	static void addPageTransition(String Url, long time) {
		// Same order as addPageStart, but timing goes through onPageStart with a caller-supplied
		// time.
		pageNames.add(Url);
		onPageStart(Url, time);
	}

	/**
	 * Scans until a match and leaves the iterator partly or fully consumed, so each call needs a
	 * fresh doc.keys(); an empty iterator gives false.
	 */
	private static boolean hasKey(Iterator key, String keyvalue) {
		boolean haskey = false;
		while (key.hasNext()) {
			String jsonkey = key.next().toString();
			if (jsonkey.equals(keyvalue)) {
				haskey = true;
				break;
			}
		}
		return haskey;
	}

}
