/*
 * Parses big-endian binary page sections from a DataInputStream and forwards every field to the
 * inherited DataSink as an id-tagged value, in the order the fields sit in the stream. Each public
 * method reads one section (layer table, page info, strokes, text content, layer events) and
 * expects the stream to be at that section's version byte. Layer events lead into operation
 * descriptors, which nest through readLayerOperations and end in point lists from readLayerPoints.
 * A listener must be set before any call, because ids repeat across records and the sink can group
 * values only by call order. An unsupported version or type throws RuntimeException and leaves the
 * stream mid-record.
 */
package com.teltario.supernote.fileformat;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayDeque;

public final class SupernoteFileReader extends ParserBase{
    /**
     * Reads one version 0 or 1 operation: a long only for version 1, then two bytes that pick an
     * optional brush payload, two unsigned shorts and a point list. Returns the result of
     * readLayerPoints, which is true unless it throws.
     */
    private boolean readLayerOperation(DataInputStream dataInputStream, byte version) throws IOException {
        listener.putByte (20545, version);
        if (1 == version) {
            long brushRandom = dataInputStream.readLong();
            listener.putLong (20546, brushRandom);
        }

        byte braval = dataInputStream.readByte();
        listener.putByte (20547, braval);

        byte brknum = dataInputStream.readByte();
        listener.putByte (20548, brknum);

        // The brush payload exists only when the second byte is 1, and the first byte picks its
        // shape: 127 reads two ints (8 bytes), 125 three ints (12 bytes), 126 two ints plus a
        // float, and any other value one int and one float.
        if (1 == brknum) {
            int rgba;
            float bsize;
            if (127 == braval) {
                int[] brushRgba2 = new int[2];
                brushRgba2[0] = dataInputStream.readInt();
                brushRgba2[1] = dataInputStream.readInt();
                listener.putIntArray (20561, brushRgba2);
            } else if (125 == braval) {
                int[] brushRgba3 = new int[3];
                brushRgba3[0] = dataInputStream.readInt();
                brushRgba3[1] = dataInputStream.readInt();
                brushRgba3[2] = dataInputStream.readInt();
                listener.putIntArray (20563, brushRgba3);
            } else if (126 == braval) {
                // The two ints are widened to float so that all three values fit in one float
                // array.
                float[] brushRgbaSize = new float[3];
                brushRgbaSize[0] = dataInputStream.readInt();
                brushRgbaSize[1] = dataInputStream.readInt();
                brushRgbaSize[2] = dataInputStream.readFloat();
                listener.putFloatArray (20566, brushRgbaSize);
            } else if (6 == braval) {
                rgba = dataInputStream.readInt();
                bsize = dataInputStream.readFloat();
                listener.putInt (20569, rgba);
                listener.putFloat (20570, bsize);
                // For value 6 a point list follows the brush fields here, in addition to the one
                // read at the end of the method, so such a record holds two point lists.
                readLayerPoints(dataInputStream);
            } else {
                rgba = dataInputStream.readInt();
                bsize = dataInputStream.readFloat();
                listener.putInt (20569, rgba);
                listener.putFloat (20570, bsize);
            }
        }

        boolean success = true;

        int transe = dataInputStream.readUnsignedShort();
        int transi = dataInputStream.readUnsignedShort();
        listener.putUnsignedShort (20549, transe);
        listener.putUnsignedShort (20550, transi);

        success = readLayerPoints(dataInputStream);

        return success;
    }

    /**
     * Reads a version 2 descriptor: its header, then the nested operations after it. Always
     * returns true; errors surface only as exceptions.
     */
    private boolean readLayerOperationV2(DataInputStream dataInputStream, byte version) throws IOException {
        readLayerOperationV2Head(dataInputStream, version);
        readLayerOperations(dataInputStream);

        return true;
    }

    /**
     * Emits the version before checking it, so the sink sees a rejected version just before the
     * exception. After the version come a flag byte, a long only when the flag is 1, two bytes,
     * two unsigned shorts and a point list.
     */
    private void readLayerOperationV2Head(DataInputStream dataInputStream, byte version) throws IOException {
        listener.putByte (20513, version);
        if (2 != version) {
            throw new RuntimeException("unsupport layer operation desc version " + version);
        }
        byte bLongBackUp = dataInputStream.readByte();
        listener.putByte(20514, bLongBackUp);
        if (1 == bLongBackUp) {
            long lRandomNo = dataInputStream.readLong();
            listener.putLong(20515, lRandomNo);
        }

        byte bBrushType = dataInputStream.readByte();
        byte bEraseType = dataInputStream.readByte();
        int uResren = dataInputStream.readUnsignedShort();
        int uSize = dataInputStream.readUnsignedShort();

        listener.putByte(20516, bBrushType);
        listener.putByte(20517, bEraseType);
        listener.putUnsignedShort(20518, uResren);
        listener.putUnsignedShort(20519, uSize);

        readLayerPoints(dataInputStream);
    }

