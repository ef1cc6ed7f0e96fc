/*
 * Draws a ShapeGroup by walking its shapes in descending key order. In that first pass,
 * attachments and placeholders are drawn with the caller's scale flag. The other shapes are drawn
 * afterwards in the same order with scale set to true, so they end up on top. drawContent does
 * nothing, and all drawing goes through drawItem.
 */
package com.teltario.supernote.doodle.brush;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.teltario.supernote.doodle.shape.AttachmentItem;
import com.teltario.supernote.doodle.shape.DrawItem;
import com.teltario.supernote.doodle.shape.PlaceholderItem;
import com.teltario.supernote.doodle.shape.ShapeGroup;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.TreeSet;

/**
 * 群组画笔（依次绘制群组内的各个图形）
 */
@SuppressWarnings("all")
public class GroupBrush extends Brush {
	
	public GroupBrush() {
		super(11);
	}

	@Override
	protected void drawContent(Canvas canvas, DrawItem item) {} ; 

	
	@Override
	public void drawItem(Canvas canvas, boolean scale, DrawItem item){
		// A null item or one that is not a group draws nothing.
		if (item == null || !(item instanceof ShapeGroup)){
			return;
		}
		ShapeGroup group = (ShapeGroup) item;
		group.getShapes();
		LinkedHashMap<Integer, DrawItem> hashmap = group.getShapes();
		
		// 先按键值倒序绘制附件和占位图形，其余图形随后绘制
        Iterator<Integer> iterator = new TreeSet<Integer>(hashmap.keySet()).descendingIterator();
        LinkedList<DrawItem> drawerlist = new LinkedList<DrawItem>();
        while (iterator.hasNext()) {
        	DrawItem itemdrawer = hashmap.get(iterator.next());
        	drawerlist.add(itemdrawer);
        	if (itemdrawer instanceof AttachmentItem || itemdrawer instanceof PlaceholderItem){
        		Brush drawer = itemdrawer.getPaintTool();
        		drawer.drawItem(canvas, scale, itemdrawer);
        	}
        }
        
        // drawerlist keeps the descending order from the first pass.
        for (DrawItem itemdrawer : drawerlist){
        	if (itemdrawer instanceof AttachmentItem || itemdrawer instanceof PlaceholderItem){
        		continue;
        	}
        	Brush drawer = itemdrawer.getPaintTool();
        	// Passing true sends shapes that have children through the offscreen-bitmap path in
        	// Brush.drawWithOffset.
        	drawer.drawItem(canvas, true, itemdrawer);
        }
	}

	@Override
	public DrawItem createItem(Paint paint) {
		ShapeGroup shapeGroup = new ShapeGroup(this, paint);
		return shapeGroup;
	}
}
