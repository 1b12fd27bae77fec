/*
 * Static screen-scaling helpers: getHeight scales a value against a 1280-pixel reference height
 * and getWidth against a 720-pixel reference width, using ScreenWidth and ScreenHeight, which
 * callers must set first.
 */
package com.belvedex.videocropcropper.activity;

public class C {
    public static int ScreenWidth = 0, ScreenHeight = 0;
    public static int width, height;
    public static int twidth, theight;
    public static int WinnerIndex = 0;


    public static void SetSize(int Width, int Height) {
        width = ScreenWidth * Width / 1280;
        height = width * Height / Width;
    }

    public static void Setheight(int Height) {
        theight = ScreenHeight * Height / 1280;
    }

    /**
     * Multiplying before dividing keeps integer precision; with ScreenHeight 1920, getHeight(30)
     * is 1920*30/1280 = 45.
     */
    public static int getHeight(int Height) {
        return ScreenHeight * Height / 1280;
    }

    public static int getWidth(int Width) {
        return ScreenWidth * Width / 720;
    }

}
