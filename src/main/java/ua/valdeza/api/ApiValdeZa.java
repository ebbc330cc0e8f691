/*
 * Declares the HTTP endpoints of the ValdeZa backend as Retrofit methods, each returning an
 * RxJava2 Observable that emits the Gson-parsed response. Calls cover user login and position
 * updates; discussions with their images, comments and favourites; reference lists such as
 * categories, locality types, cultures, problems, regions and vendors; and companies, products and
 * orders. Paths are relative to the base URL that ApiFactory sets.
 */
package ua.valdeza.api;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import ua.valdeza.models.Category;
import ua.valdeza.models.Company;
import ua.valdeza.models.Culture;
import ua.valdeza.models.Discussion;
import ua.valdeza.models.DiscussionComment;
import ua.valdeza.models.DiscussionImage;
import ua.valdeza.models.LocalityTypes;
import ua.valdeza.models.Order;
import ua.valdeza.models.Problem;
import ua.valdeza.models.Product;
import ua.valdeza.models.Region;
import ua.valdeza.models.Settings;
import ua.valdeza.models.User;
import ua.valdeza.models.Vendor;

/**
 * Интерфес пеор работы с api ua.valdeza.
 */
public interface ApiValdeZa {

    @POST("api/user")
    Observable<User> login(@Body User user);

    @GET("api/discussion/image/url")
    Observable<Settings> getImgServerUrl();

    /**
     * Retrofit leaves a null query value out of the URL, so passing null for localityTypeId,
     * cultureId or problemId drops that filter, while the primitive coordinates and radius are
     * always sent.
     */
    @GET("api/discussion/")
    Observable<List<Discussion>> getDiscussionsInRegion(
            @Query("userId") long userId,
            @Query("lat") double latitude,
            @Query("lng") double longitude,
            @Query("radiusKm") double radiusKm,   //радиус в километрах
            @Query("localityTypeId") Long localityTypeId,
            @Query("cultureId") Long cultureId,
            @Query("problemId") Long problemId);

    @GET("api/discussion/promo")
    Observable<List<Discussion>> getPromoDiscussions();

    @GET("api/discussion/categories")
    Observable<List<Category>> getAllCategories();

    @GET("api/company/product/{productId}")
    Observable<Product> getProduct(@Path("productId") long productId);

    @GET("api/discussion/locality_types")
    Observable<List<LocalityTypes>> getAllLocalityTypes();

    @GET("api/order/region")
    Observable<List<Region>> getAllRegions();

    /**
     * Cultures, like problems below, are listed per locality type id, which is given as a path
     * segment.
     */
    @GET("api/discussion/cultures/{localityTypeId}")
    Observable<List<Culture>> getCultures(
            @Path("localityTypeId") long localityTypeId);

    @GET("api/discussion/problems/{localityTypeId}")
    Observable<List<Problem>> getProblems(
            @Path("localityTypeId") long localityTypeId);

    @GET("api/discussion/hash")
    Observable<Discussion> getDiscussionByHash(@Query("hash") String hash);

    @GET("api/discussion/creator/{id}")
    Observable<List<Discussion>> getCreatorsDiscussions(@Path("id") long userId);

    @GET("api/discussion/favorite/{id}")
    Observable<List<Discussion>> getUsersFavouriteDiscussions(@Path("id") long userId);

    @POST("api/discussion")
    Observable<Discussion> addNewDiscussion(@Body Discussion discussion);

    /**
     * Multipart upload of a single file part. The type query sends the
     * DiscussionImage.imagePosition value in its string form, and the server answers with a list
     * of DiscussionImage.
     */
    @Multipart
    @POST("api/discussion/{id}/image")
    Observable<List<DiscussionImage>> addImageToDiscussion(@Path("id") long discussionId, @Query("type") DiscussionImage.imagePosition type, @Part MultipartBody.Part file);

    @POST("api/discussion/{id}/comment")
    Observable<DiscussionComment> addComment(@Path("id") long discussionId, @Body DiscussionComment comment);

    @GET("api/discussion/{id}/comment")
    Observable<List<DiscussionComment>> getCommentsInDiscussion(@Path("id") long discussionId);

    /**
     * The trailing slash is part of the relative path and is sent as written.
     */
    @GET("api/discussion/{id}/")
    Observable<Discussion> getDiscussion(@Path("id") long discussionId);

    @GET("api/company/vendors")
    Observable<List<Vendor>> getVendors();

    /**
     * Response<Void> exposes only the status and headers, so callers check isSuccessful instead of
     * reading a body; a null company or position query value is omitted.
     */
    @PUT("api/user/{id}/position")
    Observable<Response<Void>> updateUser(@Path("id") long userId, @Query("company") String companyId, @Query("position") String positionId);

    @GET("api/company/{id}")
    Observable<Company> getCompany(@Path("id") long companyId);

    @GET("api/company/expert/{id}")
    Observable<Company> getCompanyByExpert(@Path("id") long expertId);

    /**
     * Sets or clears the favourite flag of a discussion for the given user through the is_favorite
     * query value.
     */
    @PUT("api/discussion/{id}/creator/{user_id}/favorite")
    Observable<Response<Void>> changeDiscussionFavoritsForVillager(@Path("id") long discussionId, @Path("user_id") long userId, @Query("is_favorite") boolean isFavorite);

    @POST("api/order")
    Observable<Order> addNewOrder(@Body Order order);
}
