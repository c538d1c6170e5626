package com.zalnotra.cn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Environment;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.lzy.okhttputils.OkHttpUtils;
import com.zalnotra.cn.domain.User;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import backend.TestBackend;
import okhttp3.Dispatcher;

/**
 * Shared base of the app's Robolectric tests: every test starts signed out (the one User object
 * outlives a test), signIn() signs a user in, and startLauncher() starts the app as Android does.
 * At its end, a test's screens still shown are paused, as Android pauses a screen that is left (their
 * timers stop), and every HTTP call it started answers within it: nothing ticks or answers into the
 * next test's main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RobolectricTestBase {

    @Before
    public void signOut() throws IllegalAccessException {
        // A phone with its storage mounted: saved pictures go to Robolectric's external folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        User user = User.getInstance();
        for (Field field : User.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            Class<?> type = field.getType();
            field.set(user, type == boolean.class ? false : type == int.class ? 0 : null);
        }
    }

    @After
    public void awaitCalls() {
        for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        }
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        TestBackend.await(() -> {
            boolean done = calls.runningCallsCount() + calls.queuedCallsCount() == 0;
            ShadowLooper.idleMainLooper();  // the answers of the calls that ended, which may start more
            return done && calls.runningCallsCount() + calls.queuedCallsCount() == 0;
        });
    }

    /** Signs a user in the way a login does: the signed-in user gets its uuid and tokens. */
    public static User signIn(String uuid, String accessToken) {
        User user = User.getInstance();
        user.setUuid(uuid);
        user.setAccess_token(accessToken);
        user.setRefresh_token("refresh-" + accessToken);
        return user;
    }

    /** Starts the app again over the same files, as after a restart: a new Application is created. */
    public static App restart() {
        App app = new App();
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, app, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
        app.onCreate();
        return app;
    }

    /**
     * Starts the manifest's launcher activity and follows each activity that finishes itself to
     * the one it started; returns the activity left on screen.
     */
    public static Activity startLauncher() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = start(intent);
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (activity.isFinishing() && next != null) {
            activity = start(next);
            next = shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    /** Starts the activity an intent names, as Android does, and runs its pending main-thread work. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }
}
