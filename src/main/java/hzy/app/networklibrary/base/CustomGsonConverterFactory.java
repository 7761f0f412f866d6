/*
 * Retrofit converter factory that parses each response body to a JSON tree, removes data from an
 * object whose code is not 200, then binds the tree to the requested type.
 */
package hzy.app.networklibrary.base;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson解析返回数据；code不是200时不解析data（失败时data的格式可能不同）
 */
public class CustomGsonConverterFactory extends Converter.Factory {
    private final Gson gson;

    private CustomGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static CustomGsonConverterFactory create(Gson gson) {
        return new CustomGsonConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Looked up once when the converter is made and reused for every body it converts.
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return body -> {
            try {
                JsonElement json = new JsonParser().parse(body.charStream());
                if (json.isJsonObject()) {
                    JsonObject obj = json.getAsJsonObject();
                    // For example {code:401,data:""} becomes {code:401}, so getData() is null
                    // whatever data held; a non-numeric code makes getAsInt throw.
                    if (obj.has("code") && obj.get("code").getAsInt() != 200) obj.remove("data");
                }
                return adapter.fromJsonTree(json);
            } finally {
                body.close();
            }
        };
    }
}
