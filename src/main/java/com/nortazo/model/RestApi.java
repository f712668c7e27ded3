package com.nortazo.model;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Calls to the institute server. Every call is a form-encoded POST; the path is relative to the
 * base URL the caller builds the Retrofit with (see constants.URL).
 */
public interface RestApi {

    /** BASEURL. Reply: "flag" 1 when stored. */
    @FormUrlEncoded
    @POST("submit_feedback")
    Call<JsonObject> submitFeedback(@Field("user_id") String userId,
                                    @Field("app_id") long appId,
                                    @Field("query") String query);

    /** BASEURL. Reply: "flag" "1" when stored. */
    @FormUrlEncoded
    @POST("student_enquiry")
    Call<JsonObject> studentEnquiry(@Field("app_id") long appId,
                                    @Field("name") String name,
                                    @Field("email") String email,
                                    @Field("mobile") String mobile,
                                    @Field("query") String query);

    /** BASEURL. limit is the row offset of the page; a page holds 50 rows. */
    @FormUrlEncoded
    @POST("get_list_data")
    Call<ContentDataRepo> getListData(@Field("user_id") String userId,
                                      @Field("category") String category,
                                      @Field("subcategory") String subcategory,
                                      @Field("type") String type,
                                      @Field("search") String search,
                                      @Field("limit") int limit,
                                      @Field("tag") String tag);

    /** BASEURL. Reply: "flag" 1 (new email) or 2 (registered email) with the "pin". */
    @FormUrlEncoded
    @POST("verify_reg_pin")
    Call<JsonObject> verifyRegPin(@Field("email") String email,
                                  @Field("app_id") long appId,
                                  @Field("flag") int flag,
                                  @Field("pin") String pin);

    /** BASEURL_HOME. */
    @FormUrlEncoded
    @POST("register_user")
    Call<RegisterRepo> registerUser(@Field("fname") String fname,
                                    @Field("lname") String lname,
                                    @Field("mobile") String mobile,
                                    @Field("email") String email,
                                    @Field("qualification") String qualification,
                                    @Field("city") String city,
                                    @Field("state") String state,
                                    @Field("country") String country,
                                    @Field("source") String source,
                                    @Field("user_address") String userAddress,
                                    @Field("app_version") long appVersion,
                                    @Field("app_id") long appId,
                                    @Field("image_url") String imageUrl,
                                    @Field("role") String role,
                                    @Field("stream") String stream);

    /** BASEURL. */
    @FormUrlEncoded
    @POST("check_version")
    Call<CheckVersion> checkVersion(@Field("user_id") String userId,
                                    @Field("app_version") long appVersion,
                                    @Field("api_key") String apiKey,
                                    @Field("gcm_id") String gcmId,
                                    @Field("country") String country);

    /** BASEURL. */
    @FormUrlEncoded
    @POST("reset_user_sync")
    Call<Flag> resetUserSync(@Field("user_id") String userId,
                             @Field("app_id") long appId);

    /** BASEURL_CAREER_QUERY. Comments after lastCommentId. */
    @FormUrlEncoded
    @POST("get_career_comments")
    Call<CareerCommentList> getCareerComments(@Field("user_id") String userId,
                                              @Field("app_id") long appId,
                                              @Field("start") int start,
                                              @Field("last_comment_id") long lastCommentId);

    /** BASEURL. Readings after maxReadingSyncId for the language and country. */
    @FormUrlEncoded
    @POST("get_app_reading_by_country")
    Call<AppReadingRepo> getAppReadingByCountry(@Field("user_id") String userId,
                                                @Field("api_key") String apiKey,
                                                @Field("reading_count") long readingCount,
                                                @Field("max_reading_sync_id") String maxReadingSyncId,
                                                @Field("language") String language,
                                                @Field("country") String country);

    /** BASEURL_HOME. */
    @FormUrlEncoded
    @POST("get_study_zone_data")
    Call<StudyZoneRepo> getStudyZoneData(@Field("key") String key);

    /** BASEURL_JSON. Reply: "email" and "contact_no". */
    @FormUrlEncoded
    @POST("get_institute_contact_info")
    Call<JsonObject> getInstituteContactInfo(@Field("institute_id") String instituteId);

    /** BASEURL_EDU_DISCUSSION. */
    @FormUrlEncoded
    @POST("delete_post")
    Call<Flag> deletePost(@Field("user_id") String userId,
                          @Field("post_id") String postId);

    /** BASEURL_EDU_DISCUSSION. Updates a post; the reply is the post as stored, with "flag". */
    @FormUrlEncoded
    @POST("add_post")
    Call<Post> addPost(@Field("user_id") String userId,
                       @Field("ref_id") long refId,
                       @Field("post_id") String postId,
                       @Field("fname") String fname,
                       @Field("lname") String lname,
                       @Field("user_image") String userImage,
                       @Field("post_type") String postType,
                       @Field("job_title") String jobTitle,
                       @Field("org_name") String orgName,
                       @Field("city_name") String cityName,
                       @Field("community_id") String communityId,
                       @Field("title") String title,
                       @Field("description") String description,
                       @Field("tag") String tag,
                       @Field("image") String image,
                       @Field("video_url") String videoUrl,
                       @Field("community_hashtag") String communityHashTag,
                       @Field("post_status") String postStatus,
                       @Field("notify_all") String notifyAll,
                       @Field("edit_flag") String editFlag);

    /** BASEURL. answers is "quesId#choice|quesId#choice|...", choice 0 when unanswered. */
    @FormUrlEncoded
    @POST("submit_test_result")
    Call<ResultRepo> submitTestResult(@Field("user_id") String userId,
                                      @Field("test_hash") String testHash,
                                      @Field("positive_mark") Double positiveMark,
                                      @Field("negative_mark") Double negativeMark,
                                      @Field("answers") String answers,
                                      @Field("reg_id") String regId);

    /** BASEURL. Tests after maxTestSyncId. */
    @FormUrlEncoded
    @POST("get_test_list")
    Call<TestRepo> getTestList(@Field("user_id") String userId,
                               @Field("app_id") long appId,
                               @Field("max_test_sync_id") long maxTestSyncId);

    /** BASEURL. The questions of one test. */
    @FormUrlEncoded
    @POST("get_test_questions")
    Call<TestRepo> getTestQuestions(@Field("user_id") String userId,
                                    @Field("test_hash") String testHash);

    /** BASEURL. One reading by its hash. */
    @FormUrlEncoded
    @POST("get_reading")
    Call<ContentDataRepo> getReading(@Field("user_id") String userId,
                                     @Field("post_hash") String postHash);

    /** BASEURL_EDU_DISCUSSION. Posts after maxPostId, with the communities. */
    @FormUrlEncoded
    @POST("get_posts")
    Call<PostRepo> getPosts(@Field("user_id") String userId,
                            @Field("app_id") long appId,
                            @Field("max_post_id") long maxPostId);
}
