/*
 * Declares the backend's HTTP endpoints as a Retrofit 1 interface, and ApiClient turns it into
 * proxies. Methods with a return type block the calling thread and give back either the decoded
 * body or, where they return Response, the raw status and body. Methods ending in a Callback
 * return immediately and deliver the result or the failure to that callback. The {lang} segment
 * appears in most paths, and visitor and check-in calls pass their token as a query parameter.
 * Paged lists take start_id and limit, and the "Changed" variants add a timestamp path segment
 * before {lang}.
 */
package com.brataro.adfairs.expoxxi.utils.api;

import com.google.gson.JsonElement;

import java.util.List;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.Streaming;
import retrofit.mime.TypedFile;

public interface RetroBackendApi {

    /**
     * Returns the raw Response, so the status code and body are left for the caller to read.
     */
    @POST("/fair_notifications/{fairEventId}/{lang}/")
    Response registerToPush(@Path("fairEventId") long fairEventId, @Path("lang") String lang, @Body GcmRegistrationParams gcmRegistrationParams);

    @POST("/2.2/visitor/")
    Response registerVisitor(@Body VisitorLoginRegisterParams visitorParams);

    @POST("/2.2/visitor/login/")
    Response loginUser(@Body VisitorLoginParams visitorParams);

    @POST("/2.2/visitor/action/")
    Response sendVisitorEvent(@Query("token") String token, @Body VisitorEvent visitorEvent);

    @GET("/fairs_search/{lang}/")
    FairListResponse searchFairList(@Query("q") String searchRegex, @Path("lang") String lang);

    /**
     * Retrofit expands the list into one repeated fair_pk parameter per element, in list order.
     */
    @GET("/fairs/{lang}/")
    FairListResponse getSpecificFairList(@Query("fair_pk") List<Integer> fairPrimaryKeys, @Path("lang") String lang);

    @GET("/2.0/fairs/{lang}/")
    FairListResponse getFairsList(@Path("lang") String lang);

    /**
     * Same path as getFairsList, with a name filter added. Retrofit leaves a null query value out
     * of the request.
     */
    @GET("/2.0/fairs/{lang}/")
    FairListResponse getFairsByName(@Path("lang") String lang, @Query("name") String name);

    @GET("/2.0/fairs/{fairEventId}/details/{lang}/")
    FairResp getFair(@Path("fairEventId") long fairEventId, @Path("lang") String lang);

    @GET("/instance/")
    InstanceResponse getInstanceData();

    /**
     * Same endpoint as the blocking overload above, but it runs asynchronously and reports through
     * the callback.
     */
    @GET("/instance/")
    void getInstanceData(Callback<InstanceResponse> callback);

    @GET("/2.1/fairs/{fairEventId}/categories/{lang}/")
    ExhibitorCategoriesResponse getExhibitorsCategories(@Path("fairEventId") long fairEventId, @Path("lang") String lang);

    @GET("/2.2/fairs/{fairEventId}/exhibitors/{lang}/")
    ExhibitorsListResponse getExhibitorsList(@Path("fairEventId") long fairEventId, @Path("lang") String lang, @Query("start_id") int startId, @Query("limit") int limit);

    /**
     * Unlike getExhibitorsList, this uses API 2.1 and sends a search string instead of a limit.
     */
    @GET("/2.1/fairs/{fairEventId}/exhibitors/{lang}/")
    ExhibitorsListResponse getExhibitorsSearch(@Path("fairEventId") long fairEventId, @Path("lang") String lang, @Query("start_id") int startId, @Query("search") String query);

    @GET("/2.0/fairs/{fairEventId}/events/{lang}/")
    GlobalEventsResp getGlobalEventsList(@Path("fairEventId") long fairEventId, @Path("lang") String lang, @Query("start_id") int startId, @Query("limit") int limit);

    @GET("/2.0/fairs/{fairEventId}/exhibitors/events/{lang}/")
    ExhibitorEventsResp getExhibitorEventsList(@Path("fairEventId") long fairEventId, @Path("lang") String lang, @Query("start_id") int startId, @Query("limit") int limit);

    @GET("/2.0/fairs/{fairEventId}/news/{lang}/")
    NewsResponse getFairNewsList(@Path("fairEventId") long fairEventId, @Path("lang") String lang, @Query("start_id") int startId, @Query("limit") int limit);

