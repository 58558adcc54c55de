/*
 * Shows a user-center screen: a header that switches between the signed-in user's nickname and
 * photo and a login prompt, above a three-row list. onCreate builds the rows, starts a background
 * fetch of feedback status, registers for login and logout broadcasts, and asks the account client
 * for a default account. Work finishing on other threads reaches the views only through mHandler
 * messages: a user info bundle, header visibility switches and list refreshes. The feedback reply
 * sets the common-questions row's isNewMsg flag, and a later refresh message rebinds the adapter
 * so its red dot appears or disappears. Row taps go to processOnItemClick by position, so the row
 * order built from name1 must match its cases.
 */
package com.zenlalio.android.coolmall.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.Request;
import com.zalrelor.uac.android.api.auth.Account;
import com.zalrelor.uac.android.api.auth.OAuth2;
import com.zalrelor.uac.android.api.internal.Zalrelor2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.data.InitDataInfo;
import com.zenlalio.android.coolmall.exception.CoolMallException;
import com.zenlalio.android.coolmall.log.LOG;
import com.zenlalio.android.coolmall.util.NetUtil;
import com.zenlalio.android.coolmall.util.UserInfoPreference;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyActivity extends CoolMallBaseActivity implements View.OnClickListener{
	private static final String TAG = "MyActivity";

	private TextView mTitlView;
	private LinearLayout mBackButton;
	private ListView mListView;
	private Zalrelor2 mZalrelor2;
	private View mUserHeadParentView;
	private CircleImageView mHeaderImageView;
	private TextView mNickNameView;
	private View mGotoLoginParentView;
	private Button mLogionButton;
	private DisplayImageOptions options;
	
	/**
	 * Row titles and optional subtitles; assembleData reads these by index alongside mItemIconId,
	 * so all three must keep the same order and length.
	 */
	private String[] name1;
	private String[] name2;
	
	private MyAdapter myAdapter;
	/**
	 * Message codes switched on in mHandler; they only need to be distinct.
	 */
	private final int MSG_REFRESH_USER_INFO = 0;
	private final int MSG_SHOW_GO_LOGIN_VIEW = 1;
	private final int MSG_SHOW_USER_INFO_VIEW = 2;
	private final int MSG_REFRESH_FEEDBACK_INFO = 3;
	private final int MSG_NETWORK_IS_DISCONNECT = 4;
	/**
	 * Backing list for MyAdapter. It is filled once in onCreate, its isNewMsg flags are changed in
	 * place by the red-dot methods, and it is cleared in onDestroy.
	 */
	private List<UserCenterItemBean> mDataList = new ArrayList<UserCenterItemBean>();
	private int[] mItemIconId = new int[] { 
			R.drawable.user_center_item_icon_msg_set,
			R.drawable.user_center_item_icon_upgrade,
			R.drawable.user_center_item_icon_problem,
			};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setBaseTitleView(R.layout.common_title_layout);
		setBaseContentView(R.layout.coolmall_my_activity);
        
		mListView = (ListView) findViewById(R.id.user_center_listview);
		// Order matters: initData must fill name1 and name2 before assembleData reads them, and
		// the adapter is created only after the list has its rows.
		initView();
        initData();
        assembleData();
        
        myAdapter = new MyAdapter(this);
        mListView.setAdapter(myAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				processOnItemClick(position);
			}
		});
        
        initDisplayImageOptions();
        
        // Runs on its own thread; its result comes back through mHandler, which is a field already
        // initialized before onCreate runs.
        initFeedbackMsg();
        
        
        // Listens for the two actions declared near the end of the class; the receiver is
        // unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_UAC_LOGIN);
        filter.addAction(ACTION_UAC_LOGOUT);
        registerReceiver(mUacBroadcastReceiver, filter);
		mZalrelor2 = Zalrelor2.createInstance(getApplicationContext(),
				"YOUR_APP_ID", "YOUR_APP_KEY");
		
		// On success the header is shown at once, still without a nickname, and the open id is
		// saved so later feedback urls carry it; processUerLogin then fetches the nickname and
		// photo. Error and cancel both show the login prompt.
		mZalrelor2.getDefaultAccount(getApplicationContext(),new OAuth2.OnAuthListener() {
			
			@Override
			public void onError(ErrInfo errInfo) {
				LOG.i(TAG, "getDefaultAccount onError error = "+ errInfo.getError());
				mHandler.sendEmptyMessage(MSG_SHOW_GO_LOGIN_VIEW);
			}
			
			@Override
			public void onDone(Object result) {
				mHandler.sendEmptyMessage(MSG_SHOW_USER_INFO_VIEW);
				Account account = (Account) result;
				// With a null result the stored user id is left unchanged, but the user info fetch
				// still runs.
				if(account != null){
					String uid = account.getOpenId();
					
					LOG.i(TAG, "processUerLogin uid = " + uid);
					
					UserInfoPreference.setUserId(getApplicationContext(), uid);
				}
				
				processUerLogin();
			}
			
			@Override
			public void onCancel() {
				LOG.i(TAG, "getDefaultAccount onError onCancel ");
				mHandler.sendEmptyMessage(MSG_SHOW_GO_LOGIN_VIEW);
			}
		});
		
	}
	
	private void initView(){
		initTitleView();
		mUserHeadParentView = findViewById(R.id.user_header_parent_view);
		mHeaderImageView = (CircleImageView) findViewById(R.id.head_photo_imageview);
		mNickNameView = (TextView) findViewById(R.id.nick_name_tv);
		mGotoLoginParentView = findViewById(R.id.go_to_login_parent_view);
		mLogionButton = (Button) findViewById(R.id.go_to_login_button);
		
		mHeaderImageView.setOnClickListener(this);
		mLogionButton.setOnClickListener(this);
	}
	
    private void initTitleView(){
    	mTitlView = (TextView)findViewById(R.id.title_name);
    	mBackButton = (LinearLayout)findViewById(R.id.click_back_parent);
    	
    	mTitlView.setText(getString(R.string.tab_name4));
    	mBackButton.setVisibility(View.GONE);
    }
    
    private void initData(){
    	name1 = new String[] {
    			getResources().getString(R.string.commom_msg_set),
    			getResources().getString(R.string.version_upgrade),
    			getResources().getString(R.string.common_problem),
    			};
	
    	// Only the upgrade row has a subtitle: the version label followed by the installed
    	// versionName, e.g. label then "2.1". The empty entries make the other rows hide their
    	// subtitle.
    	name2 = new String[] {
    			"",
    			getResources()
    			.getString(R.string.current_app_version)
    			+ getVersionName(getApplicationContext(), this
    					.getClass()),			
    			"",
    			};
    }
    
    /**
     * Network I/O runs on a new thread. The url is item 3's channelUrl with clientid, uid and ver
     * appended; e.g. base "X?a=1", clientId "c9", uid "u5" gives
     * "X?a=1&clientid=c9&uid=u5&ver=3.0". Missing preferences give an empty value after "=".
     */
    public void initFeedbackMsg(){
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// With no entry for index 3 the thread ends without fetching anything.
					if(InitDataInfo.getInstance(getApplicationContext()).getItaItemInfoBean(3) != null){
						String url = InitDataInfo.getInstance(getApplicationContext()).getItaItemInfoBean(3).channelUrl;
						String uid = UserInfoPreference.getUserId(getApplicationContext(), "");
						// The client id is read from a separate preferences file in multi-process
						// mode and is empty when absent.
						String clientId = getSharedPreferences("coolpush_preferences",Context.MODE_MULTI_PROCESS).getString("clientId", "");	
						String feedbackUrl = url + "&clientid=" + clientId + "&uid=" + uid + "&ver=" + "3.0";
						LOG.e(TAG, "feedbackUrl == "+feedbackUrl);
						String msg = null;
						try {
							msg = NetUtil.getWebPageByGet(getApplicationContext(), feedbackUrl);
							try {
								JSONObject obj = new JSONObject(msg);
								if(obj != null){
									// equals matches only a JSON string "200"; a numeric 200
									// parses to a Number and fails this check.
									if("200".equals(obj.get("status"))){
										final String isNewMsg = obj.getString("newfeedback");
										// Posted to mHandler so the list data changes on the main
										// thread, where getView reads it. "1" shows the dot; "2",
										// empty or any other value clears it. A missing
										// "newfeedback" key throws JSONException, caught below.
										mHandler.post(new Runnable() {
											@Override
											public void run() {
												if(!TextUtils.isEmpty(isNewMsg) && isNewMsg.equals("1")){
													showRedDotOnFeedbackLine();
												}else if(!TextUtils.isEmpty(isNewMsg) && isNewMsg.equals("2")){
													dismissRedDotOnFeedbackLine();
												}else{
													dismissRedDotOnFeedbackLine();
												}
											}
										});
									}
									// Sent whether or not status was 200. It is queued after the
									// posted Runnable on the same handler, so the rebind sees the
									// updated flag.
									Message message = mHandler.obtainMessage();
									message.what = MSG_REFRESH_FEEDBACK_INFO;
									message.sendToTarget();
								}
								
							} catch (JSONException e) {
								LOG.e(TAG, "initFeedbackMsg msg JSONException ",e);
							}
						} catch (CoolMallException e) {
							LOG.e(TAG, "initFeedbackMsg msg CoolMallError ",e);
						}
					}
				} catch (Exception e) {
					LOG.e(TAG, "initFeedbackMsg msg Exception ",e);
				} catch (Throwable e) {
					LOG.e(TAG, "initFeedbackMsg msg Throwable ",e);
				}
			}
		}).start();
	
	}
	
	/**
	 * One bean per name1 entry; looping on name1.length means name2 and mItemIconId must be at
	 * least as long. isNewMsg starts empty, so no dot shows until a feedback reply arrives.
	 */
	private void assembleData() {
		for (int i = 0; i < name1.length; i++) {
			UserCenterItemBean itemBean = new UserCenterItemBean();
			itemBean.name1 = name1[i];
			itemBean.name2= name2[i];
			itemBean.iconResId = mItemIconId[i];
			itemBean.isNewMsg = "";
			mDataList.add(itemBean);
		}
	}
	
	/**
	 * default_photo is used while loading, for an empty uri and on failure. RGB_565 decodes at 2
	 * bytes per pixel instead of 4 for ARGB_8888.
	 */
	private void initDisplayImageOptions() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_photo) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.default_photo) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_photo) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.resetViewBeforeLoading(true) // 设置图片在下载前是否重置，复位
				.build();
	}
	
	//login to get user info 
	private void processUerLogin()
	{
		// Called from the default-account success path, the login button and the login broadcast.
		// Only onDone goes on to request user info; errors and cancel are just logged, so the
		// header keeps its current state. The response is cast to a Bundle expected to hold
		// "nickname" and "headIconUrl".
		mZalrelor2.login(getApplicationContext(), "",
				new OAuth2.OnAuthListener() {
					public void onError(ErrInfo errInfo) {
						LOG.i(TAG, "processUerLogin onError "+errInfo.getError());
					}

					public void onCancel() {
						LOG.i(TAG, "processUerLogin onCancel ");
					}

					@Override
					public void onDone(Object result) {
						LOG.i(TAG, "processUerLogin onDone ");
						mZalrelor2.requestAsync(
								"GET",
								"/UserManage/get_user_info",
								null,
								new Request.OnResponseListener() {

									@Override
									public void onError(ErrInfo errInfo) {
										LOG.e(TAG, "getUser exception" + errInfo.getError());
									}

									@Override
									public void onResponse(Object response) {
										LOG.e(TAG, "getUser success");
										Bundle bundle = (Bundle) response;
										Message triggerMsg = mHandler.obtainMessage();
										triggerMsg.what = MSG_REFRESH_USER_INFO;
										triggerMsg.setData(bundle);
										triggerMsg.sendToTarget();
									}
								});
					}
				});
	}
	
	@Override
	protected void onResume() {
		// Rebinds the list each time the screen returns, picking up any isNewMsg change; it does
		// not fetch feedback again.
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_REFRESH_FEEDBACK_INFO;
		msg.sendToTarget();
		
		// Page tracking start here is paired with the end call in onPause.
		MobclickAgent.onPageStart(TAG);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(TAG);
		super.onPause();
	}
	
	/**
	 * The ComponentName is built only to get the context's package name; flag 0 asks for no extra
	 * package data. Any exception yields null.
	 */
	public static String getVersionName(Context context, Class cls) {
		try {
			ComponentName comp = new ComponentName(context, cls);
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					comp.getPackageName(), 0);
			return pinfo.versionName;
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_USER_INFO:
				mUserHeadParentView.setVisibility(View.VISIBLE);
				mGotoLoginParentView.setVisibility(View.GONE);
				// The bundle comes from the user info response; the image loader shows
				// default_photo when headIconUrl is null or fails to load.
				Bundle bundle = msg.getData();
				String name = bundle.getString("nickname");
				mNickNameView.setText(name);
				String photoUrl = bundle.getString("headIconUrl");
				ImageLoader.getInstance().displayImage(photoUrl, mHeaderImageView, options);
				break;
				
			case MSG_SHOW_GO_LOGIN_VIEW:
				mUserHeadParentView.setVisibility(View.GONE);
				mGotoLoginParentView.setVisibility(View.VISIBLE);
				break;
				
			case MSG_SHOW_USER_INFO_VIEW:
				mUserHeadParentView.setVisibility(View.VISIBLE);
				mGotoLoginParentView.setVisibility(View.GONE);
				break;
			case MSG_REFRESH_FEEDBACK_INFO:
				// Setting the adapter again and notifying forces every visible row to rebind with
				// the current flags.
				mListView.setAdapter(myAdapter);
				myAdapter.notifyDataSetChanged();
				break;
			}
		}
	};
	
	private class MyAdapter extends BaseAdapter {
		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			return mDataList != null ? mDataList.size() : 0;
		}

		public Object getItem(int position) {
			return mDataList != null ? mDataList.get(position) : null;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView and its tagged ViewHolder when given, so findViewById runs only when
		 * a row view is first inflated.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(this.context).inflate(
						R.layout.user_center_item_layout, null);
				viewHolder.mIconView = (ImageView) convertView.findViewById(R.id.item_imageview);
				viewHolder.mName1Tv = (TextView) convertView
						.findViewById(R.id.prompt_name1);
				viewHolder.mName2Tv = (TextView) convertView
						.findViewById(R.id.prompt_name2);
				viewHolder.isNewMsgView = (ImageView) convertView
						.findViewById(R.id.red_dot_imageview);
                convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			UserCenterItemBean itemInfoBean = mDataList.get(position);

			viewHolder.mIconView.setImageResource(itemInfoBean.iconResId);

			viewHolder.mName1Tv.setText(itemInfoBean.name1);

			// 名字2
			if (itemInfoBean.name2 != null && !TextUtils.isEmpty(itemInfoBean.name2)) {
				viewHolder.mName2Tv.setText(itemInfoBean.name2);
				viewHolder.mName2Tv.setVisibility(View.VISIBLE);
			} else {
				viewHolder.mName2Tv.setVisibility(View.GONE);
			}
			
			// Only "1" shows the dot; "2", which dismissRedDotOnFeedbackLine sets, hides it like
			// an empty value.
			if (!TextUtils.isEmpty(itemInfoBean.isNewMsg) && itemInfoBean.isNewMsg.equals("1")) {
				viewHolder.isNewMsgView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.isNewMsgView.setVisibility(View.GONE);
			}
			final int itemPosition = position;
			// This listener and the list's item listener both call processOnItemClick with the
			// same position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					processOnItemClick(itemPosition);
				}
			});

			return convertView;
		}

		class ViewHolder {
			ImageView mIconView;
			ImageView isNewMsgView;
			TextView mName1Tv;
			TextView mName2Tv;
		}
	}
	
	private class UserCenterItemBean {
		public int iconResId;
		public String identity;
		public String name1;
		public String name2;
		public String isNewMsg;
	}
	
	/**
	 * Positions follow name1 order: 0 opens message settings, 1 checks for updates, 2 opens common
	 * questions; other positions do nothing.
	 */
	private void processOnItemClick(int position){
		switch (position) {
		case 0:
			Intent intent1 = new Intent();
			intent1.setClass(getApplicationContext(), MsgSettingActivity.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent1);
			break;
			
		case 2:
			Intent intent2 = new Intent();
			intent2.setClass(getApplicationContext(), CommonQusttionActivity.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent2);
			
			break;
			
		case 1:
			checkUpdate();
			break;

		default:
			break;
		}
	}
	private BroadcastReceiver mUacBroadcastReceiver = new BroadcastReceiver() {
		// Logout signs out through the client, clears the saved user id and shows the login
		// prompt, then returns before the login check; a login broadcast fetches user info again.
		public void onReceive(Context context, Intent intent) {
			LOG.i(TAG, "onReceive UacBroadcastReceiver actino = "+intent.getAction());
			if (ACTION_UAC_LOGOUT.equals(intent.getAction())) {
				mZalrelor2.logout(getApplicationContext(), new OAuth2.OnAuthListener() {
					public void onError(ErrInfo errInfo) {
						LOG.e(TAG, "logout onError paramErrInfo"+errInfo.getError());
					}

					public void onCancel() {
						LOG.e(TAG, "logout onError onCancel");
					}

					@Override
					public void onDone(Object result) {
						LOG.e(TAG, "logout onDone");
						UserInfoPreference.setUserId(getApplicationContext(), "");
						mHandler.sendEmptyMessage(MSG_SHOW_GO_LOGIN_VIEW);
					}
				});
				return;
			}
			if (ACTION_UAC_LOGIN.equals(intent.getAction())) {
				processUerLogin();
			}
		}
	};
	
	/**
	 * Finds the row by comparing name1 with the common_problem string rather than by position, and
	 * changes only the first match. The view does not change until a refresh message rebinds the
	 * list.
	 */
	private void showRedDotOnFeedbackLine(){
		if(mDataList == null){
			return;
		}
		for (int i = 0; i < mDataList.size(); i++) {
			if(mDataList.get(i).name1.equals(getString(R.string.common_problem))){
				mDataList.get(i).isNewMsg = "1";
				break;
			}
		}
	}
	
	private void dismissRedDotOnFeedbackLine(){
		if(mDataList == null){
			return;
		}
		for (int i = 0; i < mDataList.size(); i++) {
			if(mDataList.get(i).name1.equals(getString(R.string.common_problem))){
				mDataList.get(i).isNewMsg = "2";
				break;
			}
		}
	}

	/**
	 * Receivers match on these exact strings, so senders must use the same values.
	 */
	public static final String ACTION_UAC_LOGIN = "com.zalrelor.uac.LOGIN";
	public static final String ACTION_UAC_LOGOUT = "com.zalrelor.uac.LOGOUT";
	

	/**
	 * Reached from the upgrade row; the update agent runs its check with this activity as context.
	 */
	public void checkUpdate() {
		UmengUpdateAgent.update(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops messages and runnables already queued on mHandler; the receiver is unregistered to
		// pair with the registration in onCreate.
		mHandler.removeCallbacksAndMessages(null);
		unregisterReceiver(mUacBroadcastReceiver);
		if(mDataList != null){
			mDataList.clear();
		}
	}

	@Override
	public void onClick(View v) {
		// The login button starts processUerLogin; tapping the header photo asks the account
		// client to show user info.
		switch (v.getId()) {
		case R.id.go_to_login_button:
			processUerLogin();
			break;
			
		case R.id.head_photo_imageview:
			mZalrelor2.showUserInfo(getApplicationContext());
			break;

		default:
			break;
		}
	}


}
