package backend;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import java.util.function.BooleanSupplier;

import org.robolectric.Shadows;

/** Shared test helper: the backend replacement on the settings' address (once per JVM), seeds, and waiting for answers. */
public final class TestBackend {
    private static int nextMobile;

    private TestBackend() {
    }

    public static Backend server() {
        return Backend.start();
    }

    public static Store store() {
        return server().store;
    }

    /** A fresh mobile number no test has used yet in this JVM. */
    public static synchronized String newMobile() {
        return String.format("139%08d", ++nextMobile);
    }

    /** An account with a password, under a fresh mobile number. */
    public static JSONObject user(String password) {
        String mobile = newMobile();
        return store().addUser(mobile, password, "用户" + mobile.substring(7));
    }

    /** Runs the main looper until the condition holds (the HTTP answers arrive on other threads). */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for the backend", System.currentTimeMillis() < end);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
