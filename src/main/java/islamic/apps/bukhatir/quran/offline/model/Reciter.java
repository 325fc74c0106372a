/*
 * Plain data holder for one reciter record, filled by Gson from JSON and read back through
 * getters. Every field is a string, including those named like counts or ids, so callers parse any
 * numbers themselves. The keep annotations stop code shrinking from removing or renaming the
 * fields that Gson reaches by reflection.
 */
package islamic.apps.bukhatir.quran.offline.model;

import androidx.annotation.Keep;

import com.google.android.gms.common.annotation.KeepName;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class Reciter {

    @Expose
    @SerializedName("count")
    @KeepName
    @Keep
    private String count;
    @Expose
    @SerializedName("id")
    @KeepName
    @Keep
    private String id;
    @Expose
    @SerializedName("letter")
    @KeepName
    @Keep
    private String letter;
    @Expose
    @SerializedName("name")
    @KeepName
    @Keep
    private String name;
    @Expose
    @SerializedName("rewaya")
    @KeepName
    @Keep
    private String rewaya;
    /**
     * The JSON key is capitalized "Server" while the field is lowercase, and the serialized name
     * links the two, so a key spelled "server" would leave this field null.
     */
    @Expose
    @SerializedName("Server")
    @KeepName
    @Keep
    private String server;
    @Expose
    @SerializedName("suras")
    @KeepName
    @Keep
    private String suras;

    public String getCount() {
        return count;
    }

    public String getId() {
        return id;
    }

    public String getLetter() {
        return letter;
    }

    public String getName() {
        return name;
    }

    public String getRewaya() {
        return rewaya;
    }

    public String getServer() {
        return server;
    }

    public String getSuras() {
        return suras;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRewaya(String rewaya) {
        this.rewaya = rewaya;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setSuras(String suras) {
        this.suras = suras;
    }
}
