/*
 * Draws an annotation by replaying its stored draw infos through each entry's own tool, in
 * descending key order. Graphic and text-image entries draw in a first pass using the caller's
 * cache flag. Every other entry draws in a second pass with the cache flag forced on, so those
 * entries land on top.
 */
package com.teltario.supernote.doodle.drawtool;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.teltario.supernote.doodle.drawinfo.AnnotationDrawInfo;
import com.teltario.supernote.doodle.drawinfo.DrawInfo;
import com.teltario.supernote.doodle.drawinfo.GraphicDrawInfo;
import com.teltario.supernote.doodle.drawinfo.TextImgDrawInfo;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.TreeSet;

public class AnnotationDrawTool extends DrawTool
{
	public static final int ANNOTATION_TOOL = 11;
	
	public AnnotationDrawTool()
	{
		super(ANNOTATION_TOOL);
	}

	@Override
	protected void doDraw(Canvas canvas, DrawInfo drawInfo)
	{

	}
	
	/*
	 * 針對外層的Annotation做繪圖，是針對使用新增資訊時所繪製
	 * @see com.teltario.supernote.doodle.drawtool.DrawTool#draw(android.graphics.Canvas, boolean, com.teltario.supernote.doodle.drawinfo.DrawInfo)
	 */
	@Override
	public void draw(Canvas canvas, boolean isUseCacheBitmap, DrawInfo drawInfo)
	{
		// Any info that is not an annotation is ignored, so nothing is drawn for other types.
		if (drawInfo == null || !(drawInfo instanceof AnnotationDrawInfo))
			return;
		
		AnnotationDrawInfo annotationDrawInfo = (AnnotationDrawInfo)drawInfo;
		LinkedHashMap<Integer, DrawInfo> map = annotationDrawInfo.getDrawInfoMap();
		// Copying the keys into a TreeSet sorts them whatever the map's insertion order, so keys
		// inserted as 1, 3, 2 are visited as 3, 2, 1.
		TreeSet<Integer> treeSet = new TreeSet<Integer>(map.keySet());
		
		Iterator<Integer> iterator = treeSet.descendingIterator();
		LinkedList<DrawInfo> ignoreList = new LinkedList<DrawInfo>();
		int id = -1;
		while (iterator.hasNext())
		{
			id = iterator.next();
			drawInfo = map.get(id);
			ignoreList.add(drawInfo);
			if (drawInfo instanceof GraphicDrawInfo ||
				drawInfo instanceof TextImgDrawInfo)
			{
				drawInfo.getDrawTool().draw(canvas, isUseCacheBitmap, drawInfo);
			}
		}
		
		for (DrawInfo info : ignoreList)
		{
			if (info instanceof GraphicDrawInfo ||
				info instanceof TextImgDrawInfo)
				continue;
			
			// The second pass keeps the same descending order and always passes true for the cache
			// flag, regardless of the argument.
			info.getDrawTool().draw(canvas, true, info);
		}
	}
	
	@Override
	public DrawInfo getDrawInfo(Paint usedPaint)
	{
		return new AnnotationDrawInfo(this, usedPaint);
	}
}
