package app.api;

import app.auth.AuthInterceptor;

import de.f_2;
import de.g_2;

import fp.y_2;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiFactory {


    public static final String BASE_URL = "https://api.petapp.example/";
    public static final String IMAGE_URL_TEMPLATE = BASE_URL + "v1/image?sign=#sign&rule=#rule";

    final ApiService api;

    static final f_2 defaultConfig = new g_2().c().i();

    ApiFactory() {

        AuthInterceptor authInterceptor = new AuthInterceptor();

        fv.a_2 logging = new fv.a_2();

        logging.a(fv.a_2.a_3.BODY);

        y_2 okClient = new y_2.a_2()
                .a(authInterceptor)
                .a(logging)
                .c();

        api = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okClient)
                .build()
                .create(ApiService.class);
    }

    /**
     * 获取HTTP API
     *
     * @return ApiService
     */
    public ApiService getApi() {
        return api;
    }


}
