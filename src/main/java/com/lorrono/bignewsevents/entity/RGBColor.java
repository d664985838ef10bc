/*
 * Packs red, green and blue into one opaque Android color int once, at construction, and exposes
 * no setter.
 */
package com.lorrono.bignewsevents.entity;

import android.graphics.Color;

/**
 * <p>
 * 存放简化的颜色信息
 */
public class RGBColor {

    private int color;

    public RGBColor(int r, int g, int b) {
        // For example, (255, 128, 0) gives 0xFFFF8000; Color.rgb always sets the alpha to 0xFF.
        color = Color.rgb(r, g, b);
    }

    public int getColor() {
        return color;
    }

}
