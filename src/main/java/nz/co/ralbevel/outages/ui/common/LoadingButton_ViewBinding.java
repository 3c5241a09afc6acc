/*
 * Connects a LoadingButton to the views of its inflated layout. The constructor assigns the
 * background, label, progress bar and tick from required ids, throwing if one is missing or has
 * the wrong type. unbind clears those four fields and throws if called a second time. No listeners
 * are set here, so there is nothing else to undo.
 */
package nz.co.ralbevel.outages.ui.common;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welveza.android.widget.ImageView;
import com.welveza.android.widget.TextView;

import nz.co.ralbevel.outagemanager.R;

public class LoadingButton_ViewBinding implements Unbinder {

  private LoadingButton target;

  public LoadingButton_ViewBinding(LoadingButton target, View source) {
    this.target = target;

    target.background = Utils.findRequiredView(source, R.id.loading_button_bg, "field 'background'");
    target.text = Utils.findRequiredViewAsType(source, R.id.loading_button_text, "field 'text'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.loading_button_loading, "field 'progressBar'", ProgressBar.class);
    target.done = Utils.findRequiredViewAsType(source, R.id.loading_button_done, "field 'done'", ImageView.class);
  }

  @Override
  public final void unbind() {
    LoadingButton target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.background = null;
    target.text = null;
    target.progressBar = null;
    target.done = null;
  }
}
