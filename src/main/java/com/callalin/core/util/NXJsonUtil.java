/*
 * Wraps Gson so callers can turn objects and JSON text into each other through three shared,
 * lazily built Gson instances that differ only in their null and pretty-printing settings. Every
 * instance registers the two nested adapters, so org.json JSONObject values are written as plain
 * JSON objects and read back from any JSON object. The string reformatters parse text into a tree
 * and write it back out, and they return the input unchanged when it is not a JSON object. The
 * fromObject and toJsonString calls use the null-serializing instance, and the member getters
 * build on fromObject to return fallback values instead of throwing.
 */
package com.callalin.core.util;

import androidx.collection.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.callalin.core.toylog.ToyLog;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class NXJsonUtil {


    /**
     * Builds the compact instance on first use and checks the field again inside the class lock,
     * so a thread that waited on the lock reuses the instance built by the thread ahead of it. The
     * other two getters follow the same pattern on the same lock.
     */
    private static Gson sharedDefaultGson() {
        if (defaultGson == null) {
            synchronized (NXJsonUtil.class) {
                if (defaultGson == null) {
                    GsonBuilder builder = new GsonBuilder();
                    builder.registerTypeAdapter(JSONObject.class, new JSONObjectDeserializer());
                    builder.registerTypeAdapter(JSONObject.class, new JSONObjectSerializer());
                    builder.disableHtmlEscaping();
                    defaultGson = builder.create();
                }
            }
        }
        return defaultGson;
    }

    private static Gson sharedPrettyGson() {
        if (prettyGson == null) {
            synchronized (NXJsonUtil.class) {
                if (prettyGson == null) {
                    GsonBuilder builder = new GsonBuilder();
                    builder.registerTypeAdapter(JSONObject.class, new JSONObjectDeserializer());
                    builder.registerTypeAdapter(JSONObject.class, new JSONObjectSerializer());
                    builder.disableHtmlEscaping();
                    // Unlike the compact instance, members holding null are written as "name":
                    // null instead of being dropped.
                    builder.serializeNulls();
                    prettyGson = builder.setPrettyPrinting().create();
                }
            }
        }
        return prettyGson;
    }

    private static Gson sharedSerializeNullsGson() {
        if (serializeNullsGson == null) {
            synchronized (NXJsonUtil.class) {
                if (serializeNullsGson == null) {
                    GsonBuilder builder = new GsonBuilder();
                    builder.registerTypeAdapter(JSONObject.class, new JSONObjectDeserializer());
                    builder.registerTypeAdapter(JSONObject.class, new JSONObjectSerializer());
                    builder.disableHtmlEscaping();
                    builder.serializeNulls();
                    serializeNullsGson = builder.create();
                }
            }
        }
        return serializeNullsGson;
    }

    private static Gson defaultGson;
    private static Gson prettyGson;
    private static Gson serializeNullsGson;

    /**
     * Returns the input as given when it is not a JSON object. For "[1,2]", getAsJsonObject
     * throws, the catch swallows the exception and "[1,2]" comes back; malformed text takes the
     * same path.
     */
    public static String toDefaultJsonString(String content) {
        String result = content;
        try {
            JsonObject jsonObj = new JsonParser().parse(result).getAsJsonObject();
            result = sharedDefaultGson().toJson(jsonObj);
        } catch(Exception ignore) {
        }

        return result;
    }

    public static String toDefaultJsonString(Object object) {
        return sharedDefaultGson().toJson(object);
    }

    /**
     * Uses the same fallback as the compact reformatter, but the output is indented across lines
     * and keeps null members.
     */
    public static String toPrettyPrintingJsonString(String content) {
        String result = content;
        try {
            JsonObject jsonObj = new JsonParser().parse(result).getAsJsonObject();
            result = sharedPrettyGson().toJson(jsonObj);
        } catch(Exception ignore) {
        }

        return result;
    }

    public static String toPrettyPrintingJsonString(Object object) {
        return sharedPrettyGson().toJson(object);
    }

    /**
     * This overload and every object-based call below use the null-serializing instance, so a
     * field left null appears in the text as null.
     */
    public static String toJsonString(Object object) {
        return sharedSerializeNullsGson().toJson(object);
    }

    public static String toJsonString(Object object, Type type) {
        return sharedSerializeNullsGson().toJson(object, type);
    }

    public static <T> T fromObject(String objectString, Class<T> clazz) {
        return sharedSerializeNullsGson().fromJson(objectString, clazz);
    }

    public static <T> T fromObject(String objectString, Type type) {
        return sharedSerializeNullsGson().fromJson(objectString, type);
    }

    public static <T> T fromObject(JsonElement element, Class<T> clazz) {
        return sharedSerializeNullsGson().fromJson(element, clazz);
    }

    public static <T> T fromObject(JsonElement element, Type type) {
        return sharedSerializeNullsGson().fromJson(element, type);
    }

    /**
     * Logs and returns null both when the text does not parse and when it parses to something
     * other than an object, such as an array or a bare number, so callers must check for null.
     */
    public static JsonObject fromJsonString(String content) {
        JsonParser parser = new JsonParser();
        try {
            JsonElement element = parser.parse(content);
            if (element.isJsonObject() && !element.isJsonNull()) {
                return element.getAsJsonObject();
            }

            ToyLog.e(String.format("Not json String or json String is null : %s", content));
        } catch (JsonParseException e) {
            ToyLog.e(String.format("Fail Json Parsing : %s", content));
        }
        return null;
    }

    public static int getIntFromJsonObject(JsonObject jsonObject, String memberName) {
        int value = -1;

        // A member that is present but holds JSON null returns a JsonNull, not Java null, so it
        // is rejected here as well and keeps the -1 result.
        if (jsonObject != null && jsonObject.get(memberName) != null
                && !jsonObject.get(memberName).isJsonNull()) {
            try {
                value = NXJsonUtil.fromObject(jsonObject.get(memberName), int.class);
            } catch(JsonSyntaxException e) {}
        }

        return value;
    }

    /**
     * Starts from an empty string, which is kept when the object or member is absent or the member
     * can't be read as a String. A JSON number such as 5 is accepted and comes back as "5". Unlike
     * the int getter, a member holding JSON null is not filtered out, and Gson reads it as null.
     */
    public static String getStringFromJsonObject(JsonObject jsonObject, String memberName) {
        String value = "";

        if (jsonObject != null && jsonObject.get(memberName) != null) {
            try {
                value = NXJsonUtil.fromObject(jsonObject.get(memberName), String.class);
            } catch(JsonSyntaxException e) {}
        }

        return value;
    }

    /**
     * Writes a JSONObject by printing it with org.json, reading that text back into an ArrayMap
     * through a plain Gson, and handing the map to the context. This way the outer instance's own
     * settings apply to the nested values.
     */
    public static class JSONObjectSerializer implements JsonSerializer<JSONObject> {

        @Override
        public JsonElement serialize(JSONObject json, Type typeOfSrc, JsonSerializationContext context) {
            try {
                String jsonString = json.toString();
                Type type = new TypeToken<ArrayMap<String, Object>>() {
                }.getType();
                Object jsonObject = new Gson().fromJson(jsonString, type);
                return context.serialize(jsonObject);
            } catch (Exception e) {
                // Any failure in that round trip yields an empty JSON object rather than an
                // exception.
                return context.serialize(new ArrayMap<>());
            }
        }

    }

    /**
     * Reads any JSON element into a JSONObject through its text form. Input that org.json rejects
     * as an object, for example the array [1], yields an empty JSONObject instead of an error.
     */
    public static class JSONObjectDeserializer implements JsonDeserializer<JSONObject> {

        @Override
        public JSONObject deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                {
            try {
                String jsonString = json.toString();
                JSONObject jsonObject = new JSONObject(jsonString);
                return jsonObject;
            } catch(JSONException e) {}
            return new JSONObject();
        }

    }
}
