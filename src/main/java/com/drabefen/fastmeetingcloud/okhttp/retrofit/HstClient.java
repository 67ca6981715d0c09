/*
 * Process-wide holder of the HTTP stack: one OkHttpClient with the token-refresh and logging
 * interceptors, and one Retrofit that is rebuilt around that client on each createApi call.
 * refresh() builds or rebuilds the client and applies the current proxy, so setProxy takes effect
 * only after refresh. createApi with a base URL makes a fresh service every time, while the
 * one-argument form caches one service per interface class. Access to the client and to Retrofit
 * is synchronized on the instance.
 */
package com.drabefen.fastmeetingcloud.okhttp.retrofit;

import android.util.ArrayMap;
import android.util.Log;

import com.google.gson.Gson;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HstClient {
    private Proxy proxy;
    private OkHttpClient okHttpClient;
    private Retrofit retrofit;
    private OkHttpClient downloadClient;

    /**
     * Cache for createApi(Class), keyed by interface class, so each class is created at most once
     * through that method.
     */
    private ArrayMap<Class, Object> servicesMap = new ArrayMap<>(5);

    /**
     * The instance and its client are built on the first getInstance call, and class
     * initialization makes that thread-safe.
     */
    private static class Holder {
        private static final HstClient INSTANCE = new HstClient();
    }

    public static HstClient getInstance() {
        return HstClient.Holder.INSTANCE;
    }

    private HstClient() {
        this.refresh();
    }

    public synchronized void refresh() {
        OkHttpClient.Builder builder;
        // The first call sets up timeouts and interceptors. Later calls copy the existing client,
        // keeping its interceptors and connection pool, and change only the proxy.
        if (okHttpClient == null) {
            builder = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(true)
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .addInterceptor(new TokenInterceptor())
                    .addInterceptor(new HttpLoggingInterceptor(this::printBody)
                            .setLevel(HttpLoggingInterceptor.Level.BASIC))
            ;

        } else {
            builder = okHttpClient.newBuilder();
        }
        // A null proxy becomes NO_PROXY, which connects directly and skips the system proxy
        // selector.
        builder.proxy(proxy == null ? Proxy.NO_PROXY : proxy);
        // Services created earlier keep the client they were built with.
        okHttpClient = builder.build();
    }

    public synchronized OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public synchronized String getHostUrl() {
        // Host of the Retrofit built by the most recent createApi call; throws if createApi has
        // never run, because retrofit is still null.
        return this.retrofit.baseUrl().host();
    }

    public synchronized OkHttpClient getDownloadClient() {
        return okHttpClient;
    }

    /**
     * Replaces the shared Retrofit with one bound to baseUrl and the current client. The Rx
     * adapter and Gson converter are added only when building from scratch, since newBuilder
     * carries them over. The result is not cached.
     */
    public synchronized <T> T createApi(Class<T> serviceClass, String baseUrl) {
        Retrofit.Builder builder;
        if (retrofit == null) {
            builder = new Retrofit.Builder();
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            builder.addConverterFactory(GsonConverterFactory.create(new Gson()));
        } else {
            builder = retrofit.newBuilder();
        }
        builder.baseUrl(baseUrl);
        builder.client(okHttpClient);

        retrofit = builder.build();
        return retrofit.create(serviceClass);
    }

    public synchronized <T> T createApi(Class<T> serviceClass) {
        // Returns the cached service if present; otherwise builds one on a fixed base URL, which
        // calls with a full @Url address ignore.
        T t = (T) servicesMap.get(serviceClass);
        if (t != null) {
            return t;
        }
        Retrofit.Builder builder;
        if (retrofit == null) {
            builder = new Retrofit.Builder();
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            builder.addConverterFactory(GsonConverterFactory.create(new Gson()));
        } else {
            builder = retrofit.newBuilder();
        }
        builder.baseUrl("http://127.0.0.1");
        builder.client(okHttpClient);

        retrofit = builder.build();
        t = retrofit.create(serviceClass);
        servicesMap.put(serviceClass, t);
        return t;
    }


    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }


    // 日志过长时按 3072 字符分段输出
    private void printBody(String log) {
        // Example: a 7000-character log gives ceil(7000/3072) = 3 chunks, covering [0,3072),
        // [3072,6144) and the rest from 6144; the last chunk runs to the end of the string.
        if (log.length() > 3072f) {
            int logCount = (int) Math.ceil(log.length() / 3072f);
            for (int index = 0; index < logCount; index++) {
                if (index == logCount - 1) {
                    Log.i("HST_HTTP", log.substring((int) (index * 3072f)));
                } else {
                    Log.i("HST_HTTP", log.substring((int) (index * 3072f), (int) ((index + 1) * 3072f)));
                }
            }
        } else {
            Log.i("HST_HTTP", log);
        }
    }

}
