// Stand-in for the totem framework library, written from this app's calls.
package totem.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import totem.util.FileUtils;

public class BaseActivity extends Activity {
    protected Context context;
    protected ImageLoader imageLoader;
    public boolean isDestroyed;
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    protected void onDestroy() {
        isDestroyed = true;
        super.onDestroy();
    }

    public void showLoading() {
        showLoading("正在加载……");
    }

    public void showLoading(String message) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    public void hiddenLoadingView() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public View findView(int id) {
        return findViewById(id);
    }

    public void goBack(View view) {
        finish();
    }

    public <T extends Parcelable> T readParcelable(String name, Class<T> clazz) {
        return FileUtils.readParcelable(this, name, clazz);
    }

    public void writeParcelable(String name, Parcelable value) {
        FileUtils.writeParcelable(this, name, value);
    }

    public <T extends Parcelable> List<T> readParcelableList(String name, Class<T> clazz) {
        return FileUtils.readParcelableList(this, name, clazz);
    }

    public <T extends Parcelable> void writeParcelableList(String name, List<T> list) {
        FileUtils.writeParcelableList(this, name, list);
    }
}
