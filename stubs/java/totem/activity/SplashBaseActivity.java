// Stand-in for the totem framework library, written from this app's calls.
package totem.activity;

import android.app.Activity;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

public abstract class SplashBaseActivity extends Activity {

    public void showSplash(int drawable, int seconds) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(drawable);
        setContentView(imageView);
        new Handler().postDelayed(() -> {
            splashFinish();
            finish();
        }, seconds * 1000L);
    }

    public abstract void splashFinish();
}
