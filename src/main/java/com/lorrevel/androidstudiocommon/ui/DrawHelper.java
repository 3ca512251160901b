package com.lorrevel.androidstudiocommon.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorrevel.androidstudiocommon.AppResources.AttrIndices;

import java.util.HashMap;
import java.util.WeakHashMap;

/**
 * Font cache and text drawing of the library's text views. loadFonts reads the fonts named in a
 * string array from the assets once, at application start. A view names its font (an asset path
 * of that array) with the drawhelper_font attribute, and may have its text drawn with an outline
 * of drawhelper_stroke_width under the normal text.
 */
public class DrawHelper {

    /**
     * Draws the view's own content, i.e. its superclass onDraw. DrawHelper calls it with the
     * outline paint set.
     */
    public interface DrawCallback {
        void draw(Canvas canvas);
    }

    private static final DrawHelper instance = new DrawHelper();

    /** Typefaces by asset path. */
    private final HashMap<String, Typeface> fonts = new HashMap<>();
    /** Outline width in pixels of the views that asked for one. */
    private final WeakHashMap<TextView, Float> strokeWidths = new WeakHashMap<>();

    public static DrawHelper getInstance() {
        return instance;
    }

    /**
     * Loads each font of the string array fontsArrayRes (asset paths) into the cache.
     */
    public static void loadFonts(Context context, int fontsArrayRes) {
        for (String path : context.getResources().getStringArray(fontsArrayRes)) {
            instance.fonts.put(path, Typeface.createFromAsset(context.getAssets(), path));
        }
    }

    /**
     * The cached font in the given style (Typeface.NORMAL, BOLD, ...); the default font in that
     * style when the font is not loaded.
     */
    public Typeface getTypeface(String font, int style) {
        Typeface typeface = fonts.get(font);
        return typeface == null ? Typeface.defaultFromStyle(style) : Typeface.create(typeface, style);
    }

    /**
     * Reads the DrawHelper attributes of a view: sets its font and records its outline width.
     */
    public static void init(TextView view, AttributeSet attrs, int defStyle) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, AttrIndices.DrawHelper, defStyle, 0);
        try {
            String font = a.getString(AttrIndices.DrawHelper_drawhelper_font);
            if (font != null) {
                Typeface current = view.getTypeface();
                view.setTypeface(instance.getTypeface(font, current == null ? Typeface.NORMAL : current.getStyle()));
            }
            float strokeWidth = a.getDimension(AttrIndices.DrawHelper_drawhelper_stroke_width, 0f);
            if (strokeWidth > 0f) {
                instance.strokeWidths.put(view, strokeWidth);
            }
        } finally {
            a.recycle();
        }
    }

    /**
     * Draws the outline of the view's text through the callback, when the view has one; the view
     * then draws its normal text over it.
     */
    public static void draw(Canvas canvas, TextView view, DrawCallback callback) {
        Float strokeWidth = instance.strokeWidths.get(view);
        if (strokeWidth == null) {
            return;
        }
        TextPaint paint = view.getPaint();
        Paint.Style style = paint.getStyle();
        float width = paint.getStrokeWidth();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        callback.draw(canvas);
        paint.setStyle(style);
        paint.setStrokeWidth(width);
    }
}
