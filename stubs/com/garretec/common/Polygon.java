/*
 * Stand-in for the native recognition SDK: the outline of a found object as a list of points in
 * image pixel coordinates.
 */
package com.garretec.common;

import java.util.ArrayList;
import java.util.List;

public class Polygon {
    private final List<Point> points;

    public Polygon(List<Point> points) {
        this.points = new ArrayList<>(points);
    }

    public int GetPointsCount() { return points.size(); }

    public Point GetPoint(int i) { return points.get(i); }

    @Override
    public String toString() { return "Polygon" + points; }
}
