package net.taldatec.wet.liverdoctor_d.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/**
 * Gson parsing of server answers into generic beans such as BaseBean&lt;X&gt;.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    /**
     * The text parsed as the token's type; null for empty or malformed text, which callers check
     * for.
     */
    public static <T> T fromJson(String json, TypeToken<T> token) {
        try {
            return GSON.fromJson(json, token.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }
}
