/*
 * Exercises two widget library pieces under Robolectric, each test building its own objects with
 * no shared state. The drawable test links a wrapped ColorDrawable, a GravityDrawable and a
 * recording host, forces a garbage collection, then checks that a redraw of the inner drawable
 * still reaches the host. The focus test puts two custom EditText fields in a real activity and
 * watches the right-hand compound drawable of one as focus moves.
 */
package com.welveza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.welveza.android.compound.ViewUtils;
import com.welveza.android.drawable.GravityDrawable;
import com.welveza.android.widget.EditText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The widget library under the app's views: a drawable placed by gravity keeps passing on its
 * redraws, and a field's clear button shows only while the field has focus.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetLibraryTest {

    @Test
    public void aDrawablePlacedByGravityStillRedrawsAfterAGarbageCollection() {
        ColorDrawable wrapped = new ColorDrawable(Color.RED);
        // The host is set on placed, not on wrapped, so a redraw from wrapped can only reach the
        // host through placed.
        GravityDrawable placed = new GravityDrawable(wrapped, Gravity.TOP, 0);
        List<Drawable> invalidated = new ArrayList<>();
        Drawable.Callback host = new Drawable.Callback() {
            @Override
            public void invalidateDrawable(Drawable who) {
                // Records each drawable the host is asked to redraw, in call order, so both the
                // count and the argument can be checked.
                invalidated.add(who);
            }

            @Override
            public void scheduleDrawable(Drawable who, Runnable what, long when) {
            }

            @Override
            public void unscheduleDrawable(Drawable who, Runnable what) {
            }
        };
        placed.setCallback(host);
        // An object held only by this weak reference; once it is cleared, at least one collection
        // has run, and any link in the redraw chain that is held weakly would be gone too.
        WeakReference<Object> collected = new WeakReference<>(new Object());
        // The loop has no time limit and ends only when the weak reference reads null.
        while (collected.get() != null) {
            System.gc();
        }
        wrapped.invalidateSelf();
        // Exactly one call is expected, and its argument must be placed rather than wrapped.
        assertEquals(Collections.singletonList(placed), invalidated);
    }

    @Test
    public void theClearButtonLeavesAFieldThatLosesFocus() {
        // setupActivity takes the activity through to resumed, so its views can take focus.
        Activity activity = Robolectric.setupActivity(Activity.class);
        LinearLayout form = new LinearLayout(activity);
        EditText field = new EditText(activity);
        EditText other = new EditText(activity);
        form.addView(field);
        form.addView(other);
        activity.setContentView(form);
        Drawable clear = new ColorDrawable(Color.GRAY);
        // Gives the button a 10 by 10 size before it is handed to the field.
        clear.setBounds(0, 0, 10, 10);
        field.setClearTextButton(clear);
        field.requestFocus();
        field.setText("Ponsonby");
        // assertSame checks identity: the field must show this very drawable while focused and
        // holding text.
        assertSame(clear, ViewUtils.getRightDrawable(field));
        other.requestFocus();
        // The text stays set, so only the loss of focus removes the button.
        assertNull(ViewUtils.getRightDrawable(field));
    }
}
