/*
 * Declares the server calls the app makes through Retrofit, each method returning an unexecuted
 * Call whose raw ResponseBody the caller parses itself. Paths are relative, so they resolve
 * against the base URL of whatever Retrofit instance creates this interface. The form-encoded
 * POSTs send their values in the request body and, except for getNewToken, carry the token in the
 * Authorization header. The GETs put their values in the query string and send no token.
 * getNewToken is the only call that turns a login name and password into a session, so it is the
 * one call that works before a token exists.
 */
package com.norralin.plusH50B5D628;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface APIService {
    @Headers({"Content-Type:application/x-www-form-urlencoded;charset=utf-8"})
    @POST("insertAdvice")
    @FormUrlEncoded
    Call<ResponseBody> sendFeedback(@Header("Authorization") String authorization, @Field("fContent") String content);

    @Headers({"Content-Type:application/x-www-form-urlencoded;charset=utf-8"})
    @POST("logout")
    @FormUrlEncoded
    Call<ResponseBody> logout(@Header("Authorization") String authorization, @FieldMap Map<String, String> params);

    @GET("generateTrackRecords")
    Call<ResponseBody> sendTrace(@QueryMap Map<String, Object> params);

    @Headers({"Content-Type:application/x-www-form-urlencoded;charset=utf-8"})
    @POST("insertUserLogin")
    @FormUrlEncoded
    Call<ResponseBody> insertUserLog(@Header("Authorization") String authorization, @FieldMap Map<String, String> params);

    @Headers({"Content-Type:application/x-www-form-urlencoded;charset=utf-8"})
    @POST("updateUserInfo")
    @FormUrlEncoded
    Call<ResponseBody> editUserInfo(@Header("Authorization") String authorization, @FieldMap Map<String, String> params);

    @GET("SubstationWEBV2/sys/getAndroidVersion")
    Call<ResponseBody> getAppUpdate(@Query("version") String version, @Query("fId") String fId);

    @GET("main/getAppIndexSets")
    Call<ResponseBody> getIpLoginInfo(@Query("ip") String ip);

    @Headers({"Content-Type:application/x-www-form-urlencoded"})
    @POST("user/login")
    @FormUrlEncoded
    Call<ResponseBody> getNewToken(@Field("fLoginname") String loginName, @Field("fPassword") String password);
}
