/*
 * Stand-in for the native recognition SDK: an axis-aligned rectangle in image pixels.
 */
package com.garretec.common;

public class Rectangle {
    private final int x, y, width, height;

    public Rectangle(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() { return x; }

    public int getY() { return y; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    @Override
    public String toString() { return "Rectangle(" + x + ", " + y + ", " + width + "x" + height + ")"; }
}
