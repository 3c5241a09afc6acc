package nz.co.ralbevel.outages.util;

import com.bluelinelabs.conductor.Controller;

/**
 * Defines related utility functions for conductor controllers.
 */

public final class ControllerUtils {
    /**
     * Follows parent links until one is null; a controller with no parent is returned as its own root. A
     * null argument throws NullPointerException.
     */
    public static Controller findRootController(final Controller controller) {
        Controller root = controller;

        while (root.getParentController() != null) {
            root = root.getParentController();
        }

        return root;
    }
}
