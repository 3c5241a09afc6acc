package com.welveza.android.link;

import android.content.ActivityNotFoundException;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A link movement layout, responsible for handling link clicks of
 * various spannable styles.
 * <pre class="prettyprint linenums"><![CDATA[

 String htmlString = "<a href=\"something\">Some Link</a> And &#195;;
 mTextView.setMovementMethod(SpanLinkMovement.getInstance());
 mTextView.setText(Html.fromHtml(htmlString));

 * ]]></pre>
 *
 * @see android.text.method.LinkMovementMethod
 */
public final class SpanLinkMovement extends LinkMovementMethod {

    /** Singleton instance */
    private static SpanLinkMovement instance;

    /**
     * Gets singleton instance of span link movement
     * @return singleton instance
     */
    public static SpanLinkMovement getInstance() {
        if (instance == null) {
            instance = new SpanLinkMovement(new LinkMovementListener() {

            });
        }
        return instance;
    }

    /** Link movement listener */
    private LinkMovementListener listener;

    /**
     * Initializes span link movement with specific link movement
     * listener to return results to.

     * @param listener link movement listener
     */
    private SpanLinkMovement(LinkMovementListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean result;
        // A link with no activity to handle it is ignored, and the event is reported as not
        // handled.
        try {
            result = false;
            int action = event.getAction();
            // Only press and release are handled here. Moves and cancels go straight to
            // LinkMovementMethod.
            if (action == MotionEvent.ACTION_UP ||
                    action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Converts the touch point into layout coordinates. Padding is subtracted, then
                // the scroll offset is added, so scrolled text maps to the correct character.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();
                x += widget.getScrollX();
                y += widget.getScrollY();
                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                // A zero-length range returns every span that covers the touched offset.
                CharacterStyle[] spans = buffer.getSpans(off, off, CharacterStyle.class);
                ClickableSpan link = null;
                // Locate the appropriate clickable span, if one exists
                for (CharacterStyle span : spans) {
                    // getUnderlying unwraps wrapped styles, so a ClickableSpan wrapped inside
                    // another CharacterStyle is still found.
                    if (span.getUnderlying() instanceof ClickableSpan) {
                        link = (ClickableSpan) span.getUnderlying();
                        break;
                    }
                }
                if (link != null) {
                    // Press selects the link's text as a highlight, and release fires the click.
                    if (action == MotionEvent.ACTION_UP) {
                        link.onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(buffer, buffer.getSpanStart(link),
                                buffer.getSpanEnd(link));
                    }
                    result = true;
                } else {
                    // A touch outside any link clears an earlier link selection.
                    Selection.removeSelection(buffer);
                }
            }
            // Events not taken by a link fall through to LinkMovementMethod.
            if (!result) {
                result = super.onTouchEvent(widget, buffer, event);
            }
        } catch (ActivityNotFoundException e) {
            // no action - no suitable activity to handle the link
            result = false;
        }
        return result;
    }

    // Define events of movement layout
    public interface LinkMovementListener {
    }

}