    /**
     * Used for the descriptor that follows a page layer event; any version other than 2 is
     * rejected further down in readLayerOperationV2Head.
     */
    private boolean readLayerOperationDesc(DataInputStream dataInputStream) throws IOException {
        byte version = dataInputStream.readByte();
        return readLayerOperationV2(dataInputStream, version);
    }

    /**
     * The version byte picks the layout: 0 carries nothing more, 1 is an unsigned count (0 to
     * 65535) then x,y float pairs, and 2 adds a long after each pair.
     */
    private boolean readLayerPoints(DataInputStream dataInputStream) throws IOException {
        byte version = dataInputStream.readByte();
        listener.putByte(20529, version);

        if (1 == version) {
            int pointsSize = dataInputStream.readUnsignedShort();
            listener.putUnsignedShort(20530, pointsSize);
            // Coordinates are interleaved, point i at indices 2i and 2i+1; for example 3 points
            // read 24 bytes into 6 floats.
            float[] pointsArray = new float[pointsSize * 2];
            for (int i = 0, j = 0; i < pointsSize; i++) {
                pointsArray[j++] = dataInputStream.readFloat();
                pointsArray[j++] = dataInputStream.readFloat();
            }
            listener.putFloatArray(20531, pointsArray);

        } else if (2 == version) {
            int pointsSize = dataInputStream.readUnsignedShort();
            listener.putUnsignedShort(20530, pointsSize);

            float[] pointsArray = new float[pointsSize * 2];
            // Each version 2 point takes 16 bytes, two floats then a long, and the times go to a
            // parallel array indexed by point.
            long[]  timsArray = new long[pointsSize];

            for (int i = 0, j = 0; i < pointsSize; i++) {
                pointsArray[j++] = dataInputStream.readFloat();
                pointsArray[j++] = dataInputStream.readFloat();
                timsArray[i] = dataInputStream.readLong();
            }
            listener.putFloatArray(20531, pointsArray);
            listener.putLongArray(20532, timsArray);

        } else if (0 != version) {
            throw new RuntimeException("unsupport layer operation points version " + version);
        }

        return true;
    }

    /**
     * Walks a tree of operations depth first without recursion. The stack holds how many entries
     * are still unread at each open level; a version 2 entry pushes its own child count, so its
     * children are read before its remaining siblings.
     */
    private void readLayerOperations(DataInputStream dataInputStream) throws IOException {
        ArrayDeque<Integer> remaining = new ArrayDeque<Integer>();
        int size = dataInputStream.readUnsignedShort();
        listener.putUnsignedShort(20530, size);
        remaining.push(size);

        // Example: size 2 whose first entry is version 2 with 1 child: pop 2, push 1, push child
        // count 1; pop 1, push 0, read the child; pop 0 and skip; pop 1, push 0, read the second
        // entry; pop 0, and the loop ends.
        while (!remaining.isEmpty()) {
            int left = remaining.pop();
            // Finished levels are dropped here, which also covers a declared size or child count
            // of 0.
            if (left <= 0) {
                continue;
            }
            // The decremented count goes back before the entry is read, so that any child count
            // pushed next sits above it.
            remaining.push(left - 1);

            byte version = dataInputStream.readByte();
            if (2 == version) {
                readLayerOperationV2Head(dataInputStream, version);
                int childSize = dataInputStream.readUnsignedShort();
                listener.putUnsignedShort(20530, childSize);
                remaining.push(childSize);
            } else if (0 == version || 1 == version) {
                readLayerOperation(dataInputStream, version);
            } else {
                throw new RuntimeException("unsupport layer operation or desc version " + version);
            }
        }
    }


