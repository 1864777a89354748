/*
 * Shows a replay's catalog in a list and a like button that posts a like for the replay. The host
 * activity calls setData, which fills the list and keeps the data whose id the like request sends.
 * Whether liking is allowed is read from and written to the zan field of the static OldLiveAc.ac,
 * so that instance must exist while this fragment is used. A successful like plays the "+"
 * animation, switches the icon and sets zan to "1". onHiddenChanged re-reads the flag whenever the
 * fragment becomes visible.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Live;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import net.taldatec.wet.liverdoctor_d.Activity.Live.adapter.LiveDateAd;
import net.taldatec.wet.liverdoctor_d.Activity.Live.response.LiveDetailResponse;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.NoDataResponse;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

//回看的目录
public class OldLiveFragment extends Fragment {
    /**
     * Kept from onCreateView so that onActivityCreated can find the child views.
     */
    View view;
    private ListView lv_live;
    private LiveDateAd adapter;
    private TextView tv_jia;
    private ImageView iv_zan;
    /**
     * Loaded from R.anim.zan. Its listener shows tv_jia only while the animation runs.
     */
    private Animation animation;
    public boolean isDetail;
    /**
     * Set by setData; zan() reads its id, so a like needs setData to have run first.
     */
    private LiveDetailResponse.LiveDetailData data;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_old_live, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lv_live = (ListView) view.findViewById(R.id.lv_live);
        tv_jia = (TextView) view.findViewById(R.id.tv_jia);
        iv_zan = (ImageView) view.findViewById(R.id.iv_zan);
        iv_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a zan value of "0" sends a like request; any other value just shows a short
                // toast.
                if ("0".equals(OldLiveAc.ac.zan)){
                    zan();
                }else {
                    T.showShort(getActivity(), "今日已点赞");
                }
            }
        });
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zan);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                tv_jia.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tv_jia.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment is being shown, so the icon matches the shared zan flag each
        // time the tab opens.
        if (!hidden){
            if ("0".equals(OldLiveAc.ac.zan)){
                iv_zan.setImageResource(R.drawable.ic_live_zan);
            }else {
                iv_zan.setImageResource(R.drawable.ic_live_un_zan);
            }
        }
    }

    /**
     * Each call builds a new adapter over data.rclist, replacing the previous one. It needs
     * lv_live, which onActivityCreated sets.
     */
    void setData(LiveDetailResponse.LiveDetailData data){
        adapter = new LiveDateAd(getActivity(), data.rclist);
        lv_live.setAdapter(adapter);

        this.data = data;
    }


    void zan(){
        JSONObject jsonObject = new JSONObject();
        try {

            // Posts "saveDz" with the replay's id as MID.
            jsonObject.put("OPERATE_TYPE", "saveDz");
            jsonObject.put("MID", data.id);
        } catch (JSONException e) {

            e.printStackTrace();
        }
        FinalHttp fh = new FinalHttp();
        fh.postZFG(jsonObject, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Gson gson = new Gson();
                NoDataResponse response = gson.fromJson(s,  NoDataResponse.class);
                if (response.code != null) {
                    // Code "0" marks success: the animation plays, the icon changes and zan
                    // becomes "1", which blocks further requests. Any other non-null code shows
                    // the toast.
                    if ("0".equals(response.code)){
                        tv_jia.startAnimation(animation);
                        iv_zan.setImageResource(R.drawable.ic_live_un_zan);
                        OldLiveAc.ac.zan = "1";
                    }else{
                        T.showShort(getActivity(), "今日已点赞");
                    }

                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

}
