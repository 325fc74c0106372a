/*
 * Holds one surah's name, which Gson fills from the JSON key name; there is no setter.
 */
package islamic.apps.bukhatir.quran.offline.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class SurasName {

    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }

}
