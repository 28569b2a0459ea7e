package com.syneria.utils.web;

import com.syneria.machonmeirapp.entities.newapi.NewCategory;
import com.syneria.machonmeirapp.entities.newapi.NewLesson;
import com.syneria.machonmeirapp.entities.newapi.NewRabbi;
import com.syneria.machonmeirapp.entities.newapi.NewSet;
import com.syneria.machonmeirapp.entities.newapi.main.HomeListEntity;

import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The lessons web API. Gson fills the entities by their field names.
 */
public interface WebService {

    /**
     * The server the app talks to.
     */
    String BASE_URL = "http://localhost:" + ServerPort.PORT + "/api/";

    /**
     * One page of lessons; an id of 0 leaves that filter out.
     */
    @GET("lessons")
    Call<List<NewLesson>> reposForLessons(@Query("itemsPerPage") int itemsPerPage, @Query("page") int page,
                                          @Query("catId") int catId, @Query("rabbiId") int rabId,
                                          @Query("setId") int setId);

    /**
     * Titled lesson lists of one widget type: 5 for recommended lessons, 4 for recommended sets.
     */
    @GET("widgets")
    Call<List<HomeListEntity>> reposForWidgets(@Query("type") int type);

    /**
     * One page of the lessons whose title matches the query.
     */
    @GET("search")
    Call<List<NewLesson>> searchForLessons(@Query("page") int page, @Query("query") String query);

    @GET("rabbis")
    Call<List<NewRabbi>> reposForRabbis();

    @GET("categories")
    Call<List<NewCategory>> reposForCategories();

    @GET("sets")
    Call<List<NewSet>> reposForSets();

    static WebService createWebService() {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(WebService.class);
    }
}
