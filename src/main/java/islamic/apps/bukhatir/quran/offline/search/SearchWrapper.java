/*
 * Gson-mapped model with three string fields that can also be passed in a Parcel between Android
 * components. Its only declared constructor is the private Parcel one, which CREATOR uses.
 */
package islamic.apps.bukhatir.quran.offline.search;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.android.gms.common.annotation.KeepName;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class SearchWrapper implements Parcelable {

    @Expose
    @SerializedName("hex")
    @KeepName
    @Keep
    private String hex;
    @Expose
    @SerializedName("name")
    @KeepName
    @Keep
    private String name;
    @Expose
    @SerializedName("rgb")
    @KeepName
    @Keep
    private String rgb;

    /**
     * Reads the fields in the order writeToParcel writes them: hex, name, rgb. Changing one order
     * without the other would mix up the values.
     */
    private SearchWrapper(Parcel in) {
        hex = in.readString();
        name = in.readString();
        rgb = in.readString();
    }

    public static final Creator<SearchWrapper> CREATOR = new Creator<SearchWrapper>() {
        @Override
        public SearchWrapper createFromParcel(Parcel in) {
            return new SearchWrapper(in);
        }

        @Override
        public SearchWrapper[] newArray(int size) {
            return new SearchWrapper[size];
        }
    };

    public String getHex() {
        return hex;
    }

    public String getName() {
        return name;
    }

    public String getRgb() {
        return rgb;
    }

    public void setHex(String hex) {
        this.hex = hex;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRgb(String rgb) {
        this.rgb = rgb;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hex);
        dest.writeString(name);
        dest.writeString(rgb);
    }
}
