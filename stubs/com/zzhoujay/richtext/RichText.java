/*
 * Stand-in for the RichText library (not served): shows HTML in a TextView: RichText.fromHtml(html)
 * reads it, .into(textView) shows it there with clickable links.
 * Each <img> is a grey box until Picasso has fetched the picture, then the picture, no wider than
 * the TextView.
 */
package com.zzhoujay.richtext;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class RichText {
    private static final int PLACEHOLDER_SIZE = 100;
    /** Picasso holds its targets weakly: keep them as long as their TextView lives. */
    private static final Map<TextView, List<Target>> loads = new WeakHashMap<>();
    private final String html;

    private RichText(String html) {
        this.html = html == null ? "" : html;
    }

    public static RichText fromHtml(String html) {
        return new RichText(html);
    }

    public void into(final TextView textView) {
        final List<Target> targets = new ArrayList<>();
        loads.put(textView, targets);
        textView.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                final LevelListDrawable picture = new LevelListDrawable();
                picture.addLevel(0, 0, new ColorDrawable(Color.LTGRAY));
                picture.setBounds(0, 0, PLACEHOLDER_SIZE, PLACEHOLDER_SIZE);
                if (source == null || source.trim().isEmpty()) {
                    return picture;
                }
                Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        int width = bitmap.getWidth();
                        if (textView.getWidth() > 0 && textView.getWidth() < width) {
                            width = textView.getWidth();
                        }
                        picture.addLevel(1, 1, new BitmapDrawable(textView.getResources(), bitmap));
                        picture.setLevel(1);
                        picture.setBounds(0, 0, width, bitmap.getHeight() * width / Math.max(1, bitmap.getWidth()));
                        textView.setText(textView.getText());
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                };
                targets.add(target);
                Picasso.with(textView.getContext()).load(source).into(target);
                return picture;
            }
        }, null));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
