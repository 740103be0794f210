/*
 * Retrofit service interface whose methods all run asynchronously and report through a Callback
 * instead of returning a value. Each call names its endpoint through the {action} path segment.
 * encode=false keeps the slash inside actions such as the .asmx paths from being escaped. The
 * overloads differ only in how the request parameters or body are built.
 */
package so.shanku.zhongzi.Http;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.PartMap;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;
import retrofit.mime.TypedFile;

public interface APIService {

    @FormUrlEncoded
    @POST("/{action}")
    void PostAPI(@Path(value="action" , encode=false) String action, @FieldMap Map<String, String> param, Callback<APIResponse> callback);

    /**
     * Sends the map as the converter-serialized request body, with num added as query parameter a.
     */
    @POST("/{action}")
    void PostAPI(@Path(value="action" , encode=false) String action, @Query("a") int num, @Body HashMap<String, Object> hashMap, Callback<APIResponse> callback);

    @Multipart
    @POST("/{action}")
    void PostAPI(@Path(value="action" , encode=false) String action, @Part("head") TypedFile file, @PartMap Map<String, String> stringMap, Callback<APIResponse> callback);

    @POST("/{action}")
    void PostAPI(@Path(value="action" , encode=false) String action, Callback<APIResponse> callback);

    @GET("/{action}")
    void GetAPI(@Path(value="action" , encode=false) String action, Callback<APIResponse> callback);

    @GET("/{action}")
    void GetAPI(@Path(value = "action", encode = false) String action, @QueryMap Map<String, String> param, Callback<APIResponse> callback);

}
