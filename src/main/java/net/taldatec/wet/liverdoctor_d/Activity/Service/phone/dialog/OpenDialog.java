/*
 * Centered result dialog whose icon and message are chosen by the int code i. Codes 0, 2, 4, 5 and
 * 6 use the success icon, and codes 1 and 3 use the error icon.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.phone.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.widget.BaseDialog;

public class OpenDialog extends BaseDialog {
    ImageView iv_img;
    TextView tv_text;

    public OpenDialog(Context context, int i) {
        super(context, R.layout.dl_open_success);
        dialogWindow.setGravity(Gravity.CENTER);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        tv_text = (TextView) findViewById(R.id.tv_text);
        // Each branch sets the image and the text together. A code outside 0 to 6 matches no
        // branch and leaves the layout's default icon and text in place.
        if (i == 0) {
            iv_img.setImageResource(R.drawable.ic_open_success);
            tv_text.setText("恭喜您已成功开通电话医生");
        } else if (i == 1) {
            iv_img.setImageResource(R.drawable.ic_open_error);
            tv_text.setText("密码验证错误请重新输入\n或找回密码");
        } else if (i == 2) {
            iv_img.setImageResource(R.drawable.ic_open_success);
            tv_text.setText("接听电话设置成功");
        } else if(i==3){
            iv_img.setImageResource(R.drawable.ic_open_error);
            tv_text.setText("验证码错误");
        }else if(i==4){
            iv_img.setImageResource(R.drawable.ic_open_success);
            tv_text.setText("恭喜您已成功开通家庭医生");
        }else if(i==5){
            iv_img.setImageResource(R.drawable.ic_open_success);
            tv_text.setText("恭喜您已成功关闭电话医生");
        }else if(i==6){
            iv_img.setImageResource(R.drawable.ic_open_success);
            tv_text.setText("恭喜您已成功关闭家庭医生");
        }
    }
}
