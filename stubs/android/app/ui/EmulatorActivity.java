package app.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.bumptech.glide.Glide;
import com.lanvefen.mobile1.R;

/**
 * Stand-in for the retro emulator screen (the emulator core is a host that is not rebuilt): it
 * shows the game it was given (CHANNEL_NAME, CHANNEL_ICON, SYSTEM_ID, STREAM_URL = the ROM URL,
 * GAME_ID) instead of fetching the ROM and running it.
 */
public final class EmulatorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emulator);
        ((TextView) findViewById(R.id.tv_emulator_game)).setText(getIntent().getStringExtra("CHANNEL_NAME"));
        ((TextView) findViewById(R.id.tv_emulator_system)).setText(getString(R.string.emulator_system, getIntent().getStringExtra("SYSTEM_ID")));
        ((TextView) findViewById(R.id.tv_emulator_rom)).setText(getString(R.string.emulator_rom, getIntent().getStringExtra("STREAM_URL")));
        Glide.with(this).load(getIntent().getStringExtra("CHANNEL_ICON")).placeholder(R.drawable.bg_placehoder).into((ImageView) findViewById(R.id.iv_emulator_icon));
    }
}
