/*
 * Shows a modal dialog that asks the signed-in user for a password, then logs out or logs in again
 * depending on the intent action. onCreate loads the stored login info and builds the dialog
 * through initialize. The positive button passes the password to doLogout or doLogin, which call
 * the login agent asynchronously and show progress while waiting. The dialog is dismissed and the
 * activity finished only for accepted result codes; otherwise a toast for that code is shown.
 * Cancel finishes the activity, and the forgot-password link opens AssistActivity.
 */
package com.zalrelor.uac.android.api.comm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrelor.uac.android.common.storage.LoginInfo;
import com.zalrelor.uac.android.common.util.LOG;
import com.zalrelor.uac.android.common.util.SDKUtils;
import com.zalrelor.uac.android.common.util.TextUtils;
import com.zalrelor.uac.android.common.util.ToastHelper;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

import java.lang.reflect.Field;

public class AuthenticateActivity extends HandlerActivity<AuthenticateActivity> {
    private static final String TAG = "AuthenticateActivity";
    private LoginInfo loginInfo = null;
    private Context mContext;
    private View logoutView = null;
    private TextView tvFindpwd = null;
    private TextView tvUser = null;
    private EditText etPassword = null;
    /**
     * Static, so it is set per instance in onCreate and cleared in onDestroy; a second live
     * instance would overwrite it.
     */
    private static THandler handler = null;
    private RelativeLayout uac_logout_layout;
    CustomResourceMgmt crMgmt;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenOrientation();
        LOG.d(TAG, "on create ...");
        this.mContext = this;
        handler = new THandler(this);
        setHandler(handler);
        loginInfo = getPersistence().getLoginInfo();
        initialize();
        // The action and appId are read here only for logging; the callbacks read the action again
        // from getIntent() when a button is pressed.
        Intent i = this.getIntent();
        String action = i.getAction();
        String appId = getInputString("appId");
        LOG.i(TAG, "[action:" + action + "][appId:" + appId + "] on create done ...");
    }

    @Override
    protected void onDestroy() {
        handler = null;
        super.onDestroy();
    }

    /**
     * 通过反射替换对话框内部的按钮处理器后再显示
     */
    private void popUpDialog(AlertDialog dialog) {
        // Swaps the handler inside the dialog's internal alert object for a ButtonHandler bound to
        // this dialog. If any field lookup or access fails, the exception is printed and the
        // dialog is still shown with its default handler.
        try {
            Field field = dialog.getClass().getDeclaredField("mAlert");
            field.setAccessible(true);
            Object obj = field.get(dialog);
            field = obj.getClass().getDeclaredField("mHandler");
            field.setAccessible(true);
            field.set(obj, new ButtonHandler(dialog));
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Runs after the try block, so the dialog is shown whether or not the reflection
        // succeeded.
        dialog.show();
    }

    public void initialize() {
        // The landscape flag selects the layout variant for the current orientation when the view
        // is inflated.
        logoutView = CustomResourceMgmt.getInstance(getApplicationContext())
                .getLayout("uac_other_logout",
                        getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        uac_logout_layout = (RelativeLayout) logoutView.findViewById(R.id.uac_logout_layout);
        tvFindpwd = (TextView) logoutView.findViewById(R.id.tv_find_pwd);
        tvUser = (TextView) logoutView.findViewById(R.id.tv_username);
        etPassword = (EditText) logoutView.findViewById(R.id.et_password);

        crMgmt = CustomResourceMgmt.getInstance(getApplicationContext());
        SDKUtils.setBackground(uac_logout_layout, crMgmt.getDrawable("uac_input", true));
        tvFindpwd.setText(L10NString.getInstance().getString("umgr_whether_forget_password_ornot"));
        // The prompt text is formatted with the stored user name.
        tvUser.setText(L10NString.getInstance().getString("uac_logout_prompty_body", loginInfo.getUser()));
        tvFindpwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startFindPwdActivity();
            }
        });
        AlertDialog.Builder builder = SDKUtils.buildAlertDialog(this);
        // Temporary accounts get a disabled password field, a hidden find-password link and a
        // callback that sends a fixed password. Other accounts must type one.
        if (isTemporaryAccount(loginInfo.getUser())) {
            // 找回密码不展示
            etPassword.setHint(L10NString.getInstance().getString("umgr_please_input_password_temp"));
            etPassword.setEnabled(false);
            tvFindpwd.setVisibility(View.INVISIBLE);
            builder.setTitle(L10NString.getInstance().getString("uac_logout_title")).setView(logoutView);
            builder.setPositiveButton(L10NString.getInstance().getString("uac_yes"), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handleClickTempCallback(dialog);

                }
            });
        } else {
            etPassword.setHint(L10NString.getInstance().getString("umgr_please_input_password"));
            etPassword.setEnabled(true);
            tvFindpwd.setVisibility(View.VISIBLE);
            builder.setTitle(L10NString.getInstance().getString("uac_logout_title")).setView(logoutView);
            builder.setPositiveButton(L10NString.getInstance().getString("uac_yes"), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handleClickCallback(dialog);

                }
            });
        }
        // Cancel is shared by both variants and ends the activity through finishView(0) without
        // calling the login agent.
        builder.setNegativeButton(L10NString.getInstance().getString("uac_cancal"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finishView(0);
            }
        });
        // With cancelable off, the back key and outside taps cannot close the dialog, so it closes
        // only through one of its buttons.
        builder.setCancelable(false);
        popUpDialog(builder.create());
    }

    private void handleClickTempCallback(DialogInterface dialog) {
        // The password is a fixed non-empty literal, so the isEmpty check below always passes and
        // the action is dispatched directly.
        String pwd = "123";
        if (!TextUtils.isEmpty(pwd)) {
            String action = this.getIntent().getAction();
            if (TextUtils.equal(action, "com.zalrelor.uac.LOGOUT")) {
                doLogout(dialog, loginInfo, pwd);
            } else if (TextUtils.equal(action, "com.zalrelor.uac.LOGIN")) {
                doLogin(dialog, loginInfo, pwd);
            } else {
                // An action other than LOGOUT or LOGIN shows the prompt for code -1 and leaves the
                // dialog open.
                ToastHelper.getInstance().shortToast(mContext, PromptResource.getResId(-1));
            }
        }
    }

    private void handleClickCallback(DialogInterface dialog) {
        String pwd = etPassword.getText().toString();

        // An empty entry shows the prompt for code 5002 and returns without contacting the agent.
        if (TextUtils.isEmpty(pwd)) {

            ToastHelper.getInstance().shortToast(mContext, PromptResource.getResId(5002));

            return;

        } else {

            // The same action dispatch as the temporary-account path, but using the typed
            // password.
            String action = this.getIntent().getAction();

            if (TextUtils.equal(action, "com.zalrelor.uac.LOGOUT")) {

                doLogout(dialog, loginInfo, pwd);

            } else if (TextUtils.equal(action, "com.zalrelor.uac.LOGIN")) {

                doLogin(dialog, loginInfo, pwd);

            } else {

                ToastHelper.getInstance().shortToast(mContext, PromptResource.getResId(-1));
            }
        }
    }

    /**
     * Logs out with the stored uid and RTKT plus the password. Progress is shown before the call
     * and hidden first thing in the callback, whatever the result.
     */
    private void doLogout(final DialogInterface dialog, final LoginInfo loginInfo, final String password) {
        showProgress(true);
        getLoginAgent().logout(loginInfo.getUid(), loginInfo.getRTKT(), password, new LoginAgent.OnLogoutListener() {
            @Override
            public void onLogout(int rcode, String uid) {
                showProgress(false);
                LOG.i(TAG, "[rcode:" + rcode + "] logout callback");
                // Any code accepted by canLogout ends the session view. For example, rcode 1104
                // dismisses and finishes, while 1105 only shows the prompt for 1105.
                if (canLogout(rcode)) {
                    dialog.dismiss();
                    finishView(-1, 0, null);
                } else {
                    ToastHelper.getInstance().shortToast(mContext, PromptResource.getResId(rcode));
                }
            }
        });
    }

    /**
     * 是否可注销
     */
    private boolean canLogout(int rcode) {
        // Accepts 0 and six specific nonzero codes as permission to close the logout view.
        return (rcode == 0) || (1107 == rcode) ||
                (1102 == rcode) ||
                (1104 == rcode) ||
                (1147 == rcode) ||
                (1155 == rcode) ||
                (1163 == rcode);
    }

    /**
     * Logs in with the stored user name, the password and the appId from the launching intent.
     */
    private void doLogin(final DialogInterface dialog, LoginInfo loginInfo, String password) {
        String appId = getInputString("appId");
        showProgress(true);
        getLoginAgent().login(loginInfo.getUser(), password, appId, new LoginAgent.OnLoginListener() {
            @Override
            public void onLogin(int rcode, String uid, String sid) {
                showProgress(false);
                LOG.i(TAG, "[rcode:" + rcode + "][uid:" + uid + "] login callback");
                // Unlike logout, only rcode 0 closes the dialog; every other code shows its prompt
                // and leaves the dialog open for another try.
                if (rcode == 0) {
                    dialog.dismiss();
                    finishView(-1, 0, null);
                } else {
                    ToastHelper.getInstance().shortToast(mContext, PromptResource.getResId(rcode));
                }
            }
        });
    }

    /**
     * 启动找回密码页面
     */
    private void startFindPwdActivity() {
        String appId = getIntent().getStringExtra("appId");
        try {
            // Passes on the caller's appId and, when present, its screenOrientation extra, and
            // tags the request with code 117.
            Intent intent = new Intent(this, AssistActivity.class);
            if (getIntent().hasExtra("screenOrientation")) {
                int orientation = getIntent().getIntExtra("screenOrientation", 0);
                intent.putExtra("screenOrientation", orientation);
            }
            intent.putExtra("requestCode", 117);
            intent.putExtra("appId", appId);
            startActivity(intent);
        } catch (Exception e) {
            LOG.e(TAG, "[appId:" + appId + "] start findpwd activity failed(Exception)", e);
        }
    }

}
