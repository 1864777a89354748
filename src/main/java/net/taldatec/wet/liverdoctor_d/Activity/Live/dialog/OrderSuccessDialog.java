/*
 * Confirmation dialog shown after a booking succeeds, built from the same KXList session that
 * OrderDialog booked. It writes the session name into the message and wires two buttons: close
 * only dismisses, and invite builds a CCBshare from the name, a fixed description and the
 * session's shareurl before dismissing.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Live.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.Live.response.KXResponse;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.utils.CCBshare;
import net.taldatec.wet.liverdoctor_d.widget.BaseDialog;

//预约成功
public class OrderSuccessDialog extends BaseDialog implements View.OnClickListener {
    Activity context;
    private TextView tv_msg;
    private KXResponse.KXList data;

    public OrderSuccessDialog(Activity context, KXResponse.KXList data) {
        super(context, R.layout.dl_order_success);
        setWindowAnimCenter();
        setWindowPadding(100);
        this.context = context;
        this.data = data;
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        // The name is concatenated as it is, so a null name appears as the text null.
        tv_msg.setText("您已成功预约" + data.name + "直播系统将在直播前30分钟向您发送直播提醒。");
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_invite).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_invite:
                //推荐
                CCBshare ccBshare = new CCBshare(context, "观看" + data.name, "医讯通专业学术会议直播平台，8000 名肝病领域医生专家的掌上助手。", data.shareurl, "");
                // The share object is only constructed, not kept, and the dialog closes right
                // after.
                dismiss();
                break;
        }
    }

}
