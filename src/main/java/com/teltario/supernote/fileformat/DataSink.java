/*
 * Receives parsed values one at a time through a typed put method per value kind, each tagged with
 * an int id; SupernoteFileReader calls these in stream order.
 */
package com.teltario.supernote.fileformat;

public interface DataSink {
	
	void putUnsignedByte(int id, int value);
	
	void putUnsignedShort(int id, int value);

	void putInt(int id, int value);

	void putByteArray(int id, byte[] array);

	void putFloatArray(int id, float[] array);

	void putIntArray(int id, int[] array);

	void putLongArray(int id, long[] array);

	void putShortArray(int id, short[] array);

	void putByte(int id, byte value);

	void putFloat(int id, float value);

	void putShort(int id, short value);

	void putLong(int id, long value);

	void putString(int id, String str);
}
