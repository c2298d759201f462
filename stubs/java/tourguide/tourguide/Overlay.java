// Stand-in for TourGuide (tourguide.tourguide): the dimming overlay's settings - the animations
// played when it appears and when it is cleaned up.
package tourguide.tourguide;

import android.view.animation.Animation;

public class Overlay {
    Animation enterAnimation;
    Animation exitAnimation;

    public Overlay setEnterAnimation(Animation enterAnimation) {
        this.enterAnimation = enterAnimation;
        return this;
    }

    public Overlay setExitAnimation(Animation exitAnimation) {
        this.exitAnimation = exitAnimation;
        return this;
    }
}
