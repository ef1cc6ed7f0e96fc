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

    /** doodle.info written record by record as PdfImportTask writes it. */
    @Test
    public void pdfImportDoodleInfoReadsBack() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataItem item = new DataItem(bytes);
        item.write(67108864, (byte[]) null, 0, 0);
        item.write(67108880, MetaData.ITEM_VERSION);
        item.write(67108865, (short) 800);
        item.write(67108866, (short) 1000);
        item.write(67567616, (byte[]) null, 0, 0);
        item.write(67239936, (byte[]) null, 0, 0);
        item.writeInt(67239937, 8);
        item.write(67305472, (byte[]) null, 0, 0);
        item.write(67371007, (byte[]) null, 0, 0);
        item.write(67305471, (byte[]) null, 0, 0);
        item.write(67567617, "pdf1.jpg");
        float[] m = { 2, 0, 0, 0, 2, 50, 0, 0, 1 };
        item.write(67567618, m, 0, m.length);
        item.writeInt(67567619, 400);
        item.writeInt(67567620, 450);
        item.write(67633151, (byte[]) null, 0, 0);
        item.write(67174400, (byte[]) null, 0, 0);
        item.write(67239935, (byte[]) null, 0, 0);
        item.write(67174399, (byte[]) null, 0, 0);

        DoodleItem doodle = DoodleItem.read(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals(800, doodle.getWidth());
        assertEquals(1000, doodle.getHeight());
        assertEquals(1, doodle.getDrawInfos().size());
        DoodleItem.SerGraphicInfo picture = (DoodleItem.SerGraphicInfo) doodle.getDrawInfos().get(0);
        assertEquals(8, picture.getPaintTool());
        assertEquals("pdf1.jpg", picture.getFileName());
        assertArrayEquals(m, picture.getMatrix(), 0);
        assertEquals(450, picture.getHeight());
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

    /** Two notebooks or pages made in the same millisecond still get different ids. */
    @Test
    public void idsMadeTogetherDiffer() {
        assertTrue(NoteBook.newId() < NoteBook.newId());
    }
}
