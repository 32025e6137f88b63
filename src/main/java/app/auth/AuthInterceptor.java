package app.auth;

import com.sylerix.staffy.walkthedog.App;

import app.util.ConfigUtil;

import fp.ab_2;
import fp.ac_2;
import fp.ad_2;
import fp.r_2;
import fp.v_2;
import fp.w_2;

import fw.c_2;

import java.io.IOException;

public class AuthInterceptor implements v_2 {


    @Override
    public ad_2 a(v_2.a_2 chain) throws IOException {

        ab_2 original = chain.a();

        ab_2.a_2 requestBuilder = original.f();

        String rawJson;

        if (original.d().contentType() != null && original.d().contentType().a().equals("multipart")) {
            // multipart bodies are kept as they are; the credentials go into the query string
            requestBuilder.a(original.a().u()
                    .a("userId", ConfigUtil.getString(App.getInstance().getApplicationContext(), "userId"))
                    .a("token", ConfigUtil.getString(App.getInstance().getApplicationContext(), "token"))
                    .c()).a(original.d());
            return chain.a(requestBuilder.d());

        } else {
            rawJson = requestBodyToString(original.d());


            if (ConfigUtil.getString(App.getInstance().getApplicationContext(), "is_login").equals("A")) {

                r_2 formBody = new r_2.a_2()
                        .a("userId", ConfigUtil.getString(App.getInstance().getApplicationContext(), "userId"))
                        .a("token", ConfigUtil.getString(App.getInstance().getApplicationContext(), "token"))
                        .a();

                rawJson += (rawJson.length() > 0 ? "&" : "") + requestBodyToString(formBody);
            }

            requestBuilder.a(ac_2.create(w_2.a("application/x-www-form-urlencoded;charset=UTF-8"), rawJson));
            return chain.a(requestBuilder.d());
        }
    }

    public String requestBodyToString(ac_2 request) {
        try {
            final c_2 buffer = new c_2();
            if (request != null) {
                request.writeTo(buffer);
                return buffer.s();
            } else {
                return "";
            }
        } catch (final IOException e) {
            return "did not work";
        }

    }
}
