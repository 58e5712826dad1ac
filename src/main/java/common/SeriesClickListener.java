/*
 * Opens the details of the card's series through openSeries. The mode only records which row the
 * card came from; the click is the same in every mode.
 */
package common;

import android.view.View;
import com.lanvefen.MainActivity;
import com.lanvefen.SeriesStream;

/** A series card of the main screen: opens its details (0 anime banner, 1 novelas, 2 Globoplay, 3 series banner). */
public final class SeriesClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final SeriesStream series;
    public final int mode;

    public SeriesClickListener(MainActivity activity, SeriesStream series, int mode) {
        this.activity = activity;
        this.series = series;
        this.mode = mode;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.openSeries(this.series);
    }
}
