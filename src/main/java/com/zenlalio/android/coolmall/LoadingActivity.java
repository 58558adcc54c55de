/*
 * Shows a start-up screen that opens MallActivity after a two-second delay. While the stored
 * isFirstTime flag is true (its default), it first shows a notice dialog. Cancel closes the
 * activity. Confirm schedules the switch and saves, from the checkbox, whether the notice should
 * appear again. The delayed switch runs through a main-looper Handler whose pending messages are
 * removed in onDestroy, so a destroyed screen does not open the next one.
 */
package com.zenlalio.android.coolmall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

public class LoadingActivity extends Activity {

	/**
	 * Read from the "IsFirst" preferences and defaults to true when the key has never been
	 * written.
	 */
	private boolean isFirstTime;

	private Button mButtonCancel;
	private Button mButtonConfirm;
	private LinearLayout dialogLayout;
	private CheckBox noticeCheckBox;
	private Dialog dialog;

	Handler mGo2NextPageHandler;
	private AlertDialog.Builder mNoticeBuilder = null;
	private AlertDialog mNoticeDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.coolmall_loading_activity);

		SharedPreferences settings = getSharedPreferences("IsFirst",
				Activity.MODE_PRIVATE);
		isFirstTime = settings.getBoolean("isFirstTime", true);

		if (isFirstTime) {
			popupDialog();
		} else {
			go2NextPage(2000);
		}

	}

	/**
	 * The dialog cannot be closed by touching outside it, so the user must press one of its two
	 * buttons.
	 */
	public void popupDialog() {

		dialog = new LoadingDialog(this, R.style.MyTheme);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		mButtonCancel = (Button) dialog.findViewById(R.id.dialog_button_cancel);
		mButtonConfirm = (Button) dialog.findViewById(R.id.dialog_button_ok);
		noticeCheckBox = (CheckBox) dialog.findViewById(R.id.not_notice);

		mButtonCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				dialog.dismiss();
				finish();
			}
		});

		mButtonConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				dialog.dismiss();

				LoadingActivity.this.go2NextPage(2000);

				// Checking "don't notify again" stops the dialog on later launches
				if (!noticeCheckBox.isChecked()) {
					// commit() writes synchronously, so the flag is stored before this click
					// handler returns, well ahead of the 2000 ms switch.
					SharedPreferences settings = getSharedPreferences(
							"IsFirst", Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("isFirstTime", true);
					editor.commit();

				} else {
					SharedPreferences settings = getSharedPreferences(
							"IsFirst", Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("isFirstTime", false);
					editor.commit();
				}
			}
		});
	}

	/**
	 * Creates the handler once, then posts an empty message after delayTime milliseconds. Handling
	 * it starts MallActivity and finishes this activity, so Back does not return here. Each call
	 * posts one more message.
	 */
	public void go2NextPage(int delayTime) {
		if (mGo2NextPageHandler == null) {
			mGo2NextPageHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					Intent mainActivityIntent = new Intent(LoadingActivity.this,
							MallActivity.class);
					startActivity(mainActivityIntent);
					finish();
				}
			};
		}
		mGo2NextPageHandler.sendEmptyMessageDelayed(0, delayTime);
	}

	@Override
	protected void onDestroy() {
		if (mGo2NextPageHandler != null) {
			// Removing every pending message stops a delayed switch from starting MallActivity
			// after this activity is gone.
			mGo2NextPageHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	/**
	 * Builds a second version of the notice as an AlertDialog with an inflated checkbox layout.
	 * Its confirm and cancel buttons repeat popupDialog's behaviour: confirm schedules the switch
	 * and saves the flag, cancel finishes the activity.
	 */
	private void startNetNoticeDialog() {
		mNoticeBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this,
				R.style.AppBaseTheme));
		mNoticeBuilder.setTitle(this.getResources().getString(
				R.string.dialog_title));
		mNoticeBuilder.setIcon(0xffff0000);

		dialogLayout = (LinearLayout) this.getLayoutInflater().inflate(
				R.layout.notice_dialog, null);

		noticeCheckBox = (CheckBox) dialogLayout
				.findViewById(R.id.not_notice);
		noticeCheckBox.setText((this.getResources()
				.getString(R.string.network_notice_offnotice)));

		mNoticeBuilder.setView(dialogLayout);

		mNoticeBuilder.setIconAttribute(0xffffff00);
		mNoticeBuilder.setPositiveButton(R.string.network_notice_confrim,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// mNoticeDialog is assigned by create() below before the dialog is shown,
						// so it is set by the time a button can be pressed.
						mNoticeDialog.cancel();

						LoadingActivity.this.go2NextPage(2000);

						if (!noticeCheckBox.isChecked()) {
							SharedPreferences settings = getSharedPreferences(
									"IsFirst", Activity.MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							editor.putBoolean("isFirstTime", true);
							editor.commit();

						} else {
							SharedPreferences settings = getSharedPreferences(
									"IsFirst", Activity.MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							editor.putBoolean("isFirstTime", false);
							editor.commit();
						}
					}
				});

		mNoticeBuilder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mNoticeDialog.cancel();

						finish();
					}
				});
		mNoticeDialog = mNoticeBuilder.create();
		mNoticeDialog.setCanceledOnTouchOutside(false);
		mNoticeDialog.show();
	}

}
