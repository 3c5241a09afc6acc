/*
 * Binds WaterController's views from an inflated layout, wires the two buttons to its click
 * handlers, and undoes both on unbind. The constructor looks up each required view by id, which
 * fails if a view is missing or of the wrong type. It keeps the button views so their listeners
 * can be cleared later. unbind may run only once: the target is cleared first, so a second call
 * throws.
 */
package nz.co.ralbevel.outages.ui.report;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welveza.android.widget.TextView;

import nz.co.ralbevel.outagemanager.R;

public class WaterController_ViewBinding implements Unbinder {
  private WaterController target;

  private View viewWaterPositive;

  private View viewWaterNegative;

  public WaterController_ViewBinding(final WaterController target, View source) {
    this.target = target;

    View view;
    target.firstNote = Utils.findRequiredViewAsType(source, R.id.water_first_note, "field 'firstNote'", TextView.class);
    target.secondNoteLabel = Utils.findRequiredViewAsType(source, R.id.water_second_note_label, "field 'secondNoteLabel'", TextView.class);
    target.secondNote = Utils.findRequiredViewAsType(source, R.id.water_second_note, "field 'secondNote'", TextView.class);
    // The description text names both the field and the click method, so a missing view reports
    // which binding failed.
    view = Utils.findRequiredView(source, R.id.water_positive, "field 'buttonPositive' and method 'onPositiveClick'");
    target.buttonPositive = Utils.castView(view, R.id.water_positive, "field 'buttonPositive'", TextView.class);
    viewWaterPositive = view;
    // The debouncing listener drops rapid repeat taps, so the step handler does not push several
    // controllers at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPositiveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.water_negative, "field 'buttonNegative' and method 'onNegativeClick'");
    target.buttonNegative = Utils.castView(view, R.id.water_negative, "field 'buttonNegative'", TextView.class);
    viewWaterNegative = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNegativeClick();
      }
    });
  }

  @Override
  public void unbind() {
    WaterController target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.firstNote = null;
    target.secondNoteLabel = null;
    target.secondNote = null;
    target.buttonPositive = null;
    target.buttonNegative = null;

    // Clearing the listeners stops the retained button views from holding the controller through
    // the anonymous listener classes.
    viewWaterPositive.setOnClickListener(null);
    viewWaterPositive = null;
    viewWaterNegative.setOnClickListener(null);
    viewWaterNegative = null;
  }
}
