/*
 * Runs an account-assistant dialog whose screen is chosen by the integer field type: 0 user info,
 * 1 change password, 2 bind a phone, 3 verify a phone for a reset, 4 set a password and bind, 5
 * set a new password after a reset code, 6 log out. onCreate reads the account from intent extras,
 * and getUserdate picks a starting screen from the account's state. Results of network calls are
 * posted as messages and dispatched in onHandleMessage. A refresh message hides every view, then
 * draws the screen for the current type from the message's Bundle. Moving forward pushes a Bundle
 * with the old type and field values onto mStack, and back() pops it to redraw the earlier screen.
 * A code-request countdown runs as a chain of delayed messages that abortCountdown can stop.
 */
package com.zalrelor.uac.android.api.gameassist;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrelor.uac.android.api.comm.CustomResourceMgmt;
import com.zalrelor.uac.android.api.comm.HandlerActivity;
import com.zalrelor.uac.android.api.comm.L10NString;
import com.zalrelor.uac.android.api.comm.PromptResource;
import com.zalrelor.uac.android.common.util.DataEyeUtils;
import com.zalrelor.uac.android.common.util.LOG;
import com.zalrelor.uac.android.common.util.SDKUtils;
import com.zalrelor.uac.android.common.util.SystemUtils;
import com.zalrelor.uac.android.common.util.TextUtils;
import com.zalrelor.uac.android.common.util.ToastHelper;
import com.zalrelor.uac.android.common.ws2.LoginAgent;
import com.zalrelor.uac.android.common.ws2.SMSAgent;

import java.util.Stack;

/**
 * Only one screen is drawn at a time. Flows that move forward push the screen being left onto
 * mStack. getUserdate sets type directly without pushing, so its choice is the bottom screen, and
 * back() from there finishes.
 */
public class GameAssistContentActivity extends HandlerActivity<GameAssistContentActivity>{
    
    /**
     * Tag for every LOG call in this activity, including the warnings logged when the DCAgent
     * calls fail.
     */
    public static String TAG = "GameAssistContentActivity";

    // UI handle
    private TextView uac_gameassist_head_left_tv;
    /**
     * Header link that opens the logout screen (6) from the info screen (0) and the bind screen
     * (2).
     */
    private TextView uac_gameassist_head_right_tv;
    /**
     * Row 1 holds the main input field. Depending on the screen it takes a phone number, an old
     * password, a new password or the logout password.
     */
    private LinearLayout uac_gameassist_content_ly1;
    private TextView uac_gameassist_content_ly1_tv_left;
    private EditText uac_gameassist_content_ly1_et;
    private TextView uac_gameassist_content_ly1_tv_right;
    /**
     * Row 2 is shown only on the change-password screen (1), where it holds the new password.
     */
    private LinearLayout uac_gameassist_content_ly2;
    private TextView uac_gameassist_content_ly2_tv_left;
    private EditText uac_gameassist_content_ly2_et;
    private TextView uac_gameassist_content_ly2_tv_right;
    /**
     * Row 3 holds the verification-code field and the button that requests a code. The button also
     * shows the countdown text while a request is pending.
     */
    private LinearLayout uac_gameassist_content_ly3;
    private EditText uac_gameassist_content_ly3_et;
    private Button uac_gameassist_content_ly3_bn;
    /**
     * Tip text, shown only on the bind-phone screen (2).
     */
    private TextView uac_gameassist_content_tv;
    /**
     * Row 4 holds the bottom buttons. The yes/no pair is used by most screens, and the single back
     * button only by the info screen.
     */
    private LinearLayout uac_gameassist_content_ly4;
    private Button uac_gameassist_content_ly4_yes_bn;
    private Button uac_gameassist_content_ly4_no_bn;
    private Button uac_gameassist_content_ly4_only_bn;
    private Button uac_gameassist_content_ly4_backtogame_bn;
    private RelativeLayout uac_gameassist_content_head;
    private LinearLayout uac_gameassist_content_body;

    /**
     * Info-screen widgets: the avatar image and two lines showing the user name and the bound
     * phone.
     */
    private RelativeLayout uac_gameassist_info_body;
    private ImageView uac_gameassist_info_iv;
    private TextView uac_gameassist_info_tv1;
    private TextView uac_gameassist_info_tv2;
    private RelativeLayout uac_gameassist_auth_body;
    private ImageView uac_gameassist_auth_iv1;
    private ImageView uac_gameassist_auth_iv2;
    private ImageView uac_gameassist_auth_iv3;
    /**
     * Content container whose on-screen bounds onTouchEvent uses to tell inside touches from
     * outside ones.
     */
    private View rootView;
    
    /**
     * Extra "APP_ID". It is passed to bindPhoneNo, login and requestAuthCode.
     */
    private String appId;
    private String appKey;
    /**
     * uid and sid come from intent extras. If either is null, the account is treated as not logged
     * in: getUserdate finishes the activity and doModifyPwd refuses to send.
     */
    private String uid;
    private String sid;
    /**
     * Set first from stored login info, then replaced by the server's "nickname" once user info
     * loads. It is sent to bindPhoneNo and changePassword and shown on the info screen.
     */
    private String username;
    /**
     * Filled only when the server reports a non-empty "phoneBinded" value; the info screen shows
     * it.
     */
    private String mPhoneNum;
    private Context mContext;
    private CustomResourceMgmt mCustomResourceMgmt;
    
    /**
     * Message that redraws the dialog. refresh receives the message's Bundle, or an empty one when
     * none was attached.
     */
    private final int GAMEASSIST_REFFESH = 18;
    private static final int MSG_WHAT_AUTHCODE_RECEIVED = 19;
    /**
     * arg1 holds a server rcode or one of the local codes 5000, 5001 or 5002. PromptResource turns
     * it into the toast text.
     */
    private static final int MSG_WHAT_ERROR = 17;
    private static final int MSG_WHAT_FINDPWD_AUTHCODE_RECEIVED = 21;
    /**
     * arg1 holds the seconds left. Each handled tick posts the next one a second later.
     */
    private static final int MSG_WHAT_COUNTDOWN = 22;
    private static final int MSG_WHAT_USERLOGO = 23;
    /**
     * Written by the logo callback just before MSG_WHAT_USERLOGO is posted. The handler reads it
     * back here rather than from the message.
     */
    private byte[] userLogoContent=null;
    /**
     * Each entry holds the "type" of a screen that was left, and sometimes "phone" or
     * "oldpwd"/"newpwd". back() uses them to redraw that screen with its fields refilled.
     */
    private Stack<Bundle> mStack;
    /**
     * Starts at 0 unless the intent supplies "ACTIVITY_TYPE". getUserdate may change it before the
     * first draw.
     */
    private int type=0;
    /**
     * True except while a code request is counting down. The code request sets it false; receiving
     * the SMS code or editing the phone field sets it true. Each countdown tick checks it.
     */
    private boolean abortCountdown = true;// 是否停止倒计时

