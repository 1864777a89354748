package net.taldatec.wet.liverdoctor_d.Activity.MsgChat;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.model.BaseBean;
import net.taldatec.wet.liverdoctor_d.response.MessageResponse;
import net.taldatec.wet.liverdoctor_d.response.UseBean;
import net.taldatec.wet.liverdoctor_d.tools.Utils;
import net.taldatec.wet.liverdoctor_d.utils.JsonUtils;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息首页fragment
 */
public class FragmentMsg extends Fragment implements RadioGroup.OnCheckedChangeListener {

    private View view;
    private TextView tvNumSilk;
    private TextView tvNumService;
    public MessageInfoFragment silkMsgFragment;
    public ServiceMsgFragment serviceMsgFragment;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_msg, container, false);
        }
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getSilkMsgNum();
        getServiceMsgNum();
    }

    private void initView(View view) {
        tvNumSilk = (TextView) view.findViewById(R.id.tv_msg_num_silk);
        tvNumService = (TextView) view.findViewById(R.id.tv_msg_num_service);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg_msg);
        radioGroup.setOnCheckedChangeListener(this);
		/* 默认提供丝路资讯页面对应的fragment */
        initSilkMsgFragment();
    }

    private void initSilkMsgFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (silkMsgFragment == null) {
            silkMsgFragment = new MessageInfoFragment();
            transaction.add(R.id.layout_msg, silkMsgFragment);
        }
        hideFragment(transaction);
        transaction.show(silkMsgFragment);
        transaction.commit();
    }

    private void initServiceMsgFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (serviceMsgFragment == null) {
            serviceMsgFragment = new ServiceMsgFragment();
            transaction.add(R.id.layout_msg, serviceMsgFragment);
        }
        hideFragment(transaction);
        transaction.show(serviceMsgFragment);
        transaction.commit();
    }

    private void hideFragment(FragmentTransaction transaction) {
        if (silkMsgFragment != null) {
            transaction.hide(silkMsgFragment);
        }
        if (serviceMsgFragment != null) {
            transaction.hide(serviceMsgFragment);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id) {
        switch (id) {
            case R.id.rb_msg_silk:
                initSilkMsgFragment();
                break;
            case R.id.rb_msg_service:
                initServiceMsgFragment();
                break;
            default:
                break;
        }
    }

    public void getSilkMsgNum() {
        Log.v("getmsg:", "消息列表");
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("OPERATE_TYPE", "40047");
            jsonObj.put("BEGIN", "1");//第几页
            jsonObj.put("SIZE", "1000");//数量
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp fh = new FinalHttp();
        fh.postGYH(jsonObj, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                MessageResponse messagemsg = new Gson().fromJson(response.toString(), MessageResponse.class);
                if (messagemsg.code != null && "0".equals(messagemsg.code)) {
                    int num = Integer.parseInt(messagemsg.data.total);
                    if (num > 0) {
                        if (num > 99) {
                            tvNumSilk.setText("99+");
                        } else {
                            tvNumSilk.setText(String.valueOf(num));
                        }
                        tvNumSilk.setVisibility(View.VISIBLE);
                    } else {
                        tvNumSilk.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }

        });
    }

    public void getServiceMsgNum() {
        try {


            FinalHttp fh = new FinalHttp();
            AjaxParams params = new AjaxParams();
            JSONObject jsonObject = new JSONObject();

            List<String> sign_params = new ArrayList<>();
            List<String> paramList = new ArrayList<>();

            sign_params.add("OPERATE_TYPE");
            sign_params.add("TIMESTAMP");
            sign_params.add("UID");
            sign_params.add("TOKEN");

            sign_params.add("DOCTOR_ID");


            paramList.add("60032");
            paramList.add(String.valueOf(System.currentTimeMillis() / 1000));
            paramList.add(DPApplication.getInstance().preferences.getUserId());
            paramList.add(DPApplication.getInstance().preferences.getToken());

            paramList.add(DPApplication.getInstance().preferences.getUserId());

            String[] temps = new String[sign_params.size()];
            for (int i = 0; i < temps.length; i++) {
                temps[i] = sign_params.get(i) + "=" + paramList.get(i);
            }

            String sign = Utils.getSign(temps);
            sign_params.add("SIGN");
            paramList.add(sign);


            for (int i = 0; i < sign_params.size(); i++) {
                jsonObject.put(sign_params.get(i), paramList.get(i));
            }
            params.puts(jsonObject.toString());
            fh.post("http://health.example/gyh_zfg/bas/zfg/front/getInfo", params, new AjaxCallBack<String>() {

                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);

                    BaseBean<UseBean> results = JsonUtils.fromJson(t, new TypeToken<BaseBean<UseBean>>() {
                    });
                    if (results != null && results.isSuccess()) {
                        try {
                            int num = results.RESULTLIST.total;
                            if (num > 0) {
                                if (num > 99) {
                                    tvNumService.setText("99+");
                                } else {
                                    tvNumService.setText(String.valueOf(num));
                                }
                                tvNumService.setVisibility(View.VISIBLE);
                            } else {
                                tvNumService.setVisibility(View.INVISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (results != null) {
                        showToast(results.DESCRIPTION);
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);

                    showToast(strMsg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static Toast toast;

    public void showToast(String msg) {
        if (toast == null) {
            toast = android.widget.Toast.makeText(getActivity(), msg,
                    android.widget.Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        if (!Utils.isEmpty(msg)) {
            toast.show();
        }
    }

}
