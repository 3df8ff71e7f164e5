/*
 * Uses reflection to turn a subclass instance into a map from field name to value, and into
 * printable text. getFields returns the public fields, inherited ones included.
 */
package com.callalin.core.requestpostman.result;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the JSON payload models: their public fields as a map, and as readable text.
 */
public class NXClassInfo {

    public Map<String, Object> toMap() {
        // A LinkedHashMap keeps the order that getFields returned, though Java does not fix that
        // order.
        Map<String, Object> map = new LinkedHashMap<>();
        for (Field field : getClass().getFields()) {
            // Static fields belong to the class, not the instance, so they are left out.
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                map.put(field.getName(), field.get(this));
            } catch (IllegalAccessException e) {
                // public fields are always readable
            }
        }
        return map;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + toMap();
    }
}
