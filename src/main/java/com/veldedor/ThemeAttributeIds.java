/*
 * Groups attribute resource ids into public static int arrays, one group per field. Some entries
 * use generated R.attr constants, one uses a framework attribute, and the rest are literal
 * integers.
 */
package com.veldedor;

import com.samalife.user.R;

// Styleable attribute id arrays.
public final class ThemeAttributeIds {
        /**
         * final fixes only the array references; any caller can still overwrite individual
         * elements.
         */
        public static final int[] groupOneIds = {2130968724};
        public static final int[] groupTwoIds = {2130968893, 2130968894, 2130968895, 2130968896, 2130968897, 2130968898, 2130968899, 2130968900, 2130968901, 2130968902, 2130968903};
        public static final int[] groupThreeIds = {2130968630};
        public static final int[] groupFourIds = {2130968625, 2130968626, 2130968627, 2130968629, 2130968633, 2130969626};
        /**
         * These single-entry arrays use the app's own R.attr constants, so they follow the ids
         * generated for the build, unlike the literal integers in the other arrays.
         */
        public static final int[] titleThemeColorIds = {R.attr.titleThemeColor};
        public static final int[] imageThemeColorIds = {R.attr.imageThemeColor};
        public static final int[] progressThemeColorIds = {R.attr.progressThemeColor};
        public static final int[] ratingThemeColorIds = {R.attr.ratingThemeColor};
        public static final int[] groupNineIds = {2130968974, 2130968976, 2130968977, 2130968982};
        /**
         * Mixes the framework attribute android.R.attr.cursorVisible with literal ids in one
         * array.
         */
        public static final int[] groupTenIds = {android.R.attr.cursorVisible, 2130968938, 2130968939, 2130969122, 2130969124, 2130969132, 2130969141, 2130969148, 2130969228, 2130969232, 2130969641};
        public static final int[] groupElevenIds = {2130969230, 2130969516, 2130969550, 2130969551, 2130969552, 2130969553};
        public static final int[] fontNameIds = {R.attr.fontName, 2130969369, 2130969370};
    }
