/*
 * Picks dialog themes by resolving theme attributes through TypedValue. wrapContext builds the
 * dialog's context. getDefaultTheme picks one of four router styles from isLightTheme and from how
 * colorPrimary contrasts with white. getThemeResId returns 0 for an attribute the theme lacks, and
 * wrapContext uses that to test for mediaRouteTheme.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.lanvefen.mobile1.R;

/** The media router dialogs' theming, as androidx.mediarouter's package-private MediaRouterThemeHelper does it. */
public final class ThemeUtils {
    private ThemeUtils() {
    }

    /** The (alert) dialog theme of the context, wrapped again in the router theme when mediaRouteTheme is set. */
    public static ContextThemeWrapper wrapContext(Context context, boolean alertDialog) {
        // With alertDialog false the plain dialogTheme attribute is used instead of
        // alertDialogTheme.
        ContextThemeWrapper themed = new ContextThemeWrapper(context, getThemeResId(context, alertDialog ? R.attr.alertDialogTheme : R.attr.dialogTheme));
        return getThemeResId(themed, R.attr.mediaRouteTheme) != 0 ? new ContextThemeWrapper(themed, getDefaultTheme(themed)) : themed;
    }

    public static int getThemeResId(Context context, int attr) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value.resourceId : 0;
    }

    /** Light or dark router theme; white controls when colorPrimary has a contrast of at least 3 against white. */
    public static int getDefaultTheme(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        // With resourceId set, colorPrimary points at a color resource that must be loaded;
        // otherwise the attribute holds the color inline in data.
        int primary = value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
        // For example, a black primary has contrast 21 against white, so it gets white controls; a
        // white primary has contrast 1, so it gets dark controls.
        boolean whiteControls = ColorUtils.calculateContrast(Color.WHITE, primary) >= 3.0;
        if (isLightTheme(context)) {
            return whiteControls ? R.style.Theme_MediaRouter_Light_DarkControlPanel : R.style.Theme_MediaRouter_Light;
        }
        return whiteControls ? R.style.Theme_MediaRouter : R.style.Theme_MediaRouter_LightControlPanel;
    }

    public static boolean isLightTheme(Context context) {
        TypedValue value = new TypedValue();
        // The attribute must both resolve and hold true; a theme without isLightTheme counts as
        // dark.
        return context.getTheme().resolveAttribute(R.attr.isLightTheme, value, true) && value.data != 0;
    }
}
