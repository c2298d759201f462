// Stand-in for TourGuide (tourguide.tourguide): the tooltip settings - title, description,
// placement against the target (a Gravity value, centred by default) and background colour.
package tourguide.tourguide;

import android.graphics.Color;
import android.view.Gravity;

public class ToolTip {
    String title;
    String description;
    int gravity = Gravity.CENTER;
    int backgroundColor = Color.parseColor("#3498db");

    public ToolTip setTitle(String title) {
        this.title = title;
        return this;
    }

    public ToolTip setDescription(String description) {
        this.description = description;
        return this;
    }

    public ToolTip setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public ToolTip setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }
}
