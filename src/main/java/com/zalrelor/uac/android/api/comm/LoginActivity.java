/*
 * Shows an account login screen and drives login, lightweight registration and the helper screens
 * around it. onCreate inflates a layout chosen by screen orientation, localizes and styles the
 * views, and wires the listeners. It then reads appId, username, password and style from the
 * launching intent to choose which controls are visible, prefill the fields and fetch app info.
 * LoginAgent callbacks report back by sending MSG_* messages to the shared handler, and
 * onHandleMessage turns those into view updates, a login call or finishing the screen. Register
 * and find-password screens run in AssistActivity and return credentials through onActivityResult,
 * which feeds them into the same login path.
 */
package com.zalrelor.uac.android.api.comm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrelor.uac.android.common.util.LOG;
import com.zalrelor.uac.android.common.util.SDKUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

/**
 * Acts as its own click and checked-change listener, so onClick and onCheckedChanged both dispatch
 * on the id of the view that fired.
 */
public class LoginActivity extends HandlerActivity<LoginActivity> implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "LoginActivity";
    
    /**
     * Values 1 to 3 are request codes for startActivityForResult and are matched in
     * onActivityResult; values 4 to 8 are Message.what values handled in onHandleMessage.
     */
    private static final int REQ_CODE_FINDPWD = 1;
    private static final int REQ_CODE_REGISTER = 2;
    private static final int REQ_CODE_REGISTERLIGHT = 3;
    private static final int MSG_WHAT_ERROR = 4;
    private static final int MSG_WHAT_LOGIN = 5;
    private static final int MSG_WHAT_APPINFO = 6;
    private static final int MSG_LOGIN_SUCCESS = 7;
    private static final int MSG_WHAT_REGISTERED = 8;
    private static final String PRIVACY_URL="http://passport.account-service.example/help/privacy.html";
    private static final String AGREE_URL="http://passport.account-service.example/help/agreement.html";

    /**
     * Static, so every instance shares it and each onCreate replaces it; setAppName's callback
     * posts its UI work through this field.
     */
    private static HandlerActivity.THandler handler = null;

    private EditText tvUsername = null;
    private EditText etPassword = null;
    private Button btnLogin = null;
    private Button btnLoginLightly = null;
    private TextView tvErrorPrompt = null;
    private CheckBox cbThirdLogin = null;
    private ImageView ivDivideLine = null;
    private TextView tvThirdLogin = null;
    private TextView tvForgetPwd = null;
    private TextView tvRegisterNewUser = null;
    private TextView tvAgreeTextView1 = null;
    private RelativeLayout rLayout = null;
    private TextView tvAgreement = null;
    private TextView tvPrivacy = null;
    private Button btnClearName = null;
    private Button btnClearPwd = null;
    
    /**
     * Selects which controls showRegister makes visible and whether a successful login finishes
     * the screen; it is replaced by the intent's "style" extra, which also defaults to 102.
     */
    private int layoutType = 102;
    private RelativeLayout loginLayout = null;
    private RelativeLayout userNameLayout = null;
    private RelativeLayout pwdLayout = null;
    private TextView tvagreeCaluse2 = null;
    private TextView tvCaluseAnd = null;
    
    /**
     * Filled by the app info callback in setAppName and read by the Runnable that callback posts.
     */
    private Bundle appInfo = null;
    
    /**
     * clickTime and nCount together make onClick act only on the first of a quick series of taps.
     */
    private long clickTime = 0;
	private int nCount = 0;
	
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        setScreenOrientation();

    	// The same orientation value picks the landscape or portrait version of the layout and is
    	// forwarded to AssistActivity by the start methods below.
    	int orientation = getIntent().getIntExtra("screenOrientation", 0);
        View view = CustomResourceMgmt.getInstance(getApplicationContext()).getLayout("uac_other_login", orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            
        LOG.d(TAG, "on create ...");

        setContentView(view);
        
        String title = L10NString.getInstance().getString("umgr_title_login");
        initTitle(title, R.uacid.uac_login_title);
        
        loginLayout = (RelativeLayout) findViewById(R.uacid.uac_login_layout);
        userNameLayout = (RelativeLayout)findViewById(R.uacid.uac_login_username_layout);
        tvUsername = (EditText)findViewById(R.uacid.uac_login_username);
        pwdLayout = (RelativeLayout)findViewById(R.uacid.uac_login_password_layout);
        etPassword = (EditText)findViewById(R.uacid.uac_login_password);
        LOG.d(TAG, "etPassword class :" + etPassword.getClass());
        tvForgetPwd = (TextView)findViewById(R.uacid.uac_login_findpwd);
        tvThirdLogin = (TextView)findViewById(R.uacid.uac_login_third_text);
        btnLogin = (Button)findViewById(R.uacid.uac_login_action);
        btnLoginLightly = (Button)findViewById(R.uacid.uac_login_lightly);
        tvErrorPrompt = (TextView)findViewById(R.uacid.uac_login_error);
        tvRegisterNewUser = (TextView)findViewById(R.uacid.uac_login_register);
        tvAgreeTextView1 = (TextView)findViewById(R.uacid.uac_login_agree_1);
        rLayout = (RelativeLayout)findViewById(R.uacid.uac_login_agree_layout);
        tvagreeCaluse2 = (TextView)findViewById(R.uacid.uac_login_agree_2);
        tvAgreement = (TextView)findViewById(R.uacid.uac_login_agreement);
        tvCaluseAnd = (TextView)findViewById(R.uacid.uac_login_and);
        tvPrivacy = (TextView)findViewById(R.uacid.uac_login_privacy);
        btnClearName = (Button) findViewById(R.uacid.uac_login_username_clear);
        btnClearPwd = (Button) findViewById(R.uacid.uac_login_password_clear);
        cbThirdLogin = (CheckBox)findViewById(R.uacid.uac_login_third_check);
        ivDivideLine = (ImageView)findViewById(R.uacid.uac_login_divideline);
        // Runs after every findViewById above, because it sets backgrounds and text on those
        // views.
        initView();
        
        tvUsername.setOnClickListener(this);
        tvUsername.addTextChangedListener(mNameTextWatcher);
        etPassword.setOnClickListener(this);
        etPassword.addTextChangedListener(mPwdTextWatcher);
        tvForgetPwd.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnLoginLightly.setOnClickListener(this);
        tvRegisterNewUser.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        tvPrivacy.setOnClickListener(this);
        btnClearName.setOnClickListener(this);
        btnClearPwd.setOnClickListener(this);
        cbThirdLogin.setOnCheckedChangeListener(this);

        // Created before showRegister, setAppName and setAccountInfo run, because the app info
        // callback started by setAppName posts through this handler.
        handler = new HandlerActivity.THandler(this);
        setHandler(handler);
        
        if (getIntent() == null) {
            LOG.i(TAG, "input intent is null, will init");
            initDefaultIntent();
        } else {
            // Any style other than 100 to 103 leaves the layout's own visibility settings
            // unchanged in showRegister.
            layoutType = getIntent().getIntExtra("style", 102);
        }
        
        String appId = getIntent().getStringExtra("appId");
        String username = getIntent().getStringExtra("username");
        String password = getIntent().getStringExtra("password");
        // appName is read only for the log line below; the name shown on screen comes from the app
        // info request in setAppName.
        String appName = getIntent().getStringExtra("appName");
        
        // Visibility is settled first, then the async app info request starts, and the fields are
        // filled last.
        showRegister(layoutType, appId);
        setAppName(appId);
        setAccountInfo(username, password);
        
        // The password is logged only as a mask, or as null when none was passed.
        LOG.i(TAG, "[appId:" + appId + "][username:" + username + "[password:" + (password == null ? null : "******") + "][appName:" + appName + "] on create done ...");
    }

    /**
     * Takes drawables and selectors from CustomResourceMgmt and all visible text from L10NString
     * by key, so no user-facing string is hard-coded in this method.
     */
    private void initView() {
		CustomResourceMgmt crMgmt = CustomResourceMgmt.getInstance(getApplicationContext());
		L10NString l10nString = L10NString.getInstance();
	
        SDKUtils.setBackground(userNameLayout, crMgmt.getDrawable("uac_input", true));
        tvUsername.setHint(l10nString.getString("umgr_please_input_username"));
        tvUsername.requestFocus();
        SDKUtils.setBackground(btnClearName, crMgmt.getDrawable("uac_delete", false));
        
	    SDKUtils.setBackground(pwdLayout, crMgmt.getDrawable("uac_input", true));
	    etPassword.setHint(l10nString.getString("umgr_please_input_password"));
	    SDKUtils.setBackground(btnClearPwd, crMgmt.getDrawable("uac_delete", false));
	    SDKUtils.setBackground(cbThirdLogin, crMgmt.getStatusDrawable("uac_checkbg_unchecked", "uac_checkbg_checked", false));
	    tvRegisterNewUser.setText(l10nString.getString("umgr_whether_register_ornot"));
	    tvForgetPwd.setText(l10nString.getString("umgr_whether_forget_password_ornot"));  
        tvForgetPwd.requestFocus();
	    SDKUtils.setBackground(btnLogin, crMgmt.getStatusDrawable("uac_btn_green_normal_new", "uac_btn_green_pressed_new", true));
        btnLogin.setTextColor(crMgmt.createSelector("#868b8f", "#ffffff"));
	    btnLogin.setText(l10nString.getString("umgr_login"));
	    SDKUtils.setBackground(btnLoginLightly, crMgmt.getStatusDrawable("uac_btn_gray_normal_new", "uac_btn_gray_pressed_new", true));
	    btnLoginLightly.setTextColor(crMgmt.createSelector("#868b8f", "#000000"));
        btnLoginLightly.setText(l10nString.getString("umgr_login_lightly"));
        
        tvAgreeTextView1.setText(l10nString.getString("umgr_login_agree_clause_1"));
        tvagreeCaluse2.setText(l10nString.getString("umgr_agree_clause_2_user"));
        tvAgreement.setText(l10nString.getString("umgr_agree_clause_2_agreement"));
        SDKUtils.setBackground(tvAgreement, crMgmt.getDrawable("uac_underline", true));
        tvCaluseAnd.setText(l10nString.getString("umgr_agree_clause_2_and"));
        tvPrivacy.setText(l10nString.getString("umgr_agree_clause_2_privacy"));
        SDKUtils.setBackground(tvPrivacy, crMgmt.getDrawable("uac_underline", true));
	}

	@Override
    public void onHandleMessage(Message msg) {
        // Every case runs on the handler, which is why the LoginAgent callbacks send messages here
        // instead of changing views themselves.
        switch (msg.what) {
        case MSG_WHAT_ERROR:
            // Both local validation codes (5000, 5002) and server rcodes arrive here, and the
            // rcode in arg1 is mapped to a string key and then to localized text.
            tvErrorPrompt.setText(L10NString.getInstance().getString(StringResource.getKeyByRcode(msg.arg1)));
            break;
        case MSG_WHAT_LOGIN:
            Bundle data = msg.getData();
            String username = data.getString("username");
            String password = data.getString("password");
            // Credentials coming back from AssistActivity are shown in the fields first and then
            // used to log in right away.
            setAccountInfo(username, password);
            handleLogin(username, password);
            break;
        case MSG_WHAT_APPINFO:
            Bundle b = msg.getData();
            String appName = b.getString("appName");
            if (!com.zalrelor.uac.android.common.util.TextUtils.isEmpty(appName)) {
            }
            break;
        case MSG_LOGIN_SUCCESS:
            handleLoginSuccess();
            break;
        case MSG_WHAT_REGISTERED:
            handleRegistSuccess(msg.getData());
            break;
        default:
            break;
        }

        // Runs for every message, handled here or not, so the base class sees each one after this
        // class does.
        super.onHandleMessage(msg);
    }
	

    /**
     * Called after a successful lightweight registration: the new credentials are shown and a
     * login with them starts immediately.
     */
    private void handleRegistSuccess(Bundle mBundle) {
    	String  uesrname = mBundle.getString("username");
    	String  pwd = mBundle.getString("password");
		tvUsername.setText(uesrname);
		etPassword.setText(pwd);
		handleLogin(uesrname, pwd);
	}


	@Override
    public void onClick(View v) {
    	// Example: a tap at t=0 takes nCount to 1 and acts; a tap at t=500 ms is within 1000 ms,
    	// so nCount becomes 2, nothing happens and it resets to 0; a tap at t=800 ms then takes
    	// nCount to 1 again and acts.
    	if((System.currentTimeMillis()-clickTime) > 1000){
    		nCount = 0;
		}
		nCount ++;
    	if(nCount == 1){
    		// Each case id is the same id passed to findViewById for that view in onCreate.
    		switch (v.getId()) {
    		case R.uacid.uac_login_register:
    			 startRegisterActivity();
    	         break;
              
    		case R.uacid.uac_login_lightly:
    		     startRegisterLightActivity();
    		     break;
    		case R.uacid.uac_login_findpwd:
    		     startFindPwdActivity();
    			 break;
    		case R.uacid.uac_login_action:
    			 doLogin();
    			 break;
    		case R.uacid.uac_login_username_clear:
    			tvUsername.setText("");
    			break;
    		case R.uacid.uac_login_password_clear:
    			etPassword.setText("");
    			break;
    	    case R.uacid.uac_login_agreement:
    	    	getlink(AGREE_URL);
    			break;
    		case R.uacid.uac_login_privacy:
    			getlink(PRIVACY_URL);
    			break;
    		}
		} else {
			// Reset so that the next tap counts as a first tap again, even if it comes quickly.
			nCount = 0 ;
		}
        // Updated on every tap, acted on or not, so the 1000 ms window is measured from the most
        // recent tap.
        clickTime = System.currentTimeMillis();
    }
    
	private void handleLoginSuccess() {
        // Only styles 102 and 103 close the screen with RESULT_OK; with any other style the screen
        // stays open after a successful login.
        switch(layoutType) {
        case 102:
        case 103:
            finishView(RESULT_OK);
            break;
        }
    }
	
    TextWatcher mNameTextWatcher = new TextWatcher() {
	    
	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	    }
	    
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    }
	    
	    @Override
	    public void afterTextChanged(Editable s) {
	    	// The clear button is visible only while the field has text; clearing it through the
	    	// button fires this watcher again and hides the button.
	    	if (TextUtils.isEmpty(tvUsername.getText().toString())) {
                btnClearName.setVisibility(Button.INVISIBLE);
            } else {
                btnClearName.setVisibility(Button.VISIBLE);
            }
	    }
	};
	
	TextWatcher mPwdTextWatcher = new TextWatcher() {
	    
	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	    }
	    
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    }
	    
	    @Override
	    public void afterTextChanged(Editable s) {
	        // Same rule as the username watcher, applied to the password field and its clear
	        // button.
	        if (TextUtils.isEmpty(etPassword.getText().toString())) {
                btnClearPwd.setVisibility(Button.INVISIBLE); 
            } else {
                btnClearPwd.setVisibility(Button.VISIBLE);
            }
	    }
	};
	
    private void initDefaultIntent() {
    }

    private void doLogin() {
        // Username is checked before password, so only one error shows at a time, with code 5000
        // for the username and 5002 for the password.
        String username = new String(tvUsername.getText().toString());
        String password = new String(etPassword.getText().toString());
        
        if (!isUsernameValid(username)) {
            sendMessage(MSG_WHAT_ERROR, 5000);
        } else if (!isPwdValid(password)) {
            sendMessage(MSG_WHAT_ERROR, 5002);
        } else {
            // Hiding the keyboard is best effort, and any exception is ignored so that the login
            // below still runs.
            try {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow (etPassword.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                
            }
            handleLogin(username, password);
        }
        
    }

    /**
     * The password is filled only when a username is also given; an empty or null username leaves
     * both fields as they are.
     */
    private void setAccountInfo(String username, String password) {
        if (!com.zalrelor.uac.android.common.util.TextUtils.isEmpty(username)) {
            tvUsername.setText(username);
            if (!com.zalrelor.uac.android.common.util.TextUtils.isEmpty(password)) {
                etPassword.setText(password);

                // For an account that isTemporaryAccount accepts, the password is shown as plain
                // text so the user can read it.
                if (isTemporaryAccount(username)) {
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etPassword.postInvalidate();
                }
            }
        }
    }
    
    /**
     * The app info request only starts for a non-empty appId; on a non-zero rcode or a null bundle
     * the prompt is left as the layout set it.
     */
    private void setAppName(String appId) {
            if(!com.zalrelor.uac.android.common.util.TextUtils.isEmpty(appId)) {
                getLoginAgent().getAppInfo(appId, new LoginAgent.OnAppInfoListener() {
                    
                    @Override
                    public void onAppInfo(int rcode, String appId, Bundle info) {
                    	LOG.i(TAG, "[rcode:" + rcode + "][appId:" + appId + "] get app info callback");
                        if(rcode == 0 && null != info) {
                            appInfo = info;
                            // The callback does not touch the view directly; it posts the text
                            // update to the handler.
                            handler.post(new Runnable() {
        
                                @Override
                                public void run() {
                                	final String THIRD_LOGIN_FORMAT = "umgr_login_use_third_format";
                                    try {
										// An empty appName leaves the prompt unchanged, while any
										// Throwable switches to the default prompt that takes no
										// app name.
										final String appName = appInfo.getString("appName");
										if(!com.zalrelor.uac.android.common.util.TextUtils.isEmpty(appName)) {
										    String prompt = L10NString.getInstance().getString(THIRD_LOGIN_FORMAT, appName);
										    tvThirdLogin.setText(prompt);
										}
									} catch (Throwable e) {
										try {
											final String THIRD_LOGIN_FORMAT_DEFAULT = "umgr_login_use_third_format_default";
											String prompt = L10NString.getInstance().getString(THIRD_LOGIN_FORMAT_DEFAULT);
											tvThirdLogin.setText(prompt);
										} catch (Throwable e1) {
										}
                                    	// The fallback prompt is tried in its own try block, so a
                                    	// failure there is dropped and only this error is logged.
                                    	LOG.e(TAG, "[appInfo:" + appInfo + "] set app name failed(Throwable)");
									}
                                }
                            });
                        }
                    }
                });
            } else {
                LOG.w(TAG, "appId is empty while set app name");
            }
        }

    /**
     * Shared by manual login, returned credentials and post-registration login; appId is read
     * again from the launching intent on each call.
     */
    private void handleLogin(String username, String password) {
        String appId = getIntent().getStringExtra("appId");
        // The progress indicator is turned on here and off in the callback, whatever the result.
        showProgress(true);
        getLoginAgent().login(username, password, appId, new LoginAgent.OnLoginListener() {

            @Override
            public void onLogin(int rcode, String uid, String sessionId) {
            	LOG.i(TAG, "[rcode:" + rcode + "][uid:" + uid + "][sessionId:" + (sessionId == null ? null : "******") + "] login callback");
                showProgress(false);
                // rcode 0 leads through MSG_LOGIN_SUCCESS to handleLoginSuccess; any other rcode
                // goes to the error text.
                if (rcode == 0) {
                    sendMessage(MSG_LOGIN_SUCCESS);
                } else {
                    sendMessage(MSG_WHAT_ERROR, rcode);
                }
            }
        });
    }

    private void startFindPwdActivity() {
        String appId = getIntent().getStringExtra("appId");
        try {
            Intent i = new Intent(this, AssistActivity.class);
            
            // Orientation is forwarded only when the launching intent had it, so AssistActivity
            // otherwise applies its own default.
            if(getIntent().hasExtra("screenOrientation")) {
            	int screenOrientation = getIntent().getIntExtra("screenOrientation", 0);
            	i.putExtra("screenOrientation", screenOrientation);
            }

            // The "requestCode" extra (117 here, 116 for register, 115 for links) is data for
            // AssistActivity; REQ_CODE_FINDPWD is the code onActivityResult later matches.
            i.putExtra("requestCode", 117);
            i.putExtra("appId", appId);
            
            startActivityForResult(i, REQ_CODE_FINDPWD);
        } catch (Exception e) {
        	LOG.e(TAG, "[appId:" + appId + "][reqeustCode:" + REQ_CODE_FINDPWD + "] start findpwd activity failed(Exception)", e);
        }
    }
    
    /**
     * Works like startFindPwdActivity but sends 116 and returns under REQ_CODE_REGISTER; a result
     * of 110 logs in with the returned credentials.
     */
    private void startRegisterActivity() {
        String appId = getIntent().getStringExtra("appId");
        try {
            Intent i = new Intent(this, AssistActivity.class);
            
            i.putExtra("requestCode", 116);
            if(getIntent().hasExtra("screenOrientation")) {
            	int screenOrientation = getIntent().getIntExtra("screenOrientation", 0);
            	i.putExtra("screenOrientation", screenOrientation);
            }
            
            i.putExtra("appId", appId);
            
            startActivityForResult(i, REQ_CODE_REGISTER);
        } catch (Exception e) {
        	LOG.e(TAG, "[appId:" + appId + "][reqeustCode:" + REQ_CODE_REGISTER + "] start register activity failed(Exception)", e);
        }
    }
    
    /**
     * Registers through LoginAgent without opening another screen; on rcode 0 the new credentials
     * go to handleRegistSuccess through MSG_WHAT_REGISTERED.
     */
    private void startRegisterLightActivity() {
        String appId = getIntent().getStringExtra("appId");
        try {
            showProgress(true);
            getLoginAgent().registerLightly(appId, new LoginAgent.OnRegisterListener() {
                
                @Override
                public void onRegister(int rcode, String username, String password) {
                	LOG.i(TAG, "[rcode:" + rcode + "][user:" + username + "][pwd:" + username + "] register lightly callback");
                    showProgress(false);
                    if(rcode == 0) {
                        Bundle data = new Bundle();
                        data.putString("username", username);
                        data.putString("password", password);
                        sendMessage(MSG_WHAT_REGISTERED, data);
                    } else {
                        sendMessage(MSG_WHAT_ERROR, rcode);
                    }
                }
            });
        } catch (Exception e) {
        	LOG.e(TAG, "[appId:" + appId + "][reqeustCode:" + REQ_CODE_REGISTERLIGHT + "] start register light activity failed(Exception)", e);
        }
    }
    
    /**
     * Logs in with the returned credentials when AssistActivity reports result code 110.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	LOG.i(TAG, "[requestCode:" + requestCode + "][resultCode:" + resultCode + "[data:" + data + "] on activity result ..."); 
        // Requests that don't match codes 1 to 3 are only logged, and any matching result other
        // than 110 is ignored.
        if(REQ_CODE_FINDPWD == requestCode || REQ_CODE_REGISTER == requestCode || REQ_CODE_REGISTERLIGHT == requestCode) {
            if(110 == resultCode) {
                String username = data.getStringExtra("username");
                String password = data.getStringExtra("password");
                
                Bundle bundle = new Bundle();
                bundle.putString("username", username);
                bundle.putString("password", password);
                sendMessage(MSG_WHAT_LOGIN, bundle);
                
            }
        } else {
            LOG.w(TAG, "[requestCode:" + requestCode + "] request code dismatch(1,2,3)");
        }
        
        // The base class is called for every result, matched or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Example: "5000123" parses inside [5000000, 6000000) and returns true; "abc" or null makes
     * parseInt throw, which is caught, so the result is false.
     */
    private boolean isGame(String appId){
    	try {
    	    int ap = Integer.parseInt(appId);
    		if (ap >= 5000000 && ap < 6000000) {
    			return true;
    		}
		} catch (Exception e) {
		    
		}
    	return false;
    }

	/**
	 * Styles 100 and 101 hide the same set of controls, leaving only the login fields and buttons;
	 * 102 shows the agreement, the divider and register; 103 also shows the third-party checkbox
	 * and its text.
	 */
	private void showRegister(int layoutType, String appId) {
		switch(layoutType) {
        case 100:
            tvThirdLogin.setVisibility(View.INVISIBLE);
            ivDivideLine.setVisibility(View.INVISIBLE);
            cbThirdLogin.setVisibility(View.INVISIBLE);
            btnLoginLightly.setVisibility(View.INVISIBLE);
            tvRegisterNewUser.setVisibility(View.INVISIBLE);
            tvAgreeTextView1.setVisibility(View.INVISIBLE);
            rLayout.setVisibility(View.INVISIBLE);
            break;
        case 101:
            tvThirdLogin.setVisibility(View.INVISIBLE);
            ivDivideLine.setVisibility(View.INVISIBLE);
            cbThirdLogin.setVisibility(View.INVISIBLE);
            btnLoginLightly.setVisibility(View.INVISIBLE);
            tvRegisterNewUser.setVisibility(View.INVISIBLE);
            tvAgreeTextView1.setVisibility(View.INVISIBLE);
            rLayout.setVisibility(View.INVISIBLE);
            break;
        case 102:
        	tvAgreeTextView1.setVisibility(View.VISIBLE);
            rLayout.setVisibility(View.VISIBLE);
            cbThirdLogin.setVisibility(View.INVISIBLE);
            tvThirdLogin.setVisibility(View.INVISIBLE);
            ivDivideLine.setVisibility(View.VISIBLE);
            tvRegisterNewUser.setVisibility(View.VISIBLE);
            // GONE, unlike INVISIBLE, takes the button out of the layout, so neighbouring views
            // can move into its space.
            if(isGame(appId)){
            	btnLoginLightly.setVisibility(View.VISIBLE);
            } else {
            	btnLoginLightly.setVisibility(View.GONE);
            }
        	break;
        case 103:
        	tvAgreeTextView1.setVisibility(View.VISIBLE);
            rLayout.setVisibility(View.VISIBLE);
            cbThirdLogin.setVisibility(View.VISIBLE);
            tvThirdLogin.setVisibility(View.VISIBLE);
            ivDivideLine.setVisibility(View.VISIBLE);
            tvRegisterNewUser.setVisibility(View.VISIBLE);
            if(isGame(appId)){
            	btnLoginLightly.setVisibility(View.VISIBLE);
            } else {
            	btnLoginLightly.setVisibility(View.GONE);
            }
        	break;
        default:
            break;
        }
	}

	/**
	 * Only the third-party checkbox is handled; checking it hides the lightweight-login and
	 * register controls.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.uacid.uac_login_third_check:
			if (cbThirdLogin.isChecked()) {
				btnLoginLightly.setVisibility(View.INVISIBLE);
				tvRegisterNewUser.setVisibility(View.INVISIBLE);
			} else{
				 // Unchecking applies the same isGame rule as showRegister, so the button comes
				 // back only for appIds in the matching range.
				 btnLoginLightly.setVisibility(isGame(getIntent().getStringExtra("appId")) ? View.VISIBLE : View.GONE);
				 tvRegisterNewUser.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}

	}
	/**
	 * Opens the agreement or privacy page in AssistActivity with startActivity, so
	 * onActivityResult never receives a result from it.
	 */
	private void getlink(String url ){
    	// An empty or null url is logged and nothing is opened.
    	if(com.zalrelor.uac.android.common.util.TextUtils.isEmpty(url)){
    		LOG.e(TAG, "The url is url:"+url);
    		return;
    	}else{
    		try {
				Intent intent = new Intent(this, AssistActivity.class);
				if(getIntent().hasExtra("screenOrientation")) {
	            	int screenOrientation = getIntent().getIntExtra("screenOrientation", 0);
	            	intent.putExtra("screenOrientation", screenOrientation);
	            }
				intent.putExtra("requestCode", 115);
				intent.putExtra("url", url);
				// Any exception while building or starting the intent is logged with its message
				// and otherwise dropped.
				startActivity(intent);
			} catch (Exception e) {
				LOG.e(TAG, "Get view error! url="+url+" and error="+e.getMessage());
			}	
    	}
    }


}
