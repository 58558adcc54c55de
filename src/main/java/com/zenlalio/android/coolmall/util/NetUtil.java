/*
 * Sends the app's HTTP requests through Apache HttpClient and, for uploads, through the async
 * client. It builds JSON payloads that describe the device, with product, screen size, version,
 * network class and ids, and posts each one as a single form field. Several methods fetch streams
 * or page text with a shared retry pattern: parse the URL, set timeouts, then loop up to
 * RETRY_COUNT attempts, stopping once a 200 response yields an entity stream. On an I/O error
 * whose message contains ECONNRESET, the loop switches to the next address from a BackupUrl. The
 * statistics and feedback posts only report whether the status was 200.
 */
package com.zenlalio.android.coolmall.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenlalio.android.coolmall.app.CoolShoppingApplication;
import com.zenlalio.android.coolmall.data.CPreferenceManager;
import com.zenlalio.android.coolmall.exception.CoolMallException;
import com.zenlalio.android.coolmall.log.LOG;
import com.zenlalio.android.coolmall.stat.StatisKeyValue;
import com.zenlalio.android.coolmall.statis.SubmitInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static helpers with no instance state; each request method creates its own client, so no
 * connections or cookies carry over from one call to the next.
 */
public class NetUtil {
    private static final String TAG = "NetUtil";

    /** 提交数据失败后，循环操作的最大次数 */
    public static final int RETRY_COUNT = 3;

    /**
     * 上报统计数据
     * 
     * @param mSubmitInfo
     * @return
     */
    public static boolean submitDataByHttpClientDoPost(SubmitInfo mSubmitInfo) {
        // Stays false unless a response with status 200 comes back; every early exit returns it
        // unchanged.
        boolean mState = false;

        HttpPost mStaticHttpPost = null;
        try {
            // The report address comes from stored preferences; with none saved, nothing is sent
            // and false is returned.
            String statisUrl = CPreferenceManager.getInstance(CoolShoppingApplication.getInstance())
                    .getPreference(CPreferenceManager.Enum_CPushPreference.STATIS_URL);
            if ((statisUrl == null) || (statisUrl.isEmpty())) {
                LOG.e(TAG, "submitDataByHttpClientDoPost statisUrl is null");
                return mState;
            }
            statisUrl += "&ver=" + "3.0";

            // A URL that does not parse ends the call with false before any payload is built.
            URI mStaticUri = new URI(statisUrl);
            mStaticHttpPost = new HttpPost(mStaticUri);
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
            return mState;
        }
        // Builds the event JSON, with event id, its parameters, device facts and user and client
        // ids, and sends it as the one form field 'content'.
        String mSubmitString = getSubmitStatisInfo(CoolShoppingApplication.getInstance(), mSubmitInfo);
        ArrayList<NameValuePair> mStaticPair = new ArrayList<NameValuePair>();

        mStaticPair.add(new BasicNameValuePair("content", mSubmitString));

        try {
            // Form-encodes as UTF-8, so the server receives content= followed by the
            // percent-encoded JSON.
            HttpEntity mStaticEntity = new UrlEncodedFormEntity(mStaticPair, "utf-8");
            mStaticHttpPost.setEntity(mStaticEntity);

            HttpClient mStaticClient = new DefaultHttpClient();
            // Sets the compatibility cookie policy on a client created just for this call, so no
            // cookies from earlier requests are sent.
            HttpClientParams.setCookiePolicy(mStaticClient.getParams(), "compatibility");
            HttpResponse mStaticResponse = mStaticClient.execute(mStaticHttpPost);

            // Only exactly 200 counts as success; any other status, 2xx included, leaves false,
            // and the response body is not read.
            if (mStaticResponse.getStatusLine().getStatusCode() == 200) {
                mState = true;
            }
        } catch (UnsupportedEncodingException e) {
            // Encoding, protocol and I/O failures are logged and yield false instead of
            // propagating to the caller.
            LOG.e(TAG, "exception" + e);
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            LOG.e(TAG, "exception" + e);
            e.printStackTrace();
        } catch (IOException e) {
            LOG.e(TAG, "exception" + e);
            e.printStackTrace();
        }

        return mState;
    }

