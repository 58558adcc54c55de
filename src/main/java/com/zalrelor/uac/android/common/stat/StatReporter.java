/*
 * Collects login statistics as small JSON records and posts them, gzip-compressed, to a stats
 * service in the background. Callers either use i or e with fixed fields, or use build() plus
 * Builder.append for arbitrary string fields, and both routes meet in submit. Error records are
 * posted on their own, while info records pass through a synchronized text buffer joined by
 * newlines. All uploads run on one single-thread executor, so posts go out one at a time in
 * submission order, and each request URL carries the device and network query parameters built by
 * getBuilder.
 */
package com.zalrelor.uac.android.common.stat;

import android.net.Uri;
import android.text.TextUtils;

import com.zalrelor.uac.android.common.util.ContextUtils;
import com.zalrelor.uac.android.common.util.LOG;
import com.zalrelor.uac.android.common.util.SystemUtils;
import com.zalrelor.uac.android.common.util.TimeUtils;
import com.zalrelor.uac.android.common.util.ZipUtils;
import com.zalrelor.uac.android.common.ws.HTTPTransporter;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class StatReporter
{
	private static final String TAG = "StatReporter";
	
	/**
	 * Only the initial character capacity given to a new buffer; appends are not limited by it.
	 */
	private static final int MAX_BUFFER_SIZE = 4 * 1024;
	
	private static final String INFO_URL = "uac/m/statreport/info";
	private static final String ERROR_URL = "uac/m/statreport/error";
	
	/**
	 * Pending info records joined by newlines; read or changed only inside the synchronized
	 * addAndPatch, and null whenever nothing is pending.
	 */
	private static StringBuffer buffer = null;
    /**
     * A single worker thread, so doSubmit calls never overlap and run in the order they were
     * queued.
     */
    private static ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
	
	/**
	 * Blank uid, account or puv are left out of the JSON, while ret and tc are written as decimal
	 * strings, for example ret 0 becomes "0".
	 */
	public static void i(String uid, String account, String puv, int ret, long tc)
	{
		String stat = toJson(uid, account, puv, ret, tc);
		submit("info", stat);
	}
	
	public static void e(String uid, String account, String puv, int ret, long tc)
	{
		String stat = toJson(uid, account, puv, ret, tc);
		submit("error", stat);
	}
	
	/**
	 * Starts a free-form record whose keys are added with Builder.append and sent with
	 * Builder.submit.
	 */
	public static Builder build()
	{
		return new Builder();
	}
	
	private static void submit(String type, String stat)
	{
		// No upload is queued for null or zero-length text.
		if (isEmpty(stat))
		{
			return;
		}
		
		// Any type other than "error", including null, takes the buffered info path below.
		if ("error".equals(type))
		{
			// Copied into a final local so the anonymous Runnable can capture it.
			final String json = stat;
			executor.execute(new Runnable(){
				@Override
				public void run()
				{
					doSubmit(getBuilder(ERROR_URL).toString(), json);
				}
			});
		}
		else
		{
			// 对当前上报信息以及缓存区中所有上报信息进行拼接
			// stat:    当前上报信息
			// buffer:  缓存区
			// statSum: 待上报信息,通过插入的内容计算得到
			final String statSum = addAndPatch(stat);
			// addAndPatch gives null only when nothing is pending, and then no upload is
			// scheduled.
			if (statSum != null)
			{
				executor.execute(new Runnable(){
					@Override
					public void run()
					{
						doSubmit(getBuilder(INFO_URL).toString(), statSum);
					}
				});
			}
		}
	}

	/**
	 * Encodes the text as UTF-8 and gzips it with ZipUtils.gz; any failure, including a null
	 * argument, is logged and yields null, which doSubmit treats as "do not send".
	 */
	protected static byte[] zip(String s)
	{
		byte[] zipped = null;
		try
		{
			byte[] source = s.getBytes("UTF-8");
			zipped = ZipUtils.gz(source);
		}
		catch (UnsupportedEncodingException e)
		{
			LOG.e(TAG, "gzip failed(UnsupportedEncodingException)", e);
		}
		catch (Exception e)
		{
			LOG.e(TAG, "gzip failed(Exception)", e);
		}

		return zipped;
	}
	
	/**
	 * Appends stat after a newline if text is already pending, then returns the whole buffer and
	 * drops it. Every call that appends also empties the buffer, so the buffer starts empty on
	 * each call and the returned text is the one record just added.
	 */
	private synchronized static String addAndPatch(String stat)
	{
		if (!isEmpty(stat))
		{
			if (buffer == null)
			{
				buffer = new StringBuffer(MAX_BUFFER_SIZE);
			}
			else if (buffer.length() > 0)
			{
				buffer.append("\n");
			}
			
			buffer.append(stat);
		}
		
		String statSum = null;
		
		if (buffer.length()>0)
		{
			statSum = buffer.toString();
			// Dropping the reference rather than clearing it makes the next call allocate a new
			// buffer.
			buffer = null;
		}
		return statSum;
	}
	
	private static void doSubmit(String url, String stat)
	{
		HTTPTransporter transporter = HTTPTransporter.createTransporter();
		
		// The body is raw gzip bytes sent as an octet stream, and the URL from getBuilder carries
		// gz=1 alongside it; every upload also gets a new transporter.
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Accept-Encoding", "gzip");
		headers.put("Content-Type", "application/octet-stream");
		headers.put("Charset", "UTF-8");
		
		byte[] zipped = zip(stat);
		if (zipped == null)
		{
			LOG.e(TAG, "[stat:" + stat + "] zip failed");
		}
		else
		{
			// The response is only logged with its code, so a failed post is not retried or put
			// back into the buffer.
			transporter.post(url, headers, zipped, new HTTPTransporter.OnRequestListener() {
				@Override
				public void onRequest(int rcode, byte[] content)
				{
					LOG.i(TAG, "[rcode:" + rcode + "][stat:" + stat + "] post stat done ...");
				}
			});
		}
	}
	
	/**
	 * Builds the URL from a fixed scheme and host, the encoded path, then device type, id, model,
	 * network type, gz, pv and tm. It runs on the executor thread at send time, so tm gives the
	 * send time, not the time the record was made.
	 */
	protected static Uri.Builder getBuilder(String path)
	{
		Uri.Builder builder = new Uri.Builder().scheme("http").authority("service.example");
		
		builder.appendEncodedPath(path);
		append(builder, "clientype", SystemUtils.getDeviceType());
		append(builder, "devid",     SystemUtils.getDeviceId(ContextUtils.getContext()));
		append(builder, "devmodel",  SystemUtils.getDeviceModel());
		append(builder, "netype",    SystemUtils.getNetworkType(ContextUtils.getContext()));
		append(builder, "gz",        "1");
		append(builder, "pv",        "1");
		append(builder, "tm",        TimeUtils.nowTime());

		return builder;
	}
	
	/**
	 * Skips, with a warning, any parameter whose name or value is null or empty, so a missing
	 * device id just leaves devid out of the URL.
	 */
	protected static Uri.Builder append(Uri.Builder builder, String name, String value)
	{
		if (!TextUtils.isEmpty(name) && (!TextUtils.isEmpty(value)))
		{
			builder.appendQueryParameter(name, value);
		}
		else
		{
			LOG.w(TAG, "[key:" + name + "][value:" + value + "] empty key or value");
		}
		
		return builder;
	}
	
	/**
	 * Each field has its own try block so that one failed put does not drop the others.
	 */
	private static String toJson(String uid, String account, String puv, int ret, long tc)
	{
		JSONObject json = new JSONObject();
		try
		{
			if (!StatReporter.isEmpty(uid))     json.put("uid", uid);
		}
		catch (JSONException e)
		{
			LOG.d(TAG, "put uid to json object failed(JSONException): " + e.getMessage());
		}
		
		try
		{
			if (!StatReporter.isEmpty(account)) json.put("acc", account);
		}
		catch (JSONException e)
		{
			LOG.d(TAG, "put acc to json object failed(JSONException): " + e.getMessage());
		}
		
		try
		{
			if (!StatReporter.isEmpty(puv))     json.put("puv", puv);
		}
		catch (JSONException e)
		{
			LOG.d(TAG, "put puv to json object failed(JSONException): " + e.getMessage());
		}
		
		try
		{
			json.put("ret", "" + ret);
		}
		catch (JSONException e)
		{
			LOG.d(TAG, "put r to json object failed(JSONException): " + e.getMessage());
		}
		
		try
		{
			json.put("tc", "" + tc);
		}
		catch (JSONException e)
		{
			LOG.d(TAG, "put tc to json object failed(JSONException): " + e.getMessage());
		}
		
		return NBSJSONObjectInstrumentation.toString(json);
	}
	
	private static boolean isEmpty(String s)
	{
		return ((s == null) || (s.length() <= 0));
	}
	
	/**
	 * Collects string fields in a JSONObject; a repeated key replaces the earlier value.
	 */
	public static class Builder
	{
		private JSONObject json = new JSONObject();
		
		/**
		 * A null or empty value is skipped, so an earlier value for that key stays.
		 */
		public Builder append(String key, String value)
		{
			try
			{
				if (!isEmpty(value))
				{
					json.put(key, value);
				}
			}
			catch (JSONException e)
			{
				LOG.d(TAG, "[key:" + key + "][value:" + value + "] put to json object failed(JSONException): " + e.getMessage());
			}

			return this;
		}
		
		/**
		 * Passes the type straight to StatReporter.submit. The JSON is not reset afterwards, so a
		 * second submit sends the same fields again.
		 */
		public void submit(String type)
		{
			StatReporter.submit(type, NBSJSONObjectInstrumentation.toString(json));
		} 
	}
}
