/*
 * Retrofit endpoints returning raw bodies as RxJava Observables: a POST for the latest news
 * relative to the base URL, a streaming GET of an absolute URL so large files are not buffered,
 * and a form-encoded play report.
 */
package news;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface NewsApi {

    @POST("news/latest")
    Observable<ResponseBody> getLatestNews();

    @Streaming
    @GET
    Observable<ResponseBody> downloadUrl(@Url String url);

    @FormUrlEncoded
    @POST("play/report")
    Observable<ResponseBody> reportPlay(@Field("vaid") String vaid, @Field("thirdId") String thirdId,
                                        @Field("duration") int duration, @Field("playTime") long playTime);
}
