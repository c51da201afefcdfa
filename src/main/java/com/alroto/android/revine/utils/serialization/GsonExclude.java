/*
 * Marks fields that the Gson from GsonHelper skips when writing and reading JSON; runtime
 * retention lets its strategy find the mark by reflection.
 */
package com.alroto.android.revine.utils.serialization;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface GsonExclude {
}