    /**
     * Reads the layer table: version byte, signed count, then per layer a fixed 32-byte record
     * followed by its name bytes. A negative count reads no layers; returns true whenever it
     * completes.
     */
    public boolean readLayerInfo(DataInputStream dataInputStream) throws IOException {
        boolean success = true;

        byte version = dataInputStream.readByte();
        short numLayers = dataInputStream.readShort();

        listener.putByte(257, version);
        listener.putShort(258, numLayers);

        for (int i = 0; i < numLayers; ++i) {
            byte layerType = dataInputStream.readByte();
            int  opacity = dataInputStream.readInt();
            int seqno = dataInputStream.readInt();
            // Sixteen bytes in each record are passed over and never reach the sink.
            dataInputStream.skip(16);
            int layerVisible = dataInputStream.readInt();
            short layerNameSize = dataInputStream.readShort();
            byte currentLayer = dataInputStream.readByte();

            // A negative length would fail the array allocation, so it is rejected with its value
            // in the message.
            if (layerNameSize < 0) {
                throw new RuntimeException("unsupport layer name size " + layerNameSize);
            }
            byte[] name = new byte[layerNameSize];
            dataInputStream.readFully(name);

            listener.putByte(259, layerType);
            listener.putInt(260, opacity);
            listener.putInt(261, seqno);
            listener.putInt(262, layerVisible);
            listener.putShort(263, layerNameSize);
            listener.putByte(264, currentLayer);
            listener.putByteArray(265, name);
        }

        return success;
    }

    /**
     * Reads the fixed 10-byte page info block and emits its four fields; the version is not
     * checked.
     */
    public boolean readPageInfo(DataInputStream dataInputStream) throws IOException {

        byte version = dataInputStream.readByte();

        int layoutWidth = dataInputStream.readInt();
        int layoutHeight = dataInputStream.readInt();

        byte hasText = dataInputStream.readByte();

        listener.putByte(8193, version);
        listener.putInt(8194, layoutWidth);
        listener.putInt(8195, layoutHeight);
        listener.putByte(8196, hasText);

        return true;
    }

    /**
     * Reads the stroke table: version byte, signed count, then per stroke a 39-byte fixed part
     * followed by as many longs as its last byte says. The version is not checked.
     */
    public boolean readPageStrokes(DataInputStream dataInputStream) throws IOException {

        byte version = dataInputStream.readByte();
        short numStrokes = dataInputStream.readShort();

        listener.putByte(4097, version);
        listener.putShort(4098, numStrokes);

        for (int i = 0; i < numStrokes; i++) {
           byte eraser = dataInputStream.readByte();
           long styleval = dataInputStream.readLong();
           long dtbegin = dataInputStream.readLong();
           long dtend = dataInputStream.readLong();
           int color = dataInputStream.readInt();
           byte direction = dataInputStream.readByte();
           long linewidth = dataInputStream.readLong();
           byte ntsps = dataInputStream.readByte();

           listener.putByte(4099, eraser);
           listener.putLong(4100, styleval);
           listener.putLong(4101, dtbegin);
           listener.putLong(4102, dtend);
           listener.putInt(4103, color);
           listener.putByte(4104, direction);
           listener.putLong(4105, linewidth);
           listener.putByte(4106, ntsps);

           // A zero or negative count reads nothing more, so the sink gets id 4107 only for
           // strokes that carry times.
           if (ntsps > 0) {
               long[] times = new long[ntsps];
               for (int j = 0; j < ntsps; j++) {
                   times[j] = dataInputStream.readLong();
               }
               listener.putLongArray(4107, times);
           }
        }

        return true;
    }

