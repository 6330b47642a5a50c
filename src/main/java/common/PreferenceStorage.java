package common;

import android.content.Context;

public class PreferenceStorage extends app.map.IconFactory {
    public PreferenceStorage(Context context) {
        super(context);
    }
}
