/*
 * Bridges the search field to an Observable. On subscribe it adds a text watcher that emits the
 * trimmed text after each edit, and SearchController debounces that text before querying
 * autocomplete. Each subscription adds its own watcher, so subscribing twice would emit every edit
 * twice.
 */
package nz.co.ralbevel.outages.ui.search;

import android.text.Editable;

import com.welveza.android.widget.autofit.SimpleTextWatcher;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class SearchTextSubscriber implements ObservableOnSubscribe<String> {
    private final SearchController controller;

    SearchTextSubscriber(final SearchController controller) {
        this.controller = controller;
    }

    @Override
    public final void subscribe(final ObservableEmitter<String> emitter) {
        controller.searchText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public final void afterTextChanged(final Editable s) {
                emitter.onNext(controller.searchText.getTrimedStr());
            }
        });
    }
}
