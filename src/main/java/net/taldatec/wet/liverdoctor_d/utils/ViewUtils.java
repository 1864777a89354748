/*
 * Hit-tests a touch event against a view's rectangle in window coordinates, built from
 * getLocationInWindow plus width and height. Both methods use strict comparisons, so a touch
 * exactly on an edge counts as outside. They are correct only when the event's x and y are window
 * coordinates too.
 */
package net.taldatec.wet.liverdoctor_d.utils;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class ViewUtils {

    /**
     * 判断点击位置是否在输入框外，是则应收起键盘
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        // Null or non-EditText views give false, so the keyboard is kept. For example, an EditText
        // at (100,200) of size 300x80 spans x 100 to 400 and y 200 to 280, so a touch at (150,250)
        // gives false and one at (100,250) gives true.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
    /**
     * 判断点击位置是否在该控件内
     */
    public static boolean isOnThisView(View v, MotionEvent event) {
        if (v != null) {
            int[] leftTop = {0, 0};
            //获取控件当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是该控件区域
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
}
