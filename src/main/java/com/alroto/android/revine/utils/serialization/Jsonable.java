/*
 * Contract for types that turn themselves into a Gson JsonObject and build an instance of their
 * own type from a JSON string.
 */
package com.alroto.android.revine.utils.serialization;

import com.google.gson.JsonObject;

public interface Jsonable<T extends Jsonable<T>> {

    T fromJson(String jsonStr);

    JsonObject toJson();
}
