/*
 * Builds the single Retrofit client behind ApiService. Its OkHttp client first runs
 * AuthInterceptor to add credentials and then logs each exchange. RxJava call adapting makes every
 * endpoint return an Observable, and Gson converts the JSON replies. The base address comes from a
 * system property with a fixed default, and it is also the prefix of the image URL template.
 */
package app.api;

import app.auth.AuthInterceptor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiFactory {


    // 服务器地址：可用系统属性 walkthedog.baseUrl 改为别的地址（如本机的测试服务器）
    public static final String BASE_URL = System.getProperty("walkthedog.baseUrl", "https://api.petapp.example/");
    /**
     * Computed once when the class loads, so the system property must be set before ApiFactory is
     * first used.
     */
    public static final String IMAGE_URL_TEMPLATE = BASE_URL + "v1/image?sign=#sign&rule=#rule";

    final ApiService api;

    static final Gson defaultConfig = new GsonBuilder().serializeNulls().create();

    ApiFactory() {

        AuthInterceptor authInterceptor = new AuthInterceptor();

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient okClient = new OkHttpClient.Builder()
                .addInterceptor(authInterceptor)
                .addInterceptor(logging)
                .build();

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
