package com.zalrelor.uac.android.api.comm;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The SDK's layouts and images, looked up by name among the app's resources. Resource qualifiers
 * pick orientation and stretchable variants, so the flag the callers pass along selects nothing.
 */
public class CustomResourceMgmt {

	private final Context context;

	private CustomResourceMgmt(Context context) {
		this.context = context;
	}

	public static CustomResourceMgmt getInstance(Context context) {
		return new CustomResourceMgmt(context);
	}

	public View getLayout(String name, boolean flag) {
		return LayoutInflater.from(context).inflate(getId(name, "layout"), null);
	}

	public Drawable getDrawable(String name, boolean flag) {
		return context.getResources().getDrawable(getId(name, "drawable"), context.getTheme());
	}

	/** normal, and pressed while pressed or checked. */
	public Drawable getStatusDrawable(String normal, String pressed, boolean flag) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] {android.R.attr.state_pressed}, getDrawable(pressed, flag));
		drawable.addState(new int[] {android.R.attr.state_checked}, getDrawable(pressed, flag));
		drawable.addState(new int[0], getDrawable(normal, flag));
		return drawable;
	}

	/** Text colours: normal, and pressed while pressed. */
	public ColorStateList createSelector(String normal, String pressed) {
		return new ColorStateList(new int[][] {{android.R.attr.state_pressed}, {}},
				new int[] {Color.parseColor(pressed), Color.parseColor(normal)});
	}

	private int getId(String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
