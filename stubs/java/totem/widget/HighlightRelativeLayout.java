// Stand-in for the totem framework library, written from this app's calls.
package totem.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** Dims while pressed. */
public class HighlightRelativeLayout extends RelativeLayout {

    public HighlightRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(isPressed() ? 0.5f : 1f);
    }
}
