package ir.pritatec.sepehrelectric.RestAPI;

import ir.pritatec.sepehrelectric.Model.GetDiscountedOffterForCtrlItems;
import ir.pritatec.sepehrelectric.utilites.Addresses;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Makes the Retrofit service of the user API (Addresses.userApi() + "/api/UserApi/"), whose
 * replies are read with Gson.
 */
public class ServiceGenerator {

    public interface UserApi {
        /** The carousel items of a module position, e.g. {"moudlePositionId": "216"}. */
        @GET("GetItemsCarouselForCtrl")
        Call<GetDiscountedOffterForCtrlItems> GetItemsCarouselForCtrl(@QueryMap Map<String, String> query);
    }

    public UserApi getService() {
        return new Retrofit.Builder()
                .baseUrl(Addresses.userApi() + "/api/UserApi/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(UserApi.class);
    }
}
