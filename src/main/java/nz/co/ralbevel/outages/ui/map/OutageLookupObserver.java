/*
 * Handles the result of looking up an outage by id. On success it stores the outage as
 * searchedOutage, draws it on the map and has the MainController show its overview and detail. On
 * failure it shows a dialog titled with the id, saying the outage was not found. The subscription
 * is added to the controller's disposables.
 */
package nz.co.ralbevel.outages.ui.map;

import io.reactivex.SingleObserver;

import com.welveza.android.Logger;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.model.NetworkOutage;
import nz.co.ralbevel.outages.ui.common.BaseDialogController;

public final class OutageLookupObserver implements SingleObserver {
    final MapController controller;
    final String outageId;

    public OutageLookupObserver(MapController controller, String outageId) {
        this.controller = controller;
        this.outageId = outageId;
    }

    @Override
    public final void onSuccess(Object o) {
        // The cast assumes the Single emits a NetworkOutage; anything else throws
        // ClassCastException.
        NetworkOutage outage = (NetworkOutage) o;
        String tag = controller.simpleName;
        new StringBuilder("Found outage with id=").append(outage.incidentId);
        Logger.error();

        // Storing the outage lets clearSelection remove it from the map later.
        controller.searchedOutage = outage;
        outage.addToMap(controller.googleMap);
        MapController.getMainController(controller).showOutage(outage);
        MapController.getMainController(controller).showDetail();
    }

    @Override
    public final void onSubscribe(io.reactivex.disposables.Disposable disposable) {
        controller.disposables.add(disposable);
    }

    @Override
    public final void onError(Throwable e) {
        String tag = controller.simpleName;
        new StringBuilder("Didn't find outage with id=").append(outageId);
        Logger.error();
        BaseDialogController.Builder builder = new BaseDialogController.Builder();
        // The title is the outage detail string formatted with the id that was searched for.
        String title = MapController.getOutageTitle(controller, new Object[]{outageId});
        builder.args.putString("titleString", title);
        BaseDialogController.Builder dialogBuilder = builder
                .setMessageRes(R.string.dialog_outage_not_found).setPositiveRes(R.string.close);
        controller.showDialog(new BaseDialogController<>(dialogBuilder.args));
    }
}
