// Stand-in for the totem framework library, written from this app's calls.
package totem.util;

import com.google.gson.Gson;

public class JSONParser {
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
