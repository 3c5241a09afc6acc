/*
 * Base for the app's HTTP clients. Each subclass passes a base URL, an OkHttp client, a Retrofit
 * interface and a converter factory. It gets back a generated implementation in service, plus an
 * IO scheduler to subscribe its calls on.
 */
package nz.co.ralbevel.outages.repository;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public abstract class BaseService<Service> {
    public final Scheduler scheduler = Schedulers.io();
    public final Service service;
    final String tag = getClass().getSimpleName();

    BaseService(String baseUrl, OkHttpClient client, Class<Service> serviceClass, Converter.Factory converterFactory) {
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(converterFactory)
                .build();

        service = retrofit.create(serviceClass);
    }
}
