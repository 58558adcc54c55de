package com.zenlalio.android.coolmall;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * The first-run notice of the splash screen: its text, a "don't show again" box (not_notice) and
 * the buttons dialog_button_cancel and dialog_button_ok, which LoadingActivity wires up.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_dialog);
	}
}
