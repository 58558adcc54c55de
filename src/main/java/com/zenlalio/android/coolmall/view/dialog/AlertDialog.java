/*
 * A bottom-anchored alert dialog whose content and buttons are managed by an AlertController. The
 * Builder collects titles, messages, buttons, item sources and custom views into
 * AlertController.AlertParams. create() then makes the dialog, applies those params to its
 * controller and copies the cancel, dismiss and key settings onto the Dialog. Most dialog setters
 * forward straight to the controller, onCreate has it install its content, and key events reach it
 * before the base Dialog does. show() stretches the window to full width, sizes its height to the
 * content and pins it to the bottom edge with the app's dialog animation.
 */
package com.zenlalio.android.coolmall.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenlalio.android.coolmall.R;

public class AlertDialog extends Dialog implements DialogInterface {
	/**
	 * Log tag used by the two text-size setters.
	 */
	private static final String TAG = "YL_AlertDialog";
	public static final int THEME_DEVICE_DEFAULT_DARK = 4;
	public static final int THEME_DEVICE_DEFAULT_LIGHT = 5;
	public static final int THEME_HOLO_DARK = 2;
	public static final int THEME_HOLO_LIGHT = 3;
	public static final int THEME_TRADITIONAL = 1;

	/**
	 * Created in every constructor before any setter can forward to it; the dialog's visible
	 * content and button state live here.
	 */
	protected AlertController mAlert;
	/**
	 * Kept so dismiss() can check whether an owning Activity is finishing.
	 */
	private Context mContext;

	/**
	 * Routes through the private constructor, which resolves the theme again itself before calling
	 * Dialog.
	 */
	protected AlertDialog(Context context) {
		this(context, resolveDialogTheme(context, 0), true);
		mContext = context;
	}

	protected AlertDialog(Context context, int theme) {
		this(context, theme, true);
		mContext = context;
	}

	/**
	 * The theme goes through resolveDialogTheme, so the dialog gets the same internal style
	 * whatever value a caller passes. The controller gets getContext(), the Dialog's themed
	 * context, rather than the raw one.
	 */
	private AlertDialog(Context context, int theme, boolean createContextWrapper) {
		super(context, resolveDialogTheme(context, theme));

		 mContext = context;
		 mAlert = new AlertController(getContext(), this, getWindow());

	}

