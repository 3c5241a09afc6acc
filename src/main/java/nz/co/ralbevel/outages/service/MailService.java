/*
 * Retrofit call that posts a prebuilt body to the mail send endpoint and returns only the HTTP
 * response.
 */
package nz.co.ralbevel.outages.service;

import io.reactivex.Single;

import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MailService {
    @POST("v3/mail/send")
    Single<Response<Void>> sendMail(@Body RequestBody body);
}
