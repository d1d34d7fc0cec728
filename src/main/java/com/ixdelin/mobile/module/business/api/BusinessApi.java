/*
 * Sends the voucher claim to the shop backend through one shared OkHttpClient and reports the
 * outcome on the main thread. The request is queued on OkHttp's threads. There the answer is
 * reduced to a success flag, its status code and a copy of its body, and then the response is
 * closed. A Handler on the main looper then calls onSuccess or onFail, so callers may touch views
 * directly in the callback.
 */
package com.ixdelin.mobile.module.business.api;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The shop backend. Its base url is the system property business.api.url; callbacks come on the
 * main thread, and a network error or a non-2xx answer is a failure.
 */
public class BusinessApi {

    /**
     * The property is read on every request, so a runner can set it before the first call and
     * later calls see changes.
     */
    public static final String URL_PROPERTY = "business.api.url";
    private static final String DEFAULT_URL = "http://localhost:8080";

    /**
     * Created when the class loads; every caller shares it and its client.
     */
    private static final BusinessApi INSTANCE = new BusinessApi();

    private final OkHttpClient client = new OkHttpClient();

    public interface ApiCallback<T> {
        void onSuccess(T result);

        void onFail(Throwable throwable);
    }

    public static BusinessApi getInstance() {
        return INSTANCE;
    }

    /** Claims the voucher for the signed-in user. */
    public void receiveVoucher(String voucherId, final ApiCallback<ResponseBody> callback) {
        // The voucher id is sent as the form field "id" in a POST to /voucher/receive under the
        // base url.
        Request request = new Request.Builder()
                .url(System.getProperty(URL_PROPERTY, DEFAULT_URL) + "/voucher/receive")
                .post(new FormBody.Builder().add("id", voucherId).build())
                .build();
        // Made on the calling thread but bound to the main looper, so it may be created on any
        // thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFail(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Everything the callback needs is taken here, because the response is closed
                // before the posted runnable runs.
                final boolean successful = response.isSuccessful();
                final int code = response.code();
                // The whole body is copied into memory, since Long.MAX_VALUE sets no practical
                // limit; the copy stays readable after close.
                final ResponseBody body = response.peekBody(Long.MAX_VALUE);
                response.close();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (successful) {
                            callback.onSuccess(body);
                        } else {
                            // A non-2xx status becomes a failure whose message carries the code,
                            // for example "HTTP 404".
                            callback.onFail(new IOException("HTTP " + code));
                        }
                    }
                });
            }
        });
    }
}
