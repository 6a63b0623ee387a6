/*
 * Turns a parameter map into a JSON request body, keeping Number, String, Character and Boolean
 * values and silently dropping values of any other type, including null. The token stored in
 * MeModel is then added under "token".
 */
package com.velnodex.healthyfamilyleader.view.fragment.old;

import com.google.gson.JsonObject;
import com.velnodex.healthyfamilyleader.model.MeModel;
import com.velnodex.healthyfamilyleader.model.ModelFactory;

import java.util.HashMap;

public class OldRequestCreator {

    public static String create(HashMap<String, Object> params) {
        JsonObject jsonObject = new JsonObject();
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (value instanceof Number) {
                jsonObject.addProperty(key, (Number) value);
            }
            if (value instanceof String) {
                jsonObject.addProperty(key, (String) value);
            }
            if (value instanceof Character) {
                jsonObject.addProperty(key, (Character) value);
            }
            if (value instanceof Boolean) {
                jsonObject.addProperty(key, (Boolean) value);
            }
        }
        // Added after the loop, so it replaces any "token" entry taken from params.
        String token = ModelFactory.getInstance(MeModel.class).getToken();
        jsonObject.addProperty("token", token);
        return jsonObject.toString();
    }
}
