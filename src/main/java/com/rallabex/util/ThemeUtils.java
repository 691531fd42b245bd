/*
 * Caches theme-derived colors, the action bar size and the album-art background resource in static
 * fields. Each one is resolved from the given context's theme on its first request. clearCache
 * resets every field so the next calls resolve again. The dark/light choice comes from the "theme"
 * setting in AppPrefs, so AppPrefs.initialize must run before isDarkTheme, getSelectedItemColor or
 * applyTheme.
 */
package com.rallabex.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.widget.ImageView;

import com.rallabex.foobarcon.R;

public final class ThemeUtils {
	/**
	 * textColorPrimary uses 1 as its "not yet resolved" marker and the others use 0. A resolved
	 * value equal to its marker is looked up again on each call.
	 */
	private static int textColorPrimary = 0x01, textColorFocus, actionBarSize,
			colorPrimary, selectedItemColor, albumArtBackground,
			windowBackground, iconTintColor, snackBarBackground;
	private static int cachedAttrColor = 0x00;

	/**
	 * -1 means the theme setting has not been read yet.
	 */
	private static int themeIndex = -1;

	public static void clearCache() {
		actionBarSize = 0x00;
		cachedAttrColor = 0x00;
		textColorPrimary = 0x01;
		textColorFocus = 0x00;
		colorPrimary = 0x00;
		selectedItemColor = 0x00;
		albumArtBackground = 0x00;
		windowBackground = 0x00;
		iconTintColor = 0x00;
		snackBarBackground = 0x00;

		themeIndex = -1;
	}

	private static int resolveAlbumArtBackground(Context context) {
		final Resources.Theme theme = context.getTheme();
		final TypedValue value = new TypedValue();
		// The final true follows references, so the resource id of what the attribute finally
		// points to is returned.
		theme.resolveAttribute(R.attr.albumartBackground, value, true);
		return value.resourceId;
	}

	public static void applyAlbumArtBackground(ImageView img) {
		img.setBackgroundResource(getAlbumArtBackground(img.getContext()));
	}

	public static int getAlbumArtBackground(Context context) {
		if (albumArtBackground == 0x00) {
			albumArtBackground = resolveAlbumArtBackground(context);
		}

		return albumArtBackground;
	}

	/**
	 * An attribute that resolves to an inline color int (type between TYPE_FIRST_COLOR_INT and
	 * TYPE_LAST_COLOR_INT) is returned directly. Anything else is treated as a color resource
	 * reference and loaded through ContextCompat.
	 */
	private static int resolveThemeColor(Context context, int attr) {
		int colorData = 0;
		final Resources.Theme theme = context.getTheme();
		final TypedValue value = new TypedValue();
		theme.resolveAttribute(attr, value, true);

		if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT
				&& value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
			colorData = value.data;
		} else {
			colorData = androidx.core.content.ContextCompat.getColor(context, value.resourceId);
		}

		return colorData;
	}

	public static int getTextColorPrimary(Context context) {
		if (textColorPrimary == 0x01) {
			textColorPrimary = resolveThemeColor(context,
					android.R.attr.textColorPrimary);
		}

		return textColorPrimary;
	}

	public static int getTextColorFocus(Context context) {
		if (textColorFocus == 0x00) {
			textColorFocus = resolveThemeColor(context,
					R.attr.textColorFocus);
		}

		return textColorFocus;
	}

	/**
	 * Picks a fixed color resource from the dark/light flag rather than resolving a theme
	 * attribute.
	 */
	public static int getSelectedItemColor(Context context) {
		if (selectedItemColor == 0x00) {
			selectedItemColor = context.getResources().getColor(
					isDarkTheme() ? R.color.bg_item_selected_black
							: R.color.bg_item_selected_blue);
		}

		return selectedItemColor;
	}

	public static int getColorPrimary(Context context) {
		if (colorPrimary == 0x00) {
			colorPrimary = resolveThemeColor(context,
					R.attr.colorPrimary);
		}

		return colorPrimary;
	}

	public static int getWindowBackground(Context context) {
		if (windowBackground == 0x00) {
			windowBackground = resolveThemeColor(context,
					android.R.attr.windowBackground);
		}

		return windowBackground;
	}

	public static int getIconTintColor(Context context) {
		if (iconTintColor == 0x00) {
			iconTintColor = resolveThemeColor(context,
					R.attr.iconTintColor);
		}

		return iconTintColor;
	}

	public static int getSnackBarBackground(Activity activity) {
		if (snackBarBackground == 0x00) {
			snackBarBackground = resolveThemeColor(activity,
					R.attr.snackBarBackground);
		}

		return snackBarBackground;
	}

	public static int getActionBarSize(Context context) {
		if (actionBarSize == 0x00) {
			final TypedValue tv = new TypedValue();
			context.getTheme().resolveAttribute(
					R.attr.actionBarSize, tv, true);
			// Converts the complex dimension to whole pixels for this display, so the cached size
			// fits the screen density it was first read on.
			actionBarSize = TypedValue.complexToDimensionPixelSize(tv.data,
					context.getResources().getDisplayMetrics());
		}

		return actionBarSize;
	}

	/**
	 * The setting is read once and cached. Only the value 1 selects the dark style.
	 */
	public static boolean isDarkTheme() {
		if (themeIndex < 0) {
			themeIndex = AppPrefs.getInstance().getIntValue("theme",
					"0");
		}

		return themeIndex == 1;
	}

	public static void applyTheme(Context context) {
		context.setTheme(isDarkTheme() ? R.style.AppTheme_Black
				: R.style.AppTheme_Blue);
	}
}
