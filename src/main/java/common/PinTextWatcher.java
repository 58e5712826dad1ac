/*
 * Moves focus along a row of single-digit PIN fields as the user types. Each field gets its own
 * watcher holding its position in the shared list, and afterTextChanged sends focus forward when
 * the field fills and backward when it empties.
 */
package common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import java.util.List;

/** PIN field watcher (mode 0 main screen, 3 full-screen player): a typed digit moves to the next field, a deleted one back to the previous. */
public final class PinTextWatcher implements TextWatcher {
    /**
     * Position of the watched field in fields. Index 0 and fields.size() - 1 are the ends where
     * focus stops.
     */
    public final int index;
    public final int mode;
    public final List<EditText> fields;

    public PinTextWatcher(int index, int mode, List<EditText> fields) {
        this.index = index;
        this.mode = mode;
        this.fields = fields;
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable s) {
        switch (this.mode) {
            case 0:
            case 3:
                // A filled last field keeps focus, and so does a cleared first field, so a
                // neighbour is never looked up out of range. Length 1 means one digit typed; a
                // pasted longer text moves nothing.
                if (s.length() == 1 && this.index < this.fields.size() - 1) {
                    this.fields.get(this.index + 1).requestFocus();
                } else if (s.length() == 0 && this.index > 0) {
                    this.fields.get(this.index - 1).requestFocus();
                }
                return;
            // Any other mode ignores the edit.
            default:
                return;
        }
    }
}
