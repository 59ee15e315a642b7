/*
 * An image view that draws the framework's fading edges only on the sides whose flag is true, each
 * either fully faded or not at all. The constructor turns on horizontal and vertical fading with
 * an 80 dp edge length. Each get*FadingEdgeStrength override returns 1 or 0 from its flag. Because
 * the flags start false, no edge fades until a setter or fadeAll turns one on.
 */
package com.pelratec.birthdaybannervideo.Activity;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

public class FadingImageView extends AppCompatImageView {

    public Context context;
    public boolean
            fadeBottom,
            fadeTop,
            fadeLeft,
            fadeRight
            ;

    public FadingImageView( Context context,AttributeSet attr ) {
        super(context,attr) ;
        this.context = context ;
        setHorizontalFadingEdgeEnabled(true);
        setVerticalFadingEdgeEnabled(true);
        setEdgeLength(80);
    }
    /**
     * Converts dp to pixels for the current screen. For example, 80 dp at density 2.0 gives a 160
     * px fade.
     */
    public void setEdgeLength(int px ) {
        int length = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,px,context.getResources().getDisplayMetrics());
        setFadingEdgeLength(length);
    }

    public void fadeAll() {

        fadeRight = true;
        fadeLeft = true;
        fadeTop = true;
        fadeBottom = true;

    }

    public void setFadeBottom(boolean fade) {
        fadeBottom = fade ;
    }
    public void setFadeLeft(boolean fade) {
        fadeLeft = fade ;
    }
    public void setFadeRight(boolean fade) {
        fadeRight = fade ;
    }
    public void setFadeTop(boolean fade) {
        fadeTop = fade ;
    }

    @Override
    public boolean onSetAlpha(int alpha) {
        return false;
    }

    @Override
    public boolean hasOverlappingRendering() {
        return true;
    }

    @Override
    public float getBottomFadingEdgeStrength() {
        return fadeBottom ? 1.0f : 0 ;
    }

    @Override
    public float getLeftFadingEdgeStrength() {
        return fadeLeft ? 1.0f : 0 ;
    }

    @Override
    public float getRightFadingEdgeStrength() {
        return fadeRight ? 1.0f : 0 ;
    }

    @Override
    public float getTopFadingEdgeStrength() {
        return fadeTop ? 1.0f : 0 ;
    }

}
