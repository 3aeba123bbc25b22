package com.renralio.comafrica;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app in Robolectric, as the README's start command: the manifest's Application, then
 * its launcher activity, with the API stand-in running, printing what each screen shows. Not one
 * of the tests (its name matches none of Surefire's patterns).
 */
public class StartApp extends AppTest {

    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("== " + type.getSimpleName() + ": " + rows(activity.findViewById(android.R.id.content)));
        return activity;
    }

    @Test
    public void start() throws Exception {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Activity splash = start(launch);
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        Activity login = start(shadowOf(splash).getNextStartedActivity());
        ((EditText) login.findViewById(R.id.email)).setText("viewer@comafrica.test");
        ((EditText) login.findViewById(R.id.password)).setText("africa123");
        login.findViewById(R.id.login).performClick();
        waitUntil(login::isFinishing);
        Activity main = start(shadowOf(login).getNextStartedActivity());
        RecyclerView channels = main.findViewById(R.id.rv);
        waitUntil(() -> channels.getChildCount() > 0);
        System.out.println("== Now playing: " + rows((ViewGroup) main.findViewById(R.id.views).getParent()));
        System.out.println("== Live TV: " + rows(channels));
    }
}
