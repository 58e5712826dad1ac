/*
 * Checks the digits typed in the PIN dialog against the saved parental PIN. On a match it
 * dismisses the dialog and then notifies the ParentalRequest. Otherwise it toasts the reason,
 * clears every field and puts focus back on the first field.
 */
package common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import java.util.List;

/**
 * PIN confirm button (mode 1 main screen, 8 full-screen player): the four digits must equal the
 * parental PIN saved in XTREAM_PREFS "PARENTAL_PIN"; without a saved PIN nothing is accepted.
 */
public final class PinConfirmListener implements View.OnClickListener {
    public final List<EditText> fields;
    public final Activity activity;
    public final AlertDialog dialog;
    public final ParentalRequest request;
    public final int mode;

    public PinConfirmListener(List<EditText> fields, Activity activity, AlertDialog dialog, ParentalRequest request, int mode) {
        this.fields = fields;
        this.activity = activity;
        this.dialog = dialog;
        this.request = request;
        this.mode = mode;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 1:
            case 8: {
                // Each field's trimmed text is joined in list order, so fields "1", "2", "3", "4"
                // give "1234"; a blank field just makes the string shorter.
                StringBuilder typed = new StringBuilder();
                for (EditText field : this.fields) {
                    typed.append(field.getText().toString().trim());
                }
                String saved = this.activity.getSharedPreferences("XTREAM_PREFS", Context.MODE_PRIVATE).getString("PARENTAL_PIN", "");
                // The length check comes first, so an empty saved PIN never matches, not even
                // empty fields.
                if (saved != null && saved.length() > 0 && typed.toString().equals(saved)) {
                    // Dismissed before the request runs, so the accepted action happens with the
                    // dialog already closed.
                    this.dialog.dismiss();
                    this.request.onPinAccepted();
                    return;
                }
                Toast.makeText(this.activity, saved == null || saved.length() == 0 ? "PIN parental não configurado" : "PIN incorreto", Toast.LENGTH_SHORT).show();
                for (EditText field : this.fields) {
                    field.setText("");
                }
                // fields must hold at least one EditText here, or get(0) throws.
                this.fields.get(0).requestFocus();
                return;
            }
            default:
                return;
        }
    }
}
