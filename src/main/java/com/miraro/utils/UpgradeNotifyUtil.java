/*
 * Builds and posts app-update notifications through NotificationManager: an offer to update or
 * replace a list of apps, a download-progress view, and an install result, each drawn into a
 * RemoteViews layout whose layout and view ids are looked up by name through ResourcesManager.
 * showNotify picks a single-row contentView layout below API 16 and a NotificationCompat
 * notification with a custom bigContentView from API 16 on. The private setters then fill icons,
 * text and buttons on the same RemoteViews before it is attached and posted. Icons come from a
 * local path or a URL via getBitmap, falling back to bundled assets, and every decode in this
 * class goes through decodeAndClose. Clicks are wired as PendingIntents that carry the app list
 * either to SdkMainService or to an activity action, and the int id callers pass is the
 * notification id, so a later call with the same id replaces what is shown and
 * cancelNotifyProgress removes it.
 */
package com.miraro.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.miraro.logger.Logger;
import com.miraro.model.data.NotifyItem;
import com.miraro.sdk.SdkMainService;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The NewApi suppression silences lint for calls above the minimum SDK; the SDK_INT check in
 * showNotify is what keeps the API 16 path off older devices at runtime.
 */
@SuppressLint("NewApi")
public class UpgradeNotifyUtil
{

	/**
	 * Shared logger, used here only by getBitmap to record URL and stream failures; the
	 * asset-loading paths print stack traces instead.
	 */
	private static Logger Log = Logger.getInstance();

	/**
	 * Returns null without posting anything when the list is null or empty, so callers must
	 * null-check; otherwise it returns the Notification already posted under id vertify. type 1
	 * selects the replace wording and button, other values the update wording.
	 */
	public static Notification showNotify(Context context, int vertify,
			ArrayList<NotifyItem> appLists, int type)
	{
		if (null == appLists || appLists.size() == 0)
		{
			return null;
		}

		// API 16 added expanded notification views and priority, so older devices get the
		// single-row layout built by showMoreNotify instead.
		if (Build.VERSION.SDK_INT < 16)
		{
			return showMoreNotify(context, vertify, appLists, type);
		}
		else
		{
			return showBigNotify(context, vertify, appLists, type);
		}
	}

	/**
	 * Cancels whatever is currently posted under vertify, whether it is the offer, progress or
	 * result notification; cancelling an id with nothing showing has no effect.
	 */
	public static void cancelNotifyProgress(Context context, int vertify)
	{
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(vertify);
	}

	/**
	 * Posts a one-line install status for a single item and returns it, or returns null for a null
	 * item. Text and icon are filled only for states 8 and 9; any other state leaves both as
	 * inflated. No contentIntent is attached.
	 */
	public static Notification showNotifyResult(Context context, int vertify,
			NotifyItem mNotifyItem)
	{
		if (null == mNotifyItem)
		{
			return null;
		}

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Built with the bare Notification constructor and raw fields instead of a builder, so the
		// flags, icon and contentView assigned below are all it carries.
		Notification result_not = new Notification();
		result_not.flags = Notification.FLAG_AUTO_CANCEL;
		result_not.icon = ResourcesManager.getInstance().getIconId(context);
		// The new_nofification layout is shared by the result, progress and pre-16 offer
		// notifications; each caller switches views on and off to get its own look from it.
		int nfid = ResourcesManager.getInstance().getIdentifier(context,
				"new_nofification", "layout");
		RemoteViews rv = new RemoteViews(context.getPackageName(), nfid);
		/** 设置图标信息 **/
		setNotifyRusultIcon(context, rv, mNotifyItem);
		/** 设置文本信息 **/
		setNotifyResultText(context, rv, mNotifyItem);

		// That click view holds the update button in the pre-16 offer; result and progress
		// notifications hide it so no button appears.
		int removeID = ResourcesManager.getInstance().getIdentifier(context,
				"notify_normal_clickview", "id");
		rv.setViewVisibility(removeID, View.GONE);

		result_not.contentView = rv;
		notificationManager.notify(vertify, result_not);
		return result_not;
	}

