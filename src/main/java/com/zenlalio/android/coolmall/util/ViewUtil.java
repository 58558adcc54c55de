/*
 * Static helpers that show or hide the soft keyboard, show a toast with a custom layout, and show
 * two kinds of modal AlertDialog. Each dialog reports its positive and negative button presses to
 * a DialogProcessCallBack as onEnsure and onCancel. Every method checks its main context or
 * activity argument and does nothing when it is null, and the callback may be null.
 */
package com.zenlalio.android.coolmall.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlalio.android.coolmall.R;

/**
 * 
 * View工具类
 * 
 *
 */
public final class ViewUtil {    
    /**
     * 隐藏输入法
     */
    public static void hideInputMethod(Context context, View focusEditText) {
        // When either the context or the view is null, the call does nothing, so callers may pass
        // a view that is not yet bound.
        if (focusEditText != null && context != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The view's window token tells the input method service which window's keyboard to
            // hide; flag 0 requests no special hide behaviour.
            inputMethodManager.hideSoftInputFromWindow(focusEditText.getWindowToken(), 0);
        }
    }
    
    /**
     * 
     * public method.
     * 主动弹出输入法
     * @param baseView
     */
    public static void showInputMethod(View baseView) {
        //输入法相关逻辑
        try {
            // A null baseView throws a NullPointerException here, which the catch below prints
            // instead of passing to the caller.
            InputMethodManager im = (InputMethodManager) baseView.getContext()
            .getSystemService(Context.INPUT_METHOD_SERVICE);

            // SHOW_FORCED asks the input method to stay open until it is closed explicitly, not
            // just when focus moves away.
            if (im != null) {
                //弹出键盘
                im.showSoftInput(baseView, InputMethodManager.SHOW_FORCED);
            }
        } catch (Exception e) {
            // Failures are only printed to the log, so the caller never learns that the keyboard
            // was not shown.
            e.printStackTrace();

        } catch (Error e) {
            // Errors are caught as well as exceptions, so nothing thrown while reaching the input
            // method service reaches the caller.
            e.printStackTrace();
        }
    }
    
    /**
     * public method. 自定义Toast
     * 
     * @param context
     * @param msg
     * @param duration
     */
    public static void showToast(Context context, String msg, int duration) {
        // A null context skips the toast silently.
        if (context != null) {
            // 使用自定义Toast布局
            View toastView = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
            // 设置Toast文本内容
            TextView toastTextView = (TextView) toastView.findViewById(R.id.toast_tv);
            // This relies on toast_layout containing a TextView with id toast_tv; otherwise the
            // lookup returns null and setText throws.
            toastTextView.setText(msg);
            // 实例化Toast并设置内容视图
            Toast toast = new Toast(context);
            // A Toast built with new plus setView replaces the default toast look with the
            // inflated layout.
            toast.setView(toastView);
            // The duration is passed through unchanged, so it should be one of the Toast length
            // constants.
            toast.setDuration(duration);// 设置Toast显示时长
            toast.show();
        }
    }
    
    /**
     * public method. 更新应用通用弹框
     * 
     * @param activity
     * @param version
     * @param contentTitle
     * @param size
     * @param message
     * @param callback
     */
    public static void showDownloadDialog(Activity activity, String version, String contentTitle,
            String size, String message, final DialogProcessCallBack callback) {
        if (activity != null) {
            // The layout is inflated with no parent, so its three TextViews are filled in before
            // the view is placed in the dialog.
            View dialogView = LayoutInflater.from(activity.getApplicationContext()).inflate(
                    R.layout.app_download_notification, null);
            TextView versionTv = (TextView) dialogView.findViewById(R.id.app_version_content);
            TextView sizeTv = (TextView) dialogView.findViewById(R.id.app_size_content);
            TextView messageTv = (TextView) dialogView.findViewById(R.id.app_description);
            versionTv.setText(version);
            sizeTv.setText(size);
            messageTv.setText(message);
            
           // The title and button labels come from string resources read through the activity, and
           // only the version, size and message vary per call.
           AlertDialog mDownloadDialog = new AlertDialog.Builder(activity, 3).setTitle(
                    activity.getString(R.string.coolmall_app_update_yes_tips)).setView(dialogView)
                    .setPositiveButton(activity.getString(R.string.coolmall_app_update_yes_btn_ok_msg),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // With a null callback, either button still closes the dialog,
                                    // because AlertDialog dismisses itself after a button click.
                                    if (callback != null) {
                                        callback.onEnsure();
                                    }
                                }
                            }).setNegativeButton(
                            activity.getString(R.string.coolmall_app_update_yes_btn_cancel_msg),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    if (callback != null) {
                                        callback.onCancel();
                                    }
                                }
                            }).create();
           // Touching outside does not close the dialog, but the back key can still cancel it, and
           // that path calls neither callback method because no cancel listener is set.
           mDownloadDialog.setCanceledOnTouchOutside(false);
           
           mDownloadDialog.show();
        }
    }
    
    /**
     * public method. 通用弹框
     * 
     * @param activity
     * @param title
     * @param message
     * @param positive
     * @param negative
     * @param callback
     */
    public static void showCommonDialog(Activity activity, String title, String message,
            String positive, String negative, final DialogProcessCallBack callback) {
        if (activity != null) {          
           // Unlike the update dialog, every visible string here comes from the caller, and the
           // body is plain message text rather than a custom view.
           AlertDialog mCommonDialog = new AlertDialog.Builder(activity, 3).setTitle(
                    title).setMessage(message).setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (callback != null) {
                            callback.onEnsure();
                        }
                    }
                   }).setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                }).create();
           
           // As with the update dialog, only the two buttons or the back key can close it.
           mCommonDialog.setCanceledOnTouchOutside(false);
           mCommonDialog.show();
        }
    }
}
