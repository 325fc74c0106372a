/*
 * Gson wrapper whose single list field takes the JSON array under "Suras_Name". The list stays
 * null until JSON fills it or the setter runs, so readers should check for null.
 */
package islamic.apps.bukhatir.quran.offline.model;

import androidx.annotation.Keep;

import com.google.android.gms.common.annotation.KeepName;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class Suras {

    @SerializedName("Suras_Name")
    @Expose
    @KeepName
    @Keep
    private List<SurasName> surasName = null;

    public List<SurasName> getSurasName() {
        return surasName;
    }

    public void setSurasName(List<SurasName> surasName) {
        this.surasName = surasName;
    }

}
