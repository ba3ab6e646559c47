/*
 * Builds Snackbars with one common look, then colors them by a numbered style or by explicit
 * colors. Each factory creates the bar, runs styleSnackbar for height, text size and a dismissing
 * action, then applies applyType or setColors. It returns the bar without showing it, so callers
 * must call show. The factories differ only in duration: long, short, or a caller value. Style
 * colors are read from mutable static fields when applied, so changing one affects bars made
 * later. styleSnackbar reads resources through GlobalContext, which must already hold a context.
 */
package com.raldaro.toolslib;

import android.support.design.widget.Snackbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SnackbarUtils {
    public static final int TYPE_STYLE_1 = 1;
    public static final int TYPE_STYLE_2 = 2;
    public static final int TYPE_STYLE_3 = 3;
    public static final int TYPE_STYLE_4 = 4;
    /**
     * Style 4's background; that style also sets yellow text.
     */
    public static int BACKGROUND_COLOR_4 = 0xFFF44336;
    public static int BACKGROUND_COLOR_2 = 0xFF3EC963;
    public static int BACKGROUND_COLOR_1 = 0xFF2195F3;
    public static int BACKGROUND_COLOR_3 = 0xFFFFC107;


    public static Snackbar makeTypedWithDuration(View view, String msg,int duration, int type) {
        // setDuration overrides the LENGTH_INDEFINITE given to make, so duration may be
        // milliseconds or a LENGTH_ constant.
        Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_INDEFINITE).setDuration(duration);
        styleSnackbar(snackbar);
        applyType(snackbar, type);
        return snackbar;
    }

    public static Snackbar makeColoredWithDuration(View view, String msg, int duration, int textColor, int bgColor) {
        Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_INDEFINITE).setDuration(duration);
        styleSnackbar(snackbar);
        setColors(snackbar, textColor, bgColor);
        return snackbar;
    }
    /**
     * Make a Snackbar to display a message.
     *
     * @param view The view to find a parent from.
     * @param msg The text to show.
     * @param type The Type of Snackbar
     */
    public static Snackbar makeTyped(View view, String msg,int type){
        // Styling comes before coloring so the type's colors are applied after the common look.
        Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
        styleSnackbar(snackbar);
        applyType(snackbar, type);
        return snackbar;
    }

    public static Snackbar makeColored(View view, String msg,int textColor,int bgColor){
        Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
        styleSnackbar(snackbar);
        setColors(snackbar, textColor, bgColor);
        return snackbar;
    }

    /**
     * 短显示-颜色2
     */
    public static  Snackbar makeStyleTwoShort(View view,String msg){
        Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_SHORT);
        styleSnackbar(snackbar);
        applyType(snackbar, TYPE_STYLE_2);
        return snackbar;

    }

    public static Snackbar makeTypedShort(View view, String msg,int type){
        Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_SHORT);
        styleSnackbar(snackbar);
        applyType(snackbar, type);
        return snackbar;
    }
    public static Snackbar makeColoredShort(View view,String msg,int textColor,int bgColor){
        Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_SHORT);
        styleSnackbar(snackbar);
        setColors(snackbar, textColor, bgColor);
        return snackbar;
    }
    /**
     * Inserts a layout into the bar's own row at index, e.g. 0 puts it before the message. The
     * cast assumes getView returns the default SnackbarLayout.
     */
    public static void addCustomView(Snackbar snackbar, int resId, int index){
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();

        // Inflated without a parent, so the root's XML layout params are dropped and replaced by
        // wrap-content ones centred vertically.
        View customView = LayoutInflater.from(snackbar.getView().getContext()).inflate(resId, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        snackbarLayout.addView(customView, index, layoutParams);
    }
    private static void styleSnackbar(final Snackbar snackbar){
        View view = snackbar.getView();
        // The bar's minimum height and the message height both use snackbar_height, so the text
        // fills the bar and its gravity centres it.
        view.setMinimumHeight(GlobalContext.Companion.getContext().getResources().getDimensionPixelSize(R.dimen.snackbar_height));
        TextView message = view.findViewById(android.support.design.R.id.snackbar_text);
        message.setHeight(GlobalContext.Companion.getContext().getResources().getDimensionPixelSize(R.dimen.snackbar_height));
        // getDimensionPixelSize already returns pixels, so the size is set in px to avoid scaling
        // it again.
        message.setTextSize(TypedValue.COMPLEX_UNIT_PX, GlobalContext.Companion.getContext().getResources().getDimensionPixelSize(R.dimen.snackbar_text_size));
        message.setGravity(Gravity.CENTER_VERTICAL);
        snackbar.setActionTextColor(GlobalContext.Companion.getContext().getResources().getColor(android.R.color.white));
        // Every bar gets a white hide action that dismisses it; it replaces any earlier action and
        // can be replaced later.
        snackbar.setAction("隐藏", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
    }

    public static void setBackgroundColor(Snackbar bar, int color) {
        View view = bar.getView();
        // A null view leaves the bar unchanged.
        if (view == null) return;
        view.setBackgroundColor(color);
    }
    public static void setColors(final Snackbar bar, final int colorText, final int colorBackground) {
        View view = bar.getView();
        if (view == null) return;
        view.setBackgroundColor(colorBackground);
        ((TextView) view.findViewById(android.support.design.R.id.snackbar_text))
                .setTextColor(colorText);
    }
    private static void applyType(Snackbar snackbar, int type) {
        // Types 1 to 3 change only the background and type 4 also the text color; any other value
        // hits default and changes nothing.
        switch (type) {
            case TYPE_STYLE_1:
                setBackgroundColor(snackbar, BACKGROUND_COLOR_1);
                break;
            case TYPE_STYLE_2:
                setBackgroundColor(snackbar, BACKGROUND_COLOR_2);
                break;
            case TYPE_STYLE_3:
                setBackgroundColor(snackbar, BACKGROUND_COLOR_3);
                break;
            case TYPE_STYLE_4:
                setColors(snackbar, 0xFFFFFF00, BACKGROUND_COLOR_4);
                break;
            default:
        }
    }

}
