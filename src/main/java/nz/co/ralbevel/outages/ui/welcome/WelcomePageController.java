/*
 * Displays one walkthrough page with an image, a title and a body. newInstance stores their
 * resource ids in the arguments, and onViewBound applies them once the views are bound.
 */
package nz.co.ralbevel.outages.ui.welcome;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.welveza.android.widget.ImageView;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.ui.common.BaseController;

public class WelcomePageController extends BaseController {

    @BindView(R.id.welcome_page_image)
    ImageView imageView;
    @BindView(R.id.welcome_page_title)
    TextView title;
    @BindView(R.id.welcome_page_body)
    TextView body;

    /**
     * Package-private, so pages are built from within this package.
     */
    static WelcomePageController newInstance(int image, int title, int body) {
        final Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_IMAGE", image);
        bundle.putInt("BUNDLE_TITLE", title);
        bundle.putInt("BUNDLE_BODY", body);
        return new WelcomePageController(bundle);
    }

    public WelcomePageController(Bundle args) {
        super(args);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.controller_welcome_page;
    }

    @Override
    protected final void onViewBound() {
        super.onViewBound();

        // When resources are unavailable, the views keep their layout defaults; each argument is a
        // resource id read with getInt.
        if (getResources() != null) {
            imageView.setImageDrawable(getResources().getDrawable(getArgs().getInt("BUNDLE_IMAGE")));
            title.setText(getArgs().getInt("BUNDLE_TITLE"));
            body.setText(getArgs().getInt("BUNDLE_BODY"));
        }
    }
}
