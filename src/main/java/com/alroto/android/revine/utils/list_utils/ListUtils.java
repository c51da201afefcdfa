/*
 * Supplies a stateful stream filter that lets through only the first element seen for each
 * extracted key.
 */
package com.alroto.android.revine.utils.list_utils;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;

public class ListUtils {
    public static <T> Predicate<T> distinctByKey(
            Function<? super T, ?> keyExtractor) {

        Set<Object> seen = ConcurrentHashMap.newKeySet();
        return t -> seen.add(keyExtractor.apply(t));
    }
}
