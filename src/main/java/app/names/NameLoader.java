/*
 * Reads the names from a JSON asset chosen by the device language and caches them in a static
 * field shared by every loader. getNames calls load only while that field is null, so the first
 * successful load serves all later calls. load reads the asset named after the language code and
 * parses it with Gson into a NameList. On an IOException it repeats the read with the English
 * asset.
 */
package app.names;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ellalio.names.NameList;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

public class NameLoader {

    public final Context context;

    public NameLoader(Context context) {
        this.context = context;
    }


    /**
     * Static cache; it stays null when both asset reads throw IOException, so the next getNames
     * call tries again.
     */
    public static List names ;



    private static String json = null;

    /**
     * Takes the first entry of the locale list on API 24 and above, and the single configuration
     * locale below that.
     */
    public static Locale currentLocale(Context context) {

        Locale current = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            current = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            current = context.getResources().getConfiguration().locale;
        }

        return current;
    }

    public List getNames() {

        if (names == null) {
            load();
        }

        return names;
    }
    public  void load(){

        // Loads the names for the current language, falling back to English.
        try {

            String language = currentLocale(context).getLanguage();
            // The asset name is the language code plus ".json"; a French locale gives "fr.json".
            InputStream is = context.getAssets().open(language +".json");

            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            String text = new String(buffer, "UTF-8");

            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.serializeNulls().create() ;

            NameList nameList = gson.fromJson(text,NameList.class);
            names = nameList.getNames();

        } catch (IOException ex) {

            try{

                InputStream is = context.getAssets().open("en.json");

                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");

                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.serializeNulls().create() ;

                NameList nameList = gson.fromJson(json,NameList.class);
                names = nameList.getNames();


            }catch (Exception ex2){

            }
        }

    }

}
