package com.teltario.supernote.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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

    @Test
    public void everyTypeRoundTrips() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataItem item = new DataItem(bytes);
        item.write(1, (byte[]) null, 0, 0);
        item.write(2, new byte[] { 9, 8, 7 }, 1, 2);
        item.write(3, (short) -5);
        item.writeInt(4, 70000);
        item.write(5, 1.5f);
        item.writeLong(6, 1L << 40);
        item.write(7, true);
        item.write(8, new short[] { 1, 2, 3 }, 1, 2);
        item.write(9, new float[] { 0.5f, 2f }, 0, 2);
        item.writeString(10, "Grüße");
        DataRecordReader reader = new DataRecordReader(new ByteArrayInputStream(bytes.toByteArray()), Integer.MAX_VALUE);

        assertArrayEquals(new byte[0], (byte[]) reader.readNextRecord().getValue());
        assertArrayEquals(new byte[] { 8, 7 }, (byte[]) reader.readNextRecord().getValue());
        assertEquals(-5, reader.readNextRecord().getIntValue());
        assertEquals(70000, reader.readNextRecord().getIntValue());
        assertEquals(1.5f, reader.readNextRecord().getFloatValue(), 0);
        assertEquals(1L << 40, reader.readNextRecord().getLongValue());
        assertTrue(reader.readNextRecord().getBooleanValue());
        assertArrayEquals(new short[] { 2, 3 }, (short[]) reader.readNextRecord().getValue());
        assertArrayEquals(new float[] { 0.5f, 2f }, (float[]) reader.readNextRecord().getValue(), 0);
        DataRecord last = reader.readNextRecord();
        assertEquals(10, last.getId());
        assertEquals("Grüße", last.getStringValue());
        assertNull(reader.readNextRecord());
    }

    /** A group keeps its members by key, each with its own erase children, apart from the group's own block. */
    @Test
    public void groupMembersStayMembers() throws Exception {
        Paint paint = new Paint();
        paint.setColor(0xFF00FF00);
        LinkedHashMap<Integer, DrawItem> shapes = new LinkedHashMap<>();
        shapes.put(5, new PathItem(new BaseBrush(0), paint, new float[] { 1, 2, 3, 4 }));
        shapes.put(2, new PathItem(new BaseBrush(0), paint, new float[] { 5, 6, 7, 8 }));
        DoodleItem.SerAnnotationInfo group = new DoodleItem.SerAnnotationInfo(shapes, null);
        DoodleItem.SerEraseInfo erase = new DoodleItem.SerEraseInfo(3, false);
        group.getDrawInfoMap().get(2).setChildren(new LinkedList<DoodleItem.SerDrawInfo>(Arrays.asList(erase)));
        DoodleItem doodle = new DoodleItem(10, 20);
        doodle.getDrawInfos().add(group);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        doodle.itemSave(new DataItem(bytes));

        DoodleItem read = DoodleItem.read(new ByteArrayInputStream(bytes.toByteArray()));
        LinkedHashMap<Integer, DoodleItem.SerDrawInfo> members = ((DoodleItem.SerAnnotationInfo) read.getDrawInfos().get(0)).getDrawInfoMap();
        assertEquals(Arrays.asList(5, 2), new ArrayList<>(members.keySet()));
        assertEquals(0xFF00FF00, members.get(5).getColor());
        assertNull(members.get(5).getChildren());
        assertEquals(3, ((DoodleItem.SerEraseInfo) members.get(2).getChildren().get(0)).getId());
    }
}
