package com.ixredex.tippspiel.game.tipster.friends2014;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import backend.Server;

/**
 * Start run, not part of the suite (the name matches no surefire include pattern):
 *   mvn -B -q test -Dtest=StartApp [-Dstart.user=demo@example.com -Dstart.password=demo1234]
 * Starts the replacement server (stubs/server) in-process, points the app at it, launches the
 * manifest's MAIN/LAUNCHER activity, optionally logs in by e-mail through the screens, prints the
 * texts on screen and writes target/screenshots/start-<Activity>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Server server = startServer();
        try {
            Activity activity = launch();
            String user = System.getProperty("start.user");
            if (user != null) activity = loginByMail(activity, user, System.getProperty("start.password", ""));
            print(activity);
        } finally {
            server.stop();
        }
    }

    static Server startServer() {
        Server server = Server.start(0);
        System.setProperty("tipster.server.url", server.url());
        System.setProperty("tipster.codes.url", server.url());
        return server;
    }

    /** Starts the activity the launcher would start and lets the server's answers arrive. */
    static Activity launch() throws ClassNotFoundException {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        return follow(activity);
    }

    /** Start screen, "already have an account", e-mail, address, password: as a user taps it. */
    static Activity loginByMail(Activity activity, String mail, String password) {
        click(activity, R.id.already_has_login);
        click(activity, R.id.login_email_button);
        ((TextView) activity.findViewById(R.id.etName)).setText(mail);
        click(activity, R.id.login_button);
        waitFor(() -> activity.findViewById(R.id.etPassword).isShown());
        ((TextView) activity.findViewById(R.id.etPassword)).setText(password);
        click(activity, R.id.login_button);
        return follow(activity);
    }

    static void click(Activity activity, int id) {
        waitFor(() -> activity.findViewById(id) != null && activity.findViewById(id).isShown());
        activity.findViewById(id).performClick();
        idle(300);
    }

    /** Idles the main looper (server answers come back on it) until the condition holds, at most 15 s. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not on screen within 15 s");
            idle(50);
        }
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idle();
        try { Thread.sleep(ms); } catch (InterruptedException e) { throw new AssertionError(e); }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to 2 s for answers; when the activity starts another one and finishes, that one is built and followed. */
    static Activity follow(Activity activity) {
        for (int i = 0; i < 20 && !activity.isFinishing(); i++) idle(100);
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (!activity.isFinishing() || next == null || next.getComponent() == null) return activity;
        shadowOf(activity).getNextStartedActivity();
        try {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return follow(Robolectric.buildActivity(cls, next).setup().get());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void print(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("[start] " + activity.getClass().getName() + " is showing:");
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/start-" + activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screenshot " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    private static void printTexts(View v) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;   // hidden or off screen
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String id = v.getId() == View.NO_ID ? "" : " @" + v.getResources().getResourceEntryName(v.getId());
            System.out.println("[start]   " + v.getClass().getSimpleName() + id + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
        }
    }

    /** A call to the replacement server's HTTP API (form parameters name, value, ...), as another device would make it. */
    static com.google.gson.JsonObject api(String path, String token, Object... kv) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < kv.length; i += 2)
                form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(java.net.URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8"));
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(System.getProperty("tipster.server.url") + "ws/" + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            if (token != null) c.setRequestProperty("X-Auth-Token", token);
            c.getOutputStream().write(form.toString().getBytes("UTF-8"));
            java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            return com.google.gson.JsonParser.parseString(new String(in.readAllBytes(), "UTF-8")).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The session token of an account, from the server's login. */
    static String token(String mail, String password) {
        return api("login_mail", null, "name", mail, "password", password).get("auth_token").getAsString();
    }

    /** Stores the account as the app does after an e-mail login, then starts the app: auto-login into MainActivity. */
    static Activity launchAs(String mail, String password) throws ClassNotFoundException {
        com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser user = new com.google.gson.Gson().fromJson(
                api("login_mail", null, "name", mail, "password", password),
                com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser.class);
        user.setAuthSite(3);
        com.ixredex.tippspiel.game.tipster.friends2014.dao.AuthUserDao.updateOrCreateAuthUser(RuntimeEnvironment.getApplication(), user);
        return launch();
    }
}
