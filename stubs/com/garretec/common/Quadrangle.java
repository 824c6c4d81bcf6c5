/*
 * Stand-in for the native recognition SDK: four corners of a found object in image pixel
 * coordinates, in the order top-left, top-right, bottom-right, bottom-left as the finder saw them.
 */
package com.garretec.common;

public class Quadrangle {
    private final Point[] points;

    public Quadrangle(Point p0, Point p1, Point p2, Point p3) {
        points = new Point[] {p0, p1, p2, p3};
    }

    /** i in 0..3; anything else throws IndexOutOfBoundsException. */
    public Point GetPoint(int i) {
        if (i < 0 || i > 3) throw new IndexOutOfBoundsException("Quadrangle point index " + i);
        return points[i];
    }

    @Override
    public String toString() {
        return "Quadrangle[" + points[0] + ", " + points[1] + ", " + points[2] + ", " + points[3] + "]";
    }
}
