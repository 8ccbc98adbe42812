/*
 * Shows short or long toasts through a single shared Toast built from the application context. A
 * new message replaces the text of the current toast instead of queueing another one.
 */
package com.ixleria.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    /**
     * Created by whichever method runs first. Its duration stays fixed after that, because later
     * calls only call setText and show.
     */
    private static Toast toast;

    public static void showShortRes(Context ctx, int resId) {
        if (toast == null)
            toast = Toast.makeText(ctx.getApplicationContext(), resId, Toast.LENGTH_SHORT);
        else
            toast.setText(resId);
        toast.show();
    }

    public static void showShortText(Context ctx, CharSequence text) {
        if (toast == null)
            toast = Toast.makeText(ctx.getApplicationContext(), text, Toast.LENGTH_SHORT);
        else
            toast.setText(text);
        toast.show();
    }

    public static void showLongRes(Context ctx, int resId) {
        if (toast == null)
            toast = Toast.makeText(ctx.getApplicationContext(), resId, Toast.LENGTH_LONG);
        else
            toast.setText(resId);
        toast.show();
    }

    public static void showLongText(Context ctx, CharSequence text) {
        if (toast == null)
            toast = Toast.makeText(ctx.getApplicationContext(), text, Toast.LENGTH_LONG);
        else
            toast.setText(text);
        toast.show();
    }

}
