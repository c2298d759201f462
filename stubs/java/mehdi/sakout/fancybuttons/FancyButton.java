// Stand-in for FancyButtons (mehdi.sakout.fancybuttons): a button usable in layouts whose text
// font can be set from an asset path; a font that is not in the assets falls back to the default
// typeface, as the library does.
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class FancyButton extends Button {

    public FancyButton(Context context) {
        super(context);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomTextFont(String fontPath) {
        Typeface typeface;
        try {
            typeface = Typeface.createFromAsset(getContext().getAssets(), fontPath);
        } catch (RuntimeException e) {
            typeface = Typeface.DEFAULT;
        }
        setTypeface(typeface);
    }
}
