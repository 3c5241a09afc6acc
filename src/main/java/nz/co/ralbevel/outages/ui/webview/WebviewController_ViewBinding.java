/*
 * Connects WebviewController's view fields to the inflated layout and routes back-icon taps to
 * onBackClick, then undoes all of it on unbind.
 */
package nz.co.ralbevel.outages.ui.webview;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welveza.android.widget.TextView;

import nz.co.ralbevel.outagemanager.R;

public class WebviewController_ViewBinding implements Unbinder {
  private WebviewController target;

  private View backClickView;

  public WebviewController_ViewBinding(final WebviewController target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the view id is absent or has another type, naming the field in the
    // message.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview_webview, "field 'webView'", WebView.class);
    target.errorContainer = Utils.findRequiredViewAsType(source, R.id.webview_error_panel, "field 'errorContainer'", FrameLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.webview_title, "field 'title'", TextView.class);
    // The back icon gets no field. Only its view is kept, in backClickView, so unbind can detach
    // the listener.
    view = Utils.findRequiredView(source, R.id.help_back_icon, "method 'onBackClick'");
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.onBackClick();
      }
    });
  }

  @Override
  public final void unbind() {
    WebviewController target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.errorContainer = null;
    target.title = null;

    backClickView.setOnClickListener(null);
    backClickView = null;
  }
}
