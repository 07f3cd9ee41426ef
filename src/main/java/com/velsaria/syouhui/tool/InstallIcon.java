/*
 * Loads icon drawables and styles TextViews to show the on or off state of star, despise and
 * cuddle actions. The two Drawable-returning methods give a sized icon to the caller to attach.
 * The TextView methods choose icon, text color and background from a boolean and set the icon as
 * the view's left compound drawable. All methods are static and keep no state.
 */
package com.velsaria.syouhui.tool;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.studio.jframework.utils.SizeUtils;

public class InstallIcon {

    /**
     * The width is forced to 10dp in pixels while the height stays at the intrinsic minimum, so
     * the icon can be scaled unevenly. The caller must attach it with setCompoundDrawables for
     * these bounds to apply.
     */
    public static Drawable setStarIcon(Context context) {
        Drawable drawable2 = context.getResources().getDrawable(R.drawable.discover_like);
        drawable2.setBounds(0, 0, SizeUtils.convertDp2Px(context, 10), drawable2.getMinimumHeight());
        return drawable2;
    }

    /**
     * Same as the other setStarIcon that returns a Drawable, but uses a different icon and a width
     * of 5dp.
     */
    public static Drawable setNotStarIcon(Context context) {
        Drawable drawable2 = context.getResources().getDrawable(R.drawable.ic_star);
        drawable2.setBounds(0, 0, SizeUtils.convertDp2Px(context, 5), drawable2.getMinimumHeight());
        return drawable2;
    }

    /**
     * When on, the view gets theme_color text and the theme background; when off, black_3d text
     * and the grey background. The icon is swapped to match in both cases.
     */
    public static void setStarIcon(Context context, TextView view, boolean isStar) {
        Drawable drawable = null;
        if (isStar) {
            drawable = context.getResources().getDrawable(R.drawable.ic_posts_star);
            view.setTextColor(context.getResources().getColor(R.color.theme_color));
            view.setBackgroundResource(R.drawable.theme_color_sup);
        } else {
            drawable = context.getResources().getDrawable(R.drawable.ic_posts_not_star);
            view.setTextColor(context.getResources().getColor(R.color.black_3d));
            view.setBackgroundResource(R.drawable.grey_color_sup);
        }
        // setCompoundDrawables draws a drawable only within the bounds already set on it, so they
        // are set to the icon's minimum size here.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Only the left slot is filled, and passing null clears any top, right or bottom drawable
        // the view had.
        view.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Follows the same on and off styling as setStarIcon, using the despise icons.
     */
    public static void setDespiseIcon(Context context, TextView view, boolean isDespise) {
        Drawable drawable = null;
        if (isDespise) {
            drawable = context.getResources().getDrawable(R.drawable.ic_posts_depise);
            view.setTextColor(context.getResources().getColor(R.color.theme_color));
            view.setBackgroundResource(R.drawable.theme_color_sup);
        } else {
            drawable = context.getResources().getDrawable(R.drawable.ic_posts_not_depise);
            view.setTextColor(context.getResources().getColor(R.color.black_3d));
            view.setBackgroundResource(R.drawable.grey_color_sup);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Follows the same on and off styling as setStarIcon, using the cuddle icons.
     */
    public static void setCuddleIcon(Context context, TextView view, boolean isCuddle) {
        Drawable drawable = null;
        if (isCuddle) {
            drawable = context.getResources().getDrawable(R.drawable.ic_posts_cuddle);
            view.setTextColor(context.getResources().getColor(R.color.theme_color));
            view.setBackgroundResource(R.drawable.theme_color_sup);
        } else {
            drawable = context.getResources().getDrawable(R.drawable.ic_posts_not_cuddle);
            view.setTextColor(context.getResources().getColor(R.color.black_3d));
            view.setBackgroundResource(R.drawable.grey_color_sup);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(drawable, null, null, null);
    }
    /**
     * Unlike setStarIcon, this leaves the background untouched and changes only the icon and the
     * text color.
     */
    public static void setCommentStar(Context context, TextView view, boolean isStar) {
        Drawable drawable = null;
        if (isStar) {
            drawable = context.getResources().getDrawable(R.drawable.ic_posts_star);
            view.setTextColor(context.getResources().getColor(R.color.theme_color));
        } else {
            drawable = context.getResources().getDrawable(R.drawable.ic_posts_not_star);
            view.setTextColor(context.getResources().getColor(R.color.black_3d));
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(drawable, null, null, null);
    }
}
