/*
 * Loads one Typeface from an asset path and then walks a view tree depth-first. It applies that
 * typeface to each TextView leaf, which covers subclasses such as Button.
 */
package com.nortaria.wivacycling.Utility;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sets one font from the assets on every TextView (buttons included) under a view group.
 */
public class FontChangeCrawler {

    private final Typeface typeface;

    public FontChangeCrawler(AssetManager assets, String path) {
        // Loaded once in the constructor and reused for every view that is restyled.
        typeface = Typeface.createFromAsset(assets, path);
    }

    public void replaceFonts(ViewGroup viewTree) {
        for (int i = 0; i < viewTree.getChildCount(); i++) {
            View child = viewTree.getChildAt(i);
            if (child instanceof ViewGroup) {
                // Nested groups are searched to any depth, so views inside inner layouts are
                // restyled as well.
                replaceFonts((ViewGroup) child);
            } else if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            }
        }
    }
}
