/*
 * Stand-in for the native recognition SDK: a point in image pixel coordinates (x to the right,
 * y downwards).
 */
package com.garretec.common;

public class Point {
    private final double x;
    private final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() { return x; }

    public double getY() { return y; }

    @Override
    public String toString() { return "(" + x + ", " + y + ")"; }
}
