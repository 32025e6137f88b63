/*
 * Adds the stored userId and token to every outgoing request before it reaches the network.
 * Multipart uploads keep their body unchanged and carry both values in the query string. Every
 * other request has its body read back as text, gets the credentials appended when the is_login
 * flag is A, and is resent as a UTF-8 form body.
 */
package app.auth;

import com.sylerix.staffy.walkthedog.App;

import app.util.ConfigUtil;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;

import okio.Buffer;

import java.io.IOException;

public class AuthInterceptor implements Interceptor {


    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        Request original = chain.request();

        Request.Builder requestBuilder = original.newBuilder();

        String bodyText;

        // The credentials are added here whether or not the user is logged in. A request with no
        // body would fail on this line.
        if (original.body().contentType() != null && original.body().contentType().type().equals("multipart")) {
            // multipart bodies are kept as they are; the credentials go into the query string
            requestBuilder.url(original.url().newBuilder()
                    .addQueryParameter("userId", ConfigUtil.getString(App.getInstance().getApplicationContext(), "userId"))
                    .addQueryParameter("token", ConfigUtil.getString(App.getInstance().getApplicationContext(), "token"))
                    .build()).post(original.body());
            return chain.proceed(requestBuilder.build());

        } else {
            bodyText = requestBodyToString(original.body());


            // Only the exact value A counts as logged in.
            if (ConfigUtil.getString(App.getInstance().getApplicationContext(), "is_login").equals("A")) {

                FormBody formBody = new FormBody.Builder()
                        .add("userId", ConfigUtil.getString(App.getInstance().getApplicationContext(), "userId"))
                        .add("token", ConfigUtil.getString(App.getInstance().getApplicationContext(), "token"))
                        .build();

                // For example, a body of mobile=123 becomes mobile=123&userId=…&token=…, while an
                // empty body becomes just userId=…&token=… with no leading ampersand.
                bodyText += (bodyText.length() > 0 ? "&" : "") + requestBodyToString(formBody);
            }

            // Every non-multipart request is resent as form-urlencoded, whatever its original
            // type.
            requestBuilder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), bodyText));
            return chain.proceed(requestBuilder.build());
        }
    }

    public String requestBodyToString(RequestBody body) {
        try {
            final Buffer buffer = new Buffer();
            // A missing body gives empty text, so only the credentials, if any, get sent.
            if (body != null) {
                body.writeTo(buffer);
                return buffer.readUtf8();
            } else {
                return "";
            }
        } catch (final IOException e) {
            return "did not work";
        }

    }
}
