package com.zalrelor.uac.android.api.comm;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A dialog's button handler that runs the button's listener but leaves the dialog open: the
 * listener dismisses it once the input was right.
 */
public class ButtonHandler extends Handler {

	private final WeakReference<DialogInterface> dialog;

	public ButtonHandler(DialogInterface dialog) {
		super(Looper.getMainLooper());
		this.dialog = new WeakReference<DialogInterface>(dialog);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case DialogInterface.BUTTON_POSITIVE:
		case DialogInterface.BUTTON_NEGATIVE:
		case DialogInterface.BUTTON_NEUTRAL:
			((DialogInterface.OnClickListener) msg.obj).onClick(dialog.get(), msg.what);
			break;
		default:
			break;
		}
	}
}
