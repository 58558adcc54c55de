/*
 * One lazily created instance holds the OkHttpClient, hands out GET and form-POST builders, and
 * runs built calls asynchronously. A response flows from OkHttp's worker thread through
 * parseNetworkResponse, then to onResponse or onError posted on the main thread, and is dropped if
 * the call was cancelled. A weakly keyed set lets model classes check whether a screen still wants
 * results, and cancelRequests stops calls by request tag.
 */
package com.zenlalio.android.coolmall.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.zenlalio.android.coolmall.net.callback.RequestCallback;
import com.zenlalio.android.coolmall.net.request.GetBuilder;
import com.zenlalio.android.coolmall.net.request.PostFormBuilder;
import com.zenlalio.android.coolmall.net.request.RequestCall;

/**
 * 网络请求入口：持有共享的OkHttpClient，构造请求，异步执行并在主线程回调结果
 *
 */

public class RequestManager {

    /**
     * Together with the double check in getInstance, volatile makes the fully constructed manager
     * visible to other threads.
     */
    private static volatile RequestManager instance;

    /**
     * Volatile because setTimeout replaces it under the lock while getClient and cancelRequests
     * read it without one.
     */
    private volatile OkHttpClient client;
    /**
     * Created on first use by getMainHandler.
     */
    private Handler mainHandler;

    // 以弱引用登记，不会让登记的对象(如Fragment)无法回收
    private final Set<Object> callbacks =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<Object, Boolean>()));

    private RequestManager() {
        client = new OkHttpClient();
    }

    /**
     * After the first creation, the unlocked first check keeps calls lock-free. The second check
     * inside the lock stops two threads that both saw null from creating two managers.
     */
    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * 设置连接、读、写超时；新的client与旧的共用Dispatcher和连接池
     */
    public synchronized void setTimeout(long timeout, TimeUnit unit) {
        // An OkHttpClient cannot be changed, so a new one is built, and calls already created from
        // the old client keep its timeouts.
        client = client.newBuilder()
                .connectTimeout(timeout, unit)
                .readTimeout(timeout, unit)
                .writeTimeout(timeout, unit)
                .build();
    }

    public GetBuilder get() {
        return new GetBuilder();
    }

    public GetBuilder url(String url) {
        return get().url(url);
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /**
     * 异步执行已构造好Call的请求(见RequestCall.enqueue)。2xx响应交给callback.parseNetworkResponse
     * 解析后回调onResponse，其它响应及异常回调onError，均在主线程；已取消的请求不再回调。
     */
    public void execute(final RequestCall requestCall, final RequestCallback callback) {
        // The Call must already be built, and enqueue runs it on OkHttp's dispatcher threads, so
        // both methods below run off the main thread.
        requestCall.getCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailResult(call, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status skips parsing and is reported as an IOException with the
                    // code; for example, 404 gives "request failed, response code is: 404".
                    if (!response.isSuccessful()) {
                        sendFailResult(call, new IOException("request failed, response code is: " + response.code()), callback);
                        return;
                    }
                    // With a null callback the response is neither parsed nor reported, only
                    // closed below.
                    if (callback != null) {
                        sendSuccessResult(call, callback.parseNetworkResponse(response), callback);
                    }
                } catch (Exception e) {
                    // This also catches RuntimeExceptions from parseNetworkResponse, so a parsing
                    // error reaches onError rather than the dispatcher thread.
                    sendFailResult(call, e, callback);
                } finally {
                    // Closing in finally releases the body on every path, including the early
                    // return for a failed status.
                    ResponseBody body = response.body();
                    if (body != null) {
                        body.close();
                    }
                }
            }
        });
    }

    private void sendFailResult(final Call call, final Exception e, final RequestCallback callback) {
        if (callback == null) return;
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The check runs on the main thread at delivery time, so a cancel issued after the
                // response arrived but before this post ran still suppresses the result.
                if (!call.isCanceled()) {
                    callback.onError(call, e);
                }
            }
        });
    }

    private void sendSuccessResult(final Call call, final Object result, final RequestCallback callback) {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) {
                    callback.onResponse(result);
                }
            }
        });
    }

    /**
     * Synchronized because the send methods are reached from several OkHttp threads at once.
     */
    private synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * 取消所有tag相同(equals)的排队中和执行中的请求
     */
    public void cancelRequests(Object tag) {
        if (tag == null) return;
        // The current client is read, and clients made by setTimeout share its Dispatcher, so
        // calls enqueued through earlier clients are found too.
        Dispatcher dispatcher = client.dispatcher();
        // Both the queued and the running lists are scanned, since a matching call may be in
        // either; equal but distinct tag objects match.
        for (Call call : dispatcher.queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * 登记一个回调对象(弱引用持有)
     */
    public void addCallback(Object callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    /**
     * 注销一个回调对象，此后不再向它投递结果
     */
    public void removeCallback(Object callback) {
        callbacks.remove(callback);
    }

    /**
     * 回调对象是否已登记(登记的才会收到结果)
     */
    public boolean hasCallback(Object callback) {
        // Model classes such as ListItemInfo.loadItems check this on the main thread just before
        // delivering, so passing a callback to a load does not register it.
        return callbacks.contains(callback);
    }

}
