/*
 * Shows a user's saved private messages as swipeable rows, each rendered as exactly one of video,
 * voice, image or text, and lets the user delete a row after a confirmation dialog. getView picks
 * the kind by the first non-empty field in that order and hides the other layouts. It wires clicks
 * so that video and image open full-screen activities, voice plays through a MediaPlayer created
 * on each bind, and URL text goes to the outside UrlClickListener. Deletion goes through del,
 * which signs and posts a request and, on success, removes the item from the shared list and
 * refreshes. The time field is a single playback counter shared by every row of the adapter.
 */
package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import emoji.EmojiConversionUtils;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.MsgChat.ShowBigActivity;
import net.taldatec.wet.liverdoctor_d.Activity.MsgChat.WebViewVideoAc;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.model.BaseBean;
import net.taldatec.wet.liverdoctor_d.response.MyPrivateResponse;
import net.taldatec.wet.liverdoctor_d.response.SilksResponse;
import net.taldatec.wet.liverdoctor_d.tools.LoadImage;
import net.taldatec.wet.liverdoctor_d.tools.RegexUtils;
import net.taldatec.wet.liverdoctor_d.tools.Utils;
import net.taldatec.wet.liverdoctor_d.utils.JsonUtils;
import net.taldatec.wet.liverdoctor_d.widget.ScrollLinerLayout;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的私信适配器
 */
