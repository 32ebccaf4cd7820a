/*
 * Static helpers show a toast from a string resource, from a formatted resource or from plain
 * text. Every path ends in showToast, which picks LENGTH_LONG or LENGTH_SHORT from its duration
 * flag and shows the toast right away.
 */
package com.evtatec.wifiquickconnect;

import android.content.Context;
import android.widget.Toast;

class Toaster {
    static void showShortResource(Context context, int textResource) {
        showShortText(context, context.getString(textResource));
    }

    /**
     * getString formats the resource in the manner of String.format, so a resource "%1$d left"
     * with argument 3 shows "3 left".
     */
    static void showShortFormatted(Context context, int textResource, Object... formatArgs) {
        showShortText(context, context.getString(textResource, formatArgs));
    }

    static void showShortText(Context context, String text) {
        showToast(context, false, false, text);
    }

    // longVariant is not used; the application context is always used
    private static void showToast(Context context, boolean longVariant, boolean useLongDuration,
                                  String text) {
        Toast toast = Toast.makeText(context.getApplicationContext(), text,
                useLongDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * The long variants pass true for the duration flag, so they show with LENGTH_LONG.
     */
    static void showLongResource(Context context, int textResource) {
        showLongText(context, context.getString(textResource));
    }

    static void showLongText(Context context, String text) {
        showToast(context, true, true, text);
    }
}
