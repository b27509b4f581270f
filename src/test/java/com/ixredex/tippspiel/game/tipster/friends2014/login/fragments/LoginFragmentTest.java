package com.ixredex.tippspiel.game.tipster.friends2014.login.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.ixredex.tippspiel.game.tipster.friends2014.BaseActivity;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.login.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 3 (log in with name or e-mail): step 1 refuses an empty name field with an error dialog
 * and asks the presenter nothing; a typed name goes to onUsernameOrEmail.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    /** Test host in LoginActivity's place (that one needs MainActivity); records presenter calls. */
    public static class Host extends BaseActivity implements LoginFragment.Listener {
        final List<String> calls = new ArrayList<>();

        @Override
        public Login.Presenter getLoginPresenter() {
            return (Login.Presenter) Proxy.newProxyInstance(Login.Presenter.class.getClassLoader(),
                    new Class<?>[]{Login.Presenter.class}, (proxy, method, args) -> {
                        calls.add(method.getName() + (args != null && args.length > 0 ? ":" + args[0] : ""));
                        return null;
                    });
        }
    }

    @Test
    public void emptyNameIsRefusedAndTypedNameGoesToThePresenter() {
        Host host = Robolectric.setupActivity(Host.class);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new LoginFragment()).commitNow();

        host.findViewById(R.id.login_button).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(host.getString(R.string.No_username_provided),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(host.calls.toString(), host.calls.isEmpty());

        ((TextView) host.findViewById(R.id.etName)).setText("anna");
        host.findViewById(R.id.login_button).performClick();
        assertEquals("[onUsernameOrEmail:anna]", host.calls.toString());
    }
}
