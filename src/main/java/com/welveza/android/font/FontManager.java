package com.welveza.android.font;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.welveza.android.Logger;
import com.welveza.android.compound.StringUtils;
import com.welveza.android.text.CustomFontSpan;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * FontManager loads custom fonts from assets and applies them to text views and paints.
 */
@SuppressLint("Recycle")
public class FontManager {

    private static final String TAG = FontManager.class.getSimpleName();

    private static FontManager instance;

    /**
     * The first call creates the shared instance. Later calls keep the original provider and only
     * replace the asset manager with the one from the new context.
     */
    public static FontManager install(Context context, FontProvider fontProvider) {
        if (instance == null) {
            instance = new FontManager(context, fontProvider);
        } else {
            instance.assets = context.getAssets();
        }
        return instance;
    }

    /**
     * Throws until install has been called at least once.
     */
    public static FontManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Font manager not initialised");
        }
        return instance;
    }

    /** Android assets manager */
    private AssetManager assets;
    /** Font provider implementation */
    private final FontProvider fontProvider;
    /** cache of loaded typefaces by font entry */
    private final Map<FontEntry, Typeface> typefaces = new HashMap<>();
    /** enables subpixel text rendering on the target paint */
    private final boolean antiAliasEnabled;
    /** logging enabled  */
    private final boolean loggingEnabled;

    /**
     * Creates font manager instance
     * @param context context
     * @param fontProvider font file provider
     */
    private FontManager(Context context, FontProvider fontProvider) {
        assets = context.getAssets();
        this.fontProvider = fontProvider;
        antiAliasEnabled = true;
        loggingEnabled = false;
    }
    /**
     * Loads typeface if not loaded
     * @param entry font entry to load
     * @return matching typeface, or null if no entry given
     */
    private Typeface loadTypeface(FontEntry entry) {
        if (entry == null) {
            return null;
        }

        // Typefaces are cached per entry, so each asset file is read at most once. FontEntry does
        // not override equals or hashCode, so the cache only finds the same entry object again.
        Typeface tf = typefaces.get(entry);
        if (tf == null) {
            // The file name is taken as relative to the assets "fonts/" folder, so "Body.ttf" is
            // loaded from "fonts/Body.ttf". If createFromAsset throws, nothing is cached.
            tf = Typeface.createFromAsset(assets, "fonts/" + entry.fileName);
            typefaces.put(entry, tf);
        }
        return tf;
    }

    /**
     * Applies style to provided TextView
     *
     * @param textView text view
     * @param styleRes styleRes id
     */
    public final void applyStyle(TextView textView, int styleRes) {
        // A style resource always gives shouldApplyAttributes true, so the style's colour, size,
        // shadow and line spacing are all applied.
        applyTo(new TextViewTarget(textView, false), TextAppearance.fromStyle(textView.getContext(), styleRes));
    }

    /**
     * Applies style attributes and styled typeface to provided text view.
     *
     * @param textView v
     * @param attrs attrs
     * @param defaultStyle defaultStyle
     * @param defaultStyleResId defaultStyleResId
     */
    public final void applyAttributes(TextView textView, AttributeSet attrs, int defaultStyle, int defaultStyleResId) {
        // When an attribute set is given, the target skips colour, size, shadow and line spacing,
        // and only the typeface is applied. A null set applies everything.
        final boolean fromAttr = attrs != null;
        applyTo(new TextViewTarget(textView, fromAttr), TextAppearance.fromAttributes(textView.getContext(),
                attrs, defaultStyle, defaultStyleResId));
    }


    /**
     * Applies text appearance to font target
     *
     * @param target target
     * @param attr text appearance
     */
    public final void applyTo(FontTarget target, TextAppearance attr) {
        // The typeface is looked up by family first, then by style, then through the provider's
        // entry for that style. With no appearance, the provider's default (style -1) is used. The
        // target's typeface is only replaced when one is found.
        Typeface tf = null;
        if (attr != null) {
            // apply typeface to paint whether FontTarget has own attrs or not
            tf = findTypeface(attr.fontFamily, attr.textStyle, fontProvider.findByStyle(attr.textStyle));
            if (target.shouldApplyAttributes()) {
                // Apply only the values that were specified
                if (attr.textColor != null) {
                    target.setTextColor(attr.textColor);
                }

                // -1 is the value TextAppearance stores when no size is set. The size is already
                // in pixels.
                if (attr.textSize != -1) {
                    target.setTextSize(attr.textSize);
                }

                // null is what TextAppearance reads when no shadow colour is given.
                if (attr.shadowColor != null) {
                    target.setShadowLayer(attr.shadowRadius, attr.shadowDx, attr.shadowDy, attr.shadowColor);
                }
            }
            // apply additional text style properties
            target.applyTextStyle(attr);
        } else {
            // no text appearance - apply default font
            FontEntry entry = fontProvider.findByStyle(-1);
            if (entry != null) {
                if (loggingEnabled) {
                    Logger.verbose("No attributes for %s, using default font %s", target, entry);
                }
                tf = loadTypeface(entry);
            }
        }

        if (tf != null) {
            if (antiAliasEnabled) {
                Paint paint = target.getPaint();
                // The subpixel flag is only ever added, never cleared. The check avoids calling
                // setFlags when the flag is already set.
                if (paint != null && (paint.getFlags() & Paint.SUBPIXEL_TEXT_FLAG) == 0) {
                    paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
                }
            }
            target.setTypeface(tf);
        }
    }

    /**
     * Finds typeface for font entry
     *
     * @param family font family (optional)
     * @param style font style (if family not provided)
     * @param fallbackEntry entry to use if not found with family or style
     * @return matching typeface, including fallback, or null if none found
     */
    public final Typeface findTypeface(String family, int style, FontEntry fallbackEntry) {
        // The provider's fonts are only searched when a family or a style is given. Otherwise the
        // fallback is used directly.
        if (StringUtils.isNotEmpty(family) || style != -1) {
            // try to find font with same family or style
            final Collection<FontEntry> fonts = fontProvider.getFonts();
            if (fonts != null) {
                for (FontEntry entry : fonts) {
                    // Family names match without regard to case, and a family match wins. The
                    // first matching entry, in the provider's iteration order, is used.
                    if (family != null && entry.family.equalsIgnoreCase(family)) {
                        return loadTypeface(entry);
                    }
                    // Style is only compared when family is null.
                    if (family == null && entry.style == style) {
                        return loadTypeface(entry);
                    }
                }

                if (loggingEnabled) {
                    Logger.warn("Unable to find matching font for font-family: %s, style: %d", family, style);
                }
            }
        }

        // A null fallback gives null, which leaves the caller's current typeface unchanged.
        return loadTypeface(fallbackEntry);
    }


    /**
     * FontTarget interface describes common, simple interface for applying font properties,
     * so that TextViews and Paints can share style code.
     */
    public interface FontTarget {

        void setTextSize(float textSize);

        void setShadowLayer(float radius, float dx, float dy, int shadowColor);

        void setTextColor(ColorStateList textColor);

        void setTypeface(Typeface tf);

        void applyTextStyle(TextAppearance attr);

        boolean shouldApplyAttributes();

        Paint getPaint();
    }

    /**
     * Adapts a TextView. When fromAttributes is true, colour, size, shadow and line spacing are
     * not applied.
     */
    public static final class TextViewTarget implements FontTarget {

        private final TextView textView;
        private final boolean fromAttributes;

        public TextViewTarget(TextView textView, boolean fromAttributes) {
            this.textView = textView;
            this.fromAttributes = fromAttributes;
        }

        @Override
        public void applyTextStyle(TextAppearance attr) {
            if (!fromAttributes) {
                // Line spacing is only applied when not inflated from attributes
                textView.setLineSpacing(attr.lineSpacingExtra, attr.lineSpacingMultiplier);
            }
        }

        @Override
        public void setTextSize(float textSize) {
            // TextAppearance sizes are already in pixels. The pixel unit keeps them from being
            // scaled a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        @Override
        public void setTextColor(ColorStateList textColor) {
            textView.setTextColor(textColor);
        }

        @Override
        public void setShadowLayer(float radius, float dx, float dy, int shadowColor) {
            textView.setShadowLayer(radius, dx, dy, shadowColor);
        }

        @Override
        public void setTypeface(Typeface tf) {
            textView.setTypeface(tf);
        }

        @Override
        public boolean shouldApplyAttributes() {
            return !fromAttributes;
        }

        @Override
        public Paint getPaint() {
            return textView.getPaint();
        }
    }

    /**
     * Adapts a plain Paint. Every attribute that was specified is always applied, and there is no
     * line spacing to set.
     */
    public static final class PaintTarget implements FontTarget {

        private final Paint paint;

        public PaintTarget(Paint paint) {
            this.paint = paint;
        }

        @Override
        public void applyTextStyle(TextAppearance attr) {
            // no additional application needed, e.g line spacing
        }

        @Override
        public void setTextSize(float textSize) {
            paint.setTextSize(textSize);
        }

        @Override
        public void setTextColor(ColorStateList textColor) {
            if (paint instanceof TextPaint) {
                // A TextPaint carries a drawable state, so the colour for that state is used, or 0
                // if no state matches. A plain Paint takes the default colour.
                paint.setColor(textColor.getColorForState(((TextPaint) paint).drawableState, 0));
            } else {
                paint.setColor(textColor.getDefaultColor());
            }
        }

        @Override
        public void setShadowLayer(float radius, float dx, float dy, int shadowColor) {
            paint.setShadowLayer(radius, dx, dy, shadowColor);
        }

        @Override
        public void setTypeface(Typeface tf) {
            paint.setTypeface(tf);
        }

        @Override
        public boolean shouldApplyAttributes() {
            return true;
        }

        @Override
        public Paint getPaint() {
            return paint;
        }
    }

    /**
     * Replaces the style spans of spanned html with custom font spans
     * @param s spannableString
     */
    public static void applyToHtml(CharSequence s) {
        // The same object must be both types: spans are read through Spannable and added through
        // SpannableStringBuilder.
        if (!(s instanceof Spannable && s instanceof SpannableStringBuilder)) {
            TextView.class.getSimpleName();
            Logger.error("Unexpected type (%s) - unable to apply custom fonts to html", s.getClass());
        } else {
            Spannable spannableHtml = (Spannable) s;
            SpannableStringBuilder spannable = (SpannableStringBuilder) s;
            StyleSpan[] spans = spannableHtml.getSpans(0, s.length(), StyleSpan.class);
            for (int i = spans.length - 1; i >= 0; --i) {
                StyleSpan span = spans[i];
                // The original StyleSpan stays in place. A CustomFontSpan is added over the same
                // range, exclusive at the start and inclusive at the end, so text inserted at the
                // end also takes the custom font.
                spannable.setSpan(new CustomFontSpan(span.getStyle()), spannableHtml.getSpanStart(span), spannableHtml.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
    }
}
