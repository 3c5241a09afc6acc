/*
 * An abstract clickable span that passes the application instance and a text size to
 * CustomFontClickableSpan, and draws its text without an underline.
 */
package nz.co.ralbevel.outages.ui.common;

import android.text.TextPaint;

import com.welveza.android.text.CustomFontClickableSpan;

import nz.co.ralbevel.outages.App;

public abstract class NoUnderlineClickableSpan extends CustomFontClickableSpan {

    protected NoUnderlineClickableSpan(int textSize) {

        super(App.getInstance(), textSize);
    }

    @Override
    public void updateDrawState(TextPaint ds) {

        // The parent styles the paint first; turning the underline off afterwards overrides
        // whatever it set.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
