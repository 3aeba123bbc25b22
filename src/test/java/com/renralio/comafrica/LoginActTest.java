/*
 * Drives LoginAct through its email and password fields and login button under Robolectric,
 * covering three outcomes: a good login saves a token and starts MainActivity, a refused or empty
 * login only shows a toast, and a stopped API shows a connection-error toast. signInWith builds a
 * fresh activity for each attempt, so every attempt starts with empty fields. storedToken reads
 * the saved token back with null as its default, which is how the tests tell that nothing was
 * stored.
 */
package com.renralio.comafrica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.renralio.comafrica.activities.LoginAct;
import com.renralio.comafrica.utils.SharePref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class LoginActTest extends AppTest {

    /**
     * The click only sends the login, and its reply is handled later, so callers must wait before
     * they assert anything.
     */
    private LoginAct signInWith(String email, String password) {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    private String storedToken() {
        return SharePref.getInstance().getStringValueFromPreference(context().getString(R.string.token), null, context());
    }

    @Test
    public void goodCredentialsStoreTheTokenAndOpenMainActivity() throws Exception {
        LoginAct login = signInWith("viewer@comafrica.test", "africa123");
        // The activity finishes only once the login reply has been handled, so this wait puts the
        // checks below after that reply.
        waitUntil(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The stored token is one the stand-in issued: it lists the account's devices.
        assertEquals("true", call("devices?token=" + storedToken(), null).get("status").getAsString());
    }

    @Test
    public void refusedAndEmptyCredentialsOnlyToast() throws Exception {
        LoginAct login = signInWith("viewer@comafrica.test", "wrong");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());

        login = signInWith("viewer@comafrica.test", "");
        // A single pass of the main looper is enough here, unlike the wrong-password case above,
        // which waits for its toast: the empty password is answered without waiting on the server.
        ShadowLooper.idleMainLooper();
        assertEquals(context().getString(R.string.empty_login), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(storedToken());
    }

    @Test
    public void aServerThatIsDownShowsTheConnectionError() throws Exception {
        stopApi();
        signInWith("viewer@comafrica.test", "africa123");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Error: No Connection Established", ShadowToast.getTextOfLatestToast());
    }
}
