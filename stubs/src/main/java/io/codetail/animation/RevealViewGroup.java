// Stand-in for CircularReveal's RevealViewGroup: the library is not served by any registry here.
package io.codetail.animation;

/**
 * A layout whose children ViewAnimationUtils.createCircularReveal can reveal.
 */
public interface RevealViewGroup {
    ViewRevealManager getViewRevealManager();
}
