/*
 * Holds one zikr entry's text and counters, which are stored as JSON through Gson in
 * SharedPreferences and passed between components as a Parcelable. There are two storage schemes:
 * one active entry kept under the file and key "zki", and per-entry records kept in a file named
 * "zki" plus the type value, keyed by the index as a string. get reads the stored copy matching
 * this instance's type and index, and save writes it back. Equality and hashing look only at index
 * and type, so entries with different counts or text compare equal.
 */
package com.garvavan.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Keeps the class and its fields through code shrinking, because Gson finds them by reflection.
 */
@Keep
public class ZikrInfo implements Parcelable
{
    @Expose
    @SerializedName("selectionIndex")
    public int selectionIndex;

    @Expose
    @SerializedName("total")
    public int total;

    @Expose
    @SerializedName("adapterPosition")
    public int adapterPosition;

    /**
     * Gson builds objects through the no-argument constructor, so JSON without a "max" field keeps
     * 33.
     */
    @Expose
    @SerializedName("max")
    public int max = 33;

    @Expose
    @SerializedName("count")
    public int count;

    @Expose
    @SerializedName("count2")
    public int count2;

    @Expose
    @SerializedName("index")
    public int index;

    @Expose
    @SerializedName("type")
    public int type;

    @Expose
    @SerializedName("english")
    public String english;

    @Expose
    @SerializedName("arabic")
    public String arabic;

    @Expose
    @SerializedName("transliteration")
    public String transliteration;

    /**
     * Type values that also form part of the per-entry preferences file name in get and save.
     */
    public static final int TypeDaily = 0;
    public static final int TypeEllaLio = 1;
    public static final int TypeRabbana = 2;
    public static final int TypeCustom = 3;

    /**
     * Delegates to the protected Parcel constructor, which reads fields in the same order
     * writeToParcel writes them.
     */
    public static final Creator<ZikrInfo> CREATOR = new Creator<ZikrInfo>() {
        @Override
        public ZikrInfo createFromParcel(Parcel in) {
            return new ZikrInfo(in);
        }

        @Override
        public ZikrInfo[] newArray(int size) {
            return new ZikrInfo[size];
        }
    };

    public ZikrInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match both readers: three ints, three ints, two ints, then three
        // strings. A mismatch would shift every later value.
        dest.writeInt(selectionIndex);
        dest.writeInt(total);
        dest.writeInt(adapterPosition);

        dest.writeInt(max);
        dest.writeInt(count);
        dest.writeInt(count2);

        dest.writeInt(index);
        dest.writeInt(type);

        dest.writeString(english);
        dest.writeString(arabic);
        dest.writeString(transliteration);
    }

    /**
     * Acts as the active entry's file name and key, and as the prefix of the per-type file names.
     */
    private static final String Key = "zki";

    public static ZikrInfo getActive(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(Key, Context.MODE_PRIVATE);
        // Falls back to the built-in default JSON when no active entry has been saved yet.
        String json = sharedPref.getString(Key, createDefaultZikrInfo());
        Gson gson = new GsonBuilder().serializeNulls().create();
        return gson.fromJson(json, ZikrInfo.class);
    }

    private String getJson() {
        Gson gson = new GsonBuilder().serializeNulls().create();
        return gson.toJson(this);
    }

    public static void saveActive(Context context, ZikrInfo info) {
        SharedPreferences sharedPref = context.getSharedPreferences(Key, Context.MODE_PRIVATE);
        Gson gson = new GsonBuilder().serializeNulls().create();

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getActive already sees the new entry.
        String json = gson.toJson(info);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(Key, json);
        editor.apply();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ZikrInfo zikrInfo = (ZikrInfo) o;
        // Only index and type identify an entry here, so collections treat a stored copy and an
        // edited copy as the same.
        return index == zikrInfo.index &&
                type == zikrInfo.type;
    }

    @Override
    public int hashCode() {
        // Example: index 2 and type 1 give 63. With type between 0 and 3, different pairs never
        // share a hash.
        return index * 31 + type;
    }

    /**
     * Default active entry used by getActive: type 0, index 0, max 33, counts 0, selectionIndex 2.
     */
    private static String createDefaultZikrInfo() {
        return "{\"arabic\":\"\u0627\u0644\u0652\u062d\u064e\u0645\u0652\u062f\u064f \u0644\u0650\u0644\u064e\u0651\u0647\u0650\",\"count\":0,\"count2\":0,\"english\":\"Allah is the greatest\",\"index\":0,\"max\":33,\"selectionIndex\":2,\"total\":0,\"transliteration\":\"Allahu Akbar\",\"type\":0}";
    }

    public ZikrInfo get(Context context){
        // Example: type 2 with index 5 reads key "5" from the file "zki2".
        String key = Key + type;
        SharedPreferences sharedPref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        // If nothing is stored, this object's own JSON is the fallback, so the result is always a
        // new instance copied from either the stored data or this one.
        String json = sharedPref.getString(String.valueOf(index), getJson());
        Gson gson = new GsonBuilder().serializeNulls().create();
        return gson.fromJson(json, ZikrInfo.class);
    }

    /**
     * Refills an existing instance in the same field order as writeToParcel.
     */
    public void readFromParcel(Parcel inn) {
        selectionIndex = inn.readInt();
        total = inn.readInt();
        adapterPosition = inn.readInt();

        max = inn.readInt();
        count = inn.readInt();
        count2 = inn.readInt();

        index = inn.readInt();
        type = inn.readInt();

        english = inn.readString();
        arabic = inn.readString();
        transliteration = inn.readString();
    }

    /**
     * Counterpart of get: writes this entry to the file named after its type, under its index,
     * replacing any earlier copy.
     */
    public void save(Context context) {
        String key = Key + type;
        SharedPreferences sharedPref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        Gson gson = new GsonBuilder().serializeNulls().create();

        String json = gson.toJson(this);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(String.valueOf(index), json);
        editor.apply();
    }

    protected ZikrInfo(Parcel in) {
        selectionIndex = in.readInt();
        total = in.readInt();
        adapterPosition = in.readInt();

        max = in.readInt();
        count = in.readInt();
        count2 = in.readInt();

        index = in.readInt();
        type = in.readInt();

        english = in.readString();
        arabic = in.readString();
        transliteration = in.readString();
    }
}
