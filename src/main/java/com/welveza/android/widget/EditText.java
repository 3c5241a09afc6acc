/*
 * Extends the package's editable text field with a clear-text button in the left or right
 * compound-drawable slot, a widened touch area for compound drawables, auto-fitting text, font
 * styling and a debounced IME-activity state. Initialization reads the styled attributes and then
 * registers the view itself as its own editor-action and touch listener, so the public setters
 * only store caller listeners that the view delegates to. updateClearButton recomputes the button
 * on focus changes, on text changes through textWatcher and on setting changes, while
 * setCompoundDrawables puts the button back into an empty slot when other code replaces the
 * drawables. Input-connection calls are wrapped so each one records a pending IME state and
 * restarts a 20 ms handler message that commits it.
 */
package com.welveza.android.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import com.welveza.ResourceIds;
import com.welveza.android.compound.DrawableUtils;
import com.welveza.android.compound.ResourceUtils;
import com.welveza.android.compound.StringUtils;
import com.welveza.android.compound.ViewUtils;
import com.welveza.android.font.FontManager;
import com.welveza.android.widget.autofit.AutoFitHelper;
import com.welveza.android.widget.autofit.DrawableTouchListener;
import com.welveza.android.widget.autofit.SimpleTextWatcher;

/**
 *
 * An EditText with an optional clear text button and a larger touch area
 * for its compound drawables.
 *
 * Attributes:
 *
 * showClearTextButtonOnlyFocused // When false always show the clearTextButton
 * clearTextButton                // The drawable of the clear text button
 * clearTextButtonOnLeft          // Whether to display the clearTextButton on the left instead of the right
 *
 * extraCompoundDrawableTouchPadding // Increases the touchable size of the compound drawable
 *
 */
public class EditText extends BaseEditText implements View.OnTouchListener, android.widget.TextView.OnEditorActionListener, DrawableTouchListener.DrawableClickListener {
    public interface EditingStateListener {}
    public interface OnImeDoneActionListener {}

    /**
     * Null in edit mode and until initAttributes runs; every use checks for null first.
     */
    private AutoFitHelper autoFitHelper;

    /**
     * Caller-supplied listeners are kept here because the view registers itself with the
     * superclass as the real editor-action and touch listener.
     */
    private OnEditorActionListener editorActionListener;
    private OnImeDoneActionListener imeDoneListener;
    private OnTouchListener touchListener;
    private EditingStateListener editingStateListener;

    /**
     * Clear button drawable, or null for none; slots are compared to this exact instance, so only
     * this object counts as the button.
     */
    private Drawable clearTextDrawable;
    /**
     * Chooses the slot for the clear button: left when true, right otherwise.
     */
    private boolean clearTextOnLeft;

