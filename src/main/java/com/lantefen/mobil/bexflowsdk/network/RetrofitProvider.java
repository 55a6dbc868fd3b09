package com.lantefen.mobil.bexflowsdk.network;

import com.lantefen.mobil.bexflowsdk.registration.BexPaymentEntry;
import com.lantefen.mobil.bexflowsdk.util.HttpClientFactory;
import com.lantefen.mobil.bexflowsdk.en.Environment;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitProvider {

    private static Retrofit retrofit;
    private static RFM service;
    private static Environment environment;

    public static RFM getService() {

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .create();



        if(retrofit == null || environment == null || !BexPaymentEntry.getEnvironment().equals(environment)) {
            environment = BexPaymentEntry.getEnvironment();
            retrofit = new Retrofit.Builder()
                    .baseUrl(environment == Environment.TEST ? "https://test-api.payment.example/v1/" : (environment == Environment.PROD ? "https://api.payment.example/v1/" : "https://preprod-api.payment.example/v1/"))
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(HttpClientFactory.getClient())
                    .build();

            service = retrofit.create(RFM.class);
        }

        return service;
    }

    public static Retrofit getRetrofit() {
        return retrofit;
    }
}
