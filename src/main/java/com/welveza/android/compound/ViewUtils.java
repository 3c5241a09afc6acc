package com.welveza.android.compound;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.welveza.ResourceIds;
import com.welveza.android.consumer.Consumer;

@SuppressWarnings({"UnusedDeclaration", "UnusedReturnValue", "WeakerAccess"})
public class ViewUtils {
	@SuppressWarnings("unused")
	private final static String LOG_TAG = ViewUtils.class.getSimpleName();
	private final static long THROTTLE_INTERVAL_DEFAULT = 300;

	// One timestamp is shared by every throttled caller in the process. An accepted click blocks
	// all others for the interval.
	private static long lastClickTime = 0;

	private ViewUtils() {
		// Not instantiable
	}

	/**
	 * Convenience method for converting a float alpha value to something a little easier to work with
	 * in Android
	 *
	 * @param alpha The float-based alpha value
	 *
	 * @return An int representing the alpha value of a {@linkplain Color color}
	 */
	public static int alphaToInt(final float alpha) {
		// Maps 0f–1f to 0–255 by truncation, for example 0.5f → 127. Values outside that range are
		// not clamped.
		return (int) (alpha * 0xFF);
	}

	public static void applyStyle(final @NonNull View view, final @AttrRes int defStyleAttr, final @StyleRes int defStyleRes) {
		// Skipped in the layout editor preview.
		if (!view.isInEditMode()) {
			// No AttributeSet is passed, so values come only from the theme attribute and the
			// default style.
			TypedArray a = view.getContext().obtainStyledAttributes(null, ResourceIds.Styleable.View, defStyleAttr, defStyleRes);

			final Drawable background = a.getDrawable(ResourceIds.Styleable.View_android_background);
			if (background != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					view.setBackground(background);
				} else {
					//noinspection deprecation
					view.setBackgroundDrawable(background);
				}
			}

			// -1 marks "not set". A uniform padding overrides the per-side values.
			int padding = a.getDimensionPixelSize(ResourceIds.Styleable.View_android_padding, -1);
			int paddingLeft;
			int paddingTop;
			int paddingRight;
			int paddingBottom;

			if (padding != -1) {
				paddingLeft = padding;
				paddingTop = padding;
				paddingRight = padding;
				paddingBottom = padding;
			} else {
				paddingLeft = a.getDimensionPixelSize(ResourceIds.Styleable.View_android_paddingLeft, -1);
				paddingTop = a.getDimensionPixelSize(ResourceIds.Styleable.View_android_paddingTop, -1);
				paddingRight = a.getDimensionPixelSize(ResourceIds.Styleable.View_android_paddingRight, -1);
				paddingBottom = a.getDimensionPixelSize(ResourceIds.Styleable.View_android_paddingBottom, -1);

				// Sides the style does not set keep the view's current padding.
				if (paddingLeft < 0) { paddingLeft = view.getPaddingLeft(); }
				if (paddingTop < 0) { paddingTop = view.getPaddingTop(); }
				if (paddingRight < 0) { paddingRight = view.getPaddingRight(); }
				if (paddingBottom < 0) { paddingBottom = view.getPaddingBottom(); }
			}
			view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

			// Unlike padding, min sizes the style leaves unset are reset to 0.
			view.setMinimumHeight(a.getDimensionPixelSize(ResourceIds.Styleable.View_android_minHeight, 0));
			view.setMinimumWidth(a.getDimensionPixelSize(ResourceIds.Styleable.View_android_minWidth, 0));

			a.recycle();
		}
	}

	public static void applyMaxWidth(final @NonNull View view, final @Nullable AttributeSet attrs, final @AttrRes int defStyleAttr, final @StyleRes int defStyleRes) {
		if (!view.isInEditMode()) {
			TypedArray a = view.getContext().obtainStyledAttributes(attrs, ResourceIds.Styleable.View, defStyleAttr, defStyleRes);
			final int maxWidth = a.getDimensionPixelSize(ResourceIds.Styleable.View_maxWidth, 0);
			a.recycle();

			// Zero or below means no limit, and no layout callback is registered.
			if (maxWidth > 0) {
				whenMeasured(view, new Consumer<Point>() {
					@Override
					public void accept(final @NonNull Point size) {
						// The width is capped once, after the first measurement, and later size
						// changes are not capped again. The view must already have layout params.
						view.getLayoutParams().width = Math.min(size.x, maxWidth);
						view.requestLayout();
					}
				});
			}
		}
	}

	/**
	 * Helper method to throttle the onClick method{@linkplain ThrottledClickListener} to 1 (default)
	 * click per 300 ms.
	 *
	 * @see #isIntervalElapsed(long)
	 */
	public static boolean isClickAllowed() {
		return isIntervalElapsed(THROTTLE_INTERVAL_DEFAULT);
	}

	/**
	 * Helper method used to throttle the UI events (for preventing accidental double-clicks, for example)
	 *
	 * @return {@code true} if the interval has been maintained - otherwise {@code false}
	 */
	public static boolean isIntervalElapsed(final long intervalMS) {
		// elapsedRealtime is monotonic, so changes to the wall clock do not affect throttling.
		final long now = SystemClock.elapsedRealtime();
		// The comparison is strict, and only accepted clicks reset the timer. With a 300 ms
		// interval after a click at 1000, a click at 1300 is rejected and one at 1301 is allowed.
		if (now - lastClickTime > intervalMS) {
			lastClickTime = now;
			return true;
		}
		return false;
	}

	public static void whenMeasured(final @NonNull View view, final @NonNull Consumer<Point> consumer) {
		// A 0×0 view is treated as unmeasured and waits for the next layout pass. In both branches
		// the consumer runs later, never during this call.
		if (view.getWidth() == 0 && view.getHeight() == 0) {
			view.getViewTreeObserver()
					.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							// The listener is removed before the consumer runs, so the consumer
							// runs once even if it triggers another layout.
							removeLayoutListener(view, this);
							consumer.accept(new Point(view.getWidth(), view.getHeight()));
						}
					});
		} else {
			view.post(new Runnable() {
				@Override
				public void run() {
					consumer.accept(new Point(view.getWidth(), view.getHeight()));
				}
			});
		}
	}

	@SuppressLint("NewApi")
	public static void removeLayoutListener(final @NonNull View view, final @NonNull ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener) {
		// removeOnGlobalLayoutListener exists only from Jelly Bean on. Earlier releases use the
		// deprecated name.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
		} else {
			//noinspection deprecation
			view.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
		}
	}

	/**
	 * Helper method to set the {@linkplain TextView textView}'s text alpha to the value provided.
	 *
	 * @param alpha The int value of the desired alpha
	 * @param textView The TextView that will be the beneficiary
	 */
	public static void setTextAlpha(final int alpha, final TextView textView) {
		if (textView != null) {

			// The colours for every state are kept, and only their alpha (0–255) is replaced.
			textView.setTextColor(textView.getTextColors().withAlpha(alpha));
		}
	}

	/**
	 * Shows or hides the given {@linkplain android.view Android views} according to the provided flag
	 *
	 * @param show Whether or not to actually show the views
	 * @param views The views, the visibility of which should be set
	 */
	public static void setVisible(final boolean show, final @NonNull View... views) {
		setVisibility((show ? View.VISIBLE : View.GONE), views);
	}

	/**
	 * Sets the input visibility for the supplied {@linkplain android.view Android views}
	 *
	 * @param visibility The desired visibility, compliant with Android's View visibility values
	 * @param views The views, the visibility of which should be altered
	 */
	public static void setVisibility(final int visibility, final @NonNull View... views) {
		// Views are updated in reverse order, and a null element throws.
		for (int index = views.length - 1; index >= 0; --index) {
			views[index].setVisibility(visibility);
		}
	}

	/**
	 * Let's you find the drawable at the left of the TextView
	 *
	 * @return The drawable at left
	 */
	public static Drawable getLeftDrawable(final @NonNull TextView textView) {
		// getCompoundDrawables returns left, top, right, bottom, and any entry may be null.
		return textView.getCompoundDrawables()[0];
	}

	/**
	 * Let's you find the drawable at the right of the TextView
	 *
	 * @return The drawable at right
	 */
	public static Drawable getRightDrawable(final @NonNull TextView textView) {
		return textView.getCompoundDrawables()[2];
	}

	/**
	 * Let's you find the drawable at the top of the TextView
	 *
	 * @return The drawable at top
	 */
	public static Drawable getTopDrawable(final @NonNull TextView textView) {
		return textView.getCompoundDrawables()[1];
	}

	/**
	 * Let's you find the drawable at the bottom of the TextView
	 *
	 * @return The drawable at bottom
	 */
	public static Drawable getBottomDrawable(final @NonNull TextView textView) {
		return textView.getCompoundDrawables()[3];
	}

	/**
	 * Set a drawable to the specific place of a TextView, applying other current drawables.
	 *
	 * @param leftDrawable The drawable to set
	 * @param setBounds If true, it will set the bounds to its intrinsic bounds
	 */
	public static void setLeftDrawable(final @NonNull TextView textView, final @Nullable Drawable leftDrawable, boolean setBounds) {
		if (setBounds && leftDrawable != null) {
			DrawableUtils.setBoundsToIntrinsic(leftDrawable);
		}

		// The current top, right and bottom drawables are passed back so only the left changes.
		// setCompoundDrawables uses each drawable's existing bounds, which is why setBounds is
		// offered.
		textView.setCompoundDrawables(leftDrawable, textView.getCompoundDrawables()[1], textView.getCompoundDrawables()[2],
				textView.getCompoundDrawables()[3]);
	}

	/**
	 * Set a drawable to the specific place of a TextView, applying other current drawables.
	 *
	 * @param rightDrawable The drawable to set
	 * @param setBounds If true, it will set the bounds to its intrinsic bounds
	 */
	public static void setRightDrawable(final @NonNull TextView textView, final Drawable rightDrawable, boolean setBounds) {
		if (setBounds && rightDrawable != null) {
			DrawableUtils.setBoundsToIntrinsic(rightDrawable);
		}

		textView.setCompoundDrawables(textView.getCompoundDrawables()[0], textView.getCompoundDrawables()[1], rightDrawable,
				textView.getCompoundDrawables()[3]);
	}

	/**
	 * Removes the left drawable from this textView.
	 */
	public static void clearLeftDrawable(final @NonNull TextView textView) {
		// Passing null removes the drawable, and there are no bounds to set.
		setLeftDrawable(textView, null, false);
	}

	/**
	 * Removes the right drawable from this textView.
	 */
	public static void clearRightDrawable(final @NonNull TextView textView) {
		setRightDrawable(textView, null, false);
	}


	/**
	 * <p>
	 * Helper class to avoid multiple rapid "onClick" events from being generated by UI controls
	 * Useful when the intended user action obviously needs only to occur once, but the user
	 * clicks too fast or buggy code erroneously causes multiple events to fire
	 * </p>
	 *
	 * <p>
	 * The throttle interval is 300 ms.
	 * </p>
	 */
	public static abstract class ThrottledClickListener implements View.OnClickListener {

		/**
		 * This shares lastClickTime with isClickAllowed, so one accepted click throttles every
		 * listener and caller.
		 */
		private final long intervalMillis = THROTTLE_INTERVAL_DEFAULT;

		protected ThrottledClickListener() {
		}

		@Override
		public final void onClick(final View v) {
			// Rejected clicks are dropped, not deferred.
			if (isIntervalElapsed(intervalMillis)) {
				onThrottledClick();
			}
		}

		/**
		 * Called when the throttle's {@linkplain OnClickListener specialization} is sure the interval
		 * dictated by its own {@linkplain #intervalMillis instance variable} has elapsed, and the click
		 * can be safely processed
		 */
		public abstract void onThrottledClick();
	}
}
