package com.almevan.mansour.goodmood.Tools;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services. The base URL is read on every call from the system property
 * "goodmood.server" (default http://127.0.0.1:8080/, the local backend replacement).
 */
public class ServerUrl {

    public static <S> S createService(Class<S> serviceClass) {
        // Retrofit requires the base URL to end with "/". Only services created after a property
        // change use the new URL.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("goodmood.server", "http://127.0.0.1:8080/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(serviceClass);
    }
}
