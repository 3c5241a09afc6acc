package nz.co.ralbevel.outages.util;

import com.bluelinelabs.conductor.Controller;

/**
 * Defines related utility functions for conductor controllers.
 */

public final class ControllerUtils {
    /**
     * Follows i_3 links until one is null; a controller with no i_3 is returned as its own root. A
     * null argument throws NullPointerException.
     */
    public static Controller findRootController(final Controller controller) {
        Controller root = controller;

        while (root.i_3 != null) {
            root = root.i_3;
        }

        return root;
    }
}
