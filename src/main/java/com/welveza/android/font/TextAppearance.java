package com.welveza.android.font;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import com.welveza.ResourceIds;

/**
 * Holds text appearance values read from a style or an attribute set. It can be written to and
 * read from a Parcel.
 */
public final class TextAppearance implements Parcelable {

    /** Font family from font attribute or 'font-family' style */
    public final String fontFamily;
    /** Text style (italics, etc) */
    public final int textStyle;
    /** Text color */
    public final ColorStateList textColor;
    /** Text size */
    public final int textSize;
    /** Text shadow color */
    public final Integer shadowColor;
    /** Extra line spacing */
    public final float lineSpacingExtra;
    /** Line spacing multiplier */
    public final float lineSpacingMultiplier;
    /** Shadow offset x */
    public final float shadowDx;
    /** Shadow offset y */
    public final float shadowDy;
    /** Shadow radius */
    public final float shadowRadius;

    /**
     * Creates text appearance (called by static factory functions)
     * @param a typed array
     */
    private TextAppearance(TypedArray a) {
        fontFamily = a.getString(ResourceIds.Styleable.TextAppearance_fontFamily);
        // -1 marks an unset style or size, and null an unset shadow colour, since -1 is opaque
        // white. FontManager checks for these before applying each of them.
        textStyle = a.getInt(ResourceIds.Styleable.TextAppearance_android_textStyle, -1);
        textColor = a.getColorStateList(ResourceIds.Styleable.TextAppearance_android_textColor);
        // The size is converted to whole pixels. For example, 14sp at a scale of 2.0 gives 28.
        textSize = a.getDimensionPixelSize(ResourceIds.Styleable.TextAppearance_android_textSize, -1);
        shadowColor = a.hasValue(ResourceIds.Styleable.TextAppearance_android_shadowColor)
                ? a.getColor(ResourceIds.Styleable.TextAppearance_android_shadowColor, 0) : null;
        lineSpacingExtra = a.getDimension(ResourceIds.Styleable.TextAppearance_android_lineSpacingExtra, 0f);
        // The defaults of 0 and 1 match a TextView's normal line spacing.
        lineSpacingMultiplier = a.getFloat(ResourceIds.Styleable.TextAppearance_android_lineSpacingMultiplier, 1f);
        shadowDx = a.getFloat(ResourceIds.Styleable.TextAppearance_android_shadowDx, 0f);
        shadowDy = a.getFloat(ResourceIds.Styleable.TextAppearance_android_shadowDy, 0f);
        shadowRadius = a.getFloat(ResourceIds.Styleable.TextAppearance_android_shadowRadius, 0f);
    }

    /**
     * Extracts text appearance attributes
     * @param context current context
     * @param attrs attribute set
     * @param defaultStyle default style attribute
     * @param defaultStyleResId the default styleRes
     * @return new text appearance instance
     */
    public static TextAppearance fromAttributes(Context context, AttributeSet attrs, int defaultStyle, int defaultStyleResId) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                ResourceIds.Styleable.TextAppearance, defaultStyle, defaultStyleResId);
        TextAppearance attr = new TextAppearance(a);
        // The array is recycled only after the constructor has copied every value out of it.
        a.recycle();
        return attr;
    }

    /**
     * Extracts text appearance attributes
     * @param context current context
     * @param styleRes style resource
     * @return new text appearance instance
     */
    public static TextAppearance fromStyle(Context context, int styleRes) {
        TypedArray a = context.obtainStyledAttributes(styleRes,
                ResourceIds.Styleable.TextAppearance);
        TextAppearance attr = new TextAppearance(a);
        a.recycle();
        return attr;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor field for field. Any mismatch mixes up
     * values without an error.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fontFamily);
        dest.writeInt(this.textStyle);
        dest.writeParcelable(this.textColor, 0);
        dest.writeInt(this.textSize);
        // writeValue keeps the boxed Integer, including null, so that readValue can restore it.
        dest.writeValue(this.shadowColor);
        dest.writeFloat(this.lineSpacingExtra);
        dest.writeFloat(this.lineSpacingMultiplier);
        dest.writeFloat(this.shadowDx);
        dest.writeFloat(this.shadowDy);
        dest.writeFloat(this.shadowRadius);
    }
    
    public static final Creator<TextAppearance> CREATOR = new Creator<TextAppearance>() {
        
        @Override
        public TextAppearance createFromParcel(Parcel source) {
            return new TextAppearance(source);
        }
        
        @Override
        public TextAppearance[] newArray(int size) {
            return new TextAppearance[size];
        }
    };
    
    protected TextAppearance(Parcel in) {
        this.fontFamily = in.readString();
        this.textStyle = in.readInt();
        this.textColor = in.readParcelable(ColorStateList.class.getClassLoader());
        this.textSize = in.readInt();
        this.shadowColor = (Integer) in.readValue(Integer.class.getClassLoader());
        this.lineSpacingExtra = in.readFloat();
        this.lineSpacingMultiplier = in.readFloat();
        this.shadowDx = in.readFloat();
        this.shadowDy = in.readFloat();
        this.shadowRadius = in.readFloat();
    }
}
