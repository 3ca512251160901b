/*
 * Keeps one static GsonBuilder and builds a fresh Gson from it on every getGson call, so settings
 * put on the builder beforehand reach every Gson built later. EnumMapCreator gives Gson an empty
 * EnumMap keyed by the enum class passed to its constructor, whatever Type Gson asks for.
 */
package com.lorrevel.configuration.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;
import java.util.EnumMap;

public class GsonProvider {
    static GsonBuilder gson = new GsonBuilder();

    public static Gson getGson() {
        return gson.create();
    }

    public static class EnumMapCreator<K extends Enum<K>, V> implements InstanceCreator {
        private final Class<K> enumType;

        public EnumMapCreator(Class<K> enumType) {
            this.enumType = enumType;
        }

        public EnumMap<K, V> createEnumMap(Type type) {
            EnumMap<K, V> map = new EnumMap<K, V>(enumType);
            return map;
        }
        @Override
        public Object createInstance(Type type) {
            return createEnumMap(type);
        }
    }
}
