/*
 * One straight piece of a StrokeItem between two pressure points, with a width and a list of
 * android Paths that draw it. The endpoints and the paths are kept in step: applyMatrix moves
 * both, while clear empties only the paths and leaves the endpoints.
 */
package com.teltario.supernote.doodle.shape;

import android.graphics.Matrix;
import android.graphics.Path;

import java.util.LinkedList;

public class StrokeSegment {
    /**
     * Starts with a single line path; StrokeItem reads every path here for drawing, bounds and
     * clipping.
     */
    private LinkedList<Path> pathList;
    final StrokeItem owner;
    private PressurePoint startPoint;
    private PressurePoint endPoint;
    private float width;
    
    public StrokeSegment(StrokeItem owner, PressurePoint startPoint, PressurePoint endPoint, float width)
    {
        this.owner = owner;
        pathList = new LinkedList<Path>();
        this.startPoint = new PressurePoint(startPoint);
        this.endPoint = new PressurePoint(endPoint);
        this.width = width;
        Path segmentPath = new Path();
        segmentPath.moveTo(this.startPoint.x, this.startPoint.y);
        segmentPath.lineTo(this.endPoint.x, this.endPoint.y);
        pathList.add(segmentPath);
    }
    
    public StrokeSegment(StrokeItem owner, StrokeSegment srcSegment)
    {
        this.owner = owner;
        pathList = new LinkedList<Path>();
        this.startPoint = new PressurePoint(srcSegment.getStartPoint());
        this.endPoint = new PressurePoint(srcSegment.getEndPoint());
        this.width = srcSegment.getWidth();
        for(Path path : srcSegment.getPathList())
        {
            // Each path is duplicated with the Path copy constructor, so transforming the new
            // segment leaves the source segment's paths unchanged.
            pathList.add(new Path(path));
        }
    }
    private void mapPoints(Matrix matrix)
    {
        float [] values = new float [] { startPoint.x, startPoint.y, endPoint.x, endPoint.y };
        
        matrix.mapPoints(values);
        startPoint.x = values[0];
        startPoint.y = values[1];
        endPoint.x = values[2];
        endPoint.y = values[3];
    }
    void applyMatrix(Matrix matrix)
    {
        
        for(Path path : pathList)
        {
            path.transform(matrix);
        }
        // Endpoints are mapped too, so getPoints and the saved form see the transformed positions.
        mapPoints(matrix);
    }
    
    public void clear()
    {
        pathList.clear();
    }
    
    public PressurePoint getStartPoint()
    {
        return startPoint;
    }
    public PressurePoint getEndPoint()
    {
        return endPoint;
    }
    public float getWidth()
    {
        return width;
    }
    public LinkedList<Path> getPathList()
    {
        return pathList;
    }
}
