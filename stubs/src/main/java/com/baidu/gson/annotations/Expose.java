// Stand-in for the maker's gson library (com.baidu.gson), which no registry serves.
package com.baidu.gson.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that travels when the Gson is built with
 * {@link com.baidu.gson.GsonBuilder#excludeFieldsWithoutExposeAnnotation()}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Expose {
}
