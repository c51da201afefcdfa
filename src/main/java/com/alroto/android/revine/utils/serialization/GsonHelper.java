/*
 * Builds Gson instances that skip each field marked with GsonExclude and write and parse dates in
 * one fixed pattern.
 */
package com.alroto.android.revine.utils.serialization;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonHelper {

    /**
     * Shared by every Gson built here; it decides by field annotation alone and never excludes a
     * whole class.
     */
    static ExclusionStrategy strategy = new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getAnnotation(GsonExclude.class) != null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    };


    public static Gson getDefaultGson() {
        // Each call builds a new Gson; the pattern puts a space between the date, the time with
        // milliseconds and the numeric zone offset, and parsing expects that same form.
        return new GsonBuilder()
                .setDateFormat("yyyy-MM-dd' 'HH:mm:ss.SSS' 'Z")
                .setExclusionStrategies(strategy)
                .create();
    }
}
