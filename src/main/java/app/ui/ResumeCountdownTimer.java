/*
 * Counts down the resume dialog and, on reaching zero, runs the same continue action as the
 * button, so making no choice means continuing. The dialog and mode are only stored.
 */
package app.ui;

import android.os.CountDownTimer;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.lanvefen.mobile1.R;

/** The resume dialog's 15 s countdown (mode 0): seconds left in the counter (warning colour for the last 5), then "continue". */
public final class ResumeCountdownTimer extends CountDownTimer {
    public final TextView counter;
    public final AlertDialog dialog;
    public final ResumeContinueListener continueAction;
    public final int mode;

    public ResumeCountdownTimer(TextView counter, AlertDialog dialog, ResumeContinueListener continueAction, int mode) {
        // 15000 ms in total, with a tick every 1000 ms.
        super(15000, 1000);
        this.counter = counter;
        this.dialog = dialog;
        this.continueAction = continueAction;
        this.mode = mode;
    }

    @Override // android.os.CountDownTimer
    public final void onTick(long millisUntilFinished) {
        // Integer division rounds down: 5999 ms left shows 5, which already uses the warning
        // colour.
        int secondsLeft = (int) (millisUntilFinished / 1000);
        this.counter.setText(String.valueOf(secondsLeft));
        this.counter.setTextColor(this.counter.getContext().getColor(secondsLeft <= 5 ? R.color.warning : R.color.primary_glow));
    }

    @Override // android.os.CountDownTimer
    public final void onFinish() {
        // onTick is not called at zero, so the final "0" is written here.
        this.counter.setText("0");
        this.continueAction.run();
    }
}
