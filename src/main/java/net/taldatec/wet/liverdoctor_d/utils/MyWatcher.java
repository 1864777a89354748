/*
 * Keeps a numeric EditText within a digit limit before and after the decimal point by fixing its
 * text in afterTextChanged. Each pass makes at most one edit and then returns. That edit fires the
 * watcher again, so the text is corrected one character per pass until no rule applies.
 */
package net.taldatec.wet.liverdoctor_d.utils;

import android.text.Editable;
import android.text.TextWatcher;

public class MyWatcher implements TextWatcher {

    private int beforeDot;
    private int afterDot;
    /**
        * 构造函数
        * @param beforeDot 小数点前面的位数 -1代表不限制位数
        * @param afterDot 小数点后面的位数  -1代表不限制位数
        */
    public MyWatcher(int beforeDot,int afterDot) {
    this.beforeDot = beforeDot;
    this.afterDot = afterDot;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
    @Override
    public void afterTextChanged(Editable s) {
        judge(s);
    }
    /**
     * Rules run in order: a leading dot gains a 0, a leading 0 before a digit is dropped, and then
     * the limits apply. With beforeDot 3 and afterDot 2, "1234" becomes "123", "1234.5" becomes
     * "123.5" and "12.345" becomes "12.34".
     */
    private void judge(Editable s){
        String temp = s.toString();
        int posDot = temp.indexOf(".");
        if (posDot == 0){
            s.insert(0, "0");
            return;
        }
        if(temp.equals("00") ){
            s.delete(1, 2);
            return ;
        }
        if(temp.startsWith("0")&&temp.length()>1){
            if(posDot==-1||posDot>1){  //“0xx”、“0x.xx”这类形式，去掉开头的0
                s.delete(0, 1);
                return ;
            }
        }
        if (posDot < 0 && beforeDot == -1 ) {
            return;
        }
        if (posDot < 0 && beforeDot != -1 ) {
            if (temp.length() <= beforeDot) {
                return;
            } else {
                if(beforeDot!=-1){
                    s.delete(beforeDot, beforeDot + 1);
                }
                return;
            }
        }
        if (posDot > beforeDot && beforeDot != -1) {
            s.delete(beforeDot, beforeDot + 1);
            return;
        }
        if (temp.length() - posDot - 1 > afterDot && afterDot!= -1) {
            s.delete(afterDot + posDot + 1, afterDot + posDot + 2);
        }

    }
}
