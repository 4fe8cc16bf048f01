/*
 * Singleton GET client: get wraps a URL in a Request, and newCall makes an HttpCall from it.
 * enqueue runs the call on a cached thread pool and posts callbacks to the main thread; sync and
 * block run on the caller's thread with callbacks inline. Enqueued calls stay in the shared calls
 * list until their final callback, so cancel(tag) can reach them. Cancelling stops the read loop
 * and suppresses later callbacks.
 */
package com.ly.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP GET: get(url).tag(tag) 得到 Call; enqueue 在后台下载并在主线程回调
 */
public class HttpUtils {

    private static final HttpUtils INSTANCE = new HttpUtils();
    /**
     * In milliseconds, applied to both connect and read.
     */
    private static final int TIMEOUT = 15000;

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so cancel can iterate while the pool and main threads remove entries.
     */
    private final List<HttpCall<?>> calls = new CopyOnWriteArrayList<>();

    public static HttpUtils getInstance() {
        return INSTANCE;
    }

    public Request get(String url) {
        return new Request(url);
    }

    Call newCall(Request request) {
        return new HttpCall<Object>(request);
    }

    /**
     * 取消该标签的全部请求
     */
    public void cancel(Object tag) {
        for (HttpCall<?> call : calls) {
            // Compared by identity, so the same tag object must be passed.
            if (call.request.getTag() == tag) {
                call.cancel();
            }
        }
    }

    private class HttpCall<T> implements Call<T> {
        private final Request request;
        /**
         * Volatile, so the pool thread sees a cancel made on another thread.
         */
        private volatile boolean cancelled;

        HttpCall(Request request) {
            this.request = request;
        }

        @Override
        public Request getRequest() {
            return request;
        }

        @Override
        public void cancel() {
            cancelled = true;
            calls.remove(this);
        }

        @Override
        public void sync(Callback<T> callback) {
            // Not added to calls, so cancel(tag) cannot reach it.
            execute(callback, false);
        }

        @Override
        public void block(Callback<T> callback) {
            sync(callback);
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            // Registered before it starts, so a cancel made during the download finds it.
            calls.add(this);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    execute(callback, true);
                }
            });
        }

        // 下载并解析; onMain 时回调发到主线程,取消后不再回调
        private void execute(final Callback<T> callback, final boolean onMain) {
            T result = null;
            String error = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                // -1 when the server sends no length.
                final long total = conn.getContentLength();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    // Stops at end of stream or on cancel. Progress is reported with the running
                    // byte count, e.g. a 10000-byte body gives 4096, 8192 and 10000.
                    for (int n; (n = in.read(buffer)) > 0 && !cancelled; ) {
                        body.write(buffer, 0, n);
                        final long current = body.size();
                        deliver(onMain, new Runnable() {
                            @Override
                            public void run() {
                                callback.onLoding(total, current);
                            }
                        });
                    }
                }
                // Any failure in connect, read or parse becomes the exception's text for onFail;
                // HTTP error statuses throw from getInputStream and end up there too.
                result = callback.parse(body.toByteArray());
            } catch (Exception e) {
                error = String.valueOf(e);
            }
            final T success = result;
            final String fail = error;
            deliver(onMain, new Runnable() {
                @Override
                public void run() {
                    // Removal comes with the final callback, so only unfinished calls stay listed.
                    calls.remove(HttpCall.this);
                    if (fail == null) {
                        callback.onSuccess(success);
                    } else {
                        callback.onFail(fail);
                    }
                }
            });
        }

        private void deliver(boolean onMain, final Runnable runnable) {
            Runnable unlessCancelled = new Runnable() {
                @Override
                public void run() {
                    // Checked when the task runs rather than when it is posted, so a cancel made
                    // in between still suppresses it.
                    if (!cancelled) {
                        runnable.run();
                    }
                }
            };
            if (onMain) {
                mainHandler.post(unlessCancelled);
            } else {
                unlessCancelled.run();
            }
        }
    }
}