	/**
	 * Puts the shared layout into its single-line mode by hiding the name, secondary text,
	 * percentage and progress bar. Every visibility is set explicitly because each call starts
	 * from a freshly inflated RemoteViews, not from the previous notification.
	 */
	private static void setNotifyResultText(Context context, RemoteViews rv,
			NotifyItem mNotifyItem)
	{
		int nonTxtID = ResourcesManager.getInstance().getIdentifier(context,
				"notify_normal_oneline_text", "id");
		int startID = ResourcesManager.getInstance().getIdentifier(context,
				"notify_normal_app_name", "id");
		int endID = ResourcesManager.getInstance().getIdentifier(context,
				"notify_normal_app_text", "id");
		int notify_progress_text = ResourcesManager.getInstance().getIdentifier(
				context, "notify_progress_text", "id");
		int content_view_progress = ResourcesManager.getInstance()
				.getIdentifier(context, "content_view_progress", "id");
		rv.setViewVisibility(nonTxtID, View.VISIBLE);
		rv.setViewVisibility(startID, View.GONE);
		rv.setViewVisibility(endID, View.GONE);
		rv.setViewVisibility(notify_progress_text, View.GONE);
		rv.setViewVisibility(content_view_progress, View.GONE);
		// 8: installing, 9: installed
		if (8 == mNotifyItem.getDownloadState()
				.getState())
		{
			rv.setTextViewText(nonTxtID, L10NString.getInstance().getString(
					"update_notification_install_ongoing_text",
					mNotifyItem.getAppName()));
		}
		else if (9 == mNotifyItem.getDownloadState()
				.getState())
		{
			rv.setTextViewText(nonTxtID, L10NString.getInstance().getString(
					"update_notification_install_success_text",
					mNotifyItem.getAppName()));
		}
	}

