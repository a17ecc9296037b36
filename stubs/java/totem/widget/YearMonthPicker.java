// Stand-in for the totem framework library, written from this app's calls.
package totem.widget;

import android.app.DatePickerDialog;
import android.content.Context;

/** A DatePickerDialog opening on the given month (1-based); the day is not used. */
public class YearMonthPicker extends DatePickerDialog {

    public YearMonthPicker(Context context, int theme, OnDateSetListener listener, int year, int month, int day) {
        super(context, theme, listener, year, month - 1, 1);
    }
}
