/*
 * Retrofit endpoints that GET a full URL passed on each call, returning an RxJava Observable of
 * the raw response body.
 */
package app.holiday;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface HolidayApi {

    @GET
    Observable<ResponseBody> fetchHoliday(@Url String url);

    @GET
    Observable<ResponseBody> fetchHolidayByUrl(@Url String url);
}
