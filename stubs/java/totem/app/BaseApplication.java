// Stand-in for the totem framework library, written from this app's calls.
package totem.app;

import android.app.Application;
import android.os.Parcelable;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import totem.model.BaseUser;
import totem.util.FileUtils;

public class BaseApplication extends Application {
    private static final String USER_FILE = "totem.user";
    private static BaseApplication instance;
    private BaseUser user;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public <T extends BaseUser> T getUser(Class<T> clazz) {
        if (user == null) {
            user = (BaseUser) FileUtils.readParcelable(this, USER_FILE, clazz.asSubclass(Parcelable.class));
        }
        return clazz.cast(user);
    }

    public void setUser(BaseUser user) {
        this.user = user;
        FileUtils.writeParcelable(this, USER_FILE, (Parcelable) user);
    }
}
