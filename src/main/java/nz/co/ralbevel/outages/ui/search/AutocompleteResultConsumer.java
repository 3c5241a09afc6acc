/*
 * Receives autocomplete predictions on the main thread and fills the search list with them. A
 * prediction whose place id is a stored favourite is flagged first, so the adapter can draw a
 * filled star for it. Only predictions whose formatting has a street number are shown; the others
 * are dropped.
 */
package nz.co.ralbevel.outages.ui.search;

import com.welveza.android.compound.ViewUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.model.Prediction;
import nz.co.ralbevel.outages.ui.common.LoadingController;

final class AutocompleteResultConsumer implements Consumer<List<Prediction>> {
    private final SearchController controller;
    private final LoadingController loadingController;

    AutocompleteResultConsumer(final SearchController controller,
                               final LoadingController loadingViewController) {
        this.controller = controller;
        this.loadingController = loadingViewController;
    }

    @Override public final void accept(final List<Prediction> items) {
        // Hiding the loading content first removes the spinner that queryAutocomplete shows on the
        // first non-empty query.
        loadingController.hideContent();

        final List<Prediction> displayed = new ArrayList<>();

        for (Prediction prediction : items) {
            if (App.getInstance().getPreferences().hasFavourite(prediction.placeId)) {
                prediction.flagAsFavourite();
            }

            if (prediction.formatting.hasStreetNumber()) {
                displayed.add(prediction);
            }
        }

        // The error prompt shows only when the service returned predictions but none had a street
        // number. For example, 3 unnumbered predictions show the prompt, while an empty response
        // hides it. The divider below follows the raw response, so it stays visible even when
        // every prediction was filtered out.
        ViewUtils.setVisible(displayed.isEmpty() && !items.isEmpty(), controller.errorView);
        controller.adapter.setItems(displayed);

        // Show the divider at the top of the list
        ViewUtils.setVisible(!items.isEmpty(), controller.topDivider);
    }
}
