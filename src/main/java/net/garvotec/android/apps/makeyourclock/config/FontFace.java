/*
 * Lists the font choices, each with a label string resource and either a ready platform Typeface
 * or a font file path and/or app asset to load one from. loadTypefaces fills in the missing
 * typefaces by writing to the constants' shared fields. It must run before getTypeface can return
 * anything but Typeface.DEFAULT for the file- and asset-based entries. The flags behind
 * isExternal, isDecorative and isCustom are fixed at construction.
 */
package net.garvotec.android.apps.makeyourclock.config;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;

import java.io.File;

import net.garvotec.android.apps.makeyourclock.utils.ResourceLabels;
import net.garvotec.android.makeyourclock.R;

public enum FontFace implements ResourceLabels.Labeled {
    SANS_SERIF(R.string.editor_font_face_sans_serif, Typeface.SANS_SERIF, null, null, true, false, false),
    SERIF(R.string.editor_font_face_serif, Typeface.SERIF, null, null, true, false, false),
    MONOSPACE(R.string.editor_font_face_monospaced, Typeface.MONOSPACE, null, null, true, false, false),
    /**
     * Has both an asset and a system path. The device file is tried first, and the bundled asset
     * only if the typeface is still null afterwards.
     */
    CLOCKOPIA(R.string.editor_font_face_clockopia, null, "Clockopia.ttf", "/system/fonts/Clockopia.ttf", false, true, false),
    LCD3(R.string.editor_font_face_lcd3, null, "lcddot.ttf", null, false, false, false),
    LCD5(R.string.editor_font_face_lcd5, null, "myc-lcd.ttf", null, false, true, false),
    /**
     * Has no typeface, asset or path, so loadTypefaces leaves it null and getTypeface returns
     * Typeface.DEFAULT.
     */
    CUSTOM(R.string.editor_font_face_custom, null, null, null, true, false, true);

    private int nameRes;
    private Typeface typeface;
    private String fontPath;
    private boolean external;
    private String assetName;
    private boolean decorative;
    private boolean custom;

    FontFace(final int nameRes, final Typeface typeface, String assetName, String fontPath,
             boolean builtIn, boolean decorative, boolean custom) {
        this.nameRes = nameRes;
        this.typeface = typeface;
        this.fontPath = fontPath;
        // The constructor takes builtIn but stores its negation. The three platform fonts and
        // CUSTOM pass true, so only the three asset fonts are external.
        this.external = !builtIn;
        this.assetName = assetName;
        this.decorative = decorative;
        this.custom = custom;
    }

    public static void loadTypefaces(final AssetManager assets) {
        for (FontFace fontFace : values()) {
            // Entries that already hold a typeface are skipped, so a repeated call does not reload
            // them.
            if (fontFace.typeface == null) {
                if (fontFace.fontPath != null && new File(fontFace.fontPath).exists()) {
                    try {
                        fontFace.typeface = Typeface.createFromFile(fontFace.fontPath);
                    } catch (Exception e) {
                        Log.w("MakeYourClock", "Error loading font from path " + fontFace.fontPath, e);
                        // A failed file load leaves SANS_SERIF, which is non-null and therefore
                        // also skips the asset attempt below.
                        fontFace.typeface = Typeface.SANS_SERIF; // fallback
                    }
                }
                if (fontFace.assetName != null) {
                    // With a null AssetManager, asset fonts stay null and fall back to
                    // Typeface.DEFAULT in getTypeface.
                    if (fontFace.typeface == null && assets != null) {
                        fontFace.typeface = Typeface.createFromAsset(assets, fontFace.assetName);
                    }
                }
            }
        }
    }

    public Typeface getTypeface() {
        return this.typeface == null ? Typeface.DEFAULT : this.typeface;
    }

    @Override
    public int getLabelRes() {
        return nameRes;
    }

    public boolean isExternal() {
        return external;
    }

    public boolean isDecorative() {
        return decorative;
    }

    public boolean isCustom() {
        return custom;
    }
}