    /**
     * 
     * @description 从 InputStream 中读取成字符串
     * @param is
     *            inputStream
     * @return String 字符串
     */
    public static String convertStreamToString(InputStream is) {
        // A null stream gives null, not an empty string; getWebPageByPost and getWebPageByGet
        // return that null when no attempt produced a stream.
        if (is == null) {
            LOG.i(TAG, "inputStream is null !");
            return null;
        }

        // Decodes with the platform default charset, not any charset the response declared.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings and each line gets '\n' back, so 'a\r\nb' becomes
                // 'a\nb\n', with a trailing newline even when the input had none.
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            // A read failure keeps the lines gathered so far, and they are returned as partial
            // text.
            LOG.e(TAG, "exception" + e);
            e.printStackTrace();
        } finally {
            try {
                // The caller's stream is closed here in every case, so it cannot be read again
                // after this call.
                is.close();
            } catch (IOException e) {
                LOG.e(TAG, "exception" + e);
                e.printStackTrace();
            }
        }

        return sb.toString();
    }

    /**
     * 根据URL获取图片
     * 
     * @param url
     *            图片地址
     * @return 图片
     */
    public static Bitmap getBitmapFromUrl(String url) {
        try {
            // Any failure in the request, including the timeouts set in getInputStreamFromUrl,
            // falls to the outer catch and gives null.
            InputStream is = getInputStreamFromUrl(url);
            try {
                // decodeStream returns null when the bytes are not a decodable image, so a null
                // result does not always mean a network failure.
                Bitmap bitmap = BitmapFactory.decodeStream(is);

                return bitmap;
            } finally {
                // Closes the stream after decoding, whether decoding returned or threw; a null
                // stream, from a response with no entity, is skipped.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        LOG.e(TAG, "exception" + e);
                    }
                }
            }
        } catch (Exception e) {
            LOG.e(TAG, "testexception" + e.getMessage());
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 
     * @description 从url中获取输入流
     * @param url
     *            图片下载地址
     * @return InputStream 输入流
     */
    public static InputStream getInputStreamFromUrl(String url) throws Exception {
        // Makes a single GET with no retries, waiting up to 30 s to connect and 60 s between
        // socket reads.
        HttpClient mHttpClient = new DefaultHttpClient();
        // 增加超时处理
        HttpParams params = mHttpClient.getParams();
        int timeoutConnection = 30000; // 30s
        HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
        int timeoutSocket = 60000;
        HttpConnectionParams.setSoTimeout(params, timeoutSocket);
        HttpGet mHttpGet = new HttpGet(url);
        HttpResponse mResponse = mHttpClient.execute(mHttpGet);

        StatusLine statusLine = mResponse.getStatusLine();
        // The status is only logged, so a non-200 response still hands back its body stream.
        LOG.e(TAG, "testdev getStatusLine();" + statusLine.getStatusCode());

        HttpEntity mEntity = mResponse.getEntity();

        // Stays null when the response has no entity; callers must handle a null return.
        InputStream mIpt = null;
        if (mEntity != null) {
            LOG.i(TAG, "entity.getContentLength() = " + mEntity.getContentLength());
            // The open stream is handed to the caller, who must read and close it.
            mIpt = mEntity.getContent();
        }
        return mIpt;
    }

    /**
     * 根据给定URL返回对应的
     * 
     * @param url
     *            向服务器提交的URL
     * @return 获得Inputstream
     * @throws CoolMallException
     */
    public static InputStream getStreamFromUrl(Context context, String url) throws CoolMallException {
        // Posts the full device description from getDeviceInfo as the 'static' field through the
        // shared retry path in getStreamByPost.
        return getStreamByPost(context, url, getDeviceInfo());
    }

    /**
     * One page of a list: posts the device facts with the page and its size (getPostPara) to url.
     */
    public static InputStream getStreamByPage(String url, int page, int pageSize) throws CoolMallException {
        // Uses the application instance in place of a caller Context, so only the URL and paging
        // values are needed.
        return getStreamByPost(CoolShoppingApplication.getInstance(), url, getPostPara(page, pageSize));
    }

    /**
     * Sends the given JSON string as the form field 'static' and returns the body stream of the
     * first 200 response, or null when every attempt ends without one. The same request object is
     * reused across attempts and is replaced only when a connection reset moves to a backup
     * address. An unresolved host, and a socket failure on the last attempt, are wrapped in
     * CoolMallException.
     */
    private static InputStream getStreamByPost(Context context, String url, String mDeviceInfoJson)
            throws CoolMallException {
        InputStream stream = null;
        // Used only after a connection reset: while isLast() is false, nextUrl() supplies the
        // address for the following attempts.
        BackupUrl cBackUpUrl = new BackupUrl(context, url);
        HttpPost mStaticHttpPost = null;

        try {
            URI mStaticUri = new URI(url);
            mStaticHttpPost = new HttpPost(mStaticUri);
        } catch (URISyntaxException e) {
            // URI 无法解析时，将空格替换为 + 后直接使用
            String encodedUrl = url.replace(' ', '+');
            mStaticHttpPost = new HttpPost(encodedUrl);

            LOG.e(TAG, "exception" + e);
            e.printStackTrace();
        }

        ArrayList<NameValuePair> mPostPara = new ArrayList<NameValuePair>();
        // The JSON travels as the single form field 'static', encoded as UTF-8.
        mPostPara.add(new BasicNameValuePair("static", mDeviceInfoJson));
        try {
            HttpEntity mPostEntity = new UrlEncodedFormEntity(mPostPara, "utf-8");
            // If encoding fails, the request goes out with no body.
            mStaticHttpPost.setEntity(mPostEntity);
        } catch (UnsupportedEncodingException e) {
            LOG.e(TAG, "exception" + e);
            e.printStackTrace();
        }
        // Each attempt may wait 30 s to connect and 50 s between reads, so three attempts against
        // an unreachable server take about 90 s in connect timeouts alone.
        HttpClient mStaticHttpClient = new DefaultHttpClient();
        HttpParams params = mStaticHttpClient.getParams();
        int timeoutConnection = 30000; // 30s
        HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
        int timeoutSocket = 50000;
        HttpConnectionParams.setSoTimeout(params, timeoutSocket);
        int count = 0;
        boolean break_for = false;

        // The loop stops after RETRY_COUNT attempts or as soon as break_for is set, which happens
        // once a 200 response gives a non-null stream.
        while (count++ < RETRY_COUNT && break_for == false) {
            LOG.i(TAG, "getInputStream count: " + count);
            try {
                HttpResponse mStaticHttpRes;
                try {
                    // Only execute sits in this inner try, so resolution and socket errors get
                    // their own handling before the broader catches below.
                    mStaticHttpRes = mStaticHttpClient.execute(mStaticHttpPost);
                } catch (UnknownHostException e) {
                    LOG.e(TAG, "getStreamFromUrl UnknownHostException = " + e + "RETRY_COUNT = "
                            + "url =" + url);
                    // An unresolved host is wrapped with the 'Unable to access' prefix at once
                    // instead of being retried like a socket error.
                    throw new CoolMallException("Unable to access " + e.getLocalizedMessage());
                } catch (SocketException e) {
                    // A socket failure is retried silently until the last attempt (count ==
                    // RETRY_COUNT), which turns it into a CoolMallException.
                    if (count == RETRY_COUNT) {
                        LOG.e(TAG, "getStreamFromUrl SocketException = " + e + "RETRY_COUNT = "
                                + "url =" + url);
                        e.printStackTrace();
                        throw new CoolMallException(e.getLocalizedMessage());
                    } else {
                        LOG.e(TAG, "getStreamFromUrl SocketException = " + e + "RETRY_COUNT = "
                                + "url =" + url);
                        if (stream != null) {
                            break_for = true;
                        }
                        // continue jumps to the loop test, so the next attempt reuses the same
                        // request and address.
                        continue;
                    }
                }

                StatusLine status = mStaticHttpRes.getStatusLine();
                // A non-200 status is logged and the loop tries again with the same request; the
                // body of that response is not read.
                if (status.getStatusCode() != 200) {
                    LOG.e(TAG, "cannot get response!" + "getStatusCode = " + status.getStatusCode() + "url ="
                            + url);
                    if (stream != null) {
                        break_for = true;
                    }
                } else {
                    HttpEntity mStaticHttpEntity = mStaticHttpRes.getEntity();
                    if (mStaticHttpEntity != null) {
                        // Keeps the entity stream open for the caller, who must read and close it.
                        stream = mStaticHttpEntity.getContent();
                    }
                    if (stream != null) {
                        break_for = true;
                    }
                }
            } catch (ClientProtocolException e) {
                LOG.e(TAG, "exception" + e);
                e.printStackTrace();
                if (stream != null) {
                    break_for = true;
                }
            } catch (IOException e) {
                // Covers connect and read timeouts and other I/O errors; only a message containing
                // ECONNRESET switches addresses, and any other I/O error retries the same address.
                LOG.e(TAG, "getStreamFromUrl Exception = " + e + "RETRY_COUNT = " + "url =" + url);
                if (e != null
                        && e.getMessage() != null
                        && e.getMessage().contains("ECONNRESET")
                        && cBackUpUrl.isLast() == false) {
                    // After a reset on attempt 1, for example, attempt 2 goes to nextUrl(); later
                    // log lines also show the new address.
                    url = cBackUpUrl.nextUrl();
                    try {
                        URI s = new URI(url);
                        mStaticHttpPost = new HttpPost(s);
                    } catch (URISyntaxException e1) {
                        LOG.e(TAG, "exception" + e);
                        e1.printStackTrace();
                    }
                }
                if (count == RETRY_COUNT * 2) {
                    throw new CoolMallException(e.getLocalizedMessage());
                }
                if (stream != null) {
                    break_for = true;
                }
            } catch (Exception e) {
                // Any other exception, such as a runtime error from execute, is logged and the
                // next attempt runs.
                LOG.e(TAG, "getStreamFromUrl Exception = " + e + "RETRY_COUNT = " + "url =" + url);
                if (stream != null) {
                    break_for = true;
                }
            }
        }

        // Null when all RETRY_COUNT attempts ended without a 200 response that carried a body.
        return stream;
    }

    /**
     * 根据给定URL返回对应的
     * 
     * @param url
     *            向服务器提交的URL
     * @return 获得Inputstream
     * @throws CoolMallException
     */
    public static InputStream getStreamFromUrlByGet(Context context, String url) throws CoolMallException {
        // Follows the same retry flow as getStreamByPost but sends a GET with no body, so any
        // parameters must already be in the URL.
        InputStream stream = null;
        BackupUrl cBackUpUrl = new BackupUrl(context, url);
        HttpGet mStaticHttpGet = null;
        try {
            URI mStaticUri = new URI(url);
            mStaticHttpGet = new HttpGet(mStaticUri);
        } catch (URISyntaxException e) {
            // URI 无法解析时，将空格替换为 + 后直接使用
            String encodedUrl = url.replace(' ', '+');
            // The same space-to-'+' fallback as the POST variant; the String constructor throws
            // IllegalArgumentException if the result still does not parse.
            mStaticHttpGet = new HttpGet(encodedUrl);
            LOG.e(TAG, "exception" + e);
            e.printStackTrace();
        }

        // Uses the same 30 s connect and 50 s read limits as the POST variant.
        HttpClient mStaticHttpClient = new DefaultHttpClient();
        HttpParams params = mStaticHttpClient.getParams();
        int timeoutConnection = 30000; // 30s
        HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
        int timeoutSocket = 50000;
        HttpConnectionParams.setSoTimeout(params, timeoutSocket);
        int count = 0;
        boolean break_for = false;
        while (count++ < RETRY_COUNT && break_for == false) {
            LOG.i(TAG, "getInputStream count: " + count);

            try {
                HttpResponse mStaticHttpRes;
                try {
                    mStaticHttpRes = mStaticHttpClient.execute(mStaticHttpGet);
                } catch (UnknownHostException e) {
                    LOG.e(TAG, "getStreamFromUrlByGet Unable to access exception + " + e + " url = " + url);
                    // An unresolved host is wrapped in CoolMallException at once and is not
                    // retried.
                    throw new CoolMallException("Unable to access " + e.getLocalizedMessage());
                } catch (SocketException e) {
                    // Socket failures before the last attempt are retried without logging; the one
                    // on the last attempt is wrapped in CoolMallException.
                    if (count == RETRY_COUNT) {
                        LOG.e(TAG, "getStreamFromUrlByGet SocketException + " + e + " url = " + url);
                        throw new CoolMallException(e.getLocalizedMessage());
                    } else {
                        if (stream != null) {
                            break_for = true;
                        }
                        continue;
                    }
                }
                StatusLine status = mStaticHttpRes.getStatusLine();
                // A non-200 status is logged and the same request is tried again.
                if (status.getStatusCode() != 200) {
                    LOG.e(TAG, "getStreamFromUrlByGet cannot get response exception status = "
                            + status.getStatusCode() + " url = " + url);
                    if (stream != null) {
                        break_for = true;
                    }
                } else {
                    HttpEntity mStaticHttpEntity = mStaticHttpRes.getEntity();
                    if (mStaticHttpEntity != null) {
                        // The stream is returned open; the caller must read and close it.
                        stream = mStaticHttpEntity.getContent();
                    }
                    if (stream != null) {
                        break_for = true;
                    }
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                if (stream != null) {
                    break_for = true;
                }
            } catch (IOException e) {
                // ECONNRESET moves to the next backup address; other I/O errors, including
                // timeouts, retry the same address without logging.
                if (e != null
                        && e.getMessage() != null
                        && e.getMessage().contains("ECONNRESET")
                        && cBackUpUrl.isLast() == false) {
                    url = cBackUpUrl.nextUrl();
                    try {
                        URI s = new URI(url);
                        mStaticHttpGet = new HttpGet(s);
                    } catch (URISyntaxException e1) {
                        LOG.e(TAG, "exception" + e);
                        e1.printStackTrace();
                    }
                }
                if (count == RETRY_COUNT * 2) {
                    LOG.e(TAG, "getStreamFromUrlByGet Unable to access exception + " + e + " url = "
                            + url);
                    throw new CoolMallException(e.getLocalizedMessage());
                }
                if (stream != null) {
                    break_for = true;
                }
            } catch (Exception e) {
                LOG.e(TAG, "getStreamFromUrlByGet Exception = " + e + "RETRY_COUNT = " + "url ="
                        + url);
                if (stream != null) {
                    break_for = true;
                }
            }
        }
        // Null when every attempt ended without a 200 response body.
        return stream;
    }

    /**
     * 获取省份信息的提交String
     * 
     * @param provinceName
     * @return
     */
    public static String getProvincePara(String provinceName) {
        // For provinceName "X" this gives {"name":"X"}; JSONObject.put with a null value removes
        // the key, so a null name gives {}.
        JSONObject mPostJson = new JSONObject();
        try {
            mPostJson.put("name", provinceName);
        } catch (JSONException e) {
            LOG.e(TAG, "exception" + e);
            e.printStackTrace();
        }
        return mPostJson.toString();
    }

    /**
     * 获取产品的URL中的Post的参数
     * 
     * @return
     */
    public static String getPostPara(int page, int pageSize) {
        // With page 2 and pageSize 20 this yields JSON with product, height, width, page 2 and
        // number 20; the page size travels under the key 'number'.
        JSONObject mPostJson = new JSONObject();
        // Device facts are read through the application instance, not a caller Context.
        DevicesInfo mStaticInfo = Util.getDevicesInfo(CoolShoppingApplication.getInstance());
        try {
            mPostJson.put("product", mStaticInfo.mProductName);
            mPostJson.put("height", mStaticInfo.mHeight);
            mPostJson.put("width", mStaticInfo.mWidth);
            mPostJson.put("page", page);
            mPostJson.put("number", pageSize);
        } catch (JSONException e) {
            LOG.e(TAG, "exception" + e);
            e.printStackTrace();
        }
        return mPostJson.toString();
    }

    /**
     * Builds the JSON that getStreamFromUrl posts: product, meid, imsi, screen height and width,
     * version code, Android version, IP, network class and a fixed protocolVer of "2.0".
     */
    public static String getDeviceInfo() {
        JSONObject mDeviceJson = new JSONObject();
        DevicesInfo mStaticInfo = Util.getDevicesInfo(CoolShoppingApplication.getInstance());
        // The numeric network type is turned into the posted string by
        // Util.postServiceNetworkType.
        int mNetworkType = Util.getNetworkType(CoolShoppingApplication.getInstance());
        String mPostNetworkClass = Util.postServiceNetworkType(mNetworkType);
        try {
            mDeviceJson.put("product", mStaticInfo.mProductName);
            mDeviceJson.put("meid", mStaticInfo.mDevicesId);
            mDeviceJson.put("imsi", mStaticInfo.mSubscriberId);
            mDeviceJson.put("height", mStaticInfo.mHeight);
            mDeviceJson.put("width", mStaticInfo.mWidth);
            mDeviceJson.put("versionCode", mStaticInfo.mVerCode);
            mDeviceJson.put("systemVer", mStaticInfo.mAndroidVersion);
            mDeviceJson.put("ip", mStaticInfo.mNetIp);
            mDeviceJson.put("network", mPostNetworkClass);
            // 协议版本号
            mDeviceJson.put("protocolVer", "2.0");
        } catch (JSONException e) {
            // A JSONException stops filling at the failing key, so the returned string holds only
            // the keys put before it.
            LOG.e(TAG, "exception" + e);
            e.printStackTrace();
        }

        return mDeviceJson.toString();
    }

    /**
     * 获取统计信息设备信息
     * 
     * @param context
     * @return 设备信息的JSON字符串
     */
    public static String getSubmitStatisInfo(Context context, SubmitInfo submitInfo) {
        // Builds the statistics payload sent by submitDataByHttpClientDoPost from the given
        // Context and event.
        JSONObject mSubmitJson = new JSONObject();
        DevicesInfo mDeviceInfo = Util.getDevicesInfo(context);
        int mNetworkType = Util.getNetworkType(context);
        String mPostNetworkClass = Util.postServiceNetworkType(mNetworkType);
        try {
            mSubmitJson.put("eventId", submitInfo.getEventId());

            // 提交参数
            JSONObject mSingleParaObj = new JSONObject();
            // Each name/value pair becomes one key of the nested 'parameter' object; a later pair
            // with a repeated name overwrites the earlier one, and a null or empty list still
            // yields "parameter":{}.
            List<StatisKeyValue> mParaList = submitInfo.getParas();
            if ((mParaList != null) && (mParaList.size() > 0)) {
                StatisKeyValue mSingleParaBean = null;
                for (int i = 0; i < mParaList.size(); i++) {
                    mSingleParaBean = mParaList.get(i);
                    mSingleParaObj.put(mSingleParaBean.getName(), mSingleParaBean.getValue());
                }
            }
            mSubmitJson.put("parameter", mSingleParaObj);

            // The same device keys as getDeviceInfo follow, plus eventId, parameter, uid and
            // clientId, so this payload is a superset of that one.
            mSubmitJson.put("product", mDeviceInfo.mProductName);
            mSubmitJson.put("meid", mDeviceInfo.mDevicesId);
            mSubmitJson.put("imsi", mDeviceInfo.mSubscriberId);
            mSubmitJson.put("height", mDeviceInfo.mHeight);
            mSubmitJson.put("width", mDeviceInfo.mWidth);
            mSubmitJson.put("versionCode", mDeviceInfo.mVerCode);
            mSubmitJson.put("systemVer", mDeviceInfo.mAndroidVersion);
            mSubmitJson.put("ip", mDeviceInfo.mNetIp);
            mSubmitJson.put("network", mPostNetworkClass);
            // 协议版本号
            mSubmitJson.put("protocolVer", "2.0");
            // 增加user ID及CLIENT ID
            String userId = UserInfoPreference.getUserId(context, "");
            // Both ids are added even if empty, so the server always receives the uid and clientId
            // keys unless a JSONException stopped filling earlier.
            String clientId = PushConfigureUtil.getClientId(context);
            mSubmitJson.put("uid", userId);
            mSubmitJson.put("clientId", clientId);
        } catch (JSONException e) {
            LOG.e(TAG, "exception" + e);
            e.printStackTrace();
        }
        return mSubmitJson.toString();
    }

    /**
     * Posts to url with no request body and returns the response text through
     * convertStreamToString, or null when no attempt got a 200 body. Unlike the stream methods, it
     * uses short limits and also wraps any other execute failure on the last attempt in
     * CoolMallException.
     */
    public static String getWebPageByPost(Context context, String url) throws CoolMallException {
        InputStream stream = null;
        BackupUrl cBackUpUrl = new BackupUrl(context, url);
        HttpPost mStaticHttpPost = null;
        try {
            URI mStaticUri = new URI(url);
            mStaticHttpPost = new HttpPost(mStaticUri);
        } catch (URISyntaxException e) {
            // URI 无法解析时，将空格替换为 + 后直接使用
            String encodedUrl = url.replace(' ', '+');
            mStaticHttpPost = new HttpPost(encodedUrl);
            LOG.e(TAG, "exception" + e);
            e.printStackTrace();
        }

        HttpClient mStaticHttpClient = new DefaultHttpClient();
        HttpParams params = mStaticHttpClient.getParams();

        // 3秒超时自动断开
        int timeoutConnection = 3000;
        HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
        // A read that waits 5 s without data fails the attempt, so a stalled server costs at most
        // a few seconds per attempt.
        int timeoutSocket = 5000;
        HttpConnectionParams.setSoTimeout(params, timeoutSocket);
        int count = 0;
        boolean break_for = false;

        while (count++ < RETRY_COUNT && break_for == false) {
            LOG.i(TAG, "getInputStream count: " + count);
            try {
                HttpResponse mStaticHttpRes;
                try {
                    mStaticHttpRes = mStaticHttpClient.execute(mStaticHttpPost);
                } catch (UnknownHostException e) {
                    throw new CoolMallException("Unable to access " + e.getLocalizedMessage());
                } catch (SocketException e) {
                    if (count == RETRY_COUNT) {
                        throw new CoolMallException(e.getLocalizedMessage());
                    } else {
                        if (stream != null) {
                            break_for = true;
                        }
                        continue;
                    }
                } catch (Exception e) {
                    if (count == RETRY_COUNT) {
                        throw new CoolMallException(e.getLocalizedMessage());
                    } else {
                        if (stream != null) {
                            break_for = true;
                        }
                        continue;
                    }
                }
                StatusLine status = mStaticHttpRes.getStatusLine();
                if (status.getStatusCode() != 200) {
                    // A non-200 status is logged at info level and the same request is tried
                    // again.
                    LOG.i(TAG, "cannot get response!");
                    if (stream != null) {
                        break_for = true;
                    }
                } else {
                    HttpEntity mStaticHttpEntity = mStaticHttpRes.getEntity();
                    if (mStaticHttpEntity != null) {
                        stream = mStaticHttpEntity.getContent();
                    }
                    if (stream != null) {
                        break_for = true;
                    }
                }
            } catch (ClientProtocolException e) {
                LOG.e(TAG, "exception" + e);
                e.printStackTrace();
                if (stream != null) {
                    break_for = true;
                }
            } catch (IOException e) {
                if (e != null
                        && e.getMessage() != null
                        && e.getMessage().contains("ECONNRESET")
                        && cBackUpUrl.isLast() == false) {
                    url = cBackUpUrl.nextUrl();
                    try {
                        URI s = new URI(url);
                        mStaticHttpPost = new HttpPost(s);
                    } catch (URISyntaxException e1) {
                        LOG.e(TAG, "exception" + e);
                        e1.printStackTrace();
                    }
                }
                if (count == RETRY_COUNT * 2) {
                    throw new CoolMallException(e.getLocalizedMessage());
                }
                if (stream != null) {
                    break_for = true;
                }
            }
        }
        // convertStreamToString reads and closes the stream; a null stream makes this method
        // return null.
        return convertStreamToString(stream);
    }

    /**
     * 通过GET 来获取特定网址的web数据
     * 
     * @param context
     * @param url
     * @return
     * @throws CoolMallException
     */
    public static String getWebPageByGet(Context context, String url) throws CoolMallException {
        InputStream stream = null;
        BackupUrl cBackUpUrl = new BackupUrl(context, url);

        HttpGet mStaticHttpGet = null;
        try {
            URI mStaticUri = new URI(url);
            mStaticHttpGet = new HttpGet(mStaticUri);
        } catch (URISyntaxException e) {
            // URI 无法解析时，将空格替换为 + 后直接使用
            String encodedUrl = url.replace(' ', '+');
            mStaticHttpGet = new HttpGet(encodedUrl);
            LOG.e(TAG, "exception" + e);
            e.printStackTrace();
        }

        // add header
        mStaticHttpGet
                .setHeader(
                        "User-Agent",
                        "Mozilla/5.0 (Linux; U; Android 4.1.1; zh-cn; YL-Coolpad 9960 Build/JRO03C) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30");
        // Asks for zh-CN content first, then en-US, on this request object.
        mStaticHttpGet.setHeader("Accept-Language", "zh-CN,en-US");

        // The 3 s connect and 5 s read limits keep each of the three attempts short.
        HttpClient mStaticHttpClient = new DefaultHttpClient();
        HttpParams params = mStaticHttpClient.getParams();
        // 3秒超时自动断开
        int timeoutConnection = 3000;
        HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
        int timeoutSocket = 5000;
        HttpConnectionParams.setSoTimeout(params, timeoutSocket);

        int count = 0;
        boolean break_for = false;

        while (count++ < RETRY_COUNT && break_for == false) {
            LOG.i(TAG, "getInputStream count: " + count);
            try {
                HttpResponse mStaticHttpRes;
                try {
                    mStaticHttpRes = mStaticHttpClient.execute(mStaticHttpGet);
                } catch (UnknownHostException e) {
                    throw new CoolMallException("Unable to access " + e.getLocalizedMessage());
                } catch (SocketException e) {
                    if (count == RETRY_COUNT) {
                        LOG.e(TAG, "getWebPageByGet SocketException e" + e + " url = " + url);
                        throw new CoolMallException(e.getLocalizedMessage());
                    } else {
                        if (stream != null) {
                            break_for = true;
                        }
                        continue;
                    }
                } catch (Exception e) {
                    if (count == RETRY_COUNT) {
                        LOG.e(TAG, "execute exception count = " + count + e + " url = " + url);
                        throw new CoolMallException(e.getLocalizedMessage());
                    } else {
                        if (stream != null) {
                            break_for = true;
                        }
                        continue;
                    }
                }

                StatusLine status = mStaticHttpRes.getStatusLine();
                if (status.getStatusCode() != 200) {
                    // A non-200 status is logged with the URL and the same request is tried again.
                    LOG.i(TAG, "cannot get response! status = " + status.getStatusCode() + " url = " + url);
                    if (stream != null) {
                        break_for = true;
                    }
                } else {
                    HttpEntity mStaticHttpEntity = mStaticHttpRes.getEntity();
                    if (mStaticHttpEntity != null) {
                        stream = mStaticHttpEntity.getContent();
                    }
                    if (stream != null) {
                        break_for = true;
                    }
                }
            } catch (ClientProtocolException e) {
                LOG.e(TAG, "exception" + e);
                e.printStackTrace();
                if (stream != null) {
                    break_for = true;
                }
            } catch (IOException e) {
                if (e != null
                        && e.getMessage() != null
                        && e.getMessage().contains("ECONNRESET")
                        && cBackUpUrl.isLast() == false) {
                    url = cBackUpUrl.nextUrl();
                    try {
                        URI s = new URI(url);
                        mStaticHttpGet = new HttpGet(s);
                    } catch (URISyntaxException e1) {
                        LOG.e(TAG, "exception" + e);
                        e1.printStackTrace();
                    }
                }
                if (count == RETRY_COUNT * 2) {
                    throw new CoolMallException(e.getLocalizedMessage());
                }
                if (stream != null) {
                    break_for = true;
                }
            } catch (Exception e) {
                // Other runtime errors from reading the status or entity are logged, and the loop
                // goes on.
                LOG.e(TAG, "getWebPageByGet Exception = " + e + "RETRY_COUNT = " + "url =" + url);
                if (stream != null) {
                    break_for = true;
                }
            }
        }
        // The stream is read to text and closed; null comes back when no attempt produced one.
        return convertStreamToString(stream);
    }

    /**
     * 提交反馈
     * 
     * @param url
     * @param jSonString
     * @return
     */
    public static boolean submitFeedBack(String url, String jSonString) {
        // Unlike the statistics report, the URL is used exactly as given, with no version suffix,
        // and the caller's JSON goes in the form field 'feedback'.
        boolean mState = false;

        HttpPost mStaticHttpPost = null;
        try {
            URI mStaticUri = new URI(url);
            mStaticHttpPost = new HttpPost(mStaticUri);
        } catch (URISyntaxException e1) {
            LOG.e(TAG, "exception" + e1);
            e1.printStackTrace();
            // A URL that does not parse returns false before anything is sent.
            return mState;
        }
        String mSubmitString = jSonString;
        ArrayList<NameValuePair> mStaticPair = new ArrayList<NameValuePair>();

        mStaticPair.add(new BasicNameValuePair("feedback", mSubmitString));

        try {
            HttpEntity mStaticEntity = new UrlEncodedFormEntity(mStaticPair, "utf-8");
            mStaticHttpPost.setEntity(mStaticEntity);

            HttpClient mStaticClient = new DefaultHttpClient();
            HttpClientParams.setCookiePolicy(mStaticClient.getParams(), "compatibility");
            HttpResponse mStaticResponse = mStaticClient.execute(mStaticHttpPost);

            // Only status 200 gives true; the response body is ignored.
            if (mStaticResponse.getStatusLine().getStatusCode() == 200) {
                mState = true;
            }
        } catch (UnsupportedEncodingException e) {
            LOG.e(TAG, "exception" + e);
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            LOG.e(TAG, "exception" + e);
            e.printStackTrace();
        } catch (IOException e) {
            // I/O failures are logged and leave the result false.
            e.printStackTrace();
            LOG.e(TAG, "updateInfodate submit fial");
        }
        return mState;
    }

    /** 上传反馈或者异常信息 */
    public static void upLoadFeedBack(Context context, String url, String feedBack,
            boolean isUploadLogString) {
        // Sends through the async client, so this method returns before the upload finishes, and
        // the outcome is only logged by the handler below.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // 注意：假设传递的是文本信息， 直接使用put("key", "value")这种方式;
        try {
            params.put("feedback", feedBack);
            if (isUploadLogString) {
                // 添加上传的文件
                String filePath = CDataDefine.getExternalCacheDir(context) + "coolmall.txt";
                File currentFile = new File(filePath);
                if (currentFile.exists() && currentFile.length() > 0) {
                    // 添加参数
                    url = url + "&filename=" + currentFile.getName();
                    // 添加上传文件
                    params.put("file", currentFile);
                }
            }
        } catch (FileNotFoundException e) {
            // If the file cannot be attached, the post still goes out with the feedback field and
            // any parameters already set.
            e.printStackTrace();
        }
        // The response handler only logs; nothing is returned to the caller or retried.
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                LOG.i(TAG, "upLoadFile onSuccess content = " + content);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                LOG.i(TAG, "upLoadFile onSuccess content = " + content + " statusCode =" + statusCode);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                LOG.i(TAG, "upLoadFile onSuccess content = " + content + " error =" + error);
            }
        });
    }
}