    private THandler handler = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Setup order matters. Extras and the handler come first, because getUserdate and every
        // callback post through the handler. Views are bound before any screen is drawn.
        super.onCreate(savedInstanceState);
        mContext = this;
        // Assumes the launching intent carries extras; getExtras() is dereferenced directly.
        this.appId = getIntent().getExtras().getString("APP_ID");
        this.appKey = getIntent().getExtras().getString("appKey");
        this.uid = getIntent().getExtras().getString("uid");
        this.sid = getIntent().getExtras().getString("sid");
        // When "ACTIVITY_TYPE" is missing, the current value 0 (info screen) is kept.
        this.type = getIntent().getIntExtra("ACTIVITY_TYPE", type);
        // Gives username an initial value for temporary-account detection in getUserdate, before
        // the server nickname is known.
        if(getPersistence().getLoginInfo()!=null){
            this.username=getPersistence().getLoginInfo().getUser();
        }
        // setHandler must run before anything calls sendMessage or sendMessageDelayed.
        handler = new THandler(this);
        setHandler(handler);

        this.mCustomResourceMgmt = CustomResourceMgmt.getInstance(this.mContext.getApplicationContext());
        mStack=new Stack<Bundle>();
        // Fixes the activity to the orientation it was opened in. The current screen, type and
        // mStack are kept only in fields of this class.
        if (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The layout is fetched by resource name through CustomResourceMgmt, not inflated from a
        // compiled layout id.
        final View view = this.mCustomResourceMgmt.getLayout("uac_gameassist_dialog", false);
        setContentView(view,false);
        this.rootView = view.findViewById(R.id.uac_gameassist_container_body);
        // initView must precede initRes, because initRes dereferences every widget field that
        // initView assigns.
        initView();
        initRes();
        // Without a network connection the activity shows a toast and finishes before loading any
        // user data, so no screen is ever drawn.
        if (SystemUtils.isConnectNet(mContext)) {
            getUserdate();
        } else {
            ToastHelper.getInstance().shortToast(mContext, L10NString.getInstance().getString("umgr_gameassist_net_error"));
            finish();
        }
        
        // The report mode is resolved and applied by reflection through DataEyeUtils. Catching
        // Throwable keeps a missing or failing class from stopping onCreate.
        try {
            int dcReportMode = (Integer)DataEyeUtils.getField("com.dataeye.DCReportMode", "DC_AFTER_LOGIN");
            DataEyeUtils.report1Param("com.dataeye.DCAgent","setReportMode",int.class,dcReportMode);
        } catch (Throwable e) {
            LOG.w(TAG,"DataEye  DCReportMode erroe e: "+e);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Reports the resume to DCAgent by reflection; any failure is only logged.
            DataEyeUtils.report1Param("com.dataeye.DCAgent","onResume",Context.class,mContext);
        } catch (Throwable e) {
            LOG.w(TAG,"DataEye  DCAgent onResume e: "+e);
        }
    }
        
    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Reports the pause to DCAgent the same way; failures are only logged.
            DataEyeUtils.report1Param("com.dataeye.DCAgent","onPause",Context.class,mContext);
        } catch (Throwable e) {
            LOG.w(TAG,"DataEye  DCAgent onPause e: "+e);
        }
    }

    /**
     * Chooses the first screen and fills username and mPhoneNum. Every path either posts one
     * refresh message or finishes the activity.
     */
    private void getUserdate() {
        LOG.i(TAG,"get LoginInfo from Persistence...");
        // A null uid or sid means not logged in: a toast is shown and the activity finishes
        // without drawing a screen.
        if((this.uid == null) || (this.sid == null)){
            LOG.i(TAG,"get LoginInfo from Persistence = null");
            ToastHelper.getInstance().shortToast(mContext, L10NString.getInstance().getString("umgr_rcode_user_unlogined"));
            finish();
        }else{
            // A temporary account can only use the bind-phone screen. If the info screen (0) was
            // requested, it is switched to 2. Any other requested type, such as 1, finishes with
            // an error toast.
            if(isTemporaryAccount(this.username)){
                if (this.type == 0) {
                    ToastHelper.getInstance().shortToast(mContext, L10NString.getInstance().getString("umgr_gameassist_tempuser_forward"));
                    this.type = 2;
                    sendMessage(GAMEASSIST_REFFESH);

                } else {
                    ToastHelper.getInstance().shortToast(mContext,  L10NString.getInstance().getString("umgr_gameassist_tempuser_changepwd_error"));
                    finish();
                }
            }else{
                // Progress stays visible until the user-info callback clears it.
                showProgress(true);
                this.getLoginAgent().getUserInfo(this.uid, new LoginAgent.OnUserInfoListener() {
                    
                    @Override
                    public void onUserInfo(int rcode, String uid, Bundle bundle) {
                        showProgress(false);
                        // Success needs rcode 0 and a non-null bundle. For any other rcode, the
                        // failure branch below decides.
                        if (rcode == 0 && bundle != null) {
                            LOG.i(TAG,"get Base User Info from net succeed...content : " + bundle.toString());
                            username = bundle.getString("nickname");
                            if (!isBindPhone(bundle)) {
                                ToastHelper.getInstance().shortToast(mContext, L10NString.getInstance().getString("umgr_gameassist_binphone_forward"));
                                // Without a bound phone, only a request for the info screen is
                                // redirected to binding. Example: type 0 becomes 2, while type 1
                                // stays 1.
                                type = type != 0 ? type : 2;
                            }else {
                                mPhoneNum = bundle.getString("phoneBinded");
                            }
                            // One refresh for either case; the info screen reads the username and
                            // mPhoneNum set just above.
                            sendMessage(GAMEASSIST_REFFESH);
                        }else{
                            LOG.i(TAG,"get Base User Info from net error...uid : " + uid +"rcode : " + rcode +"content : null");
                            // rcode 1122 takes the same temporary-account path as the local check
                            // above.
                            if (rcode == 1122) {//临时账号
                                if (type == 0) {
                                    ToastHelper.getInstance().shortToast(mContext, L10NString.getInstance().getString("umgr_gameassist_tempuser_forward"));
                                    type = 2;

                                    sendMessage(GAMEASSIST_REFFESH);
                                } else {
                                    ToastHelper.getInstance().shortToast(mContext,  L10NString.getInstance().getString("umgr_gameassist_tempuser_changepwd_error"));
                                    finish();
                                }
                                
                            }else{
                                // Any other failure is handled like an unlogged user, and the
                                // activity finishes.
                                ToastHelper.getInstance().shortToast(mContext, L10NString.getInstance().getString("umgr_rcode_user_unlogined"));
                                finish();
                            }
                        }
                    }
                });
            }
        }    
    }
    
    /**
     * True only when the key exists and its value is non-null and non-empty. For example,
     * "phoneBinded" = "" counts as not bound.
     */
    protected boolean isBindPhone(Bundle userData) {
        return userData.containsKey("phoneBinded") && userData.getString("phoneBinded") != null
                && userData.getString("phoneBinded").length() > 0;
    }
    
    @Override
    public void onHandleMessage(Message msg) {
        LOG.i(TAG, "send message msg.what : " + msg.what);
        // The base class handles the message before the cases below.
        super.onHandleMessage(msg);
        switch (msg.what) {
            case MSG_WHAT_ERROR:
                LOG.i(TAG, "send message msg.what : " + msg.what + " String : " + PromptResource.getString(msg.arg1));
                ToastHelper.getInstance().longToast(getApplicationContext(), PromptResource.getString(msg.arg1));
                break;
            case GAMEASSIST_REFFESH:
                refresh(msg.getData());
                break;
            // The bind and reset code requests use separate message codes but fill the same code
            // field.
            case MSG_WHAT_AUTHCODE_RECEIVED:
                uac_gameassist_content_ly3_et.setText(msg.getData()
                        .getString("authCode"));
                break;
            case MSG_WHAT_FINDPWD_AUTHCODE_RECEIVED:

                uac_gameassist_content_ly3_et.setText(msg.getData()
                        .getString("authCode"));
                break;

            case MSG_WHAT_COUNTDOWN:
                int count = msg.arg1;

                // The chain stops when it is aborted or reaches zero, and the button goes back to
                // its request label and becomes clickable. Example: starting at 60, the button
                // shows 60 down to 1, one second apart, and the message carrying 0 restores it.
                if (abortCountdown || (count <= 0)) {
                    LOG.i(TAG, "[abortCountdown:" + abortCountdown + "][count:"
                            + count + "] countdown over ...");
                    uac_gameassist_content_ly3_bn.setText(L10NString
                            .getInstance().getString("umgr_get_authcode"));
                    uac_gameassist_content_ly3_bn.setClickable(true);

                } else {
                    uac_gameassist_content_ly3_bn.setText(String.format(
                            L10NString.getInstance().getString(
                                    "umgr_countdown_format"), count));
                    count--;
                    if (handler != null) {
                        // The next tick carries the already decremented count, so each posted
                        // value is one less than the one just shown.
                        sendMessageDelayed(MSG_WHAT_COUNTDOWN, count, 1000L);
                    }
                }
                break;

            // Runs the decode and setImage on the handler, with the bytes the logo callback stored
            // in userLogoContent.
            case MSG_WHAT_USERLOGO:
                setImage(uac_gameassist_info_iv, userLogoContent);

                break;
        }
    }
    
    /**
     * hideAllView runs first so each screen starts from all-hidden views and empty edit fields. A
     * type outside 0..6 leaves the dialog blank.
     */
    private void refresh(Bundle mBundle){
        LOG.i(TAG, "the type of view is " + type);
        hideAllView();
        if (type == 0) {
            startInfoView(mBundle);
        }
        if (type == 1) {
            startChangePwdView(mBundle);
        }
        if (type == 2) {
            startUpgradeView(mBundle);
        }
        if (type == 3) {
            startPhoneVerification(mBundle);
        }
        if (type == 4) {
            startSetNewPwdView(mBundle);
        }
        if (type == 5) {
            startChangeNewPwdView(mBundle);
        }
        if (type == 6) {
            startLogoutView(mBundle);
        }
    }
    
    /**
     * Logout screen (6). No, back or the back key returns to the screen that pushed it. Yes logs
     * out through changeUser.
     */
    private void startLogoutView(Bundle mBundle) {
        uac_gameassist_content_head.setVisibility(View.VISIBLE);
        uac_gameassist_head_left_tv.setVisibility(View.VISIBLE);
        uac_gameassist_head_left_tv.setText(L10NString.getInstance().getString("uac_logout_progress_text"));
        uac_gameassist_content_body.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly1.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly1_et.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly4.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly4_no_bn.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly4_yes_bn.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly4_no_bn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                back();
            }
        });
        // For a stored temporary account, yes sends an empty password whatever was typed.
        // Otherwise it sends the trimmed field text.
        if(getPersistence().getLoginInfo() != null && isTemporaryAccount(getPersistence().getLoginInfo().getUser())){
            uac_gameassist_content_ly1_et.setHint(L10NString.getInstance().getString("umgr_please_input_password_temp"));
            uac_gameassist_content_ly4_yes_bn.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    changeUser("");
                }
            });
        }else{
            uac_gameassist_content_ly1_et.setHint(L10NString.getInstance().getString("umgr_gameassist_input_oldpwd_hint"));
            uac_gameassist_content_ly4_yes_bn.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    String oldPwd=uac_gameassist_content_ly1_et.getText().toString().trim();
                    changeUser(oldPwd);
                }
            });
        }
    }
    
    /**
     * Reset-password screen (5), reached from screen 3. The bundle captured here carries "phone"
     * and "authCode" for the yes button.
     */
    private void startChangeNewPwdView(final Bundle mBundle) {
        uac_gameassist_content_head.setVisibility(View.VISIBLE);
        uac_gameassist_head_left_tv.setVisibility(View.VISIBLE);
        uac_gameassist_head_left_tv.setText(L10NString.getInstance().getString("umgr_gameassist_setnewpwd"));
        uac_gameassist_content_body.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly1.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly1_et.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly1_et.setHint(L10NString.getInstance().getString("umgr_gameassist_input_newpwd_hint"));
        uac_gameassist_content_ly4.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly4_no_bn.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly4_yes_bn.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly4_no_bn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
               back();
            }
        });
        // The phone and code come from the bundle this screen was drawn with, not from any field.
        // Only the new password is read at click time.
        uac_gameassist_content_ly4_yes_bn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String phone= mBundle.getString("phone");
                String authCode =  mBundle.getString("authCode");
                String newPwd = uac_gameassist_content_ly1_et.getText().toString().trim();
               doChangePwd(phone, authCode, newPwd);
            }
        });
    }
    
    /**
     * 用户点击（确定）按钮，校验验证码和新密码后重置密码
     */
    protected void doChangePwd(String phone, String authCode, final String newPwd) {
        // The code is checked before the password. Local codes 5001 and 5002 are shown through the
        // same error message path as server rcodes.
        if (!isAuthCodeValid(authCode)) {
            sendMessage(MSG_WHAT_ERROR, 5001);
        } else if (!isPwdValid(newPwd)) {
            sendMessage(MSG_WHAT_ERROR, 5002);
        } else {
            showProgress(true);
            this.getLoginAgent().resetPassword(phone, newPwd, authCode,
                new LoginAgent.OnResetPwdListener(){

                    @Override
                    public void onResetPwd(int rcode) {
                        showProgress(false);
                        LOG.i(TAG, "[rcode:" + rcode + "] reset pwd callback");
                        if (rcode == 0) {
                            ToastHelper.getInstance().shortToast(mContext, L10NString.getInstance().getString("umgr_rcode_password_modification_succeed"));// 密码修改成功

                            // A successful reset closes the dialog and does not return to an
                            // earlier screen.
                            GameAssistContentActivity.this.finish();
                        } else {
                            sendMessage(MSG_WHAT_ERROR, rcode);
                        }
                    }
                });
        }
    }

    /**
     * Null content leaves the image unchanged. Bytes that don't decode give a null bitmap, which
     * clears the image.
     */
    private void setImage(ImageView img, byte[] content) {
        if (content != null) {
            try {
                Bitmap bitmap = BitmapFactory.decodeByteArray(content, 0,
                        content.length);
                img.setImageBitmap(bitmap);
            } catch (Exception e) {
                LOG.e(TAG,
                        "decode and set image bitmap failed(Exception) e: "
                                + e.getStackTrace());
            }
        }
    }

    private void handleUserInfoCallback(int rcode, Bundle userInfo) {

        // Only a successful reply with a non-empty headIconUrl starts a logo download.
        if (rcode != 0 || userInfo == null) {
            return;
        }
        // The avatar link is read from the "headIconUrl" key of the user-info bundle.
        String userLogoUrl = userInfo.getString("headIconUrl");
        if (!TextUtils.isEmpty(userLogoUrl)) {
            doGetUserLogo(userLogoUrl);
        }
    }
    /**
     * 
     * 获取用户头像图片
     * @param appLogoUrl
     *            头像图片链接
     */
    private void doGetUserLogo(String appLogoUrl) {
        // Downloads the avatar bytes. On success they are stored in userLogoContent and a message
        // is posted so the image is set in onHandleMessage.
        showProgress(true);
        this.getLoginAgent().getLogo(appLogoUrl, new LoginAgent.OnLogoListener(){

            @Override
            public void onLogo(int rcode, byte[] content) {
                showProgress(false);
                if (rcode == 0) {
                    userLogoContent = content;
                    sendMessage(MSG_WHAT_USERLOGO);
                } else {
                    sendMessage(MSG_WHAT_ERROR, rcode);
                }
            }
        });
    }
    
    
    /**
     * Screen 4, reached after screen 2 validates a code. Its bundle carries "phone" and
     * "authCode". Yes sends the phone and the typed password to doBindPhone.
     */
    private void startSetNewPwdView(final Bundle mBundle) {
        uac_gameassist_content_head.setVisibility(View.VISIBLE);
        uac_gameassist_head_left_tv.setVisibility(View.VISIBLE);
        uac_gameassist_head_left_tv.setText(L10NString.getInstance().getString("umgr_gameassist_setnewpwd"));
        uac_gameassist_content_body.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly1.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly1_et.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly1_et.setHint(L10NString.getInstance().getString("umgr_gameassist_input_newpwd_hint"));
        uac_gameassist_content_ly4.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly4_no_bn.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly4_yes_bn.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly4_no_bn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
               back();
            }
        });
        uac_gameassist_content_ly4_yes_bn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String phone= mBundle.getString("phone");
                String authCode =  mBundle.getString("authCode");
                String newPwd = uac_gameassist_content_ly1_et.getText().toString().trim();
                doBindPhone(phone, authCode, newPwd);
               
            }
        });
    }
    
    /**
     * doBindPhone
     * 
     * 绑定手机号码
     * 
     * @param phoneNum
     *            手机号码
     * @param inputPwd
     *            用户登陆密码（登陆密码验证）
     */
    protected void doBindPhone(final String phoneNum,String authCode, final String inputPwd) {
        // 根据规则校验密码
        if (!isPwdValid(inputPwd)) {
            // Progress is cleared even though it wasn't shown on this path, and error code 5002 is
            // posted.
            showProgress(false);
            // 密码不合法
            sendMessage(MSG_WHAT_ERROR, 5002);
        } else {
            showProgress(true);
            // 调用绑定手机号接口
            this.getLoginAgent().bindPhoneNo(appId, uid, username, phoneNum,
                    inputPwd, new LoginAgent.OnBindListener() {

                        @Override
                        public void onBind(int rcode) {
                            LOG.i(TAG, "[rcode:" + rcode + "][phoneNum:"
                                    + phoneNum + "] bindPhoneNo callback");
                            showProgress(false);
                            if (rcode == 0) {
                                // 更新最新用户名和密码到持久化存储中
                                getPersistence().updateUser(username, phoneNum);
                                getPersistence().updatePwd(phoneNum, inputPwd);
                                ToastHelper.getInstance().shortToast(mContext, L10NString.getInstance().getString("umgr_gameassist_tempuser_forward_succeed"));// 绑定手机号成功
                                // The dialog finishes only when this login succeeds; a failed
                                // login posts an error and leaves the screen open.
                                doLogin(phoneNum, inputPwd);// 如果成功，再执行登陆
                            } else {
                                sendMessage(MSG_WHAT_ERROR, rcode);
                            }
                        }
                    });
        }
    }
    
    /**
     * Logs in with the given credentials and appId. On success it copies RTKT from persisted login
     * info into sid before finishing, so it depends on the login having been persisted.
     */
    protected void doLogin(String username, String password) {
        this.getLoginAgent().login(username, password, appId,
                new LoginAgent.OnLoginListener() {
                    @Override
                    public void onLogin(int rcode, String uid,
                            String sessionId) {
                        if (rcode == 0) {
                            sid = getPersistence().getLoginInfo().getRTKT();
                            GameAssistContentActivity.this.finish();
                        } else {
                            sendMessage(MSG_WHAT_ERROR, rcode);
                        }
                    }
                });
    }

    /**
     * Phone-check screen (3), reached from the forgot-password link on screen 1. It requests a
     * reset code for the typed phone and passes phone and code to screen 5.
     */
    private void startPhoneVerification(Bundle mBundle) {
        uac_gameassist_content_head.setVisibility(View.VISIBLE);
        uac_gameassist_head_left_tv.setVisibility(View.VISIBLE);
        uac_gameassist_head_left_tv.setText(L10NString.getInstance().getString("umgr_gameassist_phone_check"));
        uac_gameassist_content_body.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly1.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly1_et.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly1_et.setHint(L10NString.getInstance().getString("umgr_gameassist_input_phone_hint"));
        uac_gameassist_content_ly3.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly3_et.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly3_et.setHint(L10NString.getInstance().getString("umgr_gameassist_phone_code"));
        uac_gameassist_content_ly3_bn.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly3_bn.setText(L10NString.getInstance().getString("umgr_gameassist_phone_getcode"));
        uac_gameassist_content_ly4.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly4_no_bn.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly4_yes_bn.setVisibility(View.VISIBLE);
        // Refills the phone field from the bundle. When screen 3 is reached by back from screen 5,
        // the popped bundle carries only "type", so the field comes back empty.
        if(mBundle!=null){
             String phone =  mBundle.getString("phone");
            uac_gameassist_content_ly1_et.setText(phone==null?"":phone);
        }
        uac_gameassist_content_ly3_bn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String inputPhoneNum = uac_gameassist_content_ly1_et.getText().toString().trim();
                // 判断用户名是否合法，不合法直接提示
                if (!isUsernameValid(inputPhoneNum)) {
                    ToastHelper.getInstance().shortToast(mContext, L10NString.getInstance().getString("umgr_error_illigel_username"));//提示参数错误(用户名错误)
               } else {
                    doResetPwdAuthCode(inputPhoneNum);// 开始重置密码请求验证码
                }
            }
        });
        uac_gameassist_content_ly4_no_bn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
               back();
            }
        });
        // Yes pushes type 3 and moves to screen 5 without checking the phone or code here. The
        // code is checked later in doChangePwd.
        uac_gameassist_content_ly4_yes_bn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                mBundle.putInt("type", type);
                mStack.push(mBundle);
                String authCode = uac_gameassist_content_ly3_et.getText().toString().trim();
                String phone = uac_gameassist_content_ly1_et.getText().toString().trim();
                Bundle authBundle = new Bundle();
                authBundle.putString("authCode", authCode);
                authBundle.putString("phone", phone);
                type=5;
                sendMessage(GAMEASSIST_REFFESH, authBundle);              
            }
        });
        // Any edit of the phone field cancels a running countdown through the watcher.
        uac_gameassist_content_ly1_et.addTextChangedListener(mBindPhoneUserTextWatcher);
    }
    
    /**
     * 开始重置密码请求验证码
     */
    protected void doResetPwdAuthCode(final String username) {
        showProgress(true);
        this.getLoginAgent().requestFindPwdAuthCode(username,
            new LoginAgent.OnRequestAuthCodeListener() {

                @Override
                public void onRequestAuthCode(int rcode) {
                    showProgress(false);
                    LOG.i(TAG, "[rcode:" + rcode
                            + "] request findpwd authCode callback");
                    // 验证码请求callback处理
                    handleRequestAuthCode(rcode, username);
                }

            });
    }
    
    /**
     * 处理验证码请求的callback
     * 
     * @param rcode
     *            验证码请求的rcode
     * @param username
     *            手机号
     */
    private void handleRequestAuthCode(int rcode, String username) {
        // On rcode 0 it arms a 60-tick countdown, disables the code button and starts listening
        // for the SMS code. Any other rcode only posts an error.
        if (rcode == 0) {
            abortCountdown = false;
            // rcode为0，开始倒计时
            sendMessage(MSG_WHAT_COUNTDOWN, 60);
            uac_gameassist_content_ly3_bn.setClickable(false);
          
            // 开始监听接受验证码短信
            this.getSMSAgent().recvAuthCode(
                    new SMSAgent.OnRecvListener() {

                        @Override
                        public void onReceived(String authCode) {

                            Bundle data = new Bundle();
                            data.putString("authCode", authCode);
                            sendMessage(MSG_WHAT_FINDPWD_AUTHCODE_RECEIVED, data);
                            // Once the code arrives the countdown is flagged to stop, and the next
                            // tick restores the button.
                            abortCountdown = true;
                        }
                    });
        } else {
            sendMessage(MSG_WHAT_ERROR, rcode);
        }
    }
    
    /**
     * Bind-phone screen (2). The user types a phone, requests a code, and yes validates the code
     * before moving to screen 4. The header link leads to logout.
     */
    private void startUpgradeView(Bundle mBundle) {
        uac_gameassist_content_head.setVisibility(View.VISIBLE);
        uac_gameassist_head_left_tv.setVisibility(View.VISIBLE);
        uac_gameassist_head_right_tv.setVisibility(View.VISIBLE);
        uac_gameassist_head_right_tv.setText(L10NString.getInstance().getString("umgr_gameassist_chanageuser"));
        uac_gameassist_head_right_tv.getPaint().setFlags(uac_gameassist_head_right_tv.getPaint().getFlags() | TextPaint.UNDERLINE_TEXT_FLAG);
        uac_gameassist_head_left_tv.setText(L10NString.getInstance().getString("umgr_gameassist_bindphone"));
        uac_gameassist_content_body.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly1.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly1_et.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly1_et.setHint(L10NString.getInstance().getString("umgr_gameassist_input_phone_hint"));
        uac_gameassist_content_ly3.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly3_et.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly3_et.setHint(L10NString.getInstance().getString("umgr_gameassist_phone_code"));
        uac_gameassist_content_ly3_bn.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly3_bn.setText(L10NString.getInstance().getString("umgr_gameassist_phone_getcode"));
        uac_gameassist_content_tv.setVisibility(View.VISIBLE);
        uac_gameassist_content_tv.setText(L10NString.getInstance().getString("umgr_gameassist_information_tip"));
        uac_gameassist_content_ly4.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly4_no_bn.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly4_yes_bn.setVisibility(View.VISIBLE);
        uac_gameassist_head_right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pushes type 2 so backing out of logout returns to this screen.
                Bundle mBundle = new Bundle();
                mBundle.putInt("type", type);
                mStack.push(mBundle);
                type=6;
                sendMessage(GAMEASSIST_REFFESH);
            }
        });
        // Restores the phone when returning from screen 4. handleValidateAuthCode pushed {"phone",
        // "type": 2}, and back() passes that bundle here.
        if (mBundle != null) {
            String phone = mBundle.getString("phone");
            uac_gameassist_content_ly1_et.setText(phone == null ? "" : phone);
        }
        uac_gameassist_content_ly3_bn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String inputUser = uac_gameassist_content_ly1_et.getText().toString().trim();
                // 判断用户名是否合法，不合法直接提示
                if (!isUsernameValid(inputUser)) {
                    ToastHelper.getInstance().shortToast(mContext, L10NString.getInstance().getString("umgr_error_illigel_username"));//提示参数错误(用户名错误)
               } else {
                    doRequestAuthCode(inputUser);// 开始请求验证码
                }
            }
        });
        uac_gameassist_content_ly4_no_bn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
               back();
            }
        });
        uac_gameassist_content_ly4_yes_bn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String phone = uac_gameassist_content_ly1_et.getText().toString().trim();
                String authCode = uac_gameassist_content_ly3_et.getText().toString().trim();
                // Validation is done by doValidateAuthCode, which checks locally first and then on
                // the server.
                doValidateAuthCode(phone,authCode);                
            }
        });
        uac_gameassist_content_ly1_et.addTextChangedListener(mBindPhoneUserTextWatcher);
    }
    
    /**
     * Change-password screen (1): old password in row 1, new password in row 2. The red underlined
     * link in row 1 leads to the phone-check screen (3).
     */
    private void startChangePwdView(Bundle mBundle) {
        uac_gameassist_content_head.setVisibility(View.VISIBLE);
        uac_gameassist_head_left_tv.setVisibility(View.VISIBLE);
        uac_gameassist_head_left_tv.setText(L10NString.getInstance().getString("umgr_gameassist_set_pwd"));
        uac_gameassist_content_body.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly1.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly1_tv_left.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly1_et.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly1_tv_right.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly1_tv_left.setText(L10NString.getInstance().getString("umgr_gameassist_oldpwd"));
        uac_gameassist_content_ly1_et.setHint(L10NString.getInstance().getString("umgr_gameassist_input_oldpwd_hint"));
        uac_gameassist_content_ly1_tv_right.setText(L10NString.getInstance().getString("umgr_gameassist_forget_pwd"));
        uac_gameassist_content_ly1_tv_right.getPaint().setFlags(uac_gameassist_content_ly1_tv_right.getPaint().getFlags() | TextPaint.UNDERLINE_TEXT_FLAG);
        uac_gameassist_content_ly1_tv_right.setTextColor(Color.RED);
        uac_gameassist_content_ly2.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly2_tv_left.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly2_et.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly2_tv_right.setText(L10NString.getInstance().getString("umgr_gameassist_forget_pwd"));
        // INVISIBLE, unlike GONE, keeps the row-2 link's space in the layout while hiding it.
        uac_gameassist_content_ly2_tv_right.setVisibility(View.INVISIBLE);
        uac_gameassist_content_ly2_tv_left.setText(L10NString.getInstance().getString("umgr_gameassist_newpwd"));
        uac_gameassist_content_ly2_et.setHint(L10NString.getInstance().getString("umgr_gameassist_input_newpwd_hint"));
        uac_gameassist_content_ly4.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly4_no_bn.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly4_yes_bn.setVisibility(View.VISIBLE);
        // Refills both password fields when the user comes back from screen 3, because hideAllView
        // cleared them.
        if(mBundle!=null){
            String oldPwd=mBundle.getString("oldpwd");
            String newPwd=mBundle.getString("newpwd");
            uac_gameassist_content_ly1_et.setText(oldPwd==null?"":oldPwd);
            uac_gameassist_content_ly2_et.setText(newPwd==null?"":newPwd);
        }
        uac_gameassist_content_ly1_tv_right.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Saves type 1 and both typed passwords so back() from screen 3 can restore them.
                Bundle mBundle = new Bundle();
                mBundle.putInt("type", type);
                mBundle.putString("oldpwd", uac_gameassist_content_ly1_et.getText().toString());
                mBundle.putString("newpwd", uac_gameassist_content_ly2_et.getText().toString());
                mStack.push(mBundle);
                type=3;
                sendMessage(GAMEASSIST_REFFESH);
            }
        });
        uac_gameassist_content_ly4_no_bn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                back();
            }
        });
        uac_gameassist_content_ly4_yes_bn
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Unlike most other reads in this class, the passwords are sent untrimmed.
                        String oldpwd = uac_gameassist_content_ly1_et.getText()
                                .toString();
                        String newpwd = uac_gameassist_content_ly2_et.getText()
                                .toString();
                        doModifyPwd(oldpwd, newpwd);
                    }
                });
    }
    
    /**
     * Info screen (0). It shows the default logo, user name and bound phone, then asks for user
     * info again to load the real avatar.
     */
    private void startInfoView(Bundle mBundle) {
        uac_gameassist_content_head.setVisibility(View.VISIBLE);
        uac_gameassist_head_left_tv.setVisibility(View.VISIBLE);
        uac_gameassist_head_left_tv.setText(L10NString.getInstance().getString("umgr_gameassist_me"));
        uac_gameassist_head_right_tv.setVisibility(View.VISIBLE);
        uac_gameassist_head_right_tv.setText(L10NString.getInstance().getString("umgr_gameassist_chanageuser"));
        uac_gameassist_head_right_tv.getPaint().setFlags(uac_gameassist_head_right_tv.getPaint().getFlags() | TextPaint.UNDERLINE_TEXT_FLAG);
        uac_gameassist_content_body.setVisibility(View.VISIBLE);
        uac_gameassist_info_body.setVisibility(View.VISIBLE);
        uac_gameassist_info_iv.setVisibility(View.VISIBLE);
        uac_gameassist_info_tv1.setVisibility(View.VISIBLE);
        uac_gameassist_info_tv2.setVisibility(View.VISIBLE);
        // The packaged logo is shown until a downloaded avatar replaces it.
        uac_gameassist_info_iv.setImageDrawable(mCustomResourceMgmt.getDrawable("uac_logo", false));
        uac_gameassist_content_ly4.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly4_only_bn.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly4_only_bn.setVisibility(View.VISIBLE);
        uac_gameassist_content_ly4_only_bn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                back();
            }
        });
        uac_gameassist_head_right_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                mBundle.putInt("type", type);
                mStack.push(mBundle);
                type=6;
                sendMessage(GAMEASSIST_REFFESH);
            }
        });
        // Both lines are formatted by L10NString with the username and mPhoneNum fields set during
        // getUserdate.
        uac_gameassist_info_tv1.setText(L10NString.getInstance().getString("umgr_gameassist_user",username));
        uac_gameassist_info_tv2.setText(L10NString.getInstance().getString("umgr_gameassist_binded_phone",mPhoneNum));
        // This second request is used only for the avatar. handleUserInfoCallback ignores failures
        // and replies without a "headIconUrl" value.
        getLoginAgent().getUserInfo(uid,
                new LoginAgent.OnUserInfoListener() {
                    @Override
                    public void onUserInfo(int rcode, String uid, Bundle userInfo) {
                        handleUserInfoCallback(rcode, userInfo);
                    }
                });
    }
    
    /**
     * Logs out the current uid and sid with the given password. On success it shows a toast,
     * notifies GameAssistApi of the account switch and finishes; failures post an error.
     */
    private void changeUser(String pwd){
        getLoginAgent().logout(uid, sid, pwd, new LoginAgent.OnLogoutListener() {
            
            @Override
            public void onLogout(int rcode, String uid) {
                if(rcode == 0) {
                    ToastHelper.getInstance().shortToast(mContext,L10NString.getInstance().getString("uac_logout_succeed"));
                    GameAssistApi.noticeSwitchAccountListen(mContext);
                    finish();
                } else {
                    sendMessage(MSG_WHAT_ERROR,rcode);
                }
            }
        });
    }
    
    /**
     * Only the old password goes through isPwdValid; the new one goes to the server as typed. A
     * null uid or sid stops the request with a toast.
     */
    private void doModifyPwd(String oldPwd,String newPwd) {
        if(!isPwdValid(oldPwd)) {
            ToastHelper.getInstance().shortToast(mContext, L10NString.getInstance().getString("umgr_error_illigel_pwd"));
        }else if(this.uid==null||this.sid==null){
            ToastHelper.getInstance().shortToast(mContext, L10NString.getInstance().getString("umgr_rcode_get_userinfo_failure"));
        }else{
            showProgress(true);
            this.getLoginAgent().changePassword(username, uid, sid, oldPwd, newPwd, new LoginAgent.OnChangeListener(){

                @Override
                public void onChanged(int rcode) {
                    showProgress(false);
                    if (rcode == 0) {
                        ToastHelper.getInstance().shortToast(mContext, L10NString.getInstance().getString("umgr_rcode_modify_pwd_success"));
                        // A successful change closes the dialog.
                        finish();
                    }else {
                        sendMessage(MSG_WHAT_ERROR, rcode);
                    }
                }
            });
        }
    }
    
    /**
     * 根据验证码接口，请求验证码短信，并且启动监听，回写到页面上
     * 
     * @param phoneNum
     *            请求验证码手机号
     */
    private void doRequestAuthCode(final String phoneNum) {
        showProgress(true);
        this.getLoginAgent().requestAuthCode(phoneNum, appId,
                new LoginAgent.OnRequestAuthCodeListener() {

                    @Override
                    public void onRequestAuthCode(int rcode) {
                        LOG.i(TAG, "[rcode:" + rcode + "][username:" + phoneNum
                                + "] request authCode callback");
                        showProgress(false);
                        // 验证码请求callback处理
                        handleRequestAuthCode(rcode);
                    }
                });
    }
    /**
     * Same flow as the two-argument version, except the received code is posted as
     * MSG_WHAT_AUTHCODE_RECEIVED.
     */
    private void handleRequestAuthCode(int rcode) {
        if (rcode == 0) {
            abortCountdown = false;
            // rcode为0，开始倒计时
            sendMessage(MSG_WHAT_COUNTDOWN, 60);// 传递倒计时60秒
            uac_gameassist_content_ly3_bn.setClickable(false);

            // 开始监听接受注册验证码短信
            getSMSAgent().recvAuthCode(new SMSAgent.OnRecvListener() {

                @Override
                public void onReceived(String authCode) {

                    Bundle data = new Bundle();
                    data.putString("authCode", authCode);
                    sendMessage(MSG_WHAT_AUTHCODE_RECEIVED, data);
                    abortCountdown = true;// 停止倒计时

                }
            });

        } else {
            // 验证码请求失败
            sendMessage(MSG_WHAT_ERROR, rcode);
        }
    }
    
    /**
     * 验证验证码
     */
    private void doValidateAuthCode(final String phoneNum, final String authCode) {
        if (! isUsernameValid(phoneNum)) 
        {
            sendMessage(MSG_WHAT_ERROR, 5000);
        } else if (! isAuthCodeValid(authCode)) 
        {
            sendMessage(MSG_WHAT_ERROR, 5001);
        } else
        {
            showProgress(true);
            getLoginAgent().validateAuthCode(phoneNum, authCode, new LoginAgent.OnValidateAuthCodeListener(){
                    @Override
                    public void onValidateAuthCode(int rcode)
                    {
                        showProgress(false);
                        // Only rcode 0 reaches handleValidateAuthCode; other codes are posted as
                        // errors here.
                        if (rcode == 0) {
                            LOG.i(TAG, "[rcode:" + rcode + "] validate authCode callback");

                            // 验证码校验callback处理
                            handleValidateAuthCode(rcode, phoneNum, authCode);
                        } else
                        {
                            sendMessage(MSG_WHAT_ERROR, rcode);
                        }
                    }
                });
        }
    }

    /**
     * Pushes the current type (2) with the phone, then switches to screen 4 with the phone and
     * code. Example: validating phone P pushes {type 2, phone P} and draws screen 4 with {phone P,
     * authCode C}.
     */
    private void handleValidateAuthCode(int rcode, String username, String authCode) {
        if (rcode == 0) {
            ToastHelper.getInstance().shortToast(mContext, L10NString.getInstance().getString("umgr_gameassist_code_succeed"));//验证码校验成功
            Bundle mBundle=new Bundle();
            mBundle.putString("phone", username);
            mBundle.putInt("type", type);
            mStack.push(mBundle);
            Bundle authBundle = new Bundle();
            authBundle.putString("phone", username);
            authBundle.putString("authCode", authCode);
            type=4;
            LOG.d(TAG, "handleValidateAuthCode  mBundle : " + authBundle.toString());
            sendMessage(GAMEASSIST_REFFESH,authBundle);
        } else {
            sendMessage(MSG_WHAT_ERROR, rcode);
        }
    }
    
    
    /**
     * With an empty stack the dialog closes. Otherwise the popped Bundle supplies both the screen
     * to restore and its field values. It redraws immediately instead of posting a message.
     */
    private void back() {
        if (mStack == null || mStack.isEmpty()) {
            this.finish();
        } else {
            Bundle mBundle = mStack.pop();
            // Each pushed bundle stores "type", so getInt finds the value pushed with it.
            type = mBundle.getInt("type");
            refresh(mBundle);
        }
    }
    
    /**
     * Sets the shared backgrounds and default labels once. Screens override some of them later,
     * such as the left header text and row-1 links. getStatusDrawable pairs a normal and a pressed
     * drawable for each button.
     */
    private void initRes() {
        SDKUtils.setBackground(
                uac_gameassist_content_head,
                mCustomResourceMgmt
                        .getDrawable("uac_gameassist_dialog_head_bg",true));
        uac_gameassist_head_left_tv.setText(L10NString.getInstance().getString("umgr_gameassist_bindphone"));
        uac_gameassist_head_right_tv.setText(L10NString.getInstance().getString("umgr_gameassist_chanageuser"));
        SDKUtils.setBackground(uac_gameassist_content_body,
                mCustomResourceMgmt
                        .getDrawable("uac_gameassist_dialog_content_bg",true));
        uac_gameassist_content_ly1_tv_left.setText(L10NString.getInstance().getString("umgr_gameassist_oldpwd"));
        SDKUtils.setBackground(uac_gameassist_content_ly1_et,mCustomResourceMgmt.getDrawable("uac_gameassist_et_bg",true));
        uac_gameassist_content_ly1_tv_right.setText(L10NString.getInstance().getString("umgr_gameassist_forgetpwd"));
        uac_gameassist_content_ly2_tv_left.setText(L10NString.getInstance().getString("umgr_gameassist_newpwd"));
        SDKUtils.setBackground(uac_gameassist_content_ly2_et,mCustomResourceMgmt.getDrawable("uac_gameassist_et_bg",true));
        uac_gameassist_content_ly2_tv_right.setText(L10NString.getInstance().getString("umgr_gameassist_forgetpwd"));
        SDKUtils.setBackground(uac_gameassist_content_ly3_et,mCustomResourceMgmt.getDrawable("uac_gameassist_et_bg",true));
        SDKUtils.setBackground(uac_gameassist_content_ly3_bn,mCustomResourceMgmt.getDrawable("uac_gameassist_getcode_bg",true));
        uac_gameassist_content_ly3_bn.setText(L10NString.getInstance().getString("umgr_gameassist_phone_getcode"));
        uac_gameassist_content_tv.setText(L10NString.getInstance().getString("umgr_gameassist_information_tip"));
        uac_gameassist_content_ly4_no_bn.setText(L10NString.getInstance().getString("umgr_gameassist_back"));
        SDKUtils.setBackground(uac_gameassist_content_ly4_no_bn,mCustomResourceMgmt.getStatusDrawable("uac_gameassist_back_normal", "uac_gameassist_back_press",true));
        uac_gameassist_content_ly4_yes_bn.setText(L10NString.getInstance().getString("umgr_gameassist_yes"));
        SDKUtils.setBackground(uac_gameassist_content_ly4_yes_bn,mCustomResourceMgmt.getStatusDrawable("uac_gameassist_yes_normal", "uac_gameassist_yes_press",true));
        uac_gameassist_content_ly4_only_bn.setText(L10NString.getInstance().getString("umgr_gameassist_back"));
        SDKUtils.setBackground(uac_gameassist_content_ly4_only_bn,mCustomResourceMgmt.getStatusDrawable("uac_gameassist_back_normal", "uac_gameassist_back_press",true));
        SDKUtils.setBackground(uac_gameassist_content_ly4_backtogame_bn,mCustomResourceMgmt.getStatusDrawable("uac_gameassist_yes_normal", "uac_gameassist_yes_press",true));
        uac_gameassist_content_ly4_backtogame_bn.setText(L10NString.getInstance().getString("umgr_gameassist_backgame"));
    }

    /**
     * Binds every widget field by id. It must run after setContentView, and before initRes,
     * hideAllView or any screen method, all of which dereference these fields.
     */
    private void initView(){
        uac_gameassist_head_left_tv=(TextView)findViewById(R.id.uac_gameassist_head_left_tv);
        uac_gameassist_head_right_tv=(TextView)findViewById(R.id.uac_gameassist_head_right_tv);
        uac_gameassist_content_ly1=(LinearLayout)findViewById(R.id.uac_gameassist_content_ly1);
        uac_gameassist_content_ly1_tv_left=(TextView)findViewById(R.id.uac_gameassist_content_ly1_tv_left);
        uac_gameassist_content_ly1_et=(EditText)findViewById(R.id.uac_gameassist_content_ly1_et);
        uac_gameassist_content_ly1_tv_right=(TextView)findViewById(R.id.uac_gameassist_content_ly1_tv_right);
        uac_gameassist_content_ly1_et.setCursorVisible(true);
        uac_gameassist_content_ly2=(LinearLayout)findViewById(R.id.uac_gameassist_content_ly2);
        uac_gameassist_content_ly2_tv_left=(TextView)findViewById(R.id.uac_gameassist_content_ly2_tv_left);
        uac_gameassist_content_ly2_et=(EditText)findViewById(R.id.uac_gameassist_content_ly2_et);
        uac_gameassist_content_ly2_tv_right=(TextView)findViewById(R.id.uac_gameassist_content_ly2_tv_right);
        uac_gameassist_content_ly2_et.setCursorVisible(true);
        uac_gameassist_content_ly3=(LinearLayout)findViewById(R.id.uac_gameassist_content_ly3);
        uac_gameassist_content_ly3_et=(EditText)findViewById(R.id.uac_gameassist_content_ly3_et);
        uac_gameassist_content_ly3_bn=(Button)findViewById(R.id.uac_gameassist_content_ly3_bn);
        uac_gameassist_content_ly3_et.setCursorVisible(true);
        uac_gameassist_content_tv=(TextView)findViewById(R.id.uac_gameassist_content_tv);
        uac_gameassist_content_ly4=(LinearLayout)findViewById(R.id.uac_gameassist_content_ly4);
        uac_gameassist_content_ly4_yes_bn=(Button)findViewById(R.id.uac_gameassist_content_ly4_yes_bn);
        uac_gameassist_content_ly4_no_bn=(Button)findViewById(R.id.uac_gameassist_content_ly4_no_bn);
        uac_gameassist_content_ly4_only_bn=(Button)findViewById(R.id.uac_gameassist_content_ly4_only_bn);
        uac_gameassist_content_ly4_backtogame_bn=(Button)findViewById(R.id.uac_gameassist_content_ly4_backtogame_bn);
        uac_gameassist_content_head=(RelativeLayout)findViewById(R.id.uac_gameassist_content_head);
        uac_gameassist_content_body=(LinearLayout)findViewById(R.id.uac_gameassist_content_body);
        uac_gameassist_info_body=(RelativeLayout)findViewById(R.id.uac_gameassist_info_body);
        uac_gameassist_info_iv=(ImageView)findViewById(R.id.uac_gameassist_info_iv);
        uac_gameassist_info_tv1=(TextView)findViewById(R.id.uac_gameassist_info_tv1);
        uac_gameassist_info_tv2=(TextView)findViewById(R.id.uac_gameassist_info_tv2);
        uac_gameassist_auth_body=(RelativeLayout)findViewById(R.id.uac_gameassist_auth_body);
        uac_gameassist_auth_iv1=(ImageView)findViewById(R.id.uac_gameassist_auth_iv1);
        uac_gameassist_auth_iv2=(ImageView)findViewById(R.id.uac_gameassist_auth_iv2);
        uac_gameassist_auth_iv3=(ImageView)findViewById(R.id.uac_gameassist_auth_iv3);
    }
    /**
     * Returns true, meaning consumed, for touches outside rootView and false for touches inside
     * it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !inRangeOfView(this.rootView, event);
    }
    /**
     * Compares the raw screen position of the touch with the view's on-screen rectangle, edges
     * included. Example: a view at (100, 200) sized 300 by 400 contains x from 100 to 400 and y
     * from 200 to 600.
     */
    private boolean inRangeOfView(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        // A point outside the rectangle on any side returns false.
        if ((ev.getRawX() < x) || (ev.getRawX() > x + view.getWidth())
                || (ev.getRawY() < y) || (ev.getRawY() > y + view.getHeight())) {
            return false;
        }
        return true;
    }
    /**
     * Hides every widget and clears all three edit fields, which is why forward moves copy field
     * values into bundles. Clearing row 1 also runs the watcher once it is attached, which stops
     * any countdown.
     */
    private void hideAllView() {
        uac_gameassist_head_left_tv.setVisibility(View.GONE);
        uac_gameassist_head_right_tv.setVisibility(View.GONE);
        uac_gameassist_content_ly1.setVisibility(View.GONE);
        uac_gameassist_content_ly1_tv_left.setVisibility(View.GONE);
        uac_gameassist_content_ly1_et.setVisibility(View.GONE);
        uac_gameassist_content_ly1_et.setText("");
        uac_gameassist_content_ly1_tv_right.setVisibility(View.GONE);
        uac_gameassist_content_ly2.setVisibility(View.GONE);
        uac_gameassist_content_ly2_tv_left.setVisibility(View.GONE);
        uac_gameassist_content_ly2_et.setVisibility(View.GONE);
        uac_gameassist_content_ly2_et.setText("");
        uac_gameassist_content_ly2_tv_right.setVisibility(View.GONE);
        uac_gameassist_content_ly3.setVisibility(View.GONE);
        uac_gameassist_content_ly3_et.setVisibility(View.GONE);
        uac_gameassist_content_ly3_et.setText("");
        uac_gameassist_content_ly3_bn.setVisibility(View.GONE);
        uac_gameassist_content_tv.setVisibility(View.GONE);
        uac_gameassist_content_ly4.setVisibility(View.GONE);
        uac_gameassist_content_ly4_yes_bn.setVisibility(View.GONE);
        uac_gameassist_content_ly4_no_bn.setVisibility(View.GONE);
        uac_gameassist_content_ly4_only_bn.setVisibility(View.GONE);
        uac_gameassist_content_ly4_backtogame_bn.setVisibility(View.GONE);
        uac_gameassist_content_head.setVisibility(View.GONE);
        uac_gameassist_content_body.setVisibility(View.GONE);
        uac_gameassist_info_body.setVisibility(View.GONE);
        uac_gameassist_info_iv.setVisibility(View.GONE);
        uac_gameassist_info_tv1.setVisibility(View.GONE);
        uac_gameassist_info_tv2.setVisibility(View.GONE);
        uac_gameassist_auth_body.setVisibility(View.GONE);
        uac_gameassist_auth_iv1.setVisibility(View.GONE);
        uac_gameassist_auth_iv2.setVisibility(View.GONE);
        uac_gameassist_auth_iv3.setVisibility(View.GONE);
        
    }
    
    
    /**
     * The back key steps back through mStack instead of closing directly, and finishes only when
     * the stack is empty. Every key returns false, and super.onKeyDown is not called.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            back();
        }
        return false;
    }
     // 再次获取验证码
    TextWatcher mBindPhoneUserTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            LOG.d(TAG, "on Bind Phone User text changed, nothing to do ...");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            // Keeps the cursor visible while typing.
            uac_gameassist_content_ly1_et.setCursorVisible(true);
            LOG.d(TAG, "before Bind Phone User text changed, nothing to do ...");
        }

        @Override
        public void afterTextChanged(Editable s) {
            LOG.d(TAG, "after Bind Phone User text changed, nothing to do ...");
            // Stops the countdown chain at its next tick. The lines below restore the button right
            // away rather than waiting for that tick.
            abortCountdown = true;// 停止倒计时

            uac_gameassist_content_ly3_bn.setText(
                    L10NString.getInstance().getString("umgr_gameassist_phone_getcode"));
            uac_gameassist_content_ly3_bn.setClickable(true);
        }
    };
    
}