    /**
     * Reads a length-prefixed UTF-8 text block, then style records until the stream ends. The text
     * is read and decoded before the version check, so an unsupported version has already consumed
     * it.
     */
    public boolean readPageContent(DataInputStream dataInputStream) throws IOException {
        byte version = dataInputStream.readByte();
        int utflen = dataInputStream.readUnsignedShort();

        byte[] bytearr = new byte[utflen];
        dataInputStream.readFully(bytearr);
        String plaintext = new String(bytearr, "UTF-8");

        if (1 == version) {
            listener.putByte(12289, version);
            listener.putUnsignedShort(12290, utflen);
            listener.putString(12291, plaintext);

        } else {
            throw new RuntimeException("unsupport page content file version " + version);
        }

        // Style records follow until the end of the stream.
        for (;;) {
            // read returns -1 at end of stream, which casts to a negative byte and ends the loop;
            // byte values 128 to 255 also cast to negative and end it the same way.
            byte type = (byte)dataInputStream.read();
            if (type < 0) {
                break;
            } else {
                listener.putByte(12305, type);
            }

            // Type 124 has a 14-byte header, then as many single bytes as end, not end minus
            // start, each widened unsigned into a short; for example end 5 reads 5 more bytes,
            // each 0 to 255.
            if (124 == type) {
                float textSize = dataInputStream.readFloat();
                int color = dataInputStream.readInt();
                byte alpha = dataInputStream.readByte();
                byte flags = dataInputStream.readByte();
                int start = dataInputStream.readUnsignedShort();
                int end = dataInputStream.readUnsignedShort();

                listener.putFloat(12306, textSize);
                listener.putInt(12307, color);
                listener.putByte(12308, alpha);
                listener.putByte(12309, flags);
                listener.putUnsignedShort(12310, start);
                listener.putUnsignedShort(12311, end);

                short[] sarray = new short[end];
                for (int i = 0; i < end; i++) {
                    sarray[i] = (short)dataInputStream.readUnsignedByte();
                }

                listener.putShortArray(12312, sarray);

            } else if (122 == type) {
                int start = dataInputStream.readUnsignedShort();
                int end = dataInputStream.readUnsignedByte();

                listener.putUnsignedShort(12321, start);
                listener.putUnsignedByte(12322, end);

            } else if (120 == type) {
                int start = dataInputStream.readUnsignedShort();
                long align = dataInputStream.readLong();

                listener.putUnsignedShort(12337, start);
                listener.putLong(12338, align);

            } else if (2 == type) {
                int indentation = dataInputStream.readInt();
                int start = dataInputStream.readUnsignedShort();
                int end = dataInputStream.readUnsignedShort();

                listener.putInt(12353, indentation);
                listener.putUnsignedShort(12354, start);
                listener.putUnsignedShort(12355, end);

            } else if (7 == type) {
                int indentation = dataInputStream.readInt();
                int start = dataInputStream.readUnsignedShort();
                int end = dataInputStream.readUnsignedShort();

                listener.putInt(12369, indentation);
                listener.putUnsignedShort(12370, start);
                listener.putUnsignedShort(12371, end);

            } else if (121 == type) {
                // The UTF-8 string's byte length, 0 to 255, follows the two shorts.
                int start = dataInputStream.readUnsignedShort();
                int end = dataInputStream.readUnsignedShort();
                int length = dataInputStream.readUnsignedByte();

                byte[] array = new byte[length];
                dataInputStream.readFully(array);
                String voicePath = new String(array, "UTF-8");

                listener.putUnsignedShort(12385, start);
                listener.putUnsignedShort(12386, end);
                listener.putUnsignedByte(12387, length);
                listener.putString(12388, voicePath);

            } else {
                // A record's size is known only from its type, so an unknown type cannot be
                // skipped and aborts the parse.
                throw new RuntimeException("unsupport page content type " + type);
            }
        }
        return true;
    }

    /**
     * Reads the layer event list; the version must be 0 and is checked only after the count has
     * been read. Events of type 3 and 4 are each followed by an operation descriptor.
     */
    public boolean readPageLayers(DataInputStream dataInputStream) throws IOException {
        boolean success = true;

        byte version = dataInputStream.readByte();
        short numEvents = dataInputStream.readShort();

        if (0 != version) {
            throw new RuntimeException("unsupport page layer file version " + version);
        }

        listener.putByte(20481, version);
        listener.putShort(20482, numEvents);

        for (int i = 0; i < numEvents; ++i) {
            byte type = dataInputStream.readByte();
            listener.putByte(20497, type);

            // Type 2 is a fixed 17 bytes: long, byte, long.
            if(2 == type) {
                long seqno = dataInputStream.readLong();
                byte layerType = dataInputStream.readByte();
                long linearIndex = dataInputStream.readLong();

                listener.putLong(20498, seqno);
                listener.putByte(20499, layerType);
                listener.putLong(20500, linearIndex);
            } else if(3 == type) {
                long linearIndex = dataInputStream.readLong();
                byte layerType = dataInputStream.readByte();

                listener.putLong(20500, linearIndex);
                listener.putByte(20499, layerType);

                success = readLayerOperationDesc(dataInputStream);
            } else if(4 == type) {
                long seqno = dataInputStream.readLong();
                long seqno2 = dataInputStream.readLong();
                byte layerType = dataInputStream.readByte();

                listener.putLong(20498, seqno);
                listener.putLong(20500, seqno2);
                listener.putByte(20499, layerType);

                // success holds only the last descriptor's result, and readLayerOperationV2
                // returns true whenever it completes.
                success = readLayerOperationDesc(dataInputStream);
            }  else {
                throw new RuntimeException("unsupport layer version " + type);
            }
        }

        return success;
    }

}
