/*
 * Wraps another RequestBody so upload progress can be reported: type and length come from the
 * wrapped body, and writeTo routes its bytes through a CountingSink that tells the listener, after
 * every chunk, the running byte total and the full length. The listener is called on whichever
 * thread writes the body.
 */
package com.zenlalio.android.coolmall.net.request;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Okio;
import okio.Sink;

/**
 * 上传文件时，提示进度条的RequestBody
 *
 */

public class ProgressRequestBody extends RequestBody {

    protected RequestBody delegate;
    protected ProgressListener listener;
    protected CountingSink countingSink;

    public ProgressRequestBody(RequestBody delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        // A failing length lookup yields -1, so listeners can receive a total of -1.
        long contentLength = -1;
        try {
            contentLength = delegate.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return contentLength;
    }

    @Override
    public void writeTo(okio.BufferedSink sink) throws IOException {
        // A fresh CountingSink per writeTo starts the count at zero, so a body written again
        // reports from the start.
        countingSink = new CountingSink(sink);
        okio.BufferedSink bufferedSink = Okio.buffer(countingSink);
        delegate.writeTo(bufferedSink);
        // Flushing pushes the bytes still held in the buffer through the CountingSink; without it
        // the last chunk would be neither passed on nor counted.
        bufferedSink.flush();
    }

    protected final class CountingSink extends okio.ForwardingSink {

        private long bytesWritten = 0L;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(okio.Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            bytesWritten += byteCount;
            // Example: a 20000-byte body written as 8192, 8192 and 3616 bytes reports 8192/20000,
            // 16384/20000, then 20000/20000. The listener must be non-null here.
            ProgressRequestBody.this.listener.onProgress(bytesWritten, ProgressRequestBody.this.contentLength());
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
