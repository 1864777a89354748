/*
 * Shows one anonymous-circle post with its pictures, like state and paged comments, and lets the
 * viewer like, share, comment, reply, and delete their own comments or the post. onCreate shows a
 * progress dialog, binds the views, starts the detail request and wires the listeners. The detail
 * callback stores the parsed post in the shared field data, and setPageData re-renders the header
 * and comment list from it. Likes, new comments and deleted comments first edit data and then call
 * setPageData again. Requests are signed with an MD5 of joined ids plus DPApplication.md5Key, and
 * the onlyOne flag keeps a second delete dialog or comment send from starting while one is open.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.caldenex.sdk.stats.MobileAgent;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.DoctorAPI;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.DitaileNoNameCommlistAdapter;
import net.taldatec.wet.liverdoctor_d.adapter.DoctorPicsAdapter;
import net.taldatec.wet.liverdoctor_d.model.doctor.CommList;
import net.taldatec.wet.liverdoctor_d.model.doctor.MoreMessage;
import net.taldatec.wet.liverdoctor_d.model.doctor.PraiseList;
import net.taldatec.wet.liverdoctor_d.model.doctor.Touser;
import net.taldatec.wet.liverdoctor_d.model.doctor.User;
import net.taldatec.wet.liverdoctor_d.newdrelation.docCircle.AnonymousNameIntroActivity;
import net.taldatec.wet.liverdoctor_d.response.NotRealNameDetailsResponse;
import net.taldatec.wet.liverdoctor_d.tools.AppUtil;
import net.taldatec.wet.liverdoctor_d.tools.DensityUtil;
import net.taldatec.wet.liverdoctor_d.tools.MD5Util;
import net.taldatec.wet.liverdoctor_d.tools.NetworkUtil;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.ActivityCollector;
import net.taldatec.wet.liverdoctor_d.utils.CCBshare;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.utils.Contents;
import net.taldatec.wet.liverdoctor_d.utils.SmileUtils;
import net.taldatec.wet.liverdoctor_d.view.MyGridView;
import net.taldatec.wet.liverdoctor_d.widget.CircleProgressBar;
import net.taldatec.wet.liverdoctor_d.widget.PasteEditText;
import net.taldatec.wet.liverdoctor_d.widget.ProgressDialog;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicDtaileNoNameActivity extends Activity {
	/**
	 * Set to this in onCreate before initView; used as the Context for toasts and dialogs and as
	 * the target of finish().
	 */
	private Activity context;
	private ListView lv;
	private RelativeLayout praiseImgsLayout;
	private MyGridView praiseImgs;
	private ImageView praiseImg1;   //点过赞的用户头像
	private ImageView praiseImg2;
	private ImageView praiseImg3;
	private ImageView praiseImg4;
	private ImageView praiseImg5;
	private ImageView praiseImg6;
	private List<ImageView> praiseImgsList;
	private TextView more;
	private LinearLayout rl_bottom;//底部评论输入部分的布局
	private ImageView iv_back;//返回上一页
	private RelativeLayout iv_delete;//删除按钮
	private ImageView anonymousAvatar;//用户头像
	private TextView tv_username;//用户名
	private TextView tv_user_time;//发表动态的时间
	private TextView praiseNum;//点过赞的人数
	private View commentArrow;//评论箭头
	private TextView tv_user_content;//动态的内容
	private TextView tv_praise_num;//动态的点赞个数
	private GridView gv_pic;//动态的图片
	private LinearLayout ll_praise;//点赞按钮
	private LinearLayout ll_doctor_share;//分享按钮
	private LinearLayout ll_discuss;//评论按钮
	private ImageView iv_praise;
	private TextView tv_discuss_num;
	private PasteEditText et_sendmmot;
	private Button btn_send;
	// 自定义footView
	private View footView;
	private CircleProgressBar pb;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private View view;
	/**
	 * Viewer id sent with requests and compared with post and comment authors; "0" for guests,
	 * re-read in onActivityResult.
	 */
	private String uuid;
	/**
	 * Post id from the "dynamicid" intent extra.
	 */
	private String dynamicid;
	/**
	 * Passed as the first argument of the comment request in showSend.
	 */
	private final String type = "1";
	private final String TAG = DynamicDtaileNoNameActivity.class.getSimpleName();
	private ArrayList<String> commentids = new ArrayList<String>();
	/**
	 * Shared guard: cleared when a delete dialog opens or a comment send starts, set back on
	 * either dialog button, on dismissal, or when the send returns, so repeated taps open no
	 * second dialog or request.
	 */
	private boolean onlyOne = true;
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	DitaileNoNameCommlistAdapter mCommlistAdapter = null;
	/**
	 * Index into data.commlist of the comment being replied to, or -1 when commenting on the post
	 * itself; set by a list tap, reset by tapping the input or the comment button.
	 */
	private int sendPosition = -1;
	/**
	 * Raw detail response; the click handlers treat null as not loaded yet and ignore the tap.
	 */
	private NotRealNameDetailsResponse dtaileBean;
	/**
	 * Comment id sent as the reply target of a new comment; "0" for a top-level comment.
	 */
	private String sendID = "0";
	private ProgressDialog pro;
	/**
	 * Post shown on screen, taken from dtaileBean.data.list; edited locally by likes, sends and
	 * deletions before each re-render.
	 */
	private NotRealNameDetailsResponse.NotRealName data;
	private DoctorPicsAdapter doctorPicsAdapter;
	/**
	 * Comment page last requested; the first load uses 1, reaching the footer increments it, and a
	 * failed or empty page decrements it back.
	 */
	int page = 1;
	/**
	 * Set after a successful send so the next setPageData scrolls toward the end of the list, then
	 * cleared there.
	 */
	private boolean isToBot=false;
	/**
	 * True while another comment page may be fetched; cleared during a fetch and when setPageData
	 * or an empty page shows there are no more comments.
	 */
	private boolean loading=true;
	private List<PraiseList> mDatas = new ArrayList<PraiseList>();

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtils.initSystemBar(this);
		// Registered here and removed again in onDestroy.
		ActivityCollector.addActivity(this);
		// 设置是否为游客
		if (!DPApplication.isGuest) {
			uuid = DPApplication.getInstance().preferences.getUserId();
		} else {
			uuid = "0";
		}

		// Shown before the layout is set; the detail callback closes it, or onDestroy does if the
		// screen closes first.
		pro=new ProgressDialog(this,"正在加载中...");
		pro.show();
		view = View.inflate(this, R.layout.activity_noname_detaile, null);
		setContentView(view);
		dynamicid = getIntent().getStringExtra("dynamicid");
		context = this;
		// initView must bind every widget before initData's callback or setLisener touch them.
		initView();
		initData();
		setLisener();

	}

	/**
	 * Binds views from two layouts: the head layout holds the post body, picture grid and
	 * like/share/comment bar, the activity layout holds the list, back button and bottom input
	 * bar. The head becomes list position 0 and the loading footer the last position, which the
	 * click and scroll listeners rely on.
	 */
	private void initView() {
		View headView = View.inflate(context,R.layout.activity_noname_detaile_head,null);
		iv_delete = (RelativeLayout) headView.findViewById(R.id.iv_delete);
		tv_user_time = (TextView) headView.findViewById(R.id.tv_user_time);
		anonymousAvatar = (ImageView) headView.findViewById(R.id.anonymous_avatar);
		tv_username = (TextView) headView.findViewById(R.id.tv_username);
		praiseImgsLayout = (RelativeLayout) headView.findViewById(R.id.praise_img);
		praiseImgs = (MyGridView) headView.findViewById(R.id.praise_imgs);
		praiseNum = (TextView) headView.findViewById(R.id.praise_num);
		commentArrow = headView.findViewById(R.id.discuss_comment_arrow);
		lv = (ListView) findViewById(R.id.lv_dicuss);
		lv.setDividerHeight(0);
		lv.addHeaderView(headView);
		rl_bottom = (LinearLayout) findViewById(R.id.rl_bottom);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_user_content = (TextView) headView.findViewById(R.id.tv_user_content);
		tv_praise_num = (TextView) headView.findViewById(R.id.tv_praise_num);
		gv_pic = (GridView) headView.findViewById(R.id.gv_pic);
		ll_praise = (LinearLayout) headView.findViewById(R.id.ll_praise);
		ll_doctor_share = (LinearLayout) headView.findViewById(R.id.ll_doctor_share);
		ll_discuss = (LinearLayout) headView.findViewById(R.id.ll_discuss);
		iv_praise = (ImageView) headView.findViewById(R.id.iv_praise);
		tv_discuss_num = (TextView) headView.findViewById(R.id.tv_discuss_num);
		et_sendmmot = (PasteEditText) findViewById(R.id.et_sendmmot);
		btn_send = (Button) findViewById(R.id.btn_send);

		// Added as a non-selectable footer that starts invisible but still takes the last list
		// position.
		footView = View.inflate(getApplicationContext(), R.layout.loading_more, null);
		pb = (CircleProgressBar) footView.findViewById(R.id.pb_more);
		more = (TextView) footView.findViewById(R.id.tv_more);
		lv.addFooterView(footView, null, false);
		lv.setFadingEdgeLength(0);
		footView.setVisibility(View.INVISIBLE);

		mImageLoader = ImageLoader.getInstance();
		// Avatar options: memory and disk caching, the default photo while loading, on failure or
		// for an empty URL, and RGB_565 bitmaps.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.icon_photo_def).showImageOnFail(R.drawable.icon_photo_def).showImageOnLoading(R.drawable.icon_photo_def).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Fetches the post detail for the current page. The signed value is uuid followed by dynamicid
	 * and the key is the MD5 of that plus md5Key; e.g. uuid "12" and dynamicid "34" send "1234"
	 * and MD5("1234" + md5Key).
	 */
	private void initData() {
		if (page < 1) {
			page = 1;
		}
		String uuidDyidkey = MD5Util.MD5(uuid +  dynamicid + DPApplication.md5Key);
		String uuidDyid = uuid + dynamicid;

		DoctorAPI.dynamicDetaile(dynamicid,uuid ,uuidDyid ,uuidDyidkey ,page ,new AjaxCallBack<Object>() {
		  @Override
		  public void onFailure(Throwable t, int errorNo, String strMsg) {
			  super.onFailure(t, errorNo, strMsg);
			  if (pro != null && pro.isShowing()) {
				  pro.closeProgersssDialog();
			  }
			  T.showShort(context, "连接网络超时");
		  }

		  @Override
		  public void onSuccess(Object t) {
			  super.onSuccess(t);
			  if (pro != null && pro.isShowing()) {
				  pro.closeProgersssDialog();
			  }
			  Gson gson = new Gson();
			  // A parse failure only toasts; dtaileBean keeps its earlier value, null on the first
			  // load, so the check below stops rendering.
			  try {
				  dtaileBean = gson.fromJson(t.toString(), NotRealNameDetailsResponse.class);
			  } catch(Exception e) {
				  e.printStackTrace();
				  T.showShort(context, "加载失败");
			  }
			  if (dtaileBean == null) return;
          data = dtaileBean.data.list;
          if (data == null) return;
			  setPageData();
		  }
	  });
	}

	/**
	 * Re-renders the header and comment list from data. Runs after the first load and after each
	 * local edit, so both adapters are built on the first call and only notified on later ones.
	 */
	private void setPageData() {

			tv_username.setText(data.nickname);
			tv_user_time.setText(data.createtime);
			// 评论显示;支持表情的文字显示
		  tv_user_content.setText(SmileUtils.getSmiledText(this, data.content), TextView.BufferType.SPANNABLE);
			tv_praise_num.setText(data.praisenum+"");
			// 显示用户的头像
		  mImageLoader.displayImage(data.user.photo, anonymousAvatar, options);

			// 显示用户是否点赞的状态
			if (data.is_praise == 1) {
				iv_praise.setBackgroundResource(R.drawable.icon_priseed);
			} else {
				iv_praise.setBackgroundResource(R.drawable.icon_doctor_praise);
			}
			// 显示用户的评论数
			tv_discuss_num.setText(data.commentnum+"");

		  //显示小图列表
			if (data.minimgs != null) {
				// Grid shape by picture count: 1 gives one 130dp column, 2 or 4 give two 100dp
				// columns in a 250dp grid, any other count, 0 included, gives three columns across
				// the screen width minus 80dp.
				ArrayList<String> imgs = data.minimgs;
				if (imgs.size() == 1) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(Dp2Px(context, 130), ViewGroup.LayoutParams.WRAP_CONTENT));
					params.rightMargin = Dp2Px(context, 16);
					params.topMargin = Dp2Px(context, 5);
					gv_pic.setLayoutParams(params);// 设置GirdView距离左侧的尺寸
					gv_pic.setNumColumns(1); // 设置列数量=列表集合数
					gv_pic.setColumnWidth(Dp2Px(context, 130));
				} else if (imgs.size() == 4 || imgs.size() == 2) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(Dp2Px(context, 250), ViewGroup.LayoutParams.WRAP_CONTENT));
					params.rightMargin = Dp2Px(context, 16);
					params.topMargin = Dp2Px(context, 5);
					gv_pic.setLayoutParams(params);// 设置GirdView距离左侧的尺寸
					gv_pic.setColumnWidth(Dp2Px(context, 100));
					gv_pic.setNumColumns(2);
				} else {
					int screenWidth = AppUtil.getScreenWidth(context);

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(screenWidth - DensityUtil.dip2px(context, 80), ViewGroup.LayoutParams.WRAP_CONTENT));
					params.rightMargin = Dp2Px(context, 16);
					params.topMargin = Dp2Px(context, 5);
					gv_pic.setLayoutParams(params);// 设置GirdView距离左侧的尺寸
					// Subtracts 170 pixels from the screen width and divides by 3; a 1080px screen
					// gives (1080 - 170) / 3 = 303px per column.
					gv_pic.setColumnWidth((screenWidth - 170) / 3);
					gv_pic.setNumColumns(3);
				}
				// An empty list sets no adapter, so the grid shows nothing while staying visible.
				if (imgs.size() > 0) {
					if (doctorPicsAdapter == null) {
						doctorPicsAdapter = new DoctorPicsAdapter(this, imgs, data.minimgs);
						gv_pic.setAdapter(doctorPicsAdapter);
					} else {
						doctorPicsAdapter.notifyDataSetChanged();
					}
				}
			} else {
				gv_pic.setVisibility(View.GONE);
			}
			// 动态删除按钮的显示;只能删自己的动态
		  if (uuid.equals(data.userid)) {
				iv_delete.setVisibility(View.VISIBLE);
		  } else {
				iv_delete.setVisibility(View.INVISIBLE);
			}

		  // Display the list of comments
		  ArrayList<CommList> commlist = data.commlist;
		  // The comment adapter is built once from data itself; later renders notify it instead of
		  // replacing it.
		  if (commlist != null  && commlist.size() >= 0 && mCommlistAdapter == null) {
			  mCommlistAdapter = new DitaileNoNameCommlistAdapter(context, data);
			  lv.setAdapter(mCommlistAdapter);
		  }

		  if (mCommlistAdapter != null) {
			  mCommlistAdapter.notifyDataSetChanged();
			  if (isToBot) {
				  isToBot = false;
				  footView.setVisibility(View.INVISIBLE);
				  // Moves the selection to the adapter count minus 3, toward the end where
				  // showSend appended the new comment.
				  lv.setSelection(mCommlistAdapter.getCount() - 3);
			  }
			  // Twenty or more comments on hand means another page may exist: 20 keeps paging on
			  // with the loading text, 19 hides the footer and stops paging.
			  if (commlist != null && commlist.size() > 19) {
				  loading = true;
				  more.setText("正在加载中");
			  } else {
				  footView.setVisibility(View.GONE);
				  loading = false;
			  }
		  }
		  // 隐藏礼赞图片
		  praiseImgsLayout.setVisibility(View.GONE);

		  }

		/**
		 * Converts dp to pixels with rounding: at density 2.0, 130dp gives 130 * 2 + 0.5 = 260.5,
		 * cast to 260.
		 */
		public static int Dp2Px(Context context, float dp) {
			final float scale = context.getResources().getDisplayMetrics().density;
			return (int) (dp * scale + 0.5f);
		}

		/**
		 * Six header and bar views share one MyOnclick dispatcher; the grid, list, scroll, text,
		 * avatar and name listeners are separate anonymous classes.
		 */
		private void setLisener() {
			MyOnclick click = new MyOnclick();
			iv_delete.setOnClickListener(click);
			btn_send.setOnClickListener(click);
			iv_back.setOnClickListener(click);
			ll_praise.setOnClickListener(click);
			ll_discuss.setOnClickListener(click);
			ll_doctor_share.setOnClickListener(click);

			// 传图显示
			gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
				  // Reads the URLs from the grid's own adapter and opens the viewer at the tapped
				  // index, passed as a string extra.
				  DoctorPicsAdapter doctorPicsAdapter = (DoctorPicsAdapter) parent.getAdapter();
				  ArrayList<String> urls = doctorPicsAdapter.getPics();
				  if (urls != null && urls.size() > 0) {
				    Intent intent = new Intent(getApplicationContext(), SeePicActivty.class);
				    intent.putExtra("imgs", urls);
				    intent.putExtra("curentItem", position + "");
				    startActivity(intent);
				  }
				}
			});

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Position 0 is the header, so list position p is commlist index p - 1;
					// tapping position 3 targets index 2. Own comments open the delete dialog,
					// others become the reply target.
					if (position == 0)
						return;
					   CommList comm = data.commlist.get(position - 1);
					   User user = comm.user;
					   if (user.userid.equals(uuid)) {
			  				showDeleteDalog(position - 1);
					    } else {
						  et_sendmmot.setHint("回复 " + user.nickname);
					    // 将位置保存;
					    sendPosition = position - 1;
				  		sendID = data.commlist.get(position - 1).id;
						  InputMethodManager manager = ((InputMethodManager) et_sendmmot.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
						  manager.showSoftInput(et_sendmmot, 0);
				    }
				}

			  // Confirms deleting the comment at the given commlist index; guarded by onlyOne like
			  // the post-delete dialog.
			  private void showDeleteDalog(final int position) {
			  	if (onlyOne) {
			   	  onlyOne = false;
						AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
						builder.setMessage("是否删除这条评论?");
						builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
				    			@Override
							    public void onClick(DialogInterface dialog, int which) {
							      onlyOne = true;
							      dialog.dismiss();
							      deleteDiscus(position);
					    		}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				    		@Override
				  		  public void onClick(DialogInterface dialog, int which) {
								onlyOne = true;
					    	dialog.dismiss();
								}
						});
						AlertDialog dialog = builder.create();
					  dialog.show();
					  // Set after show(); resets onlyOne when the dialog closes by back press or
					  // outside tap instead of a button.
					  dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				    	@Override
							public void onDismiss(DialogInterface dialog) {
				  		  onlyOne = true;
							}
						});
			    	}
					}

			});

			lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Index of the last visible row, updated in onScroll.
			private int lastItem;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {  
				// With the header at position 0, an adapter of N rows puts the footer at N + 1,
				// e.g. 20 rows put it at 21. A fetch starts only when that row is visible,
				// scrolling is idle and loading is true.
				if ((lastItem == mCommlistAdapter.getCount() + 1) && (scrollState == SCROLL_STATE_IDLE) && loading) {
				  // Cleared first so later idle events start no second fetch; it is restored when
				  // the network is down or the request returns.
				  loading = false;
				  if (!NetworkUtil.isNetWorkConnected(context)) {
					loading = true;
					  T.showShort(context,"网络异常，请检查网络连接");
					return;
				  }
				  footView.setVisibility(View.VISIBLE);
				  page += 1;
				  // The key hashes only dynamicid plus md5Key, and dynamicid is passed both as the
				  // post id and as the signed value.
				  String key = MD5Util.MD5(dynamicid + DPApplication.md5Key);
				  DoctorAPI.getMoreConment(page + "", dynamicid, dynamicid, key, new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
					loading = true;
					footView.setVisibility(View.GONE);
					  super.onFailure(t, errorNo, strMsg);
					  // Undoes the increment so the next scroll asks for the same page again.
					  page -= 1;
					  T.showShort(context,"连接网络超时");
					}

					@Override
					public void onSuccess(Object t) {
					  super.onSuccess(t);
            loading = true;
					  Gson gson = new Gson();
					  MoreMessage message = null;
					  try {
					    message = gson.fromJson(t.toString(), MoreMessage.class);
					  } catch(Exception e) {
					    e.printStackTrace();
					  }
					  if (message == null) return;
					  // A non-empty page is appended through the adapter; an empty page with
					  // comments already shown ends paging: the footer text changes, the spinner
					  // hides and page is rolled back.
					  if (message.list != null && message.list.size()>0) {
					    mCommlistAdapter.addData(message.list);
					  } else {
						if (data.commlist.size() > 0) {
						  more.setText("没有数据了");
						  pb.setVisibility(View.GONE);
						  loading = false;
						  page -= 1;
              }
					  }
					}
				  });
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			lastItem = firstVisibleItem + visibleItemCount - 1; 
			}
			});

			et_sendmmot.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Only warns once the trimmed text reaches 200 characters; the text itself is
					// not cut.
					if (et_sendmmot.getText().toString().trim().length() >= 200) {
						T.showShort(context, "最多可输入200个字");
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
				
				@Override
				public void afterTextChanged(Editable s) {  }
			});

			et_sendmmot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the input switches back to commenting on the post, dropping any
					// reply target chosen from the list.
					et_sendmmot.setHint("请输入您的评论");
					// 重置回复位置;
					sendPosition = -1;
					sendID = "0";
				}
			});

        // Avatar and name taps both log the same analytics event to two agents and open the
        // anonymous-name intro with data.nickname, so they rely on the detail having loaded.
        anonymousAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(DynamicDtaileNoNameActivity.this, "yqHideDetailStatus");
                MobileAgent.onEvent2(DynamicDtaileNoNameActivity.this, "yqHideDetailStatus");
                Intent intent = new Intent(DynamicDtaileNoNameActivity.this, AnonymousNameIntroActivity.class);
                intent.putExtra("anonymousName", data.nickname);
                startActivity(intent);
            }
        });

        tv_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(DynamicDtaileNoNameActivity.this, "yqHideDetailStatus");
                MobileAgent.onEvent2(DynamicDtaileNoNameActivity.this, "yqHideDetailStatus");
                Intent intent = new Intent(DynamicDtaileNoNameActivity.this, AnonymousNameIntroActivity.class);
                intent.putExtra("anonymousName", data.nickname);
                startActivity(intent);
            }
        });
    }

	/**
	 * Deletes the comment at the given commlist index. The signed value is the commenter's id
	 * followed by the comment id, hashed with md5Key; code "0" removes it locally, lowers the
	 * count by one and re-renders.
	 */
	private void deleteDiscus(final int position) {
		CommList comm = data.commlist.get(position);
		String keyJiaMi = comm.user.userid + comm.id;
		String md5 = MD5Util.MD5(keyJiaMi + DPApplication.md5Key);
		DoctorAPI.getDeleteConment(comm.id, comm.user.userid, keyJiaMi, md5, new AjaxCallBack<Object>() {
		  @Override
		  public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			if (pro != null && pro.isShowing()) {
				pro.closeProgersssDialog();
			}
			T.showShort(context, "连接网络超时");
		  }

		  @Override
		  public void onStart() {
			super.onStart();
			if (pro != null) {
				pro.showProgersssDialog();
			}
		  }

		  @Override
		  public void onSuccess(Object t) {
		 	super.onSuccess(t);
			if (pro != null && pro.isShowing()) {
				pro.closeProgersssDialog();
			}
			try {
				JSONObject obj = new JSONObject(t.toString());
				String code = obj.getString("code");
				if (TextUtils.isEmpty(code)) {
				T.showShort(context, "删除失败");
				return;
				}
				if ("0".equals(code)) {
				T.showShort(context, "删除成功");
				  footView.setVisibility(View.INVISIBLE);
				  // Removal is by index, so position must still point at the comment chosen when
				  // the dialog opened.
				  data.commlist.remove(position);
				  data.commentnum = data.commentnum - 1;
				  setPageData();
				} else {
				  T.showShort(context, "删除失败");
				}
			  } catch (Exception e) {
				e.printStackTrace();
		      }
			}
		});
	}

	/**
	 * Confirms deleting the whole post; the positive button calls getDeleteIPI.
	 */
	private void showDeleteDialog() {
		if (onlyOne) {
			onlyOne = false;
			AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
			builder.setMessage("是否删除这条动态?");
			builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					onlyOne = true;
					dialog.dismiss();
					getDeleteIPI();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					onlyOne = true;
					dialog.dismiss();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) { onlyOne = true; }
			});
		}
	}

  /**
   * Deletes the post with the user id read from preferences, signing that id plus data.id with
   * md5Key. On code "0" the post id is added to the static collections
   * DoctorNotNameFragment.noMessagIds and MyDynamicActivity.ls before the activity finishes.
   */
  private void getDeleteIPI() {
	String userid = DPApplication.getInstance().preferences.getUserId();
	String uuidDyd = userid + data.id;
	String uuidDyidKey = MD5Util.MD5(userid + data.id + DPApplication.md5Key);

	//动态删除接口
	DoctorAPI.dynamicDelete(userid, uuidDyd, uuidDyidKey, data.id, new AjaxCallBack<Object>() {

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
		if (pro != null && pro.isShowing()) {
			pro.closeProgersssDialog();
		}
		T.showShort(context, "删除失败");
	}

	@Override
	public void onStart() {
		if (pro != null) {
			pro.showProgersssDialog();
		}
		super.onStart();
	}

	@Override
	public void onSuccess(Object t) {
		super.onSuccess(t);
		if (pro != null && pro.isShowing()) {
		  pro.closeProgersssDialog();
		}
	  	try {
		  	JSONObject obj = new JSONObject(t.toString());
		  	String code = obj.getString("code");
		  	if (TextUtils.isEmpty(code)) {
		  		T.showShort(context, "删除失败");
				return;
		  	}
		  	if ("0".equals(code)) {
				DoctorNotNameFragment.noMessagIds.add(data.id);
				MyDynamicActivity.ls.add(data.id);
			  	T.showShort(context, "删除成功");
			  	context.finish();
		  	} else {
			  	T.showShort(context, "删除失败");
		  	}
	  	} catch(JSONException e) {
		e.printStackTrace();
		}
	  }
	});
  }

	/**
	 * Sends a comment. Position -1 targets the post author, any other value the author of
	 * commlist[position], and sendToid carries the replied comment id. The signed value is viewer
	 * id + target id + post id, e.g. "5" + "9" + "77" = "5977", hashed with md5Key.
	 */
	private void showSend(final int position, String sendToid, final String value) {
		if (onlyOne) {
			onlyOne = false;
			String sendToid1;
			String uuidDyid;
			if (position != -1) {
				// 回复某条评论的作者
				ArrayList<CommList> list = data.commlist;
				uuidDyid = uuid + list.get(position).user.userid + data.id;
				sendToid1 = list.get(position).user.userid;
			} else {

				// 评论动态的发布者
				sendToid1 = data.userid;
				uuidDyid = uuid + sendToid1 + data.id;
			}
			DoctorAPI.getRealNameConment(type, sendToid, value,
					data.id, uuid, sendToid1, uuidDyid, 
					MD5Util.MD5(uuidDyid + DPApplication.md5Key),
					new AjaxCallBack<Object>() {

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							T.showShort(context, "评论失败");
							if (pro != null && pro.isShowing()) {
								pro.closeProgersssDialog();
							}
							onlyOne = true;
						}

						@Override
						public void onStart() {
							if (pro != null) {
								pro.showProgersssDialog();
							}
							super.onStart();
						}

						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							if (pro != null && pro.isShowing()) {
								pro.closeProgersssDialog();
							}
							// Reset before parsing, so a parse error below still allows another
							// send.
							onlyOne = true;
							try {
								JSONObject obj = new JSONObject(t.toString());
								String code = obj.getString("code");
								String msg = obj.getString("msg");
								// A non-numeric code throws NumberFormatException, caught below as
								// a failure; code -1 shows the server's msg.
								int code_ = Integer.parseInt(code);
								if (code_ == -1) {
									T.showShort(context, msg);
									return;
								}
								// A response without a "data" object throws JSONException here,
								// which ends in the failure toast.
								JSONObject data_ = obj.getJSONObject("data");
								String id = data_.getString("id");
								if (TextUtils.isEmpty(code)) {
									T.showShort(context, "评论失败");
									return;
								}
								if ("0".equals(code)) {
									isToBot = true;
									T.showShort(context, "评论成功");
									et_sendmmot.setText("");
									// 去设置新的评论列表,将评论设置进去
									ArrayList<CommList> list = data.commlist;
						  			// Builds the new comment locally from the returned id instead
						  			// of reloading. For a reply, touser copies the replied-to
						  			// author; otherwise touser stays an empty object. The author
						  			// name and photo come from data.nickname and data.img.
						  			CommList comm = new CommList();
						  			User user = new User();
						  			Touser touser =  new Touser();
						  			if (position != -1) {
							  			CommList commTmp = list.get(position);
							   			user.userid = uuid;
							   			user.nickname = data.nickname;
							  			user.photo = data.img;
							  			touser.userid = commTmp.user.userid;
							  			touser.nickname = commTmp.user.nickname;
							   			touser.photo = commTmp.user.photo;
						  			} else {
							  			user.userid = uuid;
							  			user.nickname = data.nickname;
							  			user.photo = data.img;
						  			}						  
						  			comm.id = id;
						  			comm.is_praise = "0";
						  			comm.praisecount = "0";
						  			comm.content = value;
						  			comm.user = user;
						  			comm.touser = touser;

						  			list.add(comm);

					      			// 评论数加一
						  			data.commentnum = data.commentnum+1;
						  			// isToBot, set above, makes this render scroll toward the
						  			// appended comment.
						  			setPageData();
					  	  		} else {
					  				T.showShort(context, "评论失败");
								  }
							} catch(JSONException e) { e.printStackTrace(); T.showShort(context, "评论失败"); } catch(NumberFormatException e) { e.printStackTrace(); T.showShort(context, "评论失败"); }
					}
				});
		}
  	}

  	/**
  	 * Share image: the first thumbnail, or Contents.defaultImgUrl when there are none.
  	 */
  	private String getPicUrl() {
		if (data.minimgs != null && data.minimgs.size() > 0) {
	  		return data.minimgs.get(0);
		}
		return Contents.defaultImgUrl;
   	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result with both codes equal to 200 re-reads the user id, for this screen and for
		// the comment adapter's static uuid.
		if (resultCode == 200 && requestCode == 200) {
			uuid = DPApplication.getInstance().preferences.getUserId();
			DitaileNoNameCommlistAdapter.uuid= DPApplication.getInstance().preferences.getUserId();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	if (ev.getAction() == MotionEvent.ACTION_DOWN) {
		View v = getCurrentFocus();
		if (isShouldHideInput(v, ev)) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
			return super.dispatchTouchEvent(ev);
		}
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
			return onTouchEvent(ev);
	}

	/**
	 * True only when the focused view is an EditText and the touch lies outside rl_bottom's
	 * rectangle, taken from its window location and size; a bar at top 1700 with height 120 keeps
	 * touches whose y is strictly between 1700 and 1820.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
	if (v != null && (v instanceof EditText)) {
		int[] leftTopEditText = { 0, 0 };
		rl_bottom.getLocationInWindow(leftTopEditText);
		int[] location = leftTopEditText;
		int top = location[1];
		int bottom = top + rl_bottom.getHeight();
		int left = location[0];
		int right = left + rl_bottom.getWidth();
		if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
			return false;
		}
		return true;
	}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume2(this, TAG);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		MobileAgent.onPause2(TAG);
		super.onPause();
	}

  	/**
   	* 当关闭页面的时候
   	*/
	@Override
	protected void onDestroy() {
		// Closes a still-open progress dialog before the activity leaves ActivityCollector.
		if (pro != null && pro.isShowing()) {
			pro.closeProgersssDialog();
		}
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}


	/**
	 * Routes taps by view id. Every branch but back returns early while the detail is unloaded,
	 * and every branch but back and like also needs a network connection.
	 */
	class MyOnclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				context.finish();
  			break;
  			case R.id.iv_delete:
  			// 删除动态
	  			if (!NetworkUtil.isNetWorkConnected(context)) {
		  			T.showShort(context, "网络异常，请检查网络连接");
		  			return;
	  			}
				if (dtaileBean == null) return;
	  			showDeleteDialog();
  			break;
  			case R.id.ll_discuss:
	  		if (!NetworkUtil.isNetWorkConnected(context)) {
		  		T.showShort(context, "网络异常，请检查网络连接");
		  		return;
	  		}
  			// 评论
			if (dtaileBean == null) return;
	  		// Starts a fresh top-level comment: clears text, hint and reply target, then asks for
	  		// the keyboard.
	  		et_sendmmot.setText("");
	  		et_sendmmot.setHint("请输入您的评论");
	  		sendPosition = -1;
	  		sendID = "0";
	  		InputMethodManager manager = ((InputMethodManager) et_sendmmot.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
	  		manager.showSoftInput(et_sendmmot, 0);
  			break;
  			case R.id.ll_doctor_share:
	  		if (!NetworkUtil.isNetWorkConnected(context)) {
		  		T.showShort(context, "网络异常，请检查网络连接");
		  		return;
	  		}
  			// 分享
			if (dtaileBean == null) return;
	  		// Shares the post text and url with the first thumbnail or the default image.
	  		new CCBshare(context, data.content, "分享自“肝友汇", data.url, getPicUrl());
  			break;
  			case R.id.btn_send:
	  		if (dtaileBean == null) return;
	  		if (!NetworkUtil.isNetWorkConnected(context)) {
				T.showShort(context, "网络异常，请检查网络连接");
		  		return;
	  		}
	  		String sentStr = et_sendmmot.getText().toString().trim();
	  		if (TextUtils.isEmpty(sentStr)) {
				T.showShort(context, "内容不能为空");
				return;
	  		}
	  		// sendPosition and sendID carry the reply target chosen earlier.
	  		showSend(sendPosition, sendID, sentStr);
  			break;
 			case R.id.ll_praise:
				// 点过赞,再点就是取消了
				if (dtaileBean == null) return;
				// The like flips and renders at once, then the request runs and onFailure flips it
				// back; 5 likes when not liked show 6 at once and return to 5 if the call fails.
				if (data.is_praise == 1) {
					T.showShort(context, "取消点赞成功");
	  				data.is_praise = 0;
					data.praisenum = data.praisenum - 1;
				} else {
					T.showShort(context, "点赞成功");
					data.is_praise = 1;
					data.praisenum = data.praisenum + 1;
				}
				setPageData();
				// Joins viewer id, author id, a literal "0" and the post id, then hashes that with
				// md5Key.
				String uuidUuididDyid = uuid + data.userid + "0" + data.id;
				String keyJiaMi = MD5Util.MD5(uuidUuididDyid + DPApplication.md5Key);
		  		// 点赞接口数据请求
				DoctorAPI.praiseAPI("0", uuid, data.userid, "0", keyJiaMi, uuidUuididDyid, data.id, new AjaxCallBack<Object>() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					if (data.is_praise == 1) {
						data.is_praise = 0;
						data.praisenum = data.praisenum - 1;
					} else {
						data.is_praise = 1;
						data.praisenum = data.praisenum + 1;
					}
					setPageData();
					T.showShort(context, "操作失败");
				}

			 	 @Override
				 public void onStart() {
					super.onStart();
			 	 }
				 @Override
				 public void onSuccess(Object t) {
					// Success only calls super; the flipped state stays.
					super.onSuccess(t);
				 }
				});
  			break;
  		}
	  }

  	}

}
