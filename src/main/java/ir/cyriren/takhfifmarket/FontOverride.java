package ir.cyriren.takhfifmarket;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's static families (DEFAULT, SERIF, …) with a font from the assets, so
 * every view that uses that family draws with it.
 */
public final class FontOverride {

    public static void setDefaultFont(Context context, String typefaceField, String assetPath) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
        try {
            Field field = Typeface.class.getDeclaredField(typefaceField);
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
