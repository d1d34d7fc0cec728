/*
 * Stand-in for the sign-in service, which is not rebuilt: opening it signs the user in (a user id,
 * not a guest, where AccountManager reads it) and closes.
 */
package signin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.ixdelin.mobile.module.common.utils.AccountManager;

public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSharedPreferences(AccountManager.PREFS, Context.MODE_PRIVATE).edit()
                .putString(AccountManager.KEY_USER_ID, "local-user")
                .putBoolean(AccountManager.KEY_GUEST, false)
                .apply();
        finish();
    }
}