	/**
	 * Shows only the first of the three icon slots and, for state 8 or 9, loads a bundled asset
	 * into it; a failed asset open is printed and the slot keeps its inflated image.
	 */
	private static void setNotifyRusultIcon(Context context, RemoteViews rv,
			NotifyItem mNotifyItem)
	{
		int smallIconOneID = ResourcesManager.getInstance().getIdentifier(
				context, "notify_normal_app_icon1", "id");
		int smallIconTwoID = ResourcesManager.getInstance().getIdentifier(
				context, "notify_normal_app_icon2", "id");
		int smallIconThreeID = ResourcesManager.getInstance().getIdentifier(
				context, "notify_normal_app_icon3", "id");
		rv.setViewVisibility(smallIconOneID, View.VISIBLE);
		rv.setViewVisibility(smallIconTwoID, View.GONE);
		rv.setViewVisibility(smallIconThreeID, View.GONE);
		Bitmap startBitmap = null;
		if (8 == mNotifyItem.getDownloadState()
				.getState())
		{
			try
			{
				startBitmap = decodeAndClose(context
						.getApplicationContext().getAssets()
						.open("default/notify_install_ongoing.png"));
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		else if (9 == mNotifyItem.getDownloadState()
				.getState())
		{
			try
			{
				startBitmap = decodeAndClose(context
						.getApplicationContext().getAssets()
						.open("default/install_successful.png"));
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		// For states other than 8 and 9, or a failed decode, no bitmap is set at all.
		if (null != startBitmap)
		{
			rv.setImageViewBitmap(smallIconOneID, startBitmap);
		}
	}

	/**
	 * Returns null for a null or empty list. progress is a percentage used against a maximum of
	 * 100 only when the list holds exactly one app; with several apps it is ignored and state
	 * counts are shown instead. Unlike the result notification it carries a tap intent.
	 */
	public static Notification showNotifyProgress(Context context, int vertify,
			ArrayList<NotifyItem> dataList, int progress)
	{
		if (null == dataList || dataList.size() == 0)
		{
			return null;
		}
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.icon = ResourcesManager.getInstance().getIconId(context);
		int nfid = ResourcesManager.getInstance().getIdentifier(context,
				"new_nofification", "layout");
		RemoteViews rv = new RemoteViews(context.getPackageName(), nfid);
		/** 设置图标信息 **/
		setProgressIcon(context, rv, dataList);
		/** 设置文本信息 **/
		setProgressText(context, rv, dataList, progress);
		int removeID = ResourcesManager.getInstance().getIdentifier(context,
				"notify_normal_clickview", "id");
		rv.setViewVisibility(removeID, View.GONE);

		notification.contentView = rv;
		// Tapping opens the detail action for one app and the list action for several, as chosen
		// by generateActivityPendingIntent.
		PendingIntent contentIntent = generateActivityPendingIntent(context,
				dataList);
		notification.contentIntent = contentIntent;
		notificationManager.notify(vertify, notification);
		return notification;
	}

	/**
	 * 单个应用显示进度条，多个应用显示下载中与等待中的数量
	 */
	private static void setProgressText(Context context, RemoteViews rv,
			ArrayList<NotifyItem> dataList, int progress)
	{
		int nonTxtID = ResourcesManager.getInstance().getIdentifier(context,
				"notify_normal_oneline_text", "id");
		int startID = ResourcesManager.getInstance().getIdentifier(context,
				"notify_normal_app_name", "id");
		int endID = ResourcesManager.getInstance().getIdentifier(context,
				"notify_normal_app_text", "id");
		int notify_progress_text = ResourcesManager.getInstance().getIdentifier(
				context, "notify_progress_text", "id");
		int content_view_progress = ResourcesManager.getInstance()
				.getIdentifier(context, "content_view_progress", "id");
		// One app: name, percentage text and a determinate bar are shown. For progress 42 the
		// template receives the string "42%" and the bar is set to 42 of 100.
		if (dataList.size() == 1)
		{
			rv.setViewVisibility(nonTxtID, View.GONE);
			rv.setViewVisibility(endID, View.GONE);
			rv.setViewVisibility(startID, View.VISIBLE);
			rv.setViewVisibility(notify_progress_text, View.VISIBLE);
			rv.setViewVisibility(content_view_progress, View.VISIBLE);
			rv.setTextViewText(startID, dataList.get(0).getAppName());
			String prog = new StringBuilder(String.valueOf(progress))
					.append("%").toString();
			rv.setTextViewText(notify_progress_text, L10NString.getInstance()
					.getString("update_notification_progress_text",
							prog));
			rv.setProgressBar(content_view_progress, 100, progress, false);
		}
		else
		{
			rv.setViewVisibility(nonTxtID, View.VISIBLE);
			rv.setViewVisibility(endID, View.GONE);
			rv.setViewVisibility(startID, View.GONE);
			rv.setViewVisibility(notify_progress_text, View.GONE);
			rv.setViewVisibility(content_view_progress, View.GONE);
			// The unboxing below relies on both keys being present, which getStatesCount
			// guarantees even for a null list. For states 3, 3, 1 and 9 the text gets 2
			// downloading and 1 waiting; the state-9 item counts in neither.
			Map<String, Integer> countMap = getStatesCount(dataList);
			int currentCount = countMap.get("downingCnt");
			int waitCount = countMap.get("waitingCnt");
			rv.setTextViewText(nonTxtID, L10NString.getInstance().getString(
					"update_notification_downingstat_text",
					currentCount, waitCount));
		}
	}

	/**
	 * Always returns a map holding both "downingCnt" and "waitingCnt", zero for a null list. Each
	 * item's state is tested against both conditions on its own, and states matching neither are
	 * skipped. Every item and its download state must be non-null, or the loop throws
	 * NullPointerException.
	 */
	public static Map<String, Integer> getStatesCount(
			ArrayList<NotifyItem> dataList)
	{
		Map<String, Integer> stateCount = new HashMap<String, Integer>();
		if (null == dataList)
		{
			stateCount.put("downingCnt", 0);
			stateCount.put("waitingCnt", 0);
			return stateCount;
		}
		int currentCount = 0;
		int waitCount = 0;
		for (NotifyItem item : dataList)
		{
			int state = item.getDownloadState().getState();
			// 3: downloading; 1 and 2: waiting
			if (3 == state)
			{
				++currentCount;
			}
			if (2 == state
					|| 1 == state)
			{
				++waitCount;
			}
		}
		stateCount.put("downingCnt", currentCount);
		stateCount.put("waitingCnt", waitCount);
		return stateCount;
	}

	/**
	 * Builder sets title, text, small and large icon, priority and tap intent; the custom
	 * big_nofification view is assigned directly on the built Notification, which is what the
	 * deprecation suppression covers.
	 */
	@SuppressWarnings("deprecation")
	private static Notification showBigNotify(Context context, int vertify,
			ArrayList<NotifyItem> appLists, int type)
	{

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		setBigNotifyTitle(builder, appLists, type);

		int layout_id = ResourcesManager.getInstance().getIdentifier(context,
				"big_nofification", "layout");
		RemoteViews rv = new RemoteViews(context.getPackageName(), layout_id);
		// Passing 1 makes setNotifyIcon use the big layout's icon ids rather than the normal-row
		// ids.
		setNotifyIcon(context, rv, appLists, 1);
		setBigNotifyText(context, rv, appLists, type);
		setBigNotifyBtn(context, rv, appLists, type);
		/** 设置点击跳转的intent **/
		builder.setContentIntent(generateActivityPendingIntent(context,
				appLists));
		builder.setAutoCancel(true);
		builder.setSmallIcon(ResourcesManager.getInstance().getIconId(context));
		// The large icon always comes from the first app, even when several are listed; if
		// getBitmap yields null the bundled update_btn_start asset is used, and if that fails too
		// no large icon is set.
		Bitmap largeIcon = getBitmap(appLists.get(0).getAppIconURL(),
				appLists.get(0).getAppIconDir());
		if (null == largeIcon)
		{
			try
			{
				largeIcon = decodeAndClose(context
						.getApplicationContext().getAssets()
						.open("default/update_btn_start.png"));
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		if (null != largeIcon)
		{
			builder.setLargeIcon(largeIcon);
		}
		// Maximum priority asks the system to rank this notification above others.
		builder.setPriority(Notification.PRIORITY_MAX);
		Notification notifycation = builder.build();
		// Must follow build(), since the builder output does not include this view; without it the
		// notification shows only the standard title and text set on the builder.
		notifycation.bigContentView = rv;
		notificationManager.notify(vertify, notifycation);
		return notifycation;
	}

	/**
	 *
	 * 设置大通知文本
	 */
	private static void setBigNotifyText(Context context, RemoteViews rv,
			List<NotifyItem> apps, int type)
	{

		// Four cases from list size and type: one app with type 1 shows a templated name plus a
		// fixed subtitle; one app otherwise shows the raw name, update date and description;
		// several apps with type 1 show a count plus the subtitle; several apps otherwise show
		// only the count line.
		int appNameID = ResourcesManager.getInstance().getIdentifier(context,
				"newapp_name", "id");
		int appTextViewID = ResourcesManager.getInstance().getIdentifier(
				context, "newapp_text", "id");
		int appDesID = ResourcesManager.getInstance().getIdentifier(context,
				"newapp_description", "id");

		rv.setViewVisibility(appNameID, View.VISIBLE);
		if (apps.size() == 1)
		{
			/** onereplace **/
			if (1 == type)
			{
				rv.setViewVisibility(appDesID, View.GONE);
				rv.setViewVisibility(appTextViewID, View.VISIBLE);
				rv.setTextViewText(
						appNameID,
						L10NString
								.getInstance()
								.getString(
										"update_notification_onereplace_content",
										apps.get(0).getAppName()));
				rv.setTextViewText(
						appTextViewID,
						L10NString
								.getInstance()
								.getString(
										"update_notification_onereplace_text"));
			}
			else
			{
				rv.setViewVisibility(appDesID, View.VISIBLE);
				rv.setViewVisibility(appTextViewID, View.VISIBLE);
				rv.setTextViewText(appNameID, apps.get(0).getAppName());
				// Only the first ten characters of the update time are shown; a null time leaves
				// that text view as inflated.
				if (apps.get(0).getAppUpdateTime() != null)
				{
					rv.setTextViewText(appTextViewID, apps.get(0)
							.getAppUpdateTime().substring(0, 10));
				}
				rv.setTextViewText(appDesID, apps.get(0)
						.getAppDescription());
			}
		}
		else
		{
			if (1 == type)
			{
				rv.setViewVisibility(appDesID, View.GONE);
				rv.setViewVisibility(appTextViewID, View.VISIBLE);
				rv.setTextViewText(
						appNameID,
						L10NString
								.getInstance()
								.getString(
										"update_notification_morereplace_content",
										apps.size()));
				rv.setTextViewText(
						appTextViewID,
						L10NString
								.getInstance()
								.getString(
										"update_notification_onereplace_text"));
			}
			else
			{
				rv.setViewVisibility(appDesID, View.GONE);
				rv.setViewVisibility(appTextViewID, View.GONE);
				rv.setTextViewText(
						appNameID,
						L10NString
								.getInstance()
								.getString(
										"update_notification_moreupgrade_content",
										apps.size()));
			}
		}
	}

	/**
	 *
	 * 推送按钮
	 */
	private static void setBigNotifyBtn(Context context, RemoteViews rv,
			ArrayList<NotifyItem> appLists, int type)
	{
		// Label and image both follow type: 1 gets the replace label with the download image, any
		// other value the update label with the update image.
		int btn_text = ResourcesManager.getInstance().getIdentifier(context,
				"notify_big_update_btn", "id");
		if (1 == type)
		{
			rv.setTextViewText(btn_text, L10NString.getInstance().getString(
					"update_notification_replace_immediately"));
		}
		else
		{
			rv.setTextViewText(btn_text, L10NString.getInstance().getString(
					"update_notification_update_immediately"));
		}

		int update_view = ResourcesManager.getInstance().getIdentifier(context,
				"notify_big_update_view", "id");
		Bitmap bmap = null;
		try
		{
			if (1 == type)
			{
				bmap = decodeAndClose(context
						.getApplicationContext().getAssets()
						.open("default/notification_btn_download.png"));
			}
			else
			{
				bmap = decodeAndClose(context
						.getApplicationContext().getAssets()
						.open("default/notification_btn_update.png"));
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// A failed asset open leaves the button image as inflated rather than clearing it.
		if (bmap != null)
			rv.setImageViewBitmap(update_view, bmap);
		// In the big layout the click is bound to notify_clickview, while showMoreNotify binds
		// notify_normal_clickview in the single-row layout.
		int clickViewID = ResourcesManager.getInstance().getIdentifier(context,
				"notify_clickview", "id");
		setBtnClick(context, rv, clickViewID, appLists);
	}

	/**
	 *
	 * 设置推送标题
	 */
	private static void setBigNotifyTitle(NotificationCompat.Builder builder, List<NotifyItem> apps,
			int type)
	{
		// The collapsed title follows the same size and type cases as setBigNotifyText, while the
		// content line is the same oneupgrade tip for every type and count.
		String title, content;
		if (apps.size() == 1)
		{
			if (1 == type)
			{
				title = L10NString.getInstance()
						.getString(
								"update_notification_onereplace_content",
								apps.get(0).getAppName());
			}
			else
			{
				title = L10NString.getInstance()
						.getString(
								"update_notification_oneupgrade_content",
								apps.get(0).getAppName());
			}
		}
		else
		{
			if (1 == type)
			{
				title = L10NString
						.getInstance()
						.getString("update_notification_morereplace_content",
								apps.size());
			}
			else
			{
				title = L10NString
						.getInstance()
						.getString("update_notification_moreupgrade_content",
								apps.size());
			}
		}

		content = L10NString.getInstance().getString(
				"update_notification_oneupgrade_tip");
		builder.setContentTitle(title);
		builder.setContentText(content);
	}

	/**
	 *
	 * API 16 以下推送
	 */
	private static Notification showMoreNotify(Context context, int vertify,
			ArrayList<NotifyItem> appLists, int type)
	{

		// Single-row offer for devices below API 16: progress views are hidden, icons and text
		// filled, the button image and label chosen by type, the button bound to SdkMainService
		// and the row tap to the activity intent. Only this path adds DEFAULT_SOUND.
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.icon = ResourcesManager.getInstance().getIconId(context);
		int nfid = ResourcesManager.getInstance().getIdentifier(context,
				"new_nofification", "layout");
		RemoteViews rv = new RemoteViews(context.getPackageName(), nfid);

		int content_view_progress = ResourcesManager.getInstance()
				.getIdentifier(context, "content_view_progress", "id");
		int notify_progress_text = ResourcesManager.getInstance().getIdentifier(
				context, "notify_progress_text", "id");
		rv.setViewVisibility(content_view_progress, View.GONE);
		rv.setViewVisibility(notify_progress_text, View.GONE);

		/** 设置图标信息 **/
		setNotifyIcon(context, rv, appLists, 0);

		/** 设置文本信息 **/
		setNotifyText(context, rv, appLists, type);
		/** setBtnIcon **/
		int smallIconID = ResourcesManager.getInstance().getIdentifier(context,
				"update_normal_btn", "id");
		Bitmap bmap = null;
		// The image choice tests type 0 and type 1 explicitly, while the label below splits on
		// type 0 versus every other value.
		if (type == 0)
		{
			try
			{
				bmap = decodeAndClose(context
						.getApplicationContext().getAssets()
						.open("default/notification_btn_update.png"));
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		else if (type == 1)
		{
			try
			{
				bmap = decodeAndClose(context
						.getApplicationContext().getAssets()
						.open("default/notification_btn_download.png"));
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		rv.setImageViewBitmap(smallIconID, bmap);

		/** setBtnText **/
		int smallTxtIconID = ResourcesManager.getInstance().getIdentifier(
				context, "update_normal_btntext", "id");
		if (type == 0)
		{
			rv.setTextViewText(smallTxtIconID, L10NString.getInstance()
					.getString("update_notification_update_immediately"));
		}
		else
		{
			rv.setTextViewText(smallTxtIconID, L10NString.getInstance()
					.getString("update_notification_replace_immediately"));
		}

		/** setBtnClick **/
		int clickViewID = ResourcesManager.getInstance().getIdentifier(context,
				"notify_normal_clickview", "id");
		// The click view is made visible only on this path; the result and progress notifications
		// hide it in the same layout.
		rv.setViewVisibility(clickViewID, View.VISIBLE);
		setBtnClick(context, rv, clickViewID, appLists);

		notification.contentView = rv;
		PendingIntent contentIntent = generateActivityPendingIntent(context,
				appLists);
		notification.contentIntent = contentIntent;
		notificationManager.notify(vertify, notification);
		return notification;
	}

	/**
	 * Uses one icon slot: a single app shows its own icon or the bundled default, several apps
	 * show the notification icon resource. A null list leaves the slot as inflated, and the
	 * default asset is decoded even when it ends up unused.
	 */
	private static void setProgressIcon(Context context, RemoteViews rv,
			List<NotifyItem> apps)
	{

		int smallIconOneID = ResourcesManager.getInstance().getIdentifier(
				context, "notify_normal_app_icon1", "id");
		int smallIconTwoID = ResourcesManager.getInstance().getIdentifier(
				context, "notify_normal_app_icon2", "id");
		int smallIconThreeID = ResourcesManager.getInstance().getIdentifier(
				context, "notify_normal_app_icon3", "id");

		rv.setViewVisibility(smallIconOneID, View.VISIBLE);
		rv.setViewVisibility(smallIconTwoID, View.GONE);
		rv.setViewVisibility(smallIconThreeID, View.GONE);

		Bitmap defaultBitmap = null;

		try
		{
			defaultBitmap = decodeAndClose(context
					.getApplicationContext().getAssets()
					.open("default/update_btn_start.png"));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		if (null != apps)
		{
			if (apps.size() == 1)
			{
				Bitmap one = getBitmap(apps.get(0).getAppIconURL(), apps.get(0)
						.getAppIconDir());
				rv.setImageViewBitmap(smallIconOneID, one == null ? defaultBitmap : one);
			}
			else
			{
				rv.setImageViewResource(smallIconOneID,
						ResourcesManager.getInstance().getIconId(context));
			}
		}
	}

	/**
	 * type picks the id set: 1 for the big layout, anything else for the normal row. Up to three
	 * slots are filled from the first three apps, so longer lists show only those three. Each slot
	 * falls back on its own to update_btn_start, null items included. Example: with two apps where
	 * the second has neither a local path nor a URL, slot one shows the first app's icon, slot two
	 * the default, and slot three is hidden.
	 */
	private static void setNotifyIcon(Context context, RemoteViews rv, List<NotifyItem> apps, int type)
	{
		if (null == apps || apps.size() < 1)
		{
			return;
		}
		int smallIconOneID;
		int smallIconTwoID;
		int smallIconThreeID;
		if (type == 1)
		{
			smallIconOneID = ResourcesManager.getInstance().getIdentifier(
					context, "notify_big_icon1_id", "id");
			smallIconTwoID = ResourcesManager.getInstance().getIdentifier(
					context, "notify_big_icon2_id", "id");
			smallIconThreeID = ResourcesManager.getInstance().getIdentifier(
					context, "notify_big_icon3_id", "id");
		}
		else
		{
			smallIconOneID = ResourcesManager.getInstance().getIdentifier(
					context, "notify_normal_app_icon1", "id");
			smallIconTwoID = ResourcesManager.getInstance().getIdentifier(
					context, "notify_normal_app_icon2", "id");
			smallIconThreeID = ResourcesManager.getInstance().getIdentifier(
					context, "notify_normal_app_icon3", "id");
		}

		Bitmap startBitmap1 = null;
		Bitmap defaultBitmap = null;
		try
		{
			defaultBitmap = decodeAndClose(context
					.getApplicationContext().getAssets()
					.open("default/update_btn_start.png"));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		if (apps.size() == 1)
		{
			rv.setViewVisibility(smallIconTwoID, View.VISIBLE);
			rv.setViewVisibility(smallIconTwoID, View.GONE);
			rv.setViewVisibility(smallIconThreeID, View.GONE);
			if (apps.get(0) != null)
			{
				Bitmap one = getBitmap(apps.get(0).getAppIconURL(), apps.get(0)
						.getAppIconDir());
				startBitmap1 = one != null ? one : defaultBitmap;
				if (null != startBitmap1)
				{
					rv.setImageViewBitmap(smallIconOneID, startBitmap1);
				}
			}
		}
		else if (apps.size() == 2)
		{
			rv.setViewVisibility(smallIconTwoID, View.VISIBLE);
			rv.setViewVisibility(smallIconThreeID, View.GONE);

			Bitmap startBitmap2 = null;

			if (apps.get(0) != null)
			{
				startBitmap1 = getBitmap(apps.get(0).getAppIconURL(), apps
						.get(0).getAppIconDir());
			}
			if (null == startBitmap1)
			{
				startBitmap1 = defaultBitmap;
			}
			if (apps.get(1) != null)
			{
				startBitmap2 = getBitmap(apps.get(1).getAppIconURL(), apps
						.get(1).getAppIconDir());
			}
			if (null == startBitmap2)
			{
				startBitmap2 = defaultBitmap;
			}
			if (null != startBitmap1)
			{
				rv.setImageViewBitmap(smallIconOneID, startBitmap1);
			}
			if (null != startBitmap2)
			{
				rv.setImageViewBitmap(smallIconTwoID, startBitmap2);
			}
		}
		else
		{
			rv.setViewVisibility(smallIconTwoID, View.VISIBLE);
			rv.setViewVisibility(smallIconThreeID, View.VISIBLE);

			Bitmap startBitmap2 = null;
			Bitmap startBitmap3 = null;

			if (apps.get(0) != null)
			{
				startBitmap1 = getBitmap(apps.get(0).getAppIconURL(), apps
						.get(0).getAppIconDir());
			}
			if (null == startBitmap1)
			{
				startBitmap1 = defaultBitmap;
			}
			if (apps.get(1) != null)
			{
				startBitmap2 = getBitmap(apps.get(1).getAppIconURL(), apps
						.get(1).getAppIconDir());
			}
			if (null == startBitmap2)
			{
				startBitmap2 = defaultBitmap;
			}
			if (apps.get(2) != null)
			{
				startBitmap3 = getBitmap(apps.get(2).getAppIconURL(), apps
						.get(2).getAppIconDir());
			}
			if (null == startBitmap3)
			{
				startBitmap3 = defaultBitmap;
			}
			if (null != startBitmap1)
			{
				rv.setImageViewBitmap(smallIconOneID, startBitmap1);
			}
			if (null != startBitmap2)
			{
				rv.setImageViewBitmap(smallIconTwoID, startBitmap2);
			}
			if (null != startBitmap3)
			{
				rv.setImageViewBitmap(smallIconThreeID, startBitmap3);
			}
		}
	}

	/**
	 * type 0 uses the single line for the update wording; any other type shows the two-line
	 * replace form, with the templated name or count on top and the fixed onereplace text below. A
	 * null item in a one-app list leaves that line unset.
	 */
	private static void setNotifyText(Context context, RemoteViews rv,
			List<NotifyItem> apps, int type)
	{
		/** setText **/
		int nonTxtID = ResourcesManager.getInstance().getIdentifier(context,
				"notify_normal_oneline_text", "id");
		int startID = ResourcesManager.getInstance().getIdentifier(context,
				"notify_normal_app_name", "id");
		int endID = ResourcesManager.getInstance().getIdentifier(context,
				"notify_normal_app_text", "id");
		if (type == 0)
		{
			rv.setViewVisibility(startID, View.GONE);
			rv.setViewVisibility(endID, View.GONE);
			rv.setViewVisibility(nonTxtID, View.VISIBLE);
			if (apps.size() == 1)
			{
				if (apps.get(0) != null)
				{
					rv.setTextViewText(nonTxtID, L10NString
							.getInstance()
							.getString(
									"update_notification_oneupgrade_content",
									apps.get(0).getAppName()));
				}
			}
			else
			{
				rv.setTextViewText(
						nonTxtID,
						L10NString
								.getInstance()
								.getString(
										"update_notification_moreupgrade_content",
										apps.size()));
			}
		}
		else
		{
			rv.setViewVisibility(startID, View.VISIBLE);
			rv.setViewVisibility(endID, View.VISIBLE);
			rv.setViewVisibility(nonTxtID, View.GONE);

			rv.setTextViewText(endID, L10NString.getInstance().getString(
					"update_notification_onereplace_text"));
			if (apps.size() == 1)
			{
				if (apps.get(0) != null)
				{
					rv.setTextViewText(
							startID,
							L10NString
									.getInstance()
									.getString(
											"update_notification_onereplace_content",
											apps.get(0).getAppName()));
				}
			}
			else
			{
				rv.setTextViewText(
						startID,
						L10NString
								.getInstance()
								.getString(
										"update_notification_morereplace_content",
										apps.size()));
			}
		}
	}

	/**
	 * A local path wins outright: when localDirStr is non-null the URL is never tried, even if the
	 * rounded icon comes back null. Otherwise the URL is fetched synchronously on the calling
	 * thread; malformed or failed fetches are logged and give null, as does null for both
	 * arguments.
	 */
	private static Bitmap getBitmap(String url, String localDirStr)
	{
		Bitmap bitmap = null;
		if (localDirStr != null)
		{
			bitmap = BitmapUtils.getRoundedCornerIcon(localDirStr);
		}
		else
		{
			if (url != null)
			{
				try
				{
					bitmap = decodeAndClose((new URL(url))
							.openStream());
				}
				catch (MalformedURLException e)
				{
					Log.error(e.getMessage());
				}
				catch (IOException e)
				{
					Log.error(e.getMessage());
				}
			}
		}
		return bitmap;
	}

	/**
	 * Closing in finally releases asset and URL streams whether decoding returns or throws; an
	 * IOException from opening or closing reaches the callers' catch blocks.
	 */
	private static Bitmap decodeAndClose(InputStream in) throws IOException
	{
		try
		{
			return NBSBitmapFactoryInstrumentation.decodeStream(in);
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * Renders a drawable at its intrinsic size: non-opaque drawables get ARGB_8888 to keep alpha,
	 * opaque ones RGB_565 at two bytes per pixel instead of four. A drawable with no intrinsic
	 * size reports -1, which createBitmap rejects with an exception.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable)
	{
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// Bounds must match the bitmap before drawing, or the drawable renders into whatever
		// bounds it already had.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/** 列表点击按钮绑定事件 **/
	private static void setBtnClick(Context context, RemoteViews rv,
                                    int btnView, ArrayList<NotifyItem> listApp)
	{
		// Explicit intent to SdkMainService carrying the method string, the child_upgrade value
		// and the whole app list, so NotifyItem must be Parcelable.
		Intent updateAll = new Intent(context, SdkMainService.class);
		Bundle bundle = new Bundle();
		bundle.putString("method",
				"com.android.coolpush.action.UPDATE");
		bundle.putString("child_upgrade",
				"updateImmediate");
		bundle.putParcelableArrayList("app_list", listApp);
		updateAll.putExtras(bundle);
		// The request code comes from the app list, so a button on an older notification that is
		// still showing keeps its own app_list.
		PendingIntent updateAllpendingIntent = PendingIntent.getService(
				context, listApp.hashCode(), updateAll, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// With FLAG_UPDATE_CURRENT, a list with the same hashCode reuses the existing
		// PendingIntent and only its extras are replaced; FLAG_IMMUTABLE stops the sender from
		// filling in the intent.
		rv.setOnClickPendingIntent(btnView, updateAllpendingIntent);
	}

	/** 列表点击事件跳转处理Activity绑定事件 **/
	private static PendingIntent generateActivityPendingIntent(Context context,
                                                               ArrayList<NotifyItem> listApp)
	{
		// Implicit intent with no component: the action alone picks the detail screen for one app
		// or the list screen for several. An empty list would get no action, but every caller
		// returns before reaching here with an empty list.
		Intent updateAll = new Intent();
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("app_list", listApp);
		updateAll.putExtras(bundle);
		if (listApp.size() == 1)
		{
			updateAll.setAction("com.miraro.push.action.APP_DETAIL");
		}
		else if (listApp.size() > 1)
		{
			updateAll.setAction("com.miraro.push.action.APP_LIST");
		}
		// Here too the request code comes from the app list, so each notification keeps its own.
		return PendingIntent.getActivity(context, listApp.hashCode(), updateAll,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

	}
}
