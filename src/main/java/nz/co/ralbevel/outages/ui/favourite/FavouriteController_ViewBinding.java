/*
 * Binds the favourites screen's views. It assigns the list view to the controller and wires the
 * back and add icons to onBackClick and onAddClick through debouncing click listeners, and unbind
 * reverses this by clearing the field and detaching both listeners.
 */
package nz.co.ralbevel.outages.ui.favourite;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nz.co.ralbevel.outagemanager.R;

public class FavouriteController_ViewBinding implements Unbinder {

    private FavouriteController target;
    /**
     * The clickable views are kept so unbind can remove their listeners.
     */
    private View backIconView;
    private View addView;

    public FavouriteController_ViewBinding(FavouriteController target, View source) {
        this.target = target;

        target.favouriteList = Utils.findRequiredViewAsType(source, R.id.favourite_list, "field 'favouriteList'", RecyclerView.class);

        View view = Utils.findRequiredView(source, R.id.favourite_back_icon, "method 'onBackClick'");
        backIconView = view;
        // DebouncingOnClickListener drops clicks that arrive too close together, so a double tap
        // does not run the action twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onBackClick();
            }
        });

        View view2 = Utils.findRequiredView(source, R.id.favourite_add, "method 'onAddClick'");
        addView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onAddClick();
            }
        });
    }

    @Override
    public final void unbind() {
        FavouriteController target = this.target;
        // Calling unbind twice throws, since target is cleared the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.favouriteList = null;
        // Removing the listeners stops the views from holding the controller after unbind.
        backIconView.setOnClickListener(null);
        backIconView = null;
        addView.setOnClickListener(null);
        addView = null;
    }
}
