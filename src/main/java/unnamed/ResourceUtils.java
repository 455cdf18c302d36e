/*
 * Looks up resource ids by name and type with Resources.getIdentifier in the app's own package,
 * using the context kept by BaseApplication. A name with no match yields 0.
 */
package unnamed;

import android.content.Context;

import com.prilarex.app.BaseApplication;

/**
 * Resource numbers looked up by name in the app's package.
 */
public class ResourceUtils {

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getDimenId(String name) {
        return getIdentifier(name, "dimen");
    }

    public static int getDrawableId(String name) {
        return getIdentifier(name, "drawable");
    }

    private static int getIdentifier(String name, String type) {
        Context context = BaseApplication.getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
