// Stand-in for the maker's gson library (com.baidu.gson), which no registry serves.
package com.baidu.gson;

import com.baidu.gson.annotations.Expose;
import com.baidu.gson.annotations.SerializedName;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.FieldNamingStrategy;

import java.lang.reflect.Field;

/**
 * Builds a {@link Gson} on Google Gson. Field names come from {@link SerializedName}, else the
 * field name; {@link Expose} is honoured once {@link #excludeFieldsWithoutExposeAnnotation()} is
 * called.
 */
public class GsonBuilder {

    private final com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder()
            .setFieldNamingStrategy(new FieldNamingStrategy() {
                @Override
                public String translateName(Field f) {
                    SerializedName name = f.getAnnotation(SerializedName.class);
                    return name != null ? name.value() : f.getName();
                }
            });

    public GsonBuilder disableHtmlEscaping() {
        builder.disableHtmlEscaping();
        return this;
    }

    public GsonBuilder serializeSpecialFloatingPointValues() {
        builder.serializeSpecialFloatingPointValues();
        return this;
    }

    public GsonBuilder excludeFieldsWithoutExposeAnnotation() {
        builder.setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return f.getAnnotation(Expose.class) == null;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        });
        return this;
    }

    public Gson create() {
        return new Gson(builder.create());
    }
}
