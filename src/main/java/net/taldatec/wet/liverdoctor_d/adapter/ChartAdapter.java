/*
 * Binds a list of chat messages to list rows, putting a message on the right when its sender id
 * matches the logged-in user id and on the left otherwise. Each row can show text, a video
 * thumbnail with a play button, a picture, or a voice clip; voice clips get their own MediaPlayer
 * and a one-second counter. Before a recycled row is rebound, getView runs the cleanup that
 * ViewHolder.releaseVoice holds. Text with remote emoji images is rendered through URLImageParser
 * and URLDrawable. A long press opens a popup with copy, forward and collect actions, and collect
 * posts a signed JSON request. The counter field time is one value shared by every row.
 */
package net.taldatec.wet.liverdoctor_d.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import emoji.EmojiConversionUtils;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.MsgChat.ChartAc;
import net.taldatec.wet.liverdoctor_d.Activity.MsgChat.MyPeopleAc;
import net.taldatec.wet.liverdoctor_d.Activity.MsgChat.SeePicActivity;
import net.taldatec.wet.liverdoctor_d.Activity.MsgChat.WebViewVideoAc;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.model.BaseBean;
import net.taldatec.wet.liverdoctor_d.response.ChartResponse;
import net.taldatec.wet.liverdoctor_d.tools.LoadImage;
import net.taldatec.wet.liverdoctor_d.tools.RegexUtils;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.tools.Utils;
import net.taldatec.wet.liverdoctor_d.utils.JsonUtils;
import net.taldatec.wet.liverdoctor_d.widget.CircleImageView;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ChartAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    /**
     * The caller's list reference is kept as-is, so getCount and getView always read its current
     * contents.
     */
    List<ChartResponse.ChartMsg> list;
    /**
     * Elapsed seconds of the clip now playing. The counter runnables increment it, and completion
     * or release resets it to 0.
     */
    int time = 0;
    /**
     * Holds the value from Utils.getScreenHeight. The long-press handlers compare a view's
     * on-screen y with half of it to choose where the popup goes.
     */
    int sh = 0;
    /**
     * Called with the whole message text when a message that RegexUtils.isURL accepts is tapped.
     * The tap handler calls it directly, so it has to be set through setUrlClickListener before
     * such a tap.
     */
    public UrlClickListener urlClickListener;
    public ChartAdapter(Context context, List<ChartResponse.ChartMsg> msgBeanList) {
        this.context = context;
        this.list = msgBeanList;
        inflater = LayoutInflater.from(context);
        // The ImageLoader singleton is configured here because URLImageParser.getDrawable calls
        // loadImage on it later.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        sh= Utils.getScreenHeight(context);//屏幕高度
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup root) {
        ViewHolder holder;
        // A new view is inflated only when none is given for recycling. Its lookups are cached in
        // a ViewHolder stored as the tag and read back on later calls.
        if (view == null) {
            view = inflater.inflate(R.layout.item_chart, null);
            holder = new ViewHolder();
            holder.llLeftShow = (LinearLayout) view.findViewById(R.id.layout_left_show);
            holder.llRightShow = (LinearLayout) view.findViewById(R.id.layout_right_show);
            holder.llLeft = (LinearLayout) view.findViewById(R.id.ll_left);
            holder.llRight = (LinearLayout) view.findViewById(R.id.ll_right);
            holder.ivLeftHead = (CircleImageView) view.findViewById(R.id.iv_left_head);
            holder.ivRightHead = (CircleImageView) view.findViewById(R.id.iv_right_head);
            holder.tvLeftName = (TextView) view.findViewById(R.id.tv_left_name);
            holder.tvLeftContent = (TextView) view.findViewById(R.id.tv_left_content);
            holder.tvLeftTime = (TextView) view.findViewById(R.id.tv_left_time);
            holder.tvRightName = (TextView) view.findViewById(R.id.tv_right_name);
            holder.tvRightContent = (TextView) view.findViewById(R.id.tv_right_content);
            holder.tvRightTime = (TextView) view.findViewById(R.id.tv_right_time);
            holder.ivLeftPic = (ImageView) view.findViewById(R.id.iv_left_pic);
            holder.ivLeftVoice = (ImageView) view.findViewById(R.id.iv_left_voice);
            holder.ivRightPic = (ImageView) view.findViewById(R.id.iv_right_pic);
            holder.ivRightVoice = (ImageView) view.findViewById(R.id.iv_right_voice);
            holder.ivLeftPlay = (ImageView) view.findViewById(R.id.iv_left_play);
            holder.ivRightPlay = (ImageView) view.findViewById(R.id.iv_right_play);
            holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
            // One URLDrawable per holder is handed to URLImageParser. getDrawable creates its own
            // drawable for each image source.
            holder.urlDrawable = new URLDrawable();
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        // Stops the counter and releases the MediaPlayer of the clip this view showed before. The
        // field is then cleared so the cleanup runs only once.
        if (holder.releaseVoice != null) {
            holder.releaseVoice.run();
            holder.releaseVoice = null;
        }

        if (list != null) {
            final ChartResponse.ChartMsg bean = list.get(position);
            holder.tvTime.setText(bean.sendtime);
            // The side is chosen by comparing the stored user id with bean.sid. For example, user
            // id "12" and sid "12" give a right-side row, and sid "7" gives a left-side row.
            if (DPApplication.getInstance().preferences.getUserId().equals(bean.sid)) {
                holder.llLeft.setVisibility(View.GONE);
                holder.llRight.setVisibility(View.VISIBLE);
                holder.tvRightName.setText(bean.sname);
                LoadImage.loadHead(context, bean.sheadimg, holder.ivRightHead);
                if (!TextUtils.isEmpty(bean.msg)) {
                    holder.tvRightContent.setVisibility(View.VISIBLE);
                    // Messages containing "wechat-emoji" are parsed as HTML, and their img sources
                    // are fetched by URLImageParser. Other text goes through emoji conversion
                    // after newlines become <br /> tags.
                    if (bean.msg.contains("wechat-emoji")) {
                        URLImageParser p = new URLImageParser(holder.tvRightContent, holder.urlDrawable);
                        holder.tvRightContent.setText(Html.fromHtml(bean.msg, p, null));
                    } else {
                        holder.tvRightContent.setText(EmojiConversionUtils.INSTANCE.getExpressionString(context, bean.msg.replace("\n", "<br />")));
                    }
                    // Text that looks like a URL turns blue and passes the full message to the
                    // listener when tapped. Otherwise the listener is removed and clicking is
                    // turned off, so a recycled row does not keep an earlier link handler.
                    if (RegexUtils.isURL(bean.msg)){
                        holder.tvRightContent.setTextColor(context.getResources().getColor(R.color.blue));
                        holder.tvRightContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                urlClickListener.urlclick(bean.msg);
                            }
                        });
                    }else {
                        holder.tvRightContent.setTextColor(context.getResources().getColor(R.color.black));
                        holder.tvRightContent.setOnClickListener(null);
                        holder.tvRightContent.setClickable(false);
                    }
                } else {
                    holder.tvRightContent.setVisibility(View.GONE);
                }
                // A video wins over an image: when both are set, only the video thumbnail and play
                // button appear. The play button opens WebViewVideoAc with the video path as
                // "url".
                if (!TextUtils.isEmpty(bean.video)) {
                    holder.ivRightPic.setVisibility(View.VISIBLE);
                    holder.ivRightPlay.setVisibility(View.VISIBLE);
                    LoadImage.loadImgNew(context, bean.video_thumb, holder.ivRightPic);
                    holder.ivRightPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            context.startActivity(new Intent(context, WebViewVideoAc.class).putExtra("url", bean.video));
                        }
                    });
                } else if (!TextUtils.isEmpty(bean.image)) {
                    holder.ivRightPic.setVisibility(View.VISIBLE);
                    holder.ivRightPlay.setVisibility(View.GONE);
                    LoadImage.loadImgNew(context, bean.image, holder.ivRightPic);
                    // Opens the picture viewer at this message's index in ChartAc.ac.listPic,
                    // passed as a string. List.indexOf gives "-1" when the message is not in that
                    // list.
                    holder.ivRightPic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imageBrower(ChartAc.ac.listPic, String.valueOf(ChartAc.ac.listPic.indexOf(bean)));
                        }
                    });
                } else {
                    holder.ivRightPic.setVisibility(View.GONE);
                    holder.ivRightPlay.setVisibility(View.GONE);
                }
                // The voice icon stays disabled until the player has prepared. The counter, player
                // and cleanup are all created here, once per bind.
                if (!TextUtils.isEmpty(bean.voice)) {
                    final Handler handler = new Handler();
                    final ViewHolder holder_ = holder;
                    // Each run adds one to time, shows it with two apostrophes (for example 3''),
                    // and posts itself again after 1000 ms. It keeps running until completion or
                    // releaseVoice removes it.
                    final Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            time++;
                            holder_.tvRightTime.setText(time+"''");
                            // 每隔1秒循环执行run方法
                            handler.postDelayed(this, 1000);
                        }
                    };
                    final MediaPlayer mPlayer = new MediaPlayer();
                    // Stored on the holder so that the next getView on this view stops the
                    // counter, resets time and releases this player.
                    holder.releaseVoice = new Runnable() {
                        @Override
                        public void run() {
                            handler.removeCallbacks(runnable);
                            time=0;
                            mPlayer.release();
                        }
                    };
                    // The icon is enabled only after asynchronous preparation finishes, so start()
                    // cannot be tapped on a player that is not ready.
                    mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            holder_.ivRightVoice.setEnabled(true);
                        }
                    });
                    // At the end of playback the counter stops, time goes back to 0, the label
                    // returns to the clip length, the idle icon comes back, and the icon is
                    // enabled again so the clip can be replayed.
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            handler.removeCallbacks(runnable);
                            time=0;
                            holder_.tvRightTime.setText(bean.voice_len + "''");
                            holder_.ivRightVoice.setImageResource(R.drawable.zfg_ic_yuyin2);
                            holder_.ivRightVoice.setEnabled(true);
                        }
                    });
                    holder.tvRightTime.setVisibility(View.VISIBLE);
                    holder.ivRightVoice.setVisibility(View.VISIBLE);
                    // Shows the clip length with two apostrophes, so a voice_len of 5 reads 5''.
                    holder.tvRightTime.setText(bean.voice_len + "''");
                    holder.ivRightVoice.setImageResource(R.drawable.zfg_ic_yuyin2);
                    holder.ivRightVoice.setEnabled(false);
                    // The source is a fixed host prefix followed by bean.voice. prepareAsync
                    // returns at once and onPrepared fires later. If either call throws, the
                    // exception is printed and the icon stays disabled.
                    try {
                        mPlayer.setDataSource("http://app.example" + bean.voice);
                        mPlayer.prepareAsync();// 准备音频
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    holder.ivRightVoice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The icon is disabled during playback to block a second start. The
                            // first tick comes after 1000 ms, so the label reads 1'' one second
                            // in.
                            holder_.ivRightVoice.setEnabled(false);
                            handler.postDelayed(runnable, 1000);
                            holder_.ivRightVoice.setImageResource(R.drawable.zfg_ic_yuyin);
                            mPlayer.start();// 播放音频
                        }
                    });
                } else {
                    holder.tvRightTime.setVisibility(View.GONE);
                    holder.ivRightVoice.setVisibility(View.GONE);
                }
            } else {
                holder.llLeft.setVisibility(View.VISIBLE);
                holder.llRight.setVisibility(View.GONE);
                holder.tvLeftName.setText(bean.sname);
                // Mirrors the right-side branch for the other party's messages, except that the
                // head image is loaded with loadHeadNew.
                LoadImage.loadHeadNew(context, bean.sheadimg, holder.ivLeftHead);
                if (!TextUtils.isEmpty(bean.msg)) {
                    holder.tvLeftContent.setVisibility(View.VISIBLE);
                    if (bean.msg.contains("wechat-emoji")) {
                        URLImageParser p = new URLImageParser(holder.tvLeftContent, holder.urlDrawable);
                        holder.tvLeftContent.setText(Html.fromHtml(bean.msg, p, null));
                    } else {
                        holder.tvLeftContent.setText(EmojiConversionUtils.INSTANCE.getExpressionString(context, bean.msg.replace("\n", "<br />")));
                    }
                    if (RegexUtils.isURL(bean.msg)){
                        holder.tvLeftContent.setTextColor(context.getResources().getColor(R.color.blue));
                        holder.tvLeftContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                urlClickListener.urlclick(bean.msg);
                            }
                        });
                    }else {
                        holder.tvLeftContent.setTextColor(context.getResources().getColor(R.color.black));
                        holder.tvLeftContent.setOnClickListener(null);
                        holder.tvLeftContent.setClickable(false);
                    }
                } else {
                    holder.tvLeftContent.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(bean.video)) {
                    holder.ivLeftPic.setVisibility(View.VISIBLE);
                    holder.ivLeftPlay.setVisibility(View.VISIBLE);
                    LoadImage.loadImgNew(context, bean.video_thumb, holder.ivLeftPic);
                    holder.ivLeftPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            context.startActivity(new Intent(context, WebViewVideoAc.class).putExtra("url", bean.video));
                        }
                    });
                } else if (!TextUtils.isEmpty(bean.image)) {
                    holder.ivLeftPic.setVisibility(View.VISIBLE);
                    holder.ivLeftPlay.setVisibility(View.GONE);
                    LoadImage.loadImgNew(context, bean.image, holder.ivLeftPic);
                    holder.ivLeftPic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imageBrower(ChartAc.ac.listPic, String.valueOf(ChartAc.ac.listPic.indexOf(bean)));
                        }
                    });
                } else {
                    holder.ivLeftPic.setVisibility(View.GONE);
                    holder.ivLeftPlay.setVisibility(View.GONE);
                }
                // Same voice flow as the right side (counter runnable, per-bind player, cleanup
                // stored in releaseVoice), driving the left-side time label and icon.
                if (!TextUtils.isEmpty(bean.voice)) {
                    final Handler handler = new Handler();
                    final ViewHolder holder_ = holder;
                    final Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            time++;
                            holder_.tvLeftTime.setText(time+"''");
                            // 每隔1秒循环执行run方法
                            handler.postDelayed(this, 1000);
                        }
                    };
                    final MediaPlayer mPlayer = new MediaPlayer();
                    holder.releaseVoice = new Runnable() {
                        @Override
                        public void run() {
                            handler.removeCallbacks(runnable);
                            time=0;
                            mPlayer.release();
                        }
                    };
                    mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            holder_.ivLeftVoice.setEnabled(true);
                        }
                    });
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            handler.removeCallbacks(runnable);
                            time=0;
                            holder_.tvLeftTime.setText(bean.voice_len + "''");
                            holder_.ivLeftVoice.setImageResource(R.drawable.zfg_ic_yuyin2);
                            holder_.ivLeftVoice.setEnabled(true);
                        }
                    });
                    holder.tvLeftTime.setVisibility(View.VISIBLE);
                    holder.ivLeftVoice.setVisibility(View.VISIBLE);
                    holder.tvLeftTime.setText(bean.voice_len + "''");
                    holder.ivLeftVoice.setImageResource(R.drawable.zfg_ic_yuyin2);
                    holder.ivLeftVoice.setEnabled(false);
                    try {
                        mPlayer.setDataSource("http://app.example" + bean.voice);
                        mPlayer.prepareAsync();// 准备音频
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    holder.ivLeftVoice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            holder_.ivLeftVoice.setEnabled(false);
                            handler.postDelayed(runnable, 1000);
                            holder_.ivLeftVoice.setImageResource(R.drawable.zfg_ic_yuyin);
                            mPlayer.start();// 播放音频
                        }
                    });
                } else {
                    holder.tvLeftTime.setVisibility(View.GONE);
                    holder.ivLeftVoice.setVisibility(View.GONE);
                }
            }

            // These six long-press handlers are attached on every bind. Each one measures the
            // row's show container when the pressed view sits low on screen, so the popup opens
            // above it.
            final ViewHolder holder_ = holder;
            holder.ivLeftPlay.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The y position is compared with half of sh. For example, with sh 1920 a view
                    // at y 1200 is past 960, so the container's height is measured and the popup
                    // is placed above. A view at y 500 gets the popup below with offset 0.
                    int[] location = {-1,-1};
                    v.getLocationOnScreen(location);//View的位置
                    if (location[1]>sh/2){//超过一半高度在下面
                        // measure(0, 0) asks for an unspecified size, which gives the container's
                        // natural height without waiting for a layout pass.
                        holder_.llLeftShow.measure(0, 0);
                        int h = holder_.llLeftShow.getMeasuredHeight();
                        showPopupWindow(holder_.llLeftShow, bean,true,h);
                    }else
                        showPopupWindow(holder_.llLeftShow, bean,false,0);
                    // Returning true consumes the long press so the view's click does not also
                    // fire.
                    return true;
                }
            });
            holder.ivRightPlay.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int[] location = {-1,-1};
                    v.getLocationOnScreen(location);//View的位置
                    if (location[1]>sh/2){//超过一半高度在下面
                        holder_.llRightShow.measure(0, 0);
                        int h = holder_.llRightShow.getMeasuredHeight();
                        showPopupWindow(holder_.llRightShow,bean, true,h);
                    }else
                        showPopupWindow(holder_.llRightShow,bean, false,0);
                    return true;
                }
            });
            holder.ivLeftPic.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int[] location = {-1,-1};
                    v.getLocationOnScreen(location);//View的位置
                    if (location[1]>sh/2){//超过一半高度在下面
                        holder_.llLeftShow.measure(0, 0);
                        int h = holder_.llLeftShow.getMeasuredHeight();
                        showPopupWindow(holder_.llLeftShow, bean,true,h);
                    }else
                        showPopupWindow(holder_.llLeftShow, bean,false,0);
                    return true;
                }
            });
            holder.ivRightPic.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int[] location = {-1,-1};
                    v.getLocationOnScreen(location);//View的位置
                    if (location[1]>sh/2){//超过一半高度在下面
                        holder_.llRightShow.measure(0, 0);
                        int h = holder_.llRightShow.getMeasuredHeight();
                        showPopupWindow(holder_.llRightShow,bean, true,h);
                    }else
                        showPopupWindow(holder_.llRightShow,bean, false,0);
                    return true;
                }
            });
            holder.llLeftShow.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int[] location = {-1,-1};
                    v.getLocationOnScreen(location);//View的位置
                    if (location[1]>sh/2){//超过一半高度在下面
                        holder_.llLeftShow.measure(0, 0);
                        int h = holder_.llLeftShow.getMeasuredHeight();
                        showPopupWindow(holder_.llLeftShow, bean,true,h);
                    }else
                        showPopupWindow(holder_.llLeftShow, bean,false,0);
                    return true;
                }
            });
            holder.llRightShow.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int[] location = {-1,-1};
                    v.getLocationOnScreen(location);//View的位置
                    if (location[1]>sh/2){//超过一半高度在下面
                        holder_.llRightShow.measure(0, 0);
                        int h = holder_.llRightShow.getMeasuredHeight();
                        showPopupWindow(holder_.llRightShow,bean, true,h);
                    }else
                        showPopupWindow(holder_.llRightShow,bean, false,0);
                    return true;
                }
            });
        }
        return view;
    }
    /**
     * Starts SeePicActivity with the picture list under "imgs" and the start position as a string
     * under "curentItem".
     */
    protected void imageBrower(ArrayList list,String curentItem) {
        Intent intent = new Intent(context, SeePicActivity.class);
        intent.putExtra("imgs", list);
        intent.putExtra("curentItem", curentItem);
        context.startActivity(intent);
    }

    /**
     * Caches the view lookups for both halves of a row. releaseVoice holds the cleanup for the
     * voice player last bound to the row, or null when there is none.
     */
    class ViewHolder {
        LinearLayout llLeftShow;
        LinearLayout llRightShow;
        LinearLayout llLeft;
        LinearLayout llRight;
        CircleImageView ivLeftHead, ivRightHead;
        ImageView ivLeftPic, ivRightPic, ivRightVoice, ivLeftVoice, ivLeftPlay, ivRightPlay;
        TextView tvLeftName, tvLeftContent,tvLeftTime, tvRightName,tvRightTime, tvRightContent,tvTime;
        URLDrawable urlDrawable;
        Runnable releaseVoice;
    }

    /**
     * Image getter for Html.fromHtml. It returns an empty drawable at once and fills it when the
     * asynchronous load finishes, then makes the TextView redraw with the real size.
     */
    public class URLImageParser implements Html.ImageGetter {
        URLDrawable urlDrawable;
        TextView mTextView;
        public URLImageParser(TextView t, URLDrawable d) {
            mTextView = t;
            urlDrawable = d;
        }

        public Drawable getDrawable(String source) {
            // A new drawable is made for each img source, so several emoji in one message each get
            // their own bitmap.
            final URLDrawable urlDrawable = new URLDrawable();
            ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    int w = loadedImage.getWidth();
                    int h = loadedImage.getHeight();
                    // The scale factors ss/w and ss/h make every loaded image exactly 50 by 50
                    // without keeping its aspect ratio. For example, 100x200 is scaled by 0.5 and
                    // 0.25.
                    float ss = 50;//出现多大显示就改多大
                    Matrix m = new Matrix();
                    m.postScale(ss / w, ss / h);
                    Bitmap bm = Bitmap.createBitmap(loadedImage, 0, 0, w, h, m, true);
                    urlDrawable.bitmap = bm;
                    // Until these bounds are set the drawable has zero size and takes no space in
                    // the text.
                    urlDrawable.setBounds(0, 0, bm.getWidth(), bm.getHeight());
                    mTextView.invalidate();
                    // Setting the same text again makes the TextView lay out its image spans anew
                    // with the new bounds.
                    mTextView.setText(mTextView.getText());
                }
            });

            return urlDrawable;
        }
    }

    /**
     * A drawable whose bitmap is assigned after loading. draw paints it at the origin, and paints
     * nothing while it is still null.
     */
    public class URLDrawable extends BitmapDrawable {
        protected Bitmap bitmap;

        @Override
        public void draw(Canvas canvas) {
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, 0, getPaint());
            }
        }
    }

    //popWindow
    private void showPopupWindow(View view,ChartResponse.ChartMsg bean, boolean status,int h) {
        // The popup is 60 dp wide, wraps its height and takes focus. Its three actions each act on
        // the pressed message and then dismiss the popup.
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_opera_dialog, null);
        PopupWindow popupWindow = new PopupWindow(contentView, Utils.dip2px(context,60), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.touming));
        TextView tv_copy = (TextView) contentView.findViewById(R.id.tv_copy);//复制
        TextView tv_send = (TextView) contentView.findViewById(R.id.tv_send);
        TextView tv_private = (TextView) contentView.findViewById(R.id.tv_private);
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Copies bean.msg to the clipboard as plain text under the label "Label".
              ClipboardManager  myClipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData myClip = ClipData.newPlainText("Label", bean.msg);
                myClipboard.setPrimaryClip(myClip);
                T.showShort(context,"复制消息文本成功");
                popupWindow.dismiss();
            }
        });
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the message as the Serializable "data" and starts MyPeopleAc for a result
                // with request code 101. The cast means the adapter's context must be an Activity.
                Bundle b = new Bundle();
                b.putSerializable("data", bean);
                ((Activity)context).startActivityForResult((new Intent(context, MyPeopleAc.class)).putExtras(b), 101);
                popupWindow.dismiss();
            }
        });
        tv_private.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collention(bean);
                popupWindow.dismiss();
            }
        });
        // h1 is the upward shift. For example, a popup 120 high above a container 80 high gives
        // -200. showAsDropDown puts the popup below the anchor's bottom edge, so its top lands 120
        // above the anchor's top, which makes it end exactly where the anchor begins.
        int h1=0;
        if (status){
            // Measuring here gives the popup's height before it is shown.
            contentView.measure(0,0);//必须刚开始就测量，否呢左右两边返回的宽高都为0，或则等view加载完成之后再进行判断
            h1 = contentView.getMeasuredHeight();
            h1=h1+h;
        }
        popupWindow.showAsDropDown(view,0,-h1);
    }
    //给左右文本消息添加点击事件
    public  interface UrlClickListener {
        public void urlclick(String url);
    }
    /**
     * 设置链接点击监听
     *
     */
    public void setUrlClickListener(UrlClickListener listener){
        this.urlClickListener = listener;
    }

    //收藏
    private void collention(ChartResponse.ChartMsg bean){
        try {
            FinalHttp fh  = new FinalHttp();
            AjaxParams ajaxParams = new AjaxParams();
            BaseBean bean1  = new BaseBean();
            JSONObject json = new JSONObject();
            List<String> listTag = new ArrayList<>();
            List<String> listTagCon = new ArrayList<>();
            // Tags and values are kept in two parallel lists in a fixed order, because the
            // signature strings are built in that same order.
            listTag.add("OPERATE_TYPE");listTagCon.add("60020");
            // The timestamp is in whole seconds, so 1700000000123 ms becomes "1700000000".
            listTag.add("TIMESTAMP");listTagCon.add(String.valueOf(System.currentTimeMillis()/1000));
            listTag.add("TOKEN");listTagCon.add(DPApplication.getInstance().preferences.getToken());
            listTag.add("UID");listTagCon.add(DPApplication.getInstance().preferences.getUserId());
            listTag.add("ID");listTagCon.add(bean.id);
            // Only the five entries before SIGN are signed, each as "TAG=value". The result of
            // Utils.getSign is appended as SIGN.
            String[] sign = new String[listTag.size()];
            for (int i=0;i<sign.length;i++){
                sign[i]=listTag.get(i)+"="+listTagCon.get(i);
            }
            String dd =  Utils.getSign(sign);
            listTag.add("SIGN");listTagCon.add(dd);
            // sign.length + 1 covers the five signed pairs plus the SIGN pair added after signing.
            for (int i=0;i<sign.length+1;i++){
                json.put(listTag.get(i),listTagCon.get(i));
            }
            // The whole JSON object goes to AjaxParams as one string.
            ajaxParams.puts(json.toString());
            fh.post("http://app.example/gyh_zfg/bas/zfg/front/getInfo", ajaxParams, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    // An anonymous TypeToken subclass keeps the nested generic type, so the
                    // response can be parsed as BaseBean<BaseBean>.
                    BaseBean<BaseBean> bean = JsonUtils.fromJson(s,new TypeToken<BaseBean<BaseBean>>() {});
                    T.showShort(context,bean.DESCRIPTION);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    T.showShort(context,strMsg);
                }
            });
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