    /**
     * Returned undecoded as a JsonElement, so the caller interprets the structure itself.
     */
    @GET("/2.0/fairs/{fairEventId}/buildings/")
    JsonElement getMapJson(@Path("fairEventId") long fairEventId);

    @POST("/2.2/vip/{vipId}/message/")
    void sendVipMessage(@Path("vipId") int vipId, @Query("token") String token, @Body VipMessageParams vipMessageParams, Callback<VipMessageSentResp> callback);

    @Multipart
    @POST("/2.2/checkins/{checkin_id}/attachments/")
    void sendAttachment(@Path("checkin_id") long checkinId, @Query("token") String token,
                        @Part("kind") String kind,
                        @Part("file_content") TypedFile file,
                        @Part("text_content") String textTag,
                        @Part("contact_content") CheckinContactParams contactTag,
                        Callback<CheckinAttachmentResponse> callback);

    @POST("/2.2/checkins/{checkin_id}/delete/")
    void deleteCheckin(@Path("checkin_id") long checkinId, @Query("token") String token, Callback<Response> callback);

    /**
     * Same path as registerSingleCheckin: this one blocks and posts the batch params, while the
     * other posts a single item asynchronously.
     */
    @POST("/2.2/checkins/")
    Response registerCheckin(@Query("token") String token, @Body CheckinRegistrationParams checkinRegistrationParams);

    @POST("/2.2/checkins/")
    void registerSingleCheckin(@Query("token") String token, @Body CheckinRegistrationItem checkinRegistrationParams, Callback<CheckinRegisteredResponse> callback);

    /**
     * The JSON array is decoded into the list by the shared converter.
     */
    @GET("/2.2/checkins/")
    List<CheckinRegistrationItem> getAllUserCheckins(@Query("token") String token);

    @POST("/2.2/checkins/{checkin_id}/attachments/{attachment_id}/delete/")
    void deleteAttachment(@Path("checkin_id") long checkinId,
                          @Path("attachment_id") long attachmentId,
                          @Query("token") String token,
                          Callback<Response> callback);

    /**
     * Same layout as the other "Changed" calls, with the timestamp segment placed between the fair
     * id and {lang}.
     */
    @GET("/2.1/fairs/{fairEventId}/exhibitors/{timestamp}/{lang}/")
    ChangedExhibitorsResponse getChangedExhibitors(@Path("fairEventId") long fairEventId, @Path("timestamp") long timestamp,
                                           @Path("lang") String lang, @Query("start_id") int startId, @Query("limit") int limit);

    @GET("/2.0/fairs/{fairEventId}/events/{timestamp}/{lang}/")
    GlobalEventsResp getChangedGlobalEventsList(@Path("fairEventId") long fairEventId, @Path("timestamp") long timestamp,
                                                @Path("lang") String lang, @Query("start_id") int startId, @Query("limit") int limit);

    @GET("/2.0/fairs/{fairEventId}/exhibitors/events/{timestamp}/{lang}/")
    ExhibitorEventsResp getChangedExhibitorEvents(@Path("fairEventId") long fairEventId, @Path("timestamp") long timestamp,
                                                  @Path("lang") String lang, @Query("start_id") int startId, @Query("limit") int limit);

    @GET("/2.0/fairs/{fairEventId}/news/{timestamp}/{lang}/")
    NewsResponse getChangedFairNewsList(@Path("fairEventId") long fairEventId, @Path("timestamp") long timestamp,
                                                @Path("lang") String lang, @Query("start_id") int startId, @Query("limit") int limit);

    /**
     * The parameter order differs from the other paged calls: start_id comes before lang and limit
     * comes last, so positional arguments must follow this order.
     */
    @GET("/2.0/fairs/{fairEventId}/discounts/{lang}/")
    DiscountsResponse getDiscounts(@Path("fairEventId") long fairEventId, @Query("start_id") int startId, @Path("lang") String lang, @Query("limit") int limit);

    @GET("/2.0/fairs/{fairEventId}/discounts/{timestamp}/{lang}/")
    DiscountsResponse getChangedDiscounts(@Path("fairEventId") long fairEventId, @Path("timestamp") long timestamp, @Query("start_id") int startId, @Path("lang") String lang, @Query("limit") int limit);

    @GET("/{filePath}")
    @Streaming
    Response getFileByPath(@Path(value = "filePath", encode = false) String filePath);
}
