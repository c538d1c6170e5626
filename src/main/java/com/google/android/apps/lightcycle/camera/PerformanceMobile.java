/*
 * Decides whether the running device counts as low-performance by testing whether its hardware
 * name followed by its model name begins with any key in a fixed table, and logs build details on
 * each check.
 */
package com.google.android.apps.lightcycle.camera;

import android.os.Build;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PerformanceMobile {
    private static final Map<String,String> DEVICE_CONFIG = new HashMap();
    static {
        DEVICE_CONFIG.put("mt65892013023", "0");
    }

    /**
     * Matching is a prefix test on HARDWARE and MODEL joined with no separator, and only the map's
     * keys are consulted; returns false when no key matches.
     */
    public static boolean isLowPerformance() {
        reportBuild();
        for (String device : DEVICE_CONFIG.keySet()) {
            String DeviceName = Build.HARDWARE + Build.MODEL;
            if (DeviceName.startsWith(device)) {
                return true;
            }
        }
        return false;
    }

    private static void reportBuild(){

        String Reportbuild = "Build : "+Build.MODEL+" ";
                    Reportbuild += "Hardware : "+Build.HARDWARE+" ";
                    Reportbuild += "Brand : "+Build.BRAND+" ";
                    Reportbuild += "Product : "+Build.PRODUCT+" ";
                    Reportbuild += "Board : "+Build.BOARD+" ";

        // Runs at error level on every isLowPerformance call.
        Log.e("reportbuild", "Build : \n" + Reportbuild);
    }
}
