/*
 * Builds Retrofit implementations of ApiValdeZa that return RxJava2 Observables, parse JSON with
 * Gson and share one OkHttpClient.
 */
package ua.valdeza.api;

import android.support.annotation.NonNull;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiFactory {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    @NonNull
    public static ApiValdeZa getService() {
        // Each call builds a fresh Retrofit, so a changed valdeza.api.url system property takes
        // effect on the next call.
        return getRetrofit().create(ApiValdeZa.class);
    }

    @NonNull
    private static Retrofit getRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("valdeza.api.url", "http://api.farmapp.example:8777/"))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(CLIENT)
                .build();
    }


    /**
     * Returns the throwable's toString text, so the class name comes before the message.
     */
    public static String getErrorMessage(Throwable throwable) {

        return  throwable.toString();
    }
}
