/*
 * Reads and writes values on an Android Parcel. The read wrappers pass this class's class loader
 * to the matching Parcel methods. The write methods pair with the custom readers: Booleans go as
 * an int, Dates as a long with a null marker, Gson trees as a recursive token stream, and lists
 * and string maps as arrays. A parcel carries no field names, so each value must be read with the
 * reader that matches its writer, in the same order.
 */
package com.alralix.mansetler.util;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static helper methods for <code>Parcel</code> objects. These methods are analogous to similar methods in the
 * {@link Parcel} class, reading with this class's {@link ClassLoader}.
 */
public final class ParcelUtilities {

    // Suppress default constructor for noninstantiability
    private ParcelUtilities() {
    }

    /**
     * Shared by every read wrapper so that this app's classes can be resolved when a parcel is
     * unmarshalled.
     */
    private static final ClassLoader loader = ParcelUtilities.class.getClassLoader();

    public static Object[] readArray(Parcel parcel) {
        return parcel.readArray(loader);
    }

    public static ArrayList readArrayList(Parcel parcel) {
        return parcel.readArrayList(loader);
    }

    /**
     * Any nonzero int reads as true; writeBoolean writes only 1 or 0.
     */
    public static Boolean readBoolean(Parcel in) {
        return in.readInt() != 0;
    }

    public static Bundle readBundle(Parcel parcel) {
        return parcel.readBundle(loader);
    }

    /**
     * Long.MIN_VALUE is the marker writeDate uses for a null Date, so it reads back as null. Every
     * other value becomes a Date at that millisecond.
     */
    public static Date readDate(Parcel in) {
        long t = in.readLong();
        if (t == Long.MIN_VALUE) {
            return null;
        } else {
            return new Date(t);
        }
    }

    public static HashMap readHashMap(Parcel parcel) {
        return parcel.readHashMap(loader);
    }

    /**
     * Reads an array written by writeParcelableList. A null array stays null. Otherwise Guava's
     * copyOf builds an immutable list, and it throws if any element is null.
     */
    public static <T extends Parcelable> ImmutableList<T> readImmutableParcelableList(Parcel in) {
        T[] a = (T[]) readParcelableArray(in);
        if (a == null) {
            return null;
        } else {
            return ImmutableList.copyOf(a);
        }
    }

    /**
     * Reads the flat key, value array written by writeStringMap, taking two entries per step:
     * ["a","1","b","2"] becomes {a=1, b=2}. A null array gives null and an empty one gives an
     * empty map. The builder rejects null keys or values, and it rejects duplicate keys on build.
     */
    public static <T extends Parcelable> ImmutableMap<String, String> readImmutableStringMap(Parcel in) {
        String[] a = in.createStringArray();
        if (a == null) {
            return null;
        } else if (a.length == 0) {
            return ImmutableMap.of();
        } else {
            ImmutableMap.Builder<String, String> b = ImmutableMap.builder();
            int i = 0;
            while (i < a.length) {
                b.put(a[i++], a[i++]);
            }
            return b.build();
        }
    }

    /**
     * Inverse of writeJsonElement: reads a type token, then that type's payload. Arrays and
     * objects read a count and recurse for each child, and objects read a key string before each
     * value. Booleans have no payload, because the token itself holds the value. Java null (0) and
     * JsonNull (2) stay distinct. An unknown token throws, so reader and writer must share the
     * same table.
     */
    public static JsonElement readJsonElement(Parcel in) {
        int token = in.readInt();
        JsonElement je;
        switch (token) {
            case 0:
                je = null;
                break;
            case 1: {
                je = new JsonArray();
                int n = in.readInt();
                for (int i = 0; i < n; ++i) {
                    JsonElement je1 = readJsonElement(in);
                    ((JsonArray) je).add(je1);
                }
                break;
            }
            case 2:
                je = JsonNull.INSTANCE;
                break;
            case 3: {
                je = new JsonObject();
                int n = in.readInt();
                for (int i = 0; i < n; ++i) {
                    String k = in.readString();
                    JsonElement je1 = readJsonElement(in);
                    ((JsonObject) je).add(k, je1);
                }
                break;
            }
            case 4: {
                Boolean v = Boolean.TRUE;
                je = new JsonPrimitive(v);
                break;
            }
            case 5: {
                Boolean v = Boolean.FALSE;
                je = new JsonPrimitive(v);
                break;
            }
            case 6: {
                int v = in.readInt();
                // Short and Byte are also written under token 6, so they come back as Integer.
                je = new JsonPrimitive(Integer.valueOf(v));
                break;
            }
            case 7: {
                long v = in.readLong();
                je = new JsonPrimitive(Long.valueOf(v));
                break;
            }
            case 8: {
                float v = in.readFloat();
                je = new JsonPrimitive(Float.valueOf(v));
                break;
            }
            case 9: {
                double v = in.readDouble();
                je = new JsonPrimitive(Double.valueOf(v));
                break;
            }
            case 10: {
                // A number of any other class, such as BigDecimal, travels as a Java serialized
                // object.
                Number v = (Number) in.readSerializable();
                je = new JsonPrimitive(v);
                break;
            }
            case 11: {
                String v = in.readString();
                je = new JsonPrimitive(v);
                break;
            }
            default:
                throw new RuntimeException("Unexpected Json type: " + token);
        }
        return je;
    }

