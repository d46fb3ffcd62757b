/*
 * Retrofit converter factory. Each reply body is parsed once into a JsonObject and its status is
 * checked. Only after that check is the body handed to Gson for the declared type. Request bodies
 * go the other way, as UTF-8 JSON. Because ApiException extends IOException, a failed status
 * surfaces as an error of the call.
 */
package com.fenmerix.guoranhao.delivery.net;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson converter that reads the server envelope {statusCode, statusStr, data}. A statusCode other
 * than ConstantsCode.SUCCESS ends the call with an ApiException. A String result is the statusStr;
 * any other type is the whole body mapped by Gson.
 */
public class CustomGsonConverterFactory extends Converter.Factory {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private final Gson gson;

    private CustomGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static CustomGsonConverterFactory create() {
        return new CustomGsonConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        // Looked up once when Retrofit asks for this converter, so every reply of that type reuses
        // the same adapter.
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    // Reads the whole body into memory. A body that is not a JSON object makes
                    // Gson throw a runtime exception rather than ApiException.
                    JsonObject json = new JsonParser().parse(value.string()).getAsJsonObject();
                    String statusCode = getString(json, "statusCode");
                    String statusStr = getString(json, "statusStr");
                    // The constant comes first, so a missing statusCode (null) fails the check
                    // without a NullPointerException and becomes an ApiException with a null code.
                    if (!ConstantsCode.SUCCESS.equals(statusCode)) {
                        throw new ApiException(statusCode, statusStr);
                    }
                    // Identity check: only a declared String result takes this branch, which
                    // returns statusStr and ignores data.
                    if (type == String.class) {
                        return statusStr;
                    }
                    // Maps the whole envelope, not just data, so beans extending BaseResponse also
                    // receive statusCode and statusStr.
                    return adapter.fromJsonTree(json);
                } finally {
                    // Runs on every path, including the ApiException, so the body is always
                    // closed.
                    value.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(final Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) {
                return RequestBody.create(MEDIA_TYPE, gson.toJson(value, type));
            }
        };
    }

    private static String getString(JsonObject json, String key) {
        JsonElement element = json.get(key);
        // A JSON null and a missing key both give null. A number comes back as its text, so an
        // unquoted statusCode still compares as text.
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    /**
     * A reply whose statusCode is not SUCCESS. getMessage() is the server's statusStr;
     * getLocalizedMessage() is "statusCode:statusStr".
     */
    public static class ApiException extends IOException {
        private final String statusCode;

        public ApiException(String statusCode, String statusStr) {
            super(statusStr == null ? "" : statusStr);
            this.statusCode = statusCode;
        }

        public String getStatusCode() {
            return statusCode;
        }

        @Override
        public String getLocalizedMessage() {
            return statusCode + ":" + getMessage();
        }
    }
}
