package app.ui;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import com.lanvefen.mobile1.R;

/**
 * Stand-in for the online (netplay) retro game rooms (a host that is not rebuilt): it is opened
 * with no extras and shows its title and what it stands for.
 */
public final class OnlineRoomsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_rooms);
    }
}
