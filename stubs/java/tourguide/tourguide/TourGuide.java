// Stand-in for TourGuide (tourguide.tourguide): a hint shown over the activity's content.
// playOn adds a frame over android.R.id.content - dimmed when an Overlay is set, with the tooltip
// (title and description) placed against the target by its gravity and, for Technique.CLICK, a
// pointer dot on the target - and plays the overlay's enter animation. cleanUp takes the tooltip
// away at once and the frame after the exit animation's duration. Touches pass through to the
// views below.
package tourguide.tourguide;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TourGuide {

    public enum Technique {CLICK}

    private final Activity activity;
    private Technique technique;
    private ToolTip toolTip;
    private Overlay overlay;
    private FrameLayout frame;
    private LinearLayout toolTipView;
    private View pointer;

    private TourGuide(Activity activity) {
        this.activity = activity;
    }

    public static TourGuide init(Activity activity) {
        return new TourGuide(activity);
    }

    public TourGuide with(Technique technique) {
        this.technique = technique;
        return this;
    }

    public TourGuide setToolTip(ToolTip toolTip) {
        this.toolTip = toolTip;
        return this;
    }

    public TourGuide setOverlay(Overlay overlay) {
        this.overlay = overlay;
        return this;
    }

    public TourGuide playOn(final View target) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        frame = new FrameLayout(activity);
        // One flat dim colour covers the whole frame, the target included, whereas the TourGuide
        // library leaves the target uncovered by cutting a hole in its dimmed overlay.
        frame.setBackgroundColor(overlay != null ? 0x99000000 : Color.TRANSPARENT);
        content.addView(frame, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (technique == Technique.CLICK) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.WHITE);
            pointer = new View(activity);
            pointer.setBackground(dot);
            frame.addView(pointer, new FrameLayout.LayoutParams(48, 48));
        }
        if (toolTip != null) {
            toolTipView = new LinearLayout(activity);
            toolTipView.setOrientation(LinearLayout.VERTICAL);
            toolTipView.setBackgroundColor(toolTip.backgroundColor);
            toolTipView.setPadding(24, 16, 24, 16);
            for (String text : new String[]{toolTip.title, toolTip.description}) {
                TextView line = new TextView(activity);
                line.setText(text);
                line.setTextColor(Color.WHITE);
                toolTipView.addView(line);
            }
            frame.addView(toolTipView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        frame.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> place(target));
        if (overlay != null && overlay.enterAnimation != null) {
            frame.startAnimation(overlay.enterAnimation);
        }
        return this;
    }

    /** Puts the pointer on the target's centre and the tooltip beside the target by its gravity. */
    private void place(View target) {
        int[] at = new int[2];
        int[] origin = new int[2];
        target.getLocationInWindow(at);
        frame.getLocationInWindow(origin);
        float x = at[0] - origin[0];
        float y = at[1] - origin[1];
        int w = target.getWidth();
        int h = target.getHeight();
        if (pointer != null) {
            pointer.setX(x + (w - pointer.getWidth()) / 2f);
            pointer.setY(y + (h - pointer.getHeight()) / 2f);
        }
        if (toolTipView != null) {
            int bw = toolTipView.getWidth();
            int bh = toolTipView.getHeight();
            int horizontal = toolTip.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            int vertical = toolTip.gravity & Gravity.VERTICAL_GRAVITY_MASK;
            float bx = horizontal == Gravity.LEFT ? x - bw : horizontal == Gravity.RIGHT ? x + w : x + (w - bw) / 2f;
            float by = vertical == Gravity.TOP ? y - bh : vertical == Gravity.BOTTOM ? y + h : y + (h - bh) / 2f;
            toolTipView.setX(Math.max(0, Math.min(bx, frame.getWidth() - bw)));
            toolTipView.setY(Math.max(0, Math.min(by, frame.getHeight() - bh)));
        }
    }

    public void cleanUp() {
        if (frame == null || frame.getParent() == null) {
            return;
        }
        final FrameLayout shown = frame;
        final ViewGroup parent = (ViewGroup) shown.getParent();
        shown.removeView(toolTipView);
        shown.removeView(pointer);
        if (overlay != null && overlay.exitAnimation != null) {
            shown.startAnimation(overlay.exitAnimation);
            shown.postDelayed(() -> parent.removeView(shown), overlay.exitAnimation.getDuration());
        } else {
            parent.removeView(shown);
        }
    }
}
