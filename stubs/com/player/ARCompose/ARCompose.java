/*
 * Stand-in for the native ARCompose video composer (FFmpeg based, not rebuilt). It takes the source,
 * output and "Module:Key=Value" options; open() starts a composition with the options set so far, and
 * waitEnd() returns the height it composed to (ARCompose:TargetHeight), or -1 when nothing was opened.
 * No media is written.
 */
package com.player.ARCompose;

import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class ARCompose {
    private final Map<String, String> options = new HashMap<>();
    private String source, output;
    private int composedHeight = -1;

    public ARCompose(Looper looper) {
    }

    public void setSource(String metaPath, String audioPath) {
        source = metaPath;
    }

    public void setOutput(String path) {
        output = path;
    }

    public void setOption(String option) {
        int eq = option.indexOf('=');
        options.put(option.substring(0, eq), option.substring(eq + 1));
    }

    public void open() {
        if (source == null || output == null) throw new IllegalStateException("source and output first");
        String height = options.get("ARCompose:TargetHeight");
        composedHeight = height == null ? 0 : Integer.parseInt(height);
    }

    public int waitEnd() {
        return composedHeight;
    }

    public void release() {
        composedHeight = -1;
    }
}
