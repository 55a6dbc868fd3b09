/*
 * Keeps one Retrofit instance and one FlowApi proxy in static fields. Both are rebuilt whenever
 * the environment or the resolved base URL no longer matches what they were built with. Callbacks
 * are posted to the Android main looper. getRetrofit exposes the same instance for FlowCallback's
 * error-body parsing.
 */
package com.lantefen.mobil.bexflowsdk.network;

import android.os.Handler;
import android.os.Looper;

import com.lantefen.mobil.bexflowsdk.registration.BexPaymentEntry;
import com.lantefen.mobil.bexflowsdk.util.HttpClientFactory;
import com.lantefen.mobil.bexflowsdk.en.Environment;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitProvider {

    private static Retrofit retrofit;
    private static FlowApi service;
    private static Environment environment;

    public static FlowApi getService() {

        // The Z pattern writes a numeric zone offset such as +0300. A Gson is built on each call
        // but used only when Retrofit is rebuilt.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .create();



        // Rebuilds when nothing is built yet, when BexPaymentEntry now reports another
        // environment, or when baseUrl returns a different string, for example after
        // bexflow.api.url was set or changed.
        if(retrofit == null || environment == null || !BexPaymentEntry.getEnvironment().equals(environment)
                || !baseUrl(environment).equals(retrofit.baseUrl().toString())) {
            environment = BexPaymentEntry.getEnvironment();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl(environment))
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(HttpClientFactory.getClient())
                    // the callbacks touch the screens: run them on the main thread, as Retrofit does on a device
                    .callbackExecutor(new Executor() {
                        private final Handler mainHandler = new Handler(Looper.getMainLooper());

                        @Override
                        public void execute(Runnable command) {
                            mainHandler.post(command);
                        }
                    })
                    .build();

            service = retrofit.create(FlowApi.class);
        }

        return service;
    }

    /**
     * The setting bexflow.api.url (a Java system property) points the SDK at another host, e.g. the stand-in API.
     */
    private static String baseUrl(Environment environment) {
        // With the property unset, TEST and PROD each pick their own host, and any other
        // environment falls back to the pre-production host. A set property wins for every
        // environment.
        return System.getProperty("bexflow.api.url", environment == Environment.TEST ? "https://test-api.payment.example/v1/" : (environment == Environment.PROD ? "https://api.payment.example/v1/" : "https://preprod-api.payment.example/v1/"));
    }

    /**
     * Returns null until getService has run once.
     */
    public static Retrofit getRetrofit() {
        return retrofit;
    }
}
