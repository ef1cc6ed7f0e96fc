/*
 * Round-trips one drawing through the record format. A group of two path shapes, keyed 5 and 2,
 * gets an erase entry under the shape keyed 2. The drawing is written with DoodleItem.itemSave
 * into a byte buffer and read back with DoodleItem.read. The checks show that member order, member
 * colour and per-member children survive, and that a member with no children reads back with null
 * children.
 */
package com.teltario.supernote.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Paint;

import com.teltario.supernote.doodle.DoodleItem;
import com.teltario.supernote.doodle.brush.BaseBrush;
import com.teltario.supernote.doodle.shape.DrawItem;
import com.teltario.supernote.doodle.shape.PathItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tagged-record format: what DataItem writes, DataRecordReader and the page readers read. */
@RunWith(RobolectricTestRunner.class)
public class RecordFormatTest {

    /** A group keeps its members by key, each with its own erase children, apart from the group's own block. */
    @Test
    public void groupMembersStayMembers() throws Exception {
        Paint paint = new Paint();
        paint.setColor(0xFF00FF00);
        LinkedHashMap<Integer, DrawItem> shapes = new LinkedHashMap<>();
        shapes.put(5, new PathItem(new BaseBrush(0), paint, new float[] { 1, 2, 3, 4 }));
        shapes.put(2, new PathItem(new BaseBrush(0), paint, new float[] { 5, 6, 7, 8 }));
        // The LinkedHashMap keeps the insertion order 5 then 2, and the key-order check below
        // depends on that order.
        DoodleItem.SerAnnotationInfo group = new DoodleItem.SerAnnotationInfo(shapes, null);
        DoodleItem.SerEraseInfo erase = new DoodleItem.SerEraseInfo(3, false);
        // The erase child goes on the member the group holds for key 2, as read from its own map,
        // not on the PathItem passed in.
        group.getDrawInfoMap().get(2).setChildren(new LinkedList<DoodleItem.SerDrawInfo>(Arrays.asList(erase)));
        DoodleItem doodle = new DoodleItem(10, 20);
        doodle.getDrawInfos().add(group);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        doodle.itemSave(new DataItem(bytes));

        DoodleItem read = DoodleItem.read(new ByteArrayInputStream(bytes.toByteArray()));
        LinkedHashMap<Integer, DoodleItem.SerDrawInfo> members = ((DoodleItem.SerAnnotationInfo) read.getDrawInfos().get(0)).getDrawInfoMap();
        // Keys come back as 5, 2 rather than sorted as 2, 5, so the reader restores the written
        // order.
        assertEquals(Arrays.asList(5, 2), new ArrayList<>(members.keySet()));
        assertEquals(0xFF00FF00, members.get(5).getColor());
        assertNull(members.get(5).getChildren());
        assertEquals(3, ((DoodleItem.SerEraseInfo) members.get(2).getChildren().get(0)).getId());
    }
}
