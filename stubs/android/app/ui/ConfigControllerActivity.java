package app.ui;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import com.lanvefen.mobile1.R;

/**
 * Stand-in for the emulator's gamepad/controller mapping screen (part of the emulator host, not
 * rebuilt): it is opened with no extras and shows its title and what it stands for.
 */
public final class ConfigControllerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_controller);
    }
}