public class AdapterPrivate extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<MyPrivateResponse.MyPrivate> list;
    /**
     * Seconds elapsed in the current voice playback. It is one value for the whole adapter: the
     * ticker of whichever row is playing increments it, and it is reset to 0 on completion or when
     * a row that holds a player is rebound.
     */
    private int time = 0;
    public AdapterPrivate(Context context, List<MyPrivateResponse.MyPrivate> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MyPrivateResponse.MyPrivate getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so the click and playback callbacks below can capture this row's holder.
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_private, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_adapter_private_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_adapter_private_time);
            holder.layoutPicText = (LinearLayout) convertView.findViewById(R.id.layout_adapter_private_pic_text);
            holder.ivPicText = (ImageView) convertView.findViewById(R.id.iv_adapter_private_pic_text_pic);
            holder.tvPicText = (TextView) convertView.findViewById(R.id.tv_adapter_private_pic_text_text);
            holder.layoutVoice = (LinearLayout) convertView.findViewById(R.id.layout_adapter_private_voice);
            holder.flayoutPlay = (FrameLayout) convertView.findViewById(R.id.flayout_adapter_private_voice);
            holder.tvVoiceTIme = (TextView) convertView.findViewById(R.id.tv_adapter_private_voice_time);
            holder.layoutText = (LinearLayout) convertView.findViewById(R.id.layout_adapter_private_text);
            holder.tvText = (TextView) convertView.findViewById(R.id.tv_adapter_private_text_text);
            holder.layoutPic = (LinearLayout) convertView.findViewById(R.id.layout_adapter_private_pic);
            holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_adapter_private_pic_pic);
            holder.layoutVideo = (LinearLayout) convertView.findViewById(R.id.layout_adapter_private_video);
            holder.ivVideoPic = (ImageView) convertView.findViewById(R.id.iv_adapter_private_video_pic);

            holder.delete_action = (TextView) convertView.findViewById(R.id.delete_tx);
            holder.scrollLinerLayout = (ScrollLinerLayout) convertView.findViewById(R.id.root);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MyPrivateResponse.MyPrivate data = getItem(position);
        holder.tvName.setText(data.sname);
        holder.tvTime.setText(data.addtime);
        // The order of checks decides the kind: a message with both video and voice shows only the
        // video, and text appears only when video, voice and image are all empty.
        if (!Utils.isEmpty(data.video)) {
            // Every branch sets all five layouts, because a recycled row may still show the layout
            // of its previous message.
            holder.layoutPicText.setVisibility(View.GONE);
            holder.layoutVoice.setVisibility(View.GONE);
            holder.layoutText.setVisibility(View.GONE);
            holder.layoutPic.setVisibility(View.GONE);
            holder.layoutVideo.setVisibility(View.VISIBLE);
            LoadImage.loadImgNew(context, data.video_thumb, holder.ivVideoPic);
            holder.ivVideoPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent1 = new Intent(context, WebViewVideoAc.class);
                    intent1.putExtra("url", data.video);
                    context.startActivity(intent1);
                }
            });
        } else if (!Utils.isEmpty(data.voice)) {
            holder.layoutPicText.setVisibility(View.GONE);
            holder.layoutVoice.setVisibility(View.VISIBLE);
            holder.layoutText.setVisibility(View.GONE);
            holder.layoutPic.setVisibility(View.GONE);
            holder.layoutVideo.setVisibility(View.GONE);
            // Before playback the label shows the stored length: voice_len 12 displays 12''.
            holder.tvVoiceTIme.setText(data.voice_len + "''");
            final Handler handlerLeft = new Handler();
            // Ticks once a second while playing. time goes 1, 2, 3 and the label shows 1'', 2'',
            // 3''; the runnable reposts itself until the completion listener removes it.
            final Runnable runnableLeft = new Runnable() {
                @Override
                public void run() {
                    time++;
                    holder.tvVoiceTIme.setText(time + "''");
                    handlerLeft.postDelayed(this, 1000);
                }
            };

            // A recycled row still owns the player and ticker of its earlier message. Releasing
            // them and removing the pending tick keeps the old audio and counter from running on
            // in this row.
            if (holder.mediaPlayer != null) {
                holder.mediaPlayer.release();
                holder.handlerLeft.removeCallbacks(holder.runnableLeft);
                time = 0;
            }
            final MediaPlayer mediaPlayer = new MediaPlayer();
            holder.mediaPlayer = mediaPlayer;
            holder.handlerLeft = handlerLeft;
            holder.runnableLeft = runnableLeft;
            // One-element array so the anonymous prepared listener can set a flag that the click
            // listener reads; a plain local boolean could not be assigned from inside it.
            final boolean[] prepared = {false};
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared[0] = true;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Stops the counter and puts back the stored length, ready for the next tap.
                    handlerLeft.removeCallbacks(runnableLeft);
                    time = 0;
                    holder.tvVoiceTIme.setText(data.voice_len + "''");
                }
            });
            try {
                // The voice field is a path appended to the server base. prepareAsync returns at
                // once and onPrepared sets the flag later. A failure here only prints the stack
                // trace, so the flag stays false and taps do nothing.
                mediaPlayer.setDataSource("http://api.example" + data.voice);
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.flayoutPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that come before preparation finishes, or during playback, are ignored,
                    // so one message cannot start two overlapping tickers.
                    if (!prepared[0] || mediaPlayer.isPlaying()) {
                        return;
                    }
                    // Removing first leaves a single pending tick; the first update shows 1'' one
                    // second after start.
                    handlerLeft.removeCallbacks(runnableLeft);
                    handlerLeft.postDelayed(runnableLeft, 1000);
                    mediaPlayer.start();
                }
            });
        } else if (!Utils.isEmpty(data.image)) {
            holder.layoutPicText.setVisibility(View.GONE);
            holder.layoutVoice.setVisibility(View.GONE);
            holder.layoutText.setVisibility(View.GONE);
            holder.layoutPic.setVisibility(View.VISIBLE);
            holder.layoutVideo.setVisibility(View.GONE);
            LoadImage.loadImgNew(context, data.image, holder.ivPic);
            holder.ivPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(context, ShowBigActivity.class);
                    it.putExtra("url", data.image);
                    context.startActivity(it);
                }
            });
        } else {
            holder.layoutPicText.setVisibility(View.GONE);
            holder.layoutVoice.setVisibility(View.GONE);
            holder.layoutText.setVisibility(View.VISIBLE);
            holder.layoutPic.setVisibility(View.GONE);
            holder.layoutVideo.setVisibility(View.GONE);
            // Messages containing the wechat-emoji marker are parsed as HTML whose img tags are
            // resolved through URLImageParser; all other text goes through the emoji converter.
            if (data.msg.contains("wechat-emoji")) {
                // The drawable is kept in the holder; the parser gives each image its own
                // drawable.
                if (holder.urlDrawable == null) {
                    holder.urlDrawable = new URLDrawable();
                }
                URLImageParser p = new URLImageParser(holder.tvText, holder.urlDrawable);
                holder.tvText.setText(Html.fromHtml(data.msg, p, null));
            } else {
                holder.tvText.setText(EmojiConversionUtils.INSTANCE.getExpressionString(context, data.msg));
            }
            // The whole message is checked as a URL. A match colors it blue and forwards taps to
            // urlClickListener, which has no null check here and must already be set through
            // setUrlClickListener.
            if (RegexUtils.isURL(data.msg)) {
                holder.tvText.setTextColor(context.getResources().getColor(R.color.blue));
                holder.tvText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        urlClickListener.urlclick(data.msg);
                    }
                });
            } else {
                holder.tvText.setTextColor(context.getResources().getColor(R.color.black));
                // Clearing the listener and clickability undoes what a recycled URL row may have
                // set.
                holder.tvText.setOnClickListener(null);
                holder.tvText.setClickable(false);
            }
        }

        // 删除
        holder.delete_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's confirm button runs del with this row's data and holder; del closes
                // the dialog only after a successful delete.
                Utils.showAskDialog(context, "确定要删除此收藏吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        del(data, holder);
                    }
                });
            }
        });

        return convertView;
    }


    class ViewHolder {
        TextView tvName, tvTime, tvPicText, tvVoiceTIme, tvText;
        /**
         * Drawable kept per row for the HTML text branch; it is created once and then reused
         * across binds.
         */
        public URLDrawable urlDrawable;
        ImageView ivPicText, ivPic, ivVideoPic;
        LinearLayout layoutPicText, layoutVoice, layoutText, layoutPic, layoutVideo;
        FrameLayout flayoutPlay;
        /**
         * Player, handler and ticker of the voice message currently bound, kept so the next bind
         * of this holder can release and cancel them.
         */
        MediaPlayer mediaPlayer;
        Handler handlerLeft;
        Runnable runnableLeft;

        TextView delete_action;
        /**
         * Swipe container of the row; del scrolls it back to 0,0 after removal so a reused row
         * does not stay scrolled.
         */
        ScrollLinerLayout scrollLinerLayout;
    }

    /**
     * Bitmap drawable whose picture arrives later. draw paints nothing until bitmap is set, then
     * paints it at the top-left corner with the drawable's paint.
     */
    public class URLDrawable extends BitmapDrawable {
        protected Bitmap bitmap;

        @Override
        public void draw(Canvas canvas) {
            if (bitmap != null)
                canvas.drawBitmap(bitmap, 0, 0, getPaint());
        }
    }

    /**
     * Returns a new drawable for each image at once, and the image fills it in later when loading
     * finishes.
     */
    public class URLImageParser implements Html.ImageGetter {
        URLDrawable urlDrawable;
        TextView mTextView;

        public URLImageParser(TextView t, URLDrawable d) {
            this.mTextView = t;
            this.urlDrawable = d;
        }

        @Override
        public Drawable getDrawable(String source) {
            // A new drawable for each img tag, returned empty with zero bounds so the text can lay
            // out at once.
            final URLDrawable urlDrawable = new URLDrawable();
            ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Scales to a fixed 50 by 50 pixels regardless of aspect ratio. A 100 by 80
                    // image gives factors 0.5 and 0.625 and a 50 by 50 bitmap.
                    int width = loadedImage.getWidth();
                    int height = loadedImage.getHeight();
                    float newWidth = 50;
                    float scaleWidth = newWidth / width;
                    float scaleHeight = newWidth / height;
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleWidth, scaleHeight);
                    final Bitmap resizedBitmap = Bitmap.createBitmap(loadedImage, 0, 0, width, height, matrix, true);
                    urlDrawable.bitmap = resizedBitmap;
                    // The bounds must match the bitmap, otherwise the span keeps its empty size.
                    urlDrawable.setBounds(0, 0, resizedBitmap.getWidth(), resizedBitmap.getHeight());
                    mTextView.invalidate();
                    // Setting the same text again makes the TextView lay out its image spans with
                    // the new bounds; invalidate alone only redraws them at the old size.
                    mTextView.setText(mTextView.getText());
                }
            });
            return urlDrawable;
        }
    }

    /*
     * 取消收藏
     */
    private void del(final MyPrivateResponse.MyPrivate data, final ViewHolder holder) {

        // Sends the delete request for data.collect_id. Keys in LS and values in LSS are parallel
        // lists matched by index, so any entry added to one must be added to the other at the same
        // place.
        try {
            FinalHttp finalHttp = new FinalHttp();
            AjaxParams params = new AjaxParams();
            BaseBean baseBean = new BaseBean();

            JSONObject jsonobject = new JSONObject();
            List<String> LS = new ArrayList<String>();
            LS.add("OPERATE_TYPE");

            LS.add("TIMESTAMP");
            LS.add("UID");
            LS.add("TOKEN");
            LS.add("ID");

            List<String> LSS = new ArrayList<String>();
            LSS.add("60022");
            // Timestamp in whole seconds since the epoch.
            LSS.add(String.valueOf(System.currentTimeMillis() / 1000));
            LSS.add(DPApplication.getInstance().preferences.getUserId());
            LSS.add(DPApplication.getInstance().preferences.getToken());
            LSS.add(data.collect_id);

            // The signature covers the five pairs present at this point, each formatted as
            // KEY=value in list order. SIGN is appended only afterwards, so it is not part of its
            // own input.
            String signParams[] = new String[LS.size()];
            for (int i = 0; i < LS.size(); i++) {
                signParams[i] = LS.get(i) + "=" + LSS.get(i);
            }
            String sign = Utils.getSign(signParams);

            LS.add("SIGN");
            LSS.add(sign);

            for (int a = 0; a < LSS.size(); a++) {
                jsonobject.put(LS.get(a), LSS.get(a));// 值
            }
            // The whole JSON object, SIGN included, is sent as the request parameters.
            params.puts(jsonobject.toString());

            finalHttp.post("http://api.example/gyh_zfg/bas/zfg/front/getInfo", params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    BaseBean<SilksResponse> response = JsonUtils.fromJson(t,
                            new TypeToken<BaseBean<SilksResponse>>() {
                            });
                    // A null reply or an unsuccessful status shows the server's DESCRIPTION in a
                    // toast.
                    if (t == null || !response.isSuccess()) {
                        Toast.makeText(context, response.DESCRIPTION, Toast.LENGTH_SHORT).show();
                    } else {
                        // Posted steps run in this order: close the confirm dialog, remove the
                        // item, refresh the rows, then reset this row's swipe. The list must
                        // change before notifyDataSetChanged so the refresh sees the new count.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                Utils.twoBtnDialog.dismiss();
                                // Removes the object passed in, through List.remove(Object),
                                // rather than a stored position.
                                list.remove(data);
                                notifyDataSetChanged();
                                holder.scrollLinerLayout.scrollTo(0, 0);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    Toast.makeText(context, strMsg, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Receives the text of a tapped URL message; the owner of the adapter sets it.
     */
    public UrlClickListener urlClickListener;

    public interface UrlClickListener {
        public void urlclick(String str);
    }

    public void setUrlClickListener(UrlClickListener urlClickListener) {
        this.urlClickListener = urlClickListener;
    }
}
