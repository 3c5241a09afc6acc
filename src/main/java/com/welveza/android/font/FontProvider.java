/*
 * Supplies the fonts FontManager searches, and its fallback per text style.
 */
package com.welveza.android.font;

import java.util.Collection;

public interface FontProvider {

    Collection<FontEntry> getFonts();

    FontEntry findByStyle(int style);

}
