// Stand-in for the totem framework library, written from this app's calls.
package totem.util;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

public class FileUtils {

    public static <T extends Parcelable> T readParcelable(Context context, String name, Class<T> clazz) {
        Parcel parcel = read(context, name);
        if (parcel == null) {
            return null;
        }
        T value = creator(clazz).createFromParcel(parcel);
        parcel.recycle();
        return value;
    }

    public static void writeParcelable(Context context, String name, Parcelable value) {
        if (value == null) {
            write(context, name, null);
            return;
        }
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        write(context, name, parcel);
    }

    public static <T extends Parcelable> List<T> readParcelableList(Context context, String name, Class<T> clazz) {
        Parcel parcel = read(context, name);
        if (parcel == null) {
            return null;
        }
        List<T> list = parcel.createTypedArrayList(creator(clazz));
        parcel.recycle();
        return list;
    }

    public static <T extends Parcelable> void writeParcelableList(Context context, String name, List<T> list) {
        if (list == null) {
            write(context, name, null);
            return;
        }
        Parcel parcel = Parcel.obtain();
        parcel.writeTypedList(list);
        write(context, name, parcel);
    }

    @SuppressWarnings("unchecked")
    private static <T> Parcelable.Creator<T> creator(Class<T> clazz) {
        try {
            return (Parcelable.Creator<T>) clazz.getField("CREATOR").get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz + " has no CREATOR", e);
        }
    }

    private static Parcel read(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) {
            return null;
        }
        try {
            byte[] bytes = Files.readAllBytes(file.toPath());
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return parcel;
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes the parcel's bytes to the file and recycles it; a null parcel deletes the file. */
    private static void write(Context context, String name, Parcel parcel) {
        File file = new File(context.getFilesDir(), name);
        if (parcel == null) {
            file.delete();
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(parcel.marshall());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            parcel.recycle();
        }
    }
}
