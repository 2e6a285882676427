/*
 * Declares the Retrofit client for the app's server. Every request is a POST to the same relative
 * path, api/index.php, and the calls differ only in the fields they send. Each form request
 * carries mode and type. Apart from login and password reset, each form request also sends a token
 * in the static field and the device id in udid. A service built from this interface returns one
 * Call per invocation, which the caller runs once with execute or enqueue; the response is typed
 * as the named model class.
 */
package com.almevan.mansour.goodmood.Interfaces;

import com.almevan.mansour.goodmood.Models.ColdDrinksModel;
import com.almevan.mansour.goodmood.Models.DeleteFavourite;
import com.almevan.mansour.goodmood.Models.DeleteRegularModel;
import com.almevan.mansour.goodmood.Models.FoodModel;
import com.almevan.mansour.goodmood.Models.GetFavouriteModel;
import com.almevan.mansour.goodmood.Models.GetOrdersModel;
import com.almevan.mansour.goodmood.Models.GetRegularModel;
import com.almevan.mansour.goodmood.Models.HotDrinksModel;
import com.almevan.mansour.goodmood.Models.ImageUpload;
import com.almevan.mansour.goodmood.Models.LoginModel;
import com.almevan.mansour.goodmood.Models.LogoutModel;
import com.almevan.mansour.goodmood.Models.NotiModel;
import com.almevan.mansour.goodmood.Models.OfficeOrderModel;
import com.almevan.mansour.goodmood.Models.OrderDoneModel;
import com.almevan.mansour.goodmood.Models.RequestRegularModel;
import com.almevan.mansour.goodmood.Models.ResetPassword;
import com.almevan.mansour.goodmood.Models.SeenOrderModel;
import com.almevan.mansour.goodmood.Models.SetFavourite;
import com.almevan.mansour.goodmood.Models.SetOrderModel;
import com.almevan.mansour.goodmood.Models.SetPassword;
import com.almevan.mansour.goodmood.Models.SetRegularModel;
import com.almevan.mansour.goodmood.Models.UpdateProfileModel;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface Apis {


    /**
     * Sends the credentials as empho and pass together with udid and pushid; unlike most calls it
     * carries no static token.
     */
    @FormUrlEncoded
    @POST("api/index.php")
    Call<LoginModel> LoginServer(
            @Field("mode") String mode,
            @Field("type") String type,
            @Field("empho") String empho,
            @Field("pass") String pass,
            @Field("udid") String udid,
            @Field("pushid") String pushid
    );

    /**
     * Sends the static token and udid of the session being ended.
     */
    @FormUrlEncoded
    @POST("api/index.php")
    Call<LogoutModel> logoutModel(
            @Field("mode") String mode,
            @Field("type") String type,
            @Field("static") String staticToken,
            @Field("udid") String udid
    );

    /**
     * items goes as one string field, so any list of items must be encoded by the caller before
     * the call.
     */
    @FormUrlEncoded
    @POST("api/index.php")
    Call<SetOrderModel> SetOrder(
            @Field("mode") String mode,
            @Field("type") String type,
            @Field("static") String staticToken,
            @Field("udid") String udid,
            @Field("order_type") String order_type,
            @Field("items") String items,
            @Field("location") String location,
            @Field("note") String note
    );


    /**
     * Takes the same fields as SetOrder except items, and returns the same SetOrderModel.
     */
    @FormUrlEncoded
    @POST("api/index.php")
    Call<SetOrderModel> SetHelp(
            @Field("mode") String mode,
            @Field("type") String type,
            @Field("static") String staticToken,
            @Field("udid") String udid,
            @Field("order_type") String order_type,
            @Field("location") String location,
            @Field("note") String note
    );

    /**
     * Identifies the entry by regular_id alone.
     */
    @FormUrlEncoded
    @POST("api/index.php")
    Call<RequestRegularModel> RequestRegular(
            @Field("mode") String mode,
            @Field("type") String type,
            @Field("static") String staticToken,
            @Field("udid") String udid,
            @Field("regular_id") String regular_id
    );

    /**
     * SetRegular and DeleteRegular send identical fields, with the entry in order. Only the mode
     * and type values the caller passes, and the response class, tell them apart.
     */
    @FormUrlEncoded
    @POST("api/index.php")
    Call<SetRegularModel> SetRegular(
            @Field("mode") String mode,
            @Field("type") String type,
            @Field("static") String staticToken,
            @Field("udid") String udid,
            @Field("order") String order
    );

    @FormUrlEncoded
    @POST("api/index.php")
    Call<DeleteRegularModel> DeleteRegular(
            @Field("mode") String mode,
            @Field("type") String type,
            @Field("static") String staticToken,
            @Field("udid") String udid,
            @Field("order") String order
    );

    /**
     * GetRegular, GetOrders and GetOfficerOrder send just the four common fields.
     */
    @FormUrlEncoded
    @POST("api/index.php")
    Call<GetRegularModel> GetRegular(
            @Field("mode") String mode,
            @Field("type") String type,
            @Field("static") String staticToken,
            @Field("udid") String udid
    );

    @FormUrlEncoded
    @POST("api/index.php")
    Call<GetOrdersModel> GetOrders(
            @Field("mode") String mode,
            @Field("type") String type,
            @Field("static") String staticToken,
            @Field("udid") String udid
    );

    @FormUrlEncoded
    @POST("api/index.php")
    Call<OfficeOrderModel> GetOfficerOrder(
            @Field("mode") String mode,
            @Field("type") String type,
            @Field("static") String staticToken,
            @Field("udid") String udid
    );

    /**
     * Lists type before mode, unlike its neighbours. The fields are matched by name, but callers
     * must still pass the arguments in this declared order. Both new_password and new_password2
     * are sent as given; nothing here compares them.
     */
    @FormUrlEncoded
    @POST("api/index.php")
    Call<SetPassword> SetPassword(
            @Field("type") String type,
            @Field("mode") String mode,
            @Field("static") String staticToken,
            @Field("udid") String udid,
            @Field("new_password") String new_password,
            @Field("new_password2") String new_password2,
            @Field("old_password") String old_password
    );

    /**
     * item names the entry to add; DeleteFavourite uses a field named favorite instead.
     */
    @FormUrlEncoded
    @POST("api/index.php")
    Call<SetFavourite> SetFavourite(
            @Field("mode") String mode,
            @Field("type") String type,
            @Field("static") String staticToken,
            @Field("udid") String udid,
            @Field("item") String item
    );

    @FormUrlEncoded
    @POST("api/index.php")
    Call<GetFavouriteModel> GetFavourite(
            @Field("mode") String mode,
            @Field("type") String type,
            @Field("static") String staticToken,
            @Field("udid") String udid
    );

    @FormUrlEncoded
    @POST("api/index.php")
    Call<DeleteFavourite> DeleteFavourite(
            @Field("mode") String mode,
            @Field("type") String type,
            @Field("static") String staticToken,
            @Field("udid") String udid,
            @Field("favorite") String favorite
    );

    /**
     * SeenOrder and OrderDone send identical fields keyed by order_id.
     */
    @FormUrlEncoded
    @POST("api/index.php")
    Call<SeenOrderModel> SeenOrder(
            @Field("mode") String mode,
            @Field("type") String type,
            @Field("static") String staticToken,
            @Field("udid") String udid,
            @Field("order_id") String order_id
    );

    @FormUrlEncoded
    @POST("api/index.php")
    Call<OrderDoneModel> OrderDone(
            @Field("mode") String mode,
            @Field("type") String type,
            @Field("static") String staticToken,
            @Field("udid") String udid,
            @Field("order_id") String order_id
    );

    /**
     * The Java parameter is called empho, but its value is sent in the email field; no token or
     * udid is sent.
     */
    @FormUrlEncoded
    @POST("api/index.php")
    Call<ResetPassword> ResetPassword(
            @Field("mode") String mode,
            @Field("type") String type,
            @Field("email") String empho
    );

    /**
     * Sends every text field of the profile on each call; the picture goes separately through the
     * multipart UploadProfile.
     */
    @FormUrlEncoded
    @POST("api/index.php")
    Call<UpdateProfileModel> UpdateInfo(
            @Field("mode") String mode,
            @Field("type") String type,
            @Field("static") String staticToken,
            @Field("udid") String udid,
            @Field("email") String email,
            @Field("location") String location,
            @Field("about") String about,
            @Field("name") String name
    );

    //Multipart Requests
    @Multipart
    @POST("api/index.php")
    Call<ImageUpload> UploadProfile(
            @PartMap Map<String, RequestBody> params,
            @Part MultipartBody.Part file
    );

    /**
     * Parameter order here is udid before staticToken, the reverse of the other calls;
     * ScheduledService passes them in this order.
     */
    @FormUrlEncoded
    @POST("api/index.php")
    Call<NotiModel> getNoti(
            @Field("mode") String mode,
            @Field("type") String type,
            @Field("udid") String udid,
            @Field("static") String staticToken
    );

    /**
     * Food, HotDrinks and ColdDrinks send the same four fields and differ only in the mode and
     * type values and the response class.
     */
    @FormUrlEncoded
    @POST("api/index.php")
    Call<FoodModel> Food(
            @Field("mode") String mode,
            @Field("type") String type,
            @Field("static") String staticToken,
            @Field("udid") String udid
    );

    @FormUrlEncoded
    @POST("api/index.php")
    Call<HotDrinksModel> HotDrinks(
            @Field("mode") String mode,
            @Field("type") String type,
            @Field("static") String staticToken,
            @Field("udid") String udid
    );

    @FormUrlEncoded
    @POST("api/index.php")
    Call<ColdDrinksModel> ColdDrinks(
            @Field("mode") String mode,
            @Field("type") String type,
            @Field("static") String staticToken,
            @Field("udid") String udid
    );
}
