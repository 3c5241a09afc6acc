/*
 * Holds integer resource ids: one dimension id and, for each styleable group, an int array of
 * attribute ids with int constants giving each attribute's position in that array. A constant
 * should index only its own group's array, so AutoFitText_minTextSize = 4 reads the fifth entry of
 * AutoFitText. Nothing here has behaviour beyond static initialization of the arrays.
 */
package com.welveza;

/**
 * Styleable attribute and dimension resource identifiers.
 */
@SuppressWarnings("all")
public final class ResourceIds {
    /**
     * Dimension ids; only one is declared.
     */
    public static final class Dimen {
        public static final int autoFit_defaultMinTextSize = 0x7f07004b;
    }
    /**
     * Each group pairs an array with index constants named after the array, an underscore and the
     * attribute. Reordering an array means renumbering every index constant of that group to
     * match.
     */
    public static final class Styleable {
        /**
         * Five ids; the constants 0 to 4 below cover each position once.
         */
        public static final int[] AutoFitText = {
                0x01010154, 0x0101015d, 0x7f04002e, 0x7f04013e, 0x7f04014d
        };
        public static final int AutoFitText_android_lines = 0;
        public static final int AutoFitText_android_singleLine = 1;
        public static final int AutoFitText_autoFitText = 2;
        public static final int AutoFitText_maxTextSize = 3;
        public static final int AutoFitText_minTextSize = 4;
        /**
         * A single-entry array has one index constant, which is 0.
         */
        public static final int[] CustomFontSpan = {
                0x7f0401d8
        };
        public static final int CustomFontSpan_underlineText = 0;
        public static final int[] EditText = {
                0x7f04006e, 0x7f04006f, 0x7f0400b8, 0x7f04017a
        };
        public static final int EditText_clearTextButton = 0;
        public static final int EditText_clearTextButtonOnLeft = 1;
        public static final int EditText_extraCompoundDrawableTouchPadding = 2;
        public static final int EditText_showClearTextButtonOnlyFocused = 3;
        public static final int[] LinearLayout = {
                0x7f040063
        };
        public static final int LinearLayout_choiceMode = 0;
        /**
         * Sixteen entries indexed 0 to 15. The constants below are declared in name order, not
         * index order, so android_textSize = 0 picks the first entry and urbanAirshipFontPath = 15
         * the last.
         */
        public static final int[] TextAppearance = {
                0x01010095, 0x01010096, 0x01010097, 0x01010098, 0x0101009a, 0x0101009b,
                0x01010161, 0x01010162, 0x01010163, 0x01010164, 0x01010217, 0x01010218,
                0x010103ac, 0x7f0400c1, 0x7f0401a6, 0x7f0401da
        };
        public static final int TextAppearance_android_fontFamily = 12;
        public static final int TextAppearance_android_lineSpacingExtra = 10;
        public static final int TextAppearance_android_lineSpacingMultiplier = 11;
        public static final int TextAppearance_android_shadowColor = 6;
        public static final int TextAppearance_android_shadowDx = 7;
        public static final int TextAppearance_android_shadowDy = 8;
        public static final int TextAppearance_android_shadowRadius = 9;
        public static final int TextAppearance_android_textColor = 3;
        public static final int TextAppearance_android_textColorHint = 4;
        public static final int TextAppearance_android_textColorLink = 5;
        public static final int TextAppearance_android_textSize = 0;
        public static final int TextAppearance_android_textStyle = 2;
        public static final int TextAppearance_android_typeface = 1;
        public static final int TextAppearance_fontFamily = 13;
        public static final int TextAppearance_textAllCaps = 14;
        public static final int TextAppearance_urbanAirshipFontPath = 15;
        public static final int[] TextView = {
                0x7f040083, 0x7f040084, 0x7f0400d6, 0x7f0400d7
        };
        public static final int TextView_compoundDrawableGravity = 0;
        public static final int TextView_compoundDrawableGravityOffset = 1;
        public static final int TextView_htmlFontSupport = 2;
        public static final int TextView_htmlText = 3;
        /**
         * Fourteen ids; each index from 0 to 13 appears once among the constants below, again not
         * in declaration order.
         */
        public static final int[] View = {
                0x01010000, 0x010100d4, 0x010100d5, 0x010100d6,
                0x010100d7, 0x010100d8, 0x010100d9, 0x010100da,
                0x0101013f, 0x01010140, 0x7f04013f, 0x7f040156,
                0x7f040157, 0x7f0401b2
        };
        public static final int View_android_background = 1;
        public static final int View_android_focusable = 7;
        public static final int View_android_minHeight = 9;
        public static final int View_android_minWidth = 8;
        public static final int View_android_padding = 2;
        public static final int View_android_paddingBottom = 6;
        public static final int View_android_paddingLeft = 3;
        public static final int View_android_paddingRight = 5;
        public static final int View_android_paddingTop = 4;
        public static final int View_android_theme = 0;
        public static final int View_maxWidth = 10;
        public static final int View_paddingEnd = 11;
        public static final int View_paddingStart = 12;
        public static final int View_theme = 13;
    }
}
