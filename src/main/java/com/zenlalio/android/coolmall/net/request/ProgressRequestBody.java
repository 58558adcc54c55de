package com.zenlalio.android.coolmall.net.request;

import java.io.IOException;

import okhttp3.ab;
import okhttp3.w;

import okio.o;
import okio.u_2;

/**
 * 上传文件时，提示进度条的RequestBody
 *
 */

public class ProgressRequestBody extends ab {

    protected ab delegate;
    protected ProgressListener listener;
    protected CountingSink countingSink;

    public ProgressRequestBody(ab delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public w a() {
        return delegate.a();
    }

    @Override
    public long b() {
        long contentLength = -1;
        try {
            contentLength = delegate.b();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return contentLength;
    }

    @Override
    public void a(okio.c sink) throws IOException {
        countingSink = new CountingSink(sink);
        okio.c bufferedSink = o.a(countingSink);
        delegate.a(bufferedSink);
        bufferedSink.flush();
    }

    protected final class CountingSink extends okio.g {

        private long bytesWritten = 0L;

        public CountingSink(u_2 delegate) {
            super(delegate);
        }

        @Override
        public void a_(okio.b source, long byteCount) throws IOException {
            super.a_(source, byteCount);
            bytesWritten += byteCount;
            ProgressRequestBody.this.listener.onProgress(bytesWritten, ProgressRequestBody.this.b());
        }
    }

    public interface ProgressListener {
        /**
         * @param currentRequestBytes current writing bytes to server
         * @param totalBytes          total bytes(file bytes) will write to server.
         */
        void onProgress(long currentRequestBytes, long totalBytes);

    }

}
