package common;

import android.support.v7.app.AppCompatActivity;

/** Base of the app's activities. */
public abstract class BaseActivity extends AppCompatActivity {
}