    /**
     * Fills the caller's list rather than returning a new one; readMap does the same for maps.
     */
    public static void readList(Parcel parcel, List outVal) {
        parcel.readList(outVal, loader);
    }

    public static void readMap(Parcel parcel, Map outVal) {
        parcel.readMap(outVal, loader);
    }

    public static <T extends Parcelable> T readParcelable(Parcel parcel) {
        return parcel.readParcelable(loader);
    }

    public static Parcelable[] readParcelableArray(Parcel parcel) {
        return parcel.readParcelableArray(loader);
    }

    public static SparseArray readSparseArray(Parcel parcel) {
        return parcel.readSparseArray(loader);
    }

    public static Object readValue(Parcel parcel) {
        return parcel.readValue(loader);
    }

    /**
     * b must not be null, because the ternary unboxes it.
     */
    public static void writeBoolean(Boolean b, Parcel out) {
        out.writeInt(b ? 1 : 0);
    }

    public static void writeDate(Date date, Parcel out) {
        if (date == null) {
            out.writeLong(Long.MIN_VALUE);
        } else {
            out.writeLong(date.getTime());
        }
    }

    /**
     * Writes a Gson tree depth first, as a type token followed by its payload. Example: an object
     * with key "a" holding an array of the single Integer 1 writes 3, 1, "a", 1, 1, 6, 1 (object,
     * one entry, key, array, one element, int token, value). Object entries go in entrySet order
     * and are read back in that order. A number's token is chosen by its runtime class.
     */
    public static void writeJsonElement(JsonElement je, Parcel out) {
        if (je == null) {
            out.writeInt(0);
        } else if (je.isJsonArray()) {
            out.writeInt(1);
            JsonArray ja = je.getAsJsonArray();
            int n = ja.size();
            out.writeInt(n);
            for (int i = 0; i < n; ++i) {
                writeJsonElement(ja.get(i), out);
            }
        } else if (je.isJsonNull()) {
            out.writeInt(2);
        } else if (je.isJsonObject()) {
            out.writeInt(3);
            JsonObject jo = je.getAsJsonObject();
            Set<Map.Entry<String, JsonElement>> s = jo.entrySet();
            int n = s.size();
            out.writeInt(n);
            for (Map.Entry<String, JsonElement> e : s) {
                out.writeString(e.getKey());
                writeJsonElement(e.getValue(), out);
            }
        } else if (je.isJsonPrimitive()) {
            JsonPrimitive jp = je.getAsJsonPrimitive();
            if (jp.isBoolean()) {
                if (jp.getAsBoolean()) {
                    out.writeInt(4);
                } else {
                    out.writeInt(5);
                }
            } else if (jp.isNumber()) {
                Number n = jp.getAsNumber();
                if (n instanceof Integer || n instanceof Short || n instanceof Byte) {
                    out.writeInt(6);
                    out.writeInt(n.intValue());
                } else if (n instanceof Long) {
                    out.writeInt(7);
                    out.writeLong(n.longValue());
                } else if (n instanceof Float) {
                    out.writeInt(8);
                    out.writeFloat(n.floatValue());
                } else if (n instanceof Double) {
                    out.writeInt(9);
                    out.writeDouble(n.doubleValue());
                } else {
                    out.writeInt(10);
                    out.writeSerializable(n);
                }
            } else if (jp.isString()) {
                out.writeInt(11);
                out.writeString(jp.getAsString());
            } else {
                throw new RuntimeException("Unexpected Json element: " + je);
            }

        } else {
            throw new RuntimeException("Unexpected Json element: " + je);
        }
    }

    /**
     * A null list is written as a null array, so readImmutableParcelableList can return null. The
     * flags are passed on when each element is written.
     */
    public static void writeParcelableList(List<? extends Parcelable> list, Parcel out, int flags) {
        Parcelable[] a;
        if (list == null) {
            a = null;
        } else {
            a = list.toArray(new Parcelable[list.size()]);
        }
        out.writeParcelableArray(a, flags);
    }

    /**
     * Flattens the map into key, value pairs in entry order, so {a=1} becomes ["a","1"]. A null
     * map becomes a null array.
     */
    public static void writeStringMap(Map<String, String> map, Parcel out, int flags) {
        String[] a;
        if (map == null) {
            a = null;
        } else {
            a = new String[map.size() * 2];
            int i = 0;
            for (Map.Entry<String, String> e : map.entrySet()) {
                a[i++] = e.getKey();
                a[i++] = e.getValue();
            }
        }
        out.writeStringArray(a);
    }
}
