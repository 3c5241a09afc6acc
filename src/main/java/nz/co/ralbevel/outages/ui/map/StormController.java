/*
 * Shows the description of one storm option that is passed in through its arguments bundle, and
 * pops itself off the router when back is pressed.
 */
package nz.co.ralbevel.outages.ui.map;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.OnClick;

import com.welveza.android.widget.TextView;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.model.SelectableOption;
import nz.co.ralbevel.outages.ui.common.BaseController;

public class StormController extends BaseController {
    @BindView(R.id.storm_description)
    TextView descriptionView;

    /**
     * The storm is stored as a parcelable under ARG_STORM_DATA and travels in the args bundle that
     * the constructor hands to BaseController.
     */
    public static StormController newInstance(SelectableOption storm) {
        Bundle args = new Bundle();
        args.putParcelable("ARG_STORM_DATA", storm);
        return new StormController(args);
    }

    public StormController(Bundle args) {
        super(args);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.controller_storm;
    }

    @Override
    protected final void onViewBound() {
        super.onViewBound();
        SelectableOption storm = getArgs().getParcelable("ARG_STORM_DATA");
        // When the bundle holds no storm, the description is set to null text.
        descriptionView.setText(storm != null ? storm.description : null);
    }

    @OnClick
    void onBack() {
        // Removes this controller from its router, showing whatever was beneath it.
        getRouter().popCurrentController();
    }
}
