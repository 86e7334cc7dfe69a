/*
 * Holds one lazily created, process-wide HisAndFavApi Retrofit service. getService rebuilds it
 * whenever it is asked for an address other than the last one used. Each rebuild creates a fresh
 * OkHttp client with result conversion, body logging and a 10-second connect timeout.
 */
package com.lanvezo.ott.data.network;

import android.text.TextUtils;

import com.lanvezo.ott.data.network.interceptor.EpgResultInterceptor;
import com.lanvezo.ott.data.network.interceptor.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the HisAndFavApi service. Answers pass EpgResultInterceptor, so they arrive in the common
 * EpgResult form. The service is rebuilt whenever the address differs from the last one used.
 */
public class HisAndFavApiProduct {

    private static HisAndFavApiProduct ourInstance = null;

    private HisAndFavApi service;
    private String serviceUrl;

    public static HisAndFavApiProduct getInstance() {
        if (ourInstance == null) {
            ourInstance = new HisAndFavApiProduct();
        }
        return ourInstance;
    }

    private HisAndFavApiProduct() {
    }

    public HisAndFavApi getService(String serverAddress) {
        if (service == null || !TextUtils.equals(serverAddress, serviceUrl)) {
            HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

            // EpgResultInterceptor is added first and so runs outermost, which means the logger
            // sees the raw answer before it is converted.
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .addInterceptor(new EpgResultInterceptor())
                    .addInterceptor(logInterceptor)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .build();

            // make sure the service address is with suffix "/"
            String finalAddress = serverAddress;
            if (!TextUtils.isEmpty(serverAddress) && !serverAddress.endsWith("/")) {
                finalAddress = serverAddress + "/";
            }

            service = new Retrofit.Builder()
                    .client(httpClient)
                    .baseUrl(finalAddress)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(HisAndFavApi.class);
            // Stores the unsuffixed address, which is what the next call compares against.
            serviceUrl = serverAddress;
        }
        return service;
    }
}
