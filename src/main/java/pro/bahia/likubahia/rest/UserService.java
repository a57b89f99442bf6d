/*
 * Declares the Retrofit user endpoints, each a POST on a path relative to the base URL of the
 * Retrofit instance that builds it. Most send form-encoded fields. updateOrCreateUser instead
 * sends UpdateProfileModel as the request body, serialized by that instance's converter. The three
 * getUsers calls share one signature: offset and limit page the list and searchQuery filters it,
 * and they differ only by path.
 */
package pro.bahia.likubahia.rest;

import pro.bahia.likubahia.models.UpdateProfileModel;
import pro.bahia.likubahia.models.UserProfileResponse;
import pro.bahia.likubahia.models.UserResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UserService {

    /**
     * Void discards any response body, so the caller can judge success only from the HTTP status.
     */
    @POST("updateOrCreateUser")
    Call<Void> updateOrCreateUser(@Body UpdateProfileModel profileModel);

    @POST("getProfile")
    @FormUrlEncoded
    Call<UserProfileResponse> getProfile(@Field("fbId") long userId);

    @POST("getUsers/friends")
    @FormUrlEncoded
    Call<UserResponse> getFriendUsers(@Field("token") String token,@Field("offset") int offset,
                                      @Field("limit") int limit,@Field("searchQuery") String query);

    @POST("getUsers/city")
    @FormUrlEncoded
    Call<UserResponse> getCityUsers(@Field("token") String token,@Field("offset") int offset,
                                    @Field("limit") int limit,@Field("searchQuery") String query);

    @POST("getUsers/all")
    @FormUrlEncoded
    Call<UserResponse> getAllUsers(@Field("token") String token,@Field("offset") int offset,
                                   @Field("limit") int limit,@Field("searchQuery") String query);

    @POST("blockUser")
    @FormUrlEncoded
    Call<Void> blockUser(@Field("facebookId") String facebookId,@Field("blockId") long blockId,
                             @Field("flag") int flag);

    @POST("deleteUser")
    @FormUrlEncoded
    Call<Void> deleteUser(@Field("token") String token);
}
