/*
 * Mutable point holding x, y and pressure; the no-argument constructor gives the origin with
 * pressure 0.
 */
package com.teltario.supernote.doodle.shape;

public class StrokePoint {
	public float x;
	public float y;
	public float pressure;
	
   	public StrokePoint(){
   	   	this(0l, 0l, 0f);
   	}
   	
   	/**
   	 * Pressure defaults to 1 when not given.
   	 */
   	public StrokePoint(float x, float y){
    	this.x = x;
    	this.y = y;
    	this.pressure = 1;
    }
    
    public StrokePoint(float x, float y, float pressure){
		this.x = x;
		this.y = y;
		this.pressure = pressure;
	}
  
    public StrokePoint(StrokePoint p){
    	this.x = p.x;
    	this.y = p.y;
    	this.pressure = p.pressure;
    }
}
