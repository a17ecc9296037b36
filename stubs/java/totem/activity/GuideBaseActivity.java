// Stand-in for the totem framework library, written from this app's calls.
package totem.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

public abstract class GuideBaseActivity extends Activity {
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int[] ids = getGuideResourcesIds();
        final ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(ids[0]);
        imageView.setOnClickListener(v -> {
            if (++index < ids.length) {
                imageView.setImageResource(ids[index]);
            } else {
                guideFinishByUser();
            }
        });
        setContentView(imageView);
    }

    public abstract int[] getGuideResourcesIds();

    public abstract void guideFinishByUser();
}
