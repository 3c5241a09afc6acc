package nz.co.ralbevel.outages.repository;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Decorates every request of the GoogleMapsClient. The server needs nothing beyond the request
 * itself, so it is passed on unchanged.
 */
final class GoogleMapsInterceptor implements Interceptor {
    static final Interceptor instance = new GoogleMapsInterceptor();

    private GoogleMapsInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
