package ir.pritatec.sepehrelectric.utilites;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Puts an asset font in the place of one of the system's default typefaces, so every text whose
 * theme or view asks for that typeface (the app's theme asks for serif) is drawn with the font.
 */
public class TypefaceUtil {

    /**
     * @param defaultFontName the Typeface field to replace, e.g. "SERIF"
     * @param assetFile       the font file under assets/, e.g. "IRANSansMobile.ttf"
     */
    public static void overrideFont(Context context, String defaultFontName, String assetFile) {
        Typeface font;
        try {
            font = Typeface.createFromAsset(context.getAssets(), assetFile);
        } catch (RuntimeException e) {
            Log.w("TypefaceUtil", "font asset " + assetFile + " not loaded", e);
            return;
        }
        // android:typeface="serif" reads the static field.
        try {
            Field field = Typeface.class.getDeclaredField(defaultFontName);
            field.setAccessible(true);
            field.set(null, font);
        } catch (Exception e) {
            Log.w("TypefaceUtil", "Typeface." + defaultFontName + " not replaced", e);
        }
        // android:fontFamily="serif" looks the name up in the system font map.
        try {
            Field field = Typeface.class.getDeclaredField("sSystemFontMap");
            field.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<String, Typeface> fonts = (Map<String, Typeface>) field.get(null);
            fonts.put(defaultFontName.toLowerCase(java.util.Locale.US), font);
        } catch (Exception e) {
            Log.w("TypefaceUtil", "system font map not changed", e);
        }
    }
}
