/*
 * Holds one shared static map from string keys to View instances.
 */
package net.taldatec.wet.liverdoctor_d.Activity.MsgChat;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class GlobalContent {
	public static Map<String, View> viewMap = new HashMap<String, View>();
}