	/**
	 * This constructor gives the controller the raw context instead. setCancelable must come after
	 * mAlert is set, because the override forwards to the controller when the flag is false.
	 */
	protected AlertDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, resolveDialogTheme(context, 0));

		mContext = context;

		mAlert = new AlertController(context, this, getWindow());
		setCancelable(cancelable);
		setOnCancelListener(cancelListener);
	}

	/**
	 * Returns the internal alert style id whatever the arguments are, or 0 when the reflective
	 * lookup fails. Dialog treats a theme of 0 by falling back to the context's default dialog
	 * theme.
	 */
	static int resolveDialogTheme(Context context, int resid) {
		return getInternalStyleResId("Theme_DeviceDefault_Light_Dialog_Alert");
	}

	// Reads a style id from the platform's internal R$style class; 0 if unavailable
	private static int getInternalStyleResId(String fieldStr) {
		int resId = 0;
		// Any failure, such as a missing class or field, blocked access or a parse error, is
		// caught and printed, and the method returns 0.
		try {
			Class style = Class.forName("com.android.internal.R$style");
			// The field is static, so the object passed to get() plays no part in the read. Its
			// value is turned into a String and parsed back to an int.
			resId = Integer.parseInt(style.getField(fieldStr).get(style).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resId;
	}

	public Button getButton(int whichButton) {
		return mAlert.getButton(whichButton);
	}

	public Object getData() {
		return mAlert.getData();
	}

	public ListView getListView() {
		return mAlert.getListView();
	}

	/**
	 * Sets both the Dialog's own title and the controller's title, so the two stay in step.
	 */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		mAlert.setTitle(title);
	}

	public void setTitleCloseBtnVisible(boolean isVisible) {
		mAlert.setTitleCloseBtnVisible(isVisible);
	}

	public void setTitleRightImage(Drawable resId,
			View.OnClickListener rightImgClickListener) {
		mAlert.setTitleRightImage(resId, rightImgClickListener);
	}

	public void setTitleSize(float textSize) {
		mAlert.setTitleSize(textSize);
		Log.d(TAG, "Custom set Title Text Size to " + textSize);
	}

	public void setCustomTitle(View customTitleView) {
		mAlert.setCustomTitle(customTitleView);
	}

	public void setMessage(CharSequence message) {
		mAlert.setMessage(message);
	}

	/**
	 * Skips the dismissal while an owning Activity is finishing. For any other context, including
	 * one that is not an Activity, it always dismisses.
	 */
	public void dismiss() {
		boolean mFinishing = true;
		if ((mContext instanceof Activity)
				&& ((Activity) mContext).isFinishing()) {
			mFinishing = false;
		}
		if (mFinishing) {
			super.dismiss();
		}
	}

	/**
	 * Window changes come after super.show(), which runs onCreate on the first show, so they apply
	 * to a dialog whose content is already installed.
	 */
	public void show() {
		super.show();

		Window window = getWindow();
		window.setWindowAnimations(R.style.coolmall_dialog_anim_style);

		WindowManager.LayoutParams lp = window.getAttributes();
		// Full width and content height, together with bottom gravity below, make the dialog a
		// sheet along the bottom edge.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		Display d = window.getWindowManager().getDefaultDisplay();
		if (d.getHeight() > d.getWidth()) {
			window.setAttributes(lp);
		}
		window.setGravity(Gravity.BOTTOM);
	}

	public void setMessageSize(float textSize) {
		mAlert.setMessageSize(textSize);
		Log.d(TAG, "Custom set Message Text Size to " + textSize);
	}

	public void setView(View view) {
		mAlert.setView(view);
	}

	/**
	 * Focuses edit and toggles the soft keyboard 150 ms later. The no-argument Handler binds to
	 * the calling thread's Looper, so this must be called from a thread that has one, normally the
	 * main thread. toggleSoftInput shows the keyboard if it is hidden and hides it if it is
	 * showing.
	 */
	public void setView(final View view, final EditText edit) {
		mAlert.setView(view);
		edit.setFocusable(true);
		edit.setFocusableInTouchMode(true);
		edit.requestFocus();

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) edit.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}

		}, 150);
	}

	public void setView(View view, int viewSpacingLeft, int viewSpacingTop,
			int viewSpacingRight, int viewSpacingBottom) {
		mAlert.setView(view, viewSpacingLeft, viewSpacingTop, viewSpacingRight,
				viewSpacingBottom);
	}

	/**
	 * Passes a null listener along with the Message; the overload below does the reverse and
	 * passes a null Message with the listener.
	 */
	public void setButton(int whichButton, CharSequence text, Message msg) {
		mAlert.setButton(whichButton, text, null, msg);
	}

	public void setButton(int whichButton, CharSequence text,
			OnClickListener listener) {
		mAlert.setButton(whichButton, text, listener, null);
	}

	public void setIcon(int resId) {
		mAlert.setIcon(resId);
	}

	public void setIcon(Drawable icon) {
		mAlert.setIcon(icon);
	}

	public void setDividerVisibility(boolean visible) {
		mAlert.setDividerVisibility(visible);
	}

	/**
	 * Resolves a theme attribute to a drawable resource id. If the theme lacks the attribute,
	 * out.resourceId stays 0 and that 0 is passed on.
	 */
	public void setIconAttribute(int attrId) {
		TypedValue out = new TypedValue();
		getContext().getTheme().resolveAttribute(attrId, out, true);
		mAlert.setIcon(out.resourceId);
	}

	public void setInverseBackgroundForced(boolean forceInverseBackground) {
		mAlert.setInverseBackgroundForced(forceInverseBackground);
	}

	/**
	 * Dialog calls onCreate on the first show(), so the controller installs its content after
	 * Builder.create() has already applied the builder's params to it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAlert.installContent();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Cleared on every start, so a dialog shown again starts with mIsClicked false rather than
		// the value left from its last showing.
		mAlert.mIsClicked = false;
	}

	/**
	 * Turning cancelation off also hides the title close button, but turning it back on does not
	 * show the button again. Builder.create calls this after applying params, so a non-cancelable
	 * dialog loses the button even if setTitleCloseBtnVisible(true) was asked for.
	 */
	public void setCancelable(boolean flag) {
		super.setCancelable(flag);

		if (!flag) {
			setTitleCloseBtnVisible(false);
		}
	}

	public void setButtonHighlight(int buttotype, boolean status) {
		mAlert.setButtonHighlight(buttotype, status);
	}

	/**
	 * The controller sees each key first; only keys it does not consume reach Dialog's default
	 * handling, such as Back cancelling the dialog.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mAlert.onKeyDown(keyCode, event))
			return true;
		return super.onKeyDown(keyCode, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (mAlert.onKeyUp(keyCode, event))
			return true;
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Each setter writes into aParams and returns the builder for chaining, and no dialog exists
	 * until create(). Later calls overwrite earlier ones field by field. Setting items, an adapter
	 * or a cursor writes only its own field, so earlier sources stay in place alongside it.
	 */
	public static class Builder {
		protected final AlertController.AlertParams aParams;
		protected int mTheme;

		public Builder(Context context) {
			this(context, resolveDialogTheme(context, 0));
		}

		/**
		 * Resource-backed titles, messages, buttons and items all resolve through this wrapped
		 * context. mTheme keeps the caller's value, while the wrapper uses the resolved internal
		 * style.
		 */
		public Builder(Context context, int theme) {
			aParams = new AlertController.AlertParams(new ContextThemeWrapper(
					context, resolveDialogTheme(context, theme)));
			mTheme = theme;
		}

		public Context getContext() {
			return aParams.mContext;
		}

		public Builder setTitle(int titleId) {
			aParams.mTitle = aParams.mContext.getText(titleId);
			return this;
		}

		public Builder setTitle(CharSequence title) {
			aParams.mTitle = title;
			return this;
		}

		public Builder setData(Object data) {
			aParams.mData = data;
			return this;
		}

		public Builder setCustomTitle(View customTitleView) {
			aParams.mCustomTitleView = customTitleView;
			return this;
		}

		public Builder setTitleCloseBtnVisible(boolean isVisible) {
			aParams.mTitleCloseBtnVisible = isVisible;
			return this;
		}

		/**
		 * mbHasSet records that a right image was requested, even when the drawable passed is
		 * null.
		 */
		public Builder setTitleRightImage(Drawable resId,
				View.OnClickListener rightImgClickListener) {
			aParams.mRightImg = resId;
			aParams.mRightImgClickListener = rightImgClickListener;
			aParams.mbHasSet = true;
			return this;
		}

		public Builder setMessage(int messageId) {
			aParams.mMessage = aParams.mContext.getText(messageId);
			return this;
		}

		public Builder setMessage(CharSequence message) {
			aParams.mMessage = message;
			return this;
		}

		public Builder setIcon(int iconId) {
			aParams.mIconId = iconId;
			return this;
		}

		public Builder setIcon(Drawable icon) {
			aParams.mIcon = icon;
			return this;
		}

		public Builder setIconAttribute(int attrId) {
			TypedValue out = new TypedValue();
			aParams.mContext.getTheme().resolveAttribute(attrId, out, true);
			aParams.mIconId = out.resourceId;
			return this;
		}

		public Builder setPositiveButton(int textId,
				final OnClickListener listener) {
			aParams.mPositiveButtonText = aParams.mContext.getText(textId);
			aParams.mPositiveButtonListener = listener;
			return this;
		}

		public Builder setPositiveButton(CharSequence text,
				final OnClickListener listener) {
			aParams.mPositiveButtonText = text;
			aParams.mPositiveButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId,
				final OnClickListener listener) {
			aParams.mNegativeButtonText = aParams.mContext.getText(textId);
			aParams.mNegativeButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(CharSequence text,
				final OnClickListener listener) {
			aParams.mNegativeButtonText = text;
			aParams.mNegativeButtonListener = listener;
			return this;
		}

		public Builder setNeutralButton(int textId,
				final OnClickListener listener) {
			aParams.mNeutralButtonText = aParams.mContext.getText(textId);
			aParams.mNeutralButtonListener = listener;
			return this;
		}

		public Builder setNeutralButton(CharSequence text,
				final OnClickListener listener) {
			aParams.mNeutralButtonText = text;
			aParams.mNeutralButtonListener = listener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			aParams.mCancelable = cancelable;
			return this;
		}

		public Builder setOnCancelListener(OnCancelListener onCancelListener) {
			aParams.mOnCancelListener = onCancelListener;
			return this;
		}

		public Builder setOnDismissListener(OnDismissListener onDismissListener) {
			aParams.mOnDismissListener = onDismissListener;
			return this;
		}

		public Builder setOnKeyListener(OnKeyListener onKeyListener) {
			aParams.mOnKeyListener = onKeyListener;
			return this;
		}

		/**
		 * Loads the items from a string-array resource; the listener goes into the same
		 * mOnClickListener field that the adapter and cursor setters also write.
		 */
		public Builder setItems(int itemsId, final OnClickListener listener) {
			aParams.mItems = aParams.mContext.getResources()
					.getTextArray(itemsId);
			aParams.mOnClickListener = listener;
			return this;
		}

		public Builder setItems(CharSequence[] items,
				final OnClickListener listener) {
			aParams.mItems = items;
			aParams.mOnClickListener = listener;
			return this;
		}

		public Builder setAdapter(final ListAdapter adapter,
				final OnClickListener listener) {
			aParams.mAdapter = adapter;
			aParams.mOnClickListener = listener;
			return this;
		}

		public Builder setCursor(final Cursor cursor,
				final OnClickListener listener, String labelColumn) {
			aParams.mCursor = cursor;
			aParams.mLabelColumn = labelColumn;
			aParams.mOnClickListener = listener;
			return this;
		}

		/**
		 * Also sets mIsMultiChoice; the listener goes into mOnCheckboxClickListener rather than
		 * the plain click listener.
		 */
		public Builder setMultiChoiceItems(int itemsId, boolean[] checkedItems,
				final OnMultiChoiceClickListener listener) {
			aParams.mItems = aParams.mContext.getResources()
					.getTextArray(itemsId);
			aParams.mOnCheckboxClickListener = listener;
			aParams.mCheckedItems = checkedItems;
			aParams.mIsMultiChoice = true;
			return this;
		}

		/**
		 * Same as setMultiChoiceItems, but also sets mIsTwoLineText and stores splitString.
		 */
		public Builder setMultiTextMultiChoiceItems(int itemsId,
				boolean[] checkedItems, String splitString,
				final OnMultiChoiceClickListener listener) {
			aParams.mItems = aParams.mContext.getResources()
					.getTextArray(itemsId);
			aParams.mOnCheckboxClickListener = listener;
			aParams.mCheckedItems = checkedItems;
			aParams.mIsMultiChoice = true;
			aParams.mIsTwoLineText = true;
			aParams.mSplitString = splitString;
			return this;
		}

		public Builder setMultiChoiceItems(CharSequence[] items,
				boolean[] checkedItems, final OnMultiChoiceClickListener listener) {
			aParams.mItems = items;
			aParams.mOnCheckboxClickListener = listener;
			aParams.mCheckedItems = checkedItems;
			aParams.mIsMultiChoice = true;
			return this;
		}

		public Builder setMultiTextMultiChoiceItems(CharSequence[] items,
				boolean[] checkedItems, String splitString,
				final OnMultiChoiceClickListener listener) {
			aParams.mItems = items;
			aParams.mOnCheckboxClickListener = listener;
			aParams.mCheckedItems = checkedItems;
			aParams.mIsMultiChoice = true;
			aParams.mIsTwoLineText = true;
			aParams.mSplitString = splitString;
			return this;
		}

		public Builder setMultiChoiceItems(Cursor cursor,
				String isCheckedColumn, String labelColumn,
				final OnMultiChoiceClickListener listener) {
			aParams.mCursor = cursor;
			aParams.mOnCheckboxClickListener = listener;
			aParams.mIsCheckedColumn = isCheckedColumn;
			aParams.mLabelColumn = labelColumn;
			aParams.mIsMultiChoice = true;
			return this;
		}

		/**
		 * Also sets mIsSingleChoice and stores checkedItem alongside the shared click listener.
		 */
		public Builder setSingleChoiceItems(int itemsId, int checkedItem,
				final OnClickListener listener) {
			aParams.mItems = aParams.mContext.getResources()
					.getTextArray(itemsId);
			aParams.mOnClickListener = listener;
			aParams.mCheckedItem = checkedItem;
			aParams.mIsSingleChoice = true;
			return this;
		}

		public Builder setMultiTextSingleChoiceItems(int itemsId,
				int checkedItem, String splitString,
				final OnClickListener listener) {
			aParams.mItems = aParams.mContext.getResources()
					.getTextArray(itemsId);
			aParams.mOnClickListener = listener;
			aParams.mCheckedItem = checkedItem;
			aParams.mIsSingleChoice = true;
			aParams.mIsTwoLineText = true;
			aParams.mSplitString = splitString;
			return this;
		}

		public Builder setSingleChoiceItems(Cursor cursor, int checkedItem,
				String labelColumn, final OnClickListener listener) {
			aParams.mCursor = cursor;
			aParams.mOnClickListener = listener;
			aParams.mCheckedItem = checkedItem;
			aParams.mLabelColumn = labelColumn;
			aParams.mIsSingleChoice = true;
			return this;
		}

		public Builder setSingleChoiceItems(CharSequence[] items,
				int checkedItem, final OnClickListener listener) {
			aParams.mItems = items;
			aParams.mOnClickListener = listener;
			aParams.mCheckedItem = checkedItem;
			aParams.mIsSingleChoice = true;
			return this;
		}

		public Builder setMultiTextSingleChoiceItems(CharSequence[] items,
				int checkedItem, String splitString,
				final OnClickListener listener) {
			aParams.mItems = items;
			aParams.mOnClickListener = listener;
			aParams.mCheckedItem = checkedItem;
			aParams.mIsSingleChoice = true;
			aParams.mIsTwoLineText = true;
			aParams.mSplitString = splitString;
			return this;
		}

		public Builder setSingleChoiceItems(ListAdapter adapter,
				int checkedItem, final OnClickListener listener) {
			aParams.mAdapter = adapter;
			aParams.mOnClickListener = listener;
			aParams.mCheckedItem = checkedItem;
			aParams.mIsSingleChoice = true;
			return this;
		}

		public Builder setOnItemSelectedListener(
				final AdapterView.OnItemSelectedListener listener) {
			aParams.mOnItemSelectedListener = listener;
			return this;
		}

		public Builder setView(View view) {
			aParams.mView = view;
			aParams.mViewSpacingSpecified = false;
			return this;
		}

		/**
		 * Unlike the other setters this returns void, so it ends a chain. The focus request and
		 * the delayed keyboard toggle run now, before any dialog exists.
		 */
		public void setView(final View view, final EditText edit) {
			aParams.mView = view;
			aParams.mViewSpacingSpecified = false;
			edit.setFocusable(true);
			edit.setFocusableInTouchMode(true);
			edit.requestFocus();

			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
						InputMethodManager imm = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}, 150);
		}

		/**
		 * Only this overload sets mViewSpacingSpecified and the four spacings. The one-argument
		 * setView clears the flag but leaves the old spacing values in place.
		 */
		public Builder setView(View view, int viewSpacingLeft,
				int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {
			aParams.mView = view;
			aParams.mViewSpacingSpecified = true;
			aParams.mViewSpacingLeft = viewSpacingLeft;
			aParams.mViewSpacingTop = viewSpacingTop;
			aParams.mViewSpacingRight = viewSpacingRight;
			aParams.mViewSpacingBottom = viewSpacingBottom;
			return this;
		}

		public Builder setInverseBackgroundForced(
				boolean forceInverseBackground) {
			aParams.mForceInverseBackground = forceInverseBackground;
			return this;
		}

		public Builder setRecycleOnMeasureEnabled(boolean enabled) {
			aParams.mRecycleOnMeasure = enabled;
			return this;
		}

		/**
		 * Builds the dialog on the builder's themed context and has apply copy the params into its
		 * controller. A cancelable dialog is also made to cancel on a touch outside it. The cancel
		 * and dismiss listeners are set even when null.
		 */
		public AlertDialog create() {
			final AlertDialog dialog = new AlertDialog(aParams.mContext);
			aParams.apply(dialog.mAlert);
			dialog.setCancelable(aParams.mCancelable);
			if (aParams.mCancelable) {
				dialog.setCanceledOnTouchOutside(true);
			}
			dialog.setOnCancelListener(aParams.mOnCancelListener);
			dialog.setOnDismissListener(aParams.mOnDismissListener);
			// A key listener is only installed when one was given.
			if (aParams.mOnKeyListener != null) {
				dialog.setOnKeyListener(aParams.mOnKeyListener);
			}
			return dialog;
		}

		/**
		 * Sets gravity and animation on the window before showing; AlertDialog.show() then sets
		 * them again along with the width and height.
		 */
		public AlertDialog show() {
			AlertDialog dlg = create();

			Window window = dlg.getWindow();
			window.setGravity(Gravity.BOTTOM);

			window.setWindowAnimations(R.style.coolmall_dialog_anim_style);

			dlg.show();
			return dlg;
		}
	}
}
