/*
 * One page of the outage pager, showing up to three outages in fixed TextView slots. newInstance
 * packs the page's incident ids and page number into its arguments. onViewBound loads those
 * outages on the computation scheduler and passes them to OutagePagesConsumer on the main thread.
 * Tapping a slot highlights it, clears the other slots and asks the parent DetailController to
 * load the outage at the matching overall index.
 */
package nz.co.ralbevel.outages.ui.detail;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.welveza.android.compound.CollectionUtils;
import com.welveza.android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.model.NetworkOutage;
import nz.co.ralbevel.outages.ui.common.BaseController;

public class OutagePageController extends BaseController {

    /**
     * Read in slot order, entry 0 for outage0 and so on, by onSelect and
     * DetailController.showOutage; both check its size before touching each slot.
     */
    final List<NetworkOutage> outages = new ArrayList<>();

    @BindView(R.id.outage_0)
    TextView outage0;
    @BindView(R.id.outage_1)
    TextView outage1;
    @BindView(R.id.outage_2)
    TextView outage2;

    public OutagePageController(Bundle args) {
        super(args);
    }

    static OutagePageController newInstance(ArrayList<String> outages, int page) {
        final Bundle args = new Bundle();
        args.putStringArrayList("BUNDLE_INCIDENT_IDS", outages);
        args.putInt("BUNDLE_PAGE", page);
        return new OutagePageController(args);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.controller_outage_page;
    }

    @Override
    protected void onViewBound() {
        super.onViewBound();

        final ArrayList<String> incidentIds = getArgs().getStringArrayList("BUNDLE_INCIDENT_IDS");
        // A page without ids requests nothing.
        if (!CollectionUtils.isEmpty(incidentIds)) {
            disposables.add(App.getInstance().getApiClient().getOutagesByIds(incidentIds)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new OutagePagesConsumer(this)));
        }
    }

    @OnClick({R.id.outage_0, R.id.outage_1, R.id.outage_2})
    void onSelect(final View view) {
        final TextView selected;
        final int index;
        // Any id other than outage_0 and outage_1 is treated as slot 2.
        switch (view.getId()) {
            case R.id.outage_0:
                selected = outage0;
                index = 0;
                break;
            case R.id.outage_1:
                selected = outage1;
                index = 1;
                break;
            default:
                selected = outage2;
                index = 2;
                break;
        }

        // Tapping the slot that is already selected, or any slot before the outages have loaded,
        // does nothing.
        if (selected.isSelected() || CollectionUtils.isEmpty(outages)) return;

        outages.get(0).updateTextViewDrawable(outage0, selected == outage0);
        if (outages.size() > 1) outages.get(1).updateTextViewDrawable(outage1, selected == outage1);
        if (outages.size() > 2) outages.get(2).updateTextViewDrawable(outage2, selected == outage2);

        final DetailController controller = (DetailController) getParentController();
        // The page and the slot give the overall index; for example, slot 1 on page 2 is 1 + 2 * 3
        // = 7. Nothing is loaded when the page has no parent controller.
        if (controller != null) controller.showOutage(index + getArgs().getInt("BUNDLE_PAGE") * 3, true);
    }
}
