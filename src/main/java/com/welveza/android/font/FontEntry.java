/*
 * Immutable pairing of a font family name with its file name, which FontManager loads from the
 * fonts/ assets folder.
 */
package com.welveza.android.font;

public final class FontEntry {
    public final String family;
    public final int style;
    public final String fileName;

    public FontEntry(String family, String fileName) {
        this(family, fileName, (byte) 0);
    }

    private FontEntry(String family, String fileName, byte unused) {
        this.family = family;
        // Always -1, the value TextAppearance uses for an unset style.
        this.style = -1;
        this.fileName = fileName;
    }

}