    // Takes over the pending IME state once the input connection has been quiet for a moment
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message message) {
            // Acts only on the first message or when the pending state differs. Both fields hold
            // autoboxed literals, which the language maps to Boolean.TRUE and Boolean.FALSE, so
            // the reference comparison tells the two values apart.
            if (lastImeState == null || lastImeState != pendingImeState) {
                lastImeState = pendingImeState;
                if (editingStateListener != null) {
                    lastImeState.booleanValue();
                    int keyboard = getResources().getConfiguration().keyboard;
                }
            }
            return true;
        }
    });
    /**
     * Last committed IME state; null until the first handler message runs.
     */
    private Boolean lastImeState = null;
    /**
     * Set by EditorInputConnection on each intercepted call: true for text and cursor queries,
     * false for finishComposingText.
     */
    private Boolean pendingImeState = null;

    /**
     * When true the clear button shows only while the view has focus; when false it shows whenever
     * there is text.
     */
    private boolean showClearOnlyOnFocus = true;
    /**
     * True while updateClearButton changes drawables, so setCompoundDrawables passes its arguments
     * through without inserting the button itself.
     */
    private boolean updatingDrawables = false;

    public EditText(Context ctx) {
        super(ctx);
        initAttributes(null, 0, 0);
    }

    /**
     * Takes a style resource instead of attributes; initAttributes then applies it through
     * ViewUtils.applyStyle.
     */
    public EditText(Context ctx, int styleResId) {
        super(ctx);
        initAttributes(null, 0, styleResId);
    }

    public EditText(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        initAttributes(attrs, 0, 0);
    }

    public EditText(Context ctx, AttributeSet attrs, int defStyleAttr) {
        super(ctx, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public EditText(Context ctx, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(ctx, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Runs after the field initializers, so textWatcher and touchHandler already exist. In edit
     * mode no helpers are created and autoFitHelper stays null.
     */
    private void initAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (!isInEditMode()) {
            // Only the constructors without an AttributeSet reach this call, which hands the style
            // attribute and resource to ViewUtils.
            if (attrs == null) {
                ViewUtils.applyStyle(this, defStyleAttr, defStyleRes);
            }
            autoFitHelper = new AutoFitHelper(this, attrs, defStyleAttr, defStyleRes);
            FontManager.getInstance().applyAttributes(this, attrs, defStyleAttr, defStyleRes);
            ViewUtils.applyMaxWidth(this, attrs, defStyleAttr, defStyleRes);
        }
        // The clear-button attributes are read even in edit mode. By default the button shows only
        // while focused, and it sits on the right unless clearTextButtonOnLeft is set.
        TypedArray a = getContext().obtainStyledAttributes(attrs, ResourceIds.Styleable.EditText, defStyleAttr, defStyleRes);
        setShowClearOnlyOnFocus(a.getBoolean(ResourceIds.Styleable.EditText_showClearTextButtonOnlyFocused, true));
        setClearTextButton(a.getDrawable(ResourceIds.Styleable.EditText_clearTextButton));
        clearTextOnLeft = a.getBoolean(ResourceIds.Styleable.EditText_clearTextButtonOnLeft, false);
        // Extra pixels around compound drawables that touchHandler accepts as hits; 0 when the
        // attribute is absent.
        touchHandler.drawablePadding = a.getDimensionPixelSize(ResourceIds.Styleable.EditText_extraCompoundDrawableTouchPadding, 0);
        a.recycle();
        // Registering through super bypasses this class's overrides, which would store the view as
        // its own caller listener. onEditorAction and onTouch then delegate to the caller's
        // listeners.
        super.setOnEditorActionListener(this);
        super.setOnTouchListener(this);
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        FontManager.getInstance().applyStyle(this, resId);
    }

    public void setShowClearOnlyOnFocus(boolean show) {
        showClearOnlyOnFocus = show;
        // Recomputes at once so the button appears or disappears under the new rule.
        updateClearButton();
    }

    public void setEditingStateListener(EditingStateListener listener) {
        editingStateListener = listener;
    }

    @Override
    public void setOnEditorActionListener(OnEditorActionListener listener) {
        // The listener is stored here and not passed to the superclass, which keeps this view as
        // its registered listener.
        editorActionListener = listener;
    }

    public void setOnImeDoneActionListener(OnImeDoneActionListener listener) {
        imeDoneListener = listener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        // The listener is stored here; onTouch gives it the first chance at each event, before the
        // drawable hit testing.
        touchListener = listener;
    }

    /**
     * autoFitHelper can be null here: it is unassigned while the superclass constructor runs, and it
     * is never assigned in edit mode.
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        if (autoFitHelper != null) {
            autoFitHelper.setTextAndRefit(text);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (autoFitHelper != null) {
            autoFitHelper.refit(w, h);
        }
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        if (autoFitHelper != null) {
            // Single-line mode changes how text lays out, so the helper is forced to refit even
            // though size and text are unchanged.
            autoFitHelper.forceRefit();
        }
    }

    @Override
    public boolean onEditorAction(android.widget.TextView textView, int actionId, KeyEvent event) {
        // With no caller listener this returns false, and the superclass runs its default handling
        // for the action.
        return editorActionListener != null && editorActionListener.onEditorAction(textView, actionId, event);
    }

    public CharSequence getContentDescription() {
        // Falls back to the hint when StringUtils.isEmpty reports the description empty, so a
        // field that has only a hint still reports a description.
        return StringUtils.isEmpty(super.getContentDescription()) ? getHint() : super.getContentDescription();
    }

    public String getString() {
        return getText().toString();
    }

    /**
     * Trims leading and trailing whitespace from the current text; an empty field gives an empty
     * string.
     */
    public String getTrimedStr() {
        return getString().trim();
    }

    public void setClearTextButton(int clearIconResId) {
        // Ids of 0 or below remove the button.
        setClearTextButton(clearIconResId > 0 ? ResourceUtils.getDrawable(getContext(), clearIconResId) : null);
    }

    public void setClearTextButton(Drawable clearTextButton) {
        clearTextDrawable = clearTextButton;
        // The watcher is attached only while a clear drawable exists, so text edits recompute the
        // button only in that case.
        if (clearTextDrawable != null) {
            addTextChangedListener(textWatcher);
        } else {
            removeTextChangedListener(textWatcher);
        }
        updateClearButton();
    }

    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Recomputed after the superclass handles the change; with showClearOnlyOnFocus true,
        // losing focus hides the button.
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearButton();
    }

    private boolean shouldShowClearButton() {
        // Example: with a drawable, text "abc", showClearOnlyOnFocus true and no focus, this gives
        // false; with showClearOnlyOnFocus false it gives true whatever the focus. The null check
        // comes first, which setCompoundDrawables relies on before it reads the drawable's bounds.
        return (clearTextDrawable != null) && (length() > 0) &&
                ((showClearOnlyOnFocus && hasFocus()) || (!showClearOnlyOnFocus));
    }

    /**
     * The clear drawable is added only into an empty slot, never over another drawable. It is
     * removed only when it should no longer show and the slot still holds it.
     */
    protected final void updateClearButton() {
        // Both slots are read before any change, so every branch compares against the state on
        // entry; at most one branch runs per call.
        final Drawable leftDrawable = ViewUtils.getLeftDrawable(this);
        final Drawable rightDrawable = ViewUtils.getRightDrawable(this);
        boolean shouldShowClear = shouldShowClearButton();
        updatingDrawables = true;
        // Example: clearTextOnLeft false, text "a", right slot empty, so the second branch
        // installs the button. After the text is deleted, the fourth branch removes it, because
        // the slot still holds the same instance.
        if (shouldShowClear && clearTextOnLeft && leftDrawable == null) {
            ViewUtils.setLeftDrawable(this, clearTextDrawable, true);
        } else if (shouldShowClear && !clearTextOnLeft && rightDrawable == null) {
            ViewUtils.setRightDrawable(this, clearTextDrawable, true);
        } else if (!shouldShowClear && leftDrawable == clearTextDrawable) {
            ViewUtils.clearLeftDrawable(this);
        } else if (!shouldShowClear && rightDrawable == clearTextDrawable) {
            ViewUtils.clearRightDrawable(this);
        }
        updatingDrawables = false;
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Handles drawables set by other code. When the button should show and the caller left its
        // slot null, the button is put back, so replacing other drawables does not drop it.
        if (!updatingDrawables && shouldShowClearButton() && ((left == null && clearTextOnLeft) || (right == null && !clearTextOnLeft))) {
            // The superclass draws compound drawables at their current bounds, so a drawable that
            // was never sized gets its intrinsic bounds first.
            if (clearTextDrawable.getBounds().width() <= 0) {
                DrawableUtils.setBoundsToIntrinsic(clearTextDrawable);
            }
            if (clearTextOnLeft) {
                left = clearTextDrawable;
            } else {
                right = clearTextDrawable;
            }
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    /**
     * Recomputes the button after each edit, so it appears when text is first typed and disappears
     * when the field is emptied.
     */
    private final SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        public void afterTextChanged(Editable editable) {
            updateClearButton();
        }
    };

    /**
     * Built with this view, which implements DrawableClickListener. Field initializers run before
     * initAttributes, so the padding can be set there.
     */
    private final DrawableTouchListener touchHandler = new DrawableTouchListener(this);

    public boolean onTouch(View view, MotionEvent event) {
        // A caller listener that returns true consumes the event and touchHandler never sees it;
        // otherwise touchHandler decides the result.
        return (touchListener != null && touchListener.onTouch(view, event)) || touchHandler.onTouch(view, event);
    }

    @Override
    public final void onLeftClick() {
        // Clears only when the button is configured for the left and the left slot holds this
        // exact drawable, so taps on any other left drawable are ignored.
        if (clearTextDrawable != null && clearTextOnLeft && ViewUtils.getLeftDrawable(this) == clearTextDrawable) {
            setText("");
        }
    }

    @Override
    public final void onRightClick() {
        // Mirror of onLeftClick for the right slot.
        if (clearTextDrawable != null && !clearTextOnLeft && ViewUtils.getRightDrawable(this) == clearTextDrawable) {
            setText("");
        }
    }

    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        InputConnection conn = super.onCreateInputConnection(editorInfo);
        // Wraps the connection so IME calls can be observed; a null connection from the superclass
        // is returned as null.
        return conn != null? new EditorInputConnection(conn): null;
    }

    /**
     * Each override records a pending IME state, drops any queued message 0 and schedules a new
     * one 20 ms later, then delegates unchanged. Example: calls at 0 ms and 10 ms leave a single
     * message due at 30 ms, so the handler sees only the state from the last call of a burst.
     */
    private final class EditorInputConnection extends InputConnectionWrapper {
        public EditorInputConnection(InputConnection connection) {
            super(connection, true);
        }

        public final CharSequence getTextBeforeCursor(int n, int flags) {
            pendingImeState = true;
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 20);
            return super.getTextBeforeCursor(n, flags);
        }

        public final boolean finishComposingText() {
            // The only call that records false; the text and cursor queries record true.
            pendingImeState = false;
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 20);
            return super.finishComposingText();
        }

        public final CharSequence getSelectedText(int flags) {
            pendingImeState = true;
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 20);
            return super.getSelectedText(flags);
        }

        public final CharSequence getTextAfterCursor(int n, int flags) {
            pendingImeState = true;
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 20);
            return super.getTextAfterCursor(n, flags);
        }

        public final int getCursorCapsMode(int reqModes) {
            pendingImeState = true;
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 20);
            return super.getCursorCapsMode(reqModes);
        }
    }
}
