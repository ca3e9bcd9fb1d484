/*
 * Wraps the design library's Snackbar, so it shows where Snackbar does, at the bottom, unlike
 * TopSnackbar's TSnackbar, which shows at the top.
 */
package com.androidadvance.topsnackbar;

import android.graphics.drawable.Drawable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for TopSnackbar's com.androidadvance.topsnackbar.TSnackbar (not served): hands on to
 * the design library's Snackbar.
 */
public class TSnackbar {
    public static final int LENGTH_LONG = Snackbar.LENGTH_LONG;
    private final Snackbar snackbar;

    private TSnackbar(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    public static TSnackbar make(View view, CharSequence text, int duration) {
        return new TSnackbar(Snackbar.make(view, text, duration));
    }

    public View getView() {
        return snackbar.getView();
    }

    public TSnackbar setActionTextColor(int color) {
        snackbar.setActionTextColor(color);
        return this;
    }

    /** The drawable, sizeDp square, left of the message. */
    public TSnackbar setIconLeft(int drawableRes, float sizeDp) {
        TextView text = snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
        Drawable icon = ContextCompat.getDrawable(text.getContext(), drawableRes);
        int size = (int) (sizeDp * text.getResources().getDisplayMetrics().density);
        icon.setBounds(0, 0, size, size);
        text.setCompoundDrawables(icon, null, null, null);
        return this;
    }

    public void show() {
        snackbar.show();
    }
}
