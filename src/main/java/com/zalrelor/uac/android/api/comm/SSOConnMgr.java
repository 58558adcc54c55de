/*
 * Keeps one shared binding to a remote service that exposes an SSOInvoker, and hands the bound
 * interface to callers through futures. connect wraps a listener in a BasicFutureListener.
 * doConnectSSO then either completes it at once with the cached invoker, or queues it and starts a
 * bind if none is pending. When onServiceConnected arrives, the invoker is cached under the
 * instance lock, and a single-thread executor then completes the futures queued up to that point.
 * A disconnect or reset clears the cached invoker, so the next connect binds again; invoker,
 * isConnecting and futures are all guarded by the instance monitor.
 */
package com.zalrelor.uac.android.api.comm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.zalrelor.uac.android.common.aidl.SSOInvoker;
import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LOG;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SSOConnMgr {
    
    private static final String TAG = "SSOConnMgr";
    
    /**
     * Created lazily; the Context from the first getSSOConnMgr call is kept and Contexts passed
     * later are ignored.
     */
    private static SSOConnMgr connMgr = null;
    
    private Context context = null;
    private SSOInvoker invoker = null;
    /**
     * Set only after bindService succeeds and cleared by either connection callback; while it is
     * true, further connect calls only queue their future instead of binding again.
     */
    private boolean isConnecting = false;
    /**
     * Completes queued futures outside the lock and outside the connection callback that delivered
     * the binder.
     */
    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Futures waiting for a pending bind; getAndClearFutures swaps in a new list rather than
     * clearing this one in place.
     */
    private List<BasicFutureListener> futures = new ArrayList<BasicFutureListener>();
    
    private SSOConnMgr(Context context) {
        this.context = context;
    }
    
    /**
     * Synchronized on the class so concurrent first calls still create a single instance.
     */
    public synchronized static SSOConnMgr getSSOConnMgr(Context context) {
        if (connMgr == null) {
            connMgr = new SSOConnMgr(context);
        }
        return connMgr;
    }
    
    /**
     * Unbinds only when an invoker is cached; an unbind failure is logged and swallowed, and
     * invoker is nulled either way so the next connect rebinds. isConnecting is left as it is.
     */
    public void reset() {
        synchronized(this) {
            if (invoker != null) {
                try {
                    context.unbindService(serviceConnection);
                } catch (Throwable e) {
                    LOG.e(TAG, "unbind sso service failed(Throwable)", e);
                }
            }
            invoker = null;
        }
    }

    public static interface SSOFuture<V> {
        V getResult();
        V getResult(long timeout, TimeUnit unit);
        int getError();
    }

    public static interface OnConnListener {
        void onConnected(SSOInvoker invoker);
    }

    /**
     * Never returns null; a throwable from doConnectSSO becomes error -1 on the future. The
     * listener can run before this returns, either when an invoker is already cached or when the
     * bind fails.
     */
    public SSOFuture<SSOInvoker> connect(OnConnListener listener) {
        // A null handler means the listener runs on whichever thread completes the future.
        BasicFutureListener future = new BasicFutureListener(null, listener);
        long startTime = System.currentTimeMillis();
        try {
            doConnectSSO(future);
        } catch (Throwable e) {
            long costTime = System.currentTimeMillis() - startTime;
            LOG.e(TAG, "[millis:" + costTime + "] do connect sso failed(Throwable)");
            future.error(-1);
        }
        return future;
    }
    
    private void doConnectSSO(BasicFutureListener future) {
        // Checking the cache, queueing and flipping isConnecting all happen under one lock, so
        // they cannot interleave with onServiceConnectedCallback publishing the invoker.
        synchronized(this) {
            if (invoker != null) {
                future.set(invoker);
                return;
            }
            
            // Queued before binding, so a connection callback that fires right after the bind
            // finds this future in the list.
            putFuture(future);
            
            if (!isConnecting) {
                LOG.i(TAG, "connect sso service ...");
                
                int error = 0;
                try {
                    Intent intent = new Intent("com.zalrelor.uac.ACCESS_SSO");
                    intent.setPackage("com.android.coolwind");
                    boolean isConnected = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                    // A false return from bindService maps to error 4003; an exception maps to
                    // error 2 below.
                    if (!isConnected) {
                        error = 4003;
                    }
                    if (!isConnected) {
                        LOG.e(TAG, "connect sso service failed");
                    }
                } catch (Throwable e) {
                    LOG.e(TAG, "connect sso service failed(Throwable)", e);
                    error = 2;
                }

                // Only this caller's future is removed and failed, and its listener runs while
                // this lock is held; other futures already in the list stay queued.
                if (error != 0) {
                    isConnecting = false;
                    removeFuture(future);
                    future.error(error);
                } else {
                    isConnecting = true;
                }
            } else {
                LOG.i(TAG, "sso service is connecting, will listener ...");
            }
        }
    }
    
    private void onServiceConnectedCallback(IBinder service) {
        // The binder is converted outside the lock; the invoker is then published before the
        // queued futures are completed, so a racing connect takes the cached path.
        final SSOInvoker sso = SSOInvoker.Stub.asInterface(service);
        synchronized (SSOConnMgr.this) {
            invoker = sso;
            isConnecting = false;
        }
        
        execute(new Runnable() {
            @Override
            public void run() {
                List<BasicFutureListener> futureList = getAndClearFutures();
                for (BasicFutureListener future : futureList) {
                    future.set(sso);
                }
            }
        });
    }
    
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            LOG.i(TAG, "on sso service disconnected ...");
            synchronized (SSOConnMgr.this) {
                // Clearing both fields lets the next connect start a fresh bind; futures still
                // queued are not failed here.
                invoker = null;
                isConnecting = false;
            }
        }
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LOG.i(TAG, "on sso service connected ...");
            onServiceConnectedCallback(service);
        }
    };
    
    private void execute(Runnable r) {
        // When the executor is shut down, the runnable is dropped and only logged, so queued
        // futures stay incomplete.
        if (executor.isShutdown() || executor.isTerminated()) {
            LOG.e(TAG, "[executor:" + executor.hashCode() + "] executor is shutdown");
        } else {
            executor.execute(r);
        }
    }

    private void putFuture(BasicFutureListener future) {
        synchronized(this) {
            // FutureTask does not override equals, so this only skips adding the very same object
            // twice.
            if (!futures.contains(future)) {
                futures.add(future);
            }
        }
    }

    private void removeFuture(BasicFutureListener future) {
        synchronized(this) {
            futures.remove(future);
        }
    }

    private List<BasicFutureListener> getAndClearFutures() {
        synchronized (SSOConnMgr.this) {
            List<BasicFutureListener> futureList = futures;
            futures = new ArrayList<BasicFutureListener>();
            return futureList;
        }
    }

    /**
     * Used as a one-shot latch: the callable only throws, and results arrive through set or error.
     */
    public class BasicFutureListener extends FutureTask<SSOInvoker> implements SSOFuture<SSOInvoker> {

        private Handler handler = null;
        private OnConnListener listener = null;
        /**
         * Stays -1 until completion; set makes it 0, connect failures give 4003, 2 or -1, and a
         * failed wait in getResult writes 1, -1 or 4014.
         */
        private int error = -1;

        public BasicFutureListener(Handler handler, OnConnListener listener) {
            super(new Callable<SSOInvoker>() {
                public SSOInvoker call() throws Exception {
                    throw new IllegalStateException("this should never be called");
                }
            });

            this.handler = handler;
            this.listener = listener;
        }

        @Override
        public int getError() {
            return error;
        }

        @Override
        public SSOInvoker getResult() {
            if (!isDone()) {
                ensureNotOnMainThread();
            }

            SSOInvoker result = null;
            try {
                result = this.get();
            } catch (InterruptedException e) {
                error = 1;
                LOG.e(TAG, "wait future result failed(InterruptedException)", e);
            } catch (ExecutionException e) {
                error = -1;
                LOG.e(TAG, "wait future result failed(ExecutionException)", e);
            }

            return result;
        }

        @Override
        public SSOInvoker getResult(long timeout, TimeUnit unit) {
            if (!isDone()) {
                ensureNotOnMainThread();
            }

            SSOInvoker result = null;
            try {
                result = this.get(timeout, unit);
            } catch (InterruptedException e) {
                error = 1;
                LOG.e(TAG, "wait future result failed(InterruptedException)", e);
            } catch (ExecutionException e) {
                error = -1;
                LOG.e(TAG, "wait future result failed(ExecutionException)", e);
            } catch (TimeoutException e) {
                error = 4014;
                LOG.e(TAG, "wait future result failed(TimeoutException)", e);
            }

            return result;
        }
 
        public void error(int error) {
            // The code is written before super.set, so a thread woken by get reads the new value.
            this.error = error;
            super.set(null);
            handleDoneCallback(null, handler, listener);
        }
        
        @Override
        public void set(final SSOInvoker invoker) {
            this.error = 0;
            super.set(invoker);
            handleDoneCallback(invoker, handler, listener);
        }
        
        /**
         * With a handler, the callback is posted and wrapped in RunNoThrowable; without one, it
         * runs inline and any throwable is logged.
         */
        private void handleDoneCallback(final SSOInvoker invoker, Handler handler, final OnConnListener listener) {
            if (handler != null) {
                handler.post(new Executor.RunNoThrowable("callback for connected") {
                    public void rundo() {
                        if (listener != null) {
                            listener.onConnected(invoker);
                        }
                    }
                });
            } else {
                if (listener != null) {
                    try {
                        listener.onConnected(invoker);
                    } catch (Throwable e) {
                        LOG.e(TAG, "callback for connected failed(Throwable)", e);
                    }
                }
            }
        }

        private void ensureNotOnMainThread() {
            Looper looper = Looper.myLooper();
            // Threads that have no looper pass; only the main looper's thread is refused.
            if (looper != null && looper == Looper.getMainLooper()) {
                IllegalStateException exception =
                        new IllegalStateException("calling on main thread may lead to deadlock and/or ANRs");
                LOG.e(TAG, "calling on main thread may lead to deadlock and/or ANRs", exception);
                throw exception;
            }
        }
    }
}
