/*
 * Parses a zipped notebook file and reports every field it decodes, in file order, to a single
 * listener as typed callbacks. read walks the zip entries, picks a private reader for each entry
 * by its name, and brackets that reader's output with BEGIN and END string events carrying the
 * entry name. Each reader pulls big-endian values through a DataInputStream over the shared
 * ZipInputStream, so it sees only the bytes of the current entry. The listener must be set before
 * read is called, because every reader invokes it without a null check. main is a command-line
 * dump that prints each callback.
 */
package com.teltario.supernote.data;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SupernoteFormerReader {
	/**
	 * Tags that label each callback value. Codes are grouped by their high bits: 0x1xxx index
	 * entry, 0x2xxx mf entry, 0x3xxx page content, 0x4xxx thumbnail, 0x5xxx page layer, 0x6xxx
	 * external file, 0xf0xx entry bracketing.
	 */
	public enum DataType {
		SNFDT_INDEX_BEGIN( 0x1000 ),
		SNFDT_INDEX_VERSION( 0x1001 ),
		SNFDT_INDEX_PAGE_NUM( 0x1002 ),
		SNFDT_INDEX_PAGE_VERSION( 0x1003 ),
		SNFDT_INDEX_PAGE_ID( 0x1004 ),
		SNFDT_INDEX_PAGE_CREATE_TIME( 0x1005 ),
		SNFDT_INDEX_PAGE_MODIFIED_TIME( 0x1006 ),
		SNFDT_INDEX_PAGE_DEFAULT_FONT_SIZE( 0x1007 ),
		SNFDT_INDEX_PAGE_IS_BOOKMARK( 0x1008 ),
		SNFDT_INDEX_PAGE_RESERVED( 0x1009 ),
		SNFDT_INDEX_PAGE_TIMESTAMP_NUM( 0x100a ),
		SNFDT_INDEX_PAGE_TIMESTAMP_VALUE( 0x100b ),
		SNFDT_INDEX_END( 0x10ff ),
		SNFDT_MF_BEGIN( 0x2000 ),
		SNFDT_MF_VERSION( 0x2001 ),
		SNFDT_MF_DEFAULT_FONT_SIZE( 0x2002 ),
		SNFDT_MF_BACKGROUND_COLOR( 0x2003 ),
		SNFDT_MF_PAGE_TYPE( 0x2004 ),
		SNFDT_MF_END( 0x20ff ),
		SNFDT_PAGECOTENT_BEGIN( 0x3000 ),
		SNFDT_PAGECOTENT_VERSION( 0x3001 ),
		SNFDT_PAGECOTENT_BYTE_NUM( 0x3002 ),
		SNFDT_PAGECOTENT_STRING( 0x3003 ),
		SNFDT_PAGECOTENT_HW_TYPE( 0x3011 ),
		SNFDT_PAGECOTENT_HW_SCALE( 0x3012 ),
		SNFDT_PAGECOTENT_HW_FONT_COLOR( 0x3013 ),
		SNFDT_PAGECOTENT_HW_MODE( 0x3014 ),
		SNFDT_PAGECOTENT_HW_HEIGHT_SCALE( 0x3015 ),
		SNFDT_PAGECOTENT_HW_POS_IN_STRING( 0x3016 ),
		SNFDT_PAGECOTENT_HW_BYTE_NUM( 0x3017 ),
		SNFDT_PAGECOTENT_HW_PATH_X( 0x3018 ),
		SNFDT_PAGECOTENT_HW_PATH_Y( 0x3019 ),
		SNFDT_PAGECOTENT_ICON_POS_IN_STRING( 0x3021 ),
		SNFDT_PAGECOTENT_ICON_ID( 0x3022 ),
		SNFDT_PAGECOTENT_TIMESTAMP_POS_IN_STRING( 0x3031 ),
		SNFDT_PAGECOTENT_TIMESTAMP_VALUE( 0x3032 ),
		SNFDT_PAGECOTENT_FONTCOLOR_COLOR( 0x3041 ),
		SNFDT_PAGECOTENT_FONTCOLOR_POS_BEGIN( 0x3042 ),
		SNFDT_PAGECOTENT_FONTCOLOR_POS_END( 0x3043 ),
		SNFDT_PAGECOTENT_FONTSTYLE_STYLE( 0x3041 ),
		SNFDT_PAGECOTENT_FONTSTYLE_POS_BEGIN( 0x3042 ),
		SNFDT_PAGECOTENT_FONTSTYLE_POS_END( 0x3043 ),
		SNFDT_PAGECOTENT_ATTACHMENT_POS_BEGIN( 0x3051 ),
		SNFDT_PAGECOTENT_ATTACHMENT_POS_END( 0x3052 ),
		SNFDT_PAGECOTENT_ATTACHMENT_PATH_BYTE_NUM( 0x3053 ),
		SNFDT_PAGECOTENT_ATTACHMENT_PATH( 0x3054 ),
		SNFDT_PAGECOTENT_END( 0x30ff ),
		SNFDT_PAGETHUMBNAIL_BEGIN( 0x4000 ),
		SNFDT_PAGETHUMBNAIL_DATA( 0x4001 ),
		SNFDT_PAGETHUMBNAIL_END( 0x40ff ),
		SNFDT_PAGELAYER_BEGIN( 0x5000 ),
		SNFDT_PAGELAYER_VERSION( 0x5001 ),
		SNFDT_PAGELAYER_LAYER_NUM( 0x5002 ),
		SNFDT_PAGELAYER_LAYER_VERSION( 0x5011 ),
		SNFDT_PAGELAYER_LAYER_RECT( 0x5012 ),
		SNFDT_PAGELAYER_LAYER_ROTATE_DEGREE( 0x5013 ),
		SNFDT_PAGELAYER_LAYER_FILE_ID( 0x5014 ),
		SNFDT_PAGELAYER_LAYER_OP_DESC_VERSION0( 0x5021 ),
		SNFDT_PAGELAYER_LAYER_OP_DESC_VERSION1( 0x5022 ),
		SNFDT_PAGELAYER_LAYER_OP_DESC_RECT( 0x5023 ),
		SNFDT_PAGELAYER_LAYER_OP_DESC_BRUSH_STYLE( 0x5024 ),
		SNFDT_PAGELAYER_LAYER_OP_DESC_VERSION3( 0x5025 ),
		SNFDT_PAGELAYER_LAYER_OP_DESC_REAL_WIDTH( 0x5026 ),
		SNFDT_PAGELAYER_LAYER_OP_DESC_REAL_HEIGHT( 0x5027 ),
		SNFDT_PAGELAYER_LAYER_OP_NUM( 0x5028 ),
		SNFDT_PAGELAYER_LAYER_OP_PT_VERSION( 0x5031 ),
		SNFDT_PAGELAYER_LAYER_OP_PT_NUM( 0x5032 ),
		SNFDT_PAGELAYER_LAYER_OP_PT_X( 0x5033 ),
		SNFDT_PAGELAYER_LAYER_OP_PT_Y( 0x5034 ),
		SNFDT_PAGELAYER_LAYER_OP_PT_SEED( 0x5035 ),
		SNFDT_PAGELAYER_LAYER_OP_VERSION0( 0x5041 ),
		SNFDT_PAGELAYER_LAYER_OP_RECT( 0x5042 ),
		SNFDT_PAGELAYER_LAYER_OP_STYLE( 0x5043 ),
		SNFDT_PAGELAYER_LAYER_OP_VERSION2( 0x5044 ),
		SNFDT_PAGELAYER_LAYER_OP_REAL_WIDTH( 0x5045 ),
		SNFDT_PAGELAYER_LAYER_OP_REAL_HEIGHT( 0x5046 ),
		SNFDT_PAGELAYER_LAYER_OP_PEN_SHIFT_X( 0x5051 ),
		SNFDT_PAGELAYER_LAYER_OP_PEN_SHIFT_Y( 0x5052 ),
		SNFDT_PAGELAYER_LAYER_OP_PEN_RT_CENTER_X( 0x5053 ),
		SNFDT_PAGELAYER_LAYER_OP_PEN_RT_CENTER_Y( 0x5054 ),
		SNFDT_PAGELAYER_LAYER_OP_PEN_RT_DEGREE( 0x5055 ),
		SNFDT_PAGELAYER_LAYER_OP_PEN_SCALE_CENTER_X( 0x5056 ),
		SNFDT_PAGELAYER_LAYER_OP_PEN_SCALE_CENTER_Y( 0x5057 ),
		SNFDT_PAGELAYER_LAYER_OP_PEN_SCALE_RATIO( 0x5058 ),
		SNFDT_PAGELAYER_LAYER_OP_PEN_BRUSH_COLOR( 0x5059 ),
		SNFDT_PAGELAYER_LAYER_OP_PEN_BRUSH_WIDTH( 0x505a ),
		SNFDT_PAGELAYER_END( 0x50ff ),
		SNFDT_EXTERNALFILE_BEGIN( 0x6000 ),
		SNFDT_EXTERNALFILE_DATA( 0x6001),
		SNFDT_EXTERNALFILE_END( 0x60ff ),
		SNFDT_FILE_BEGIN( 0xf000 ),
		SNFDT_FILE_INDEX_BEGIN( 0xf001 ),
		SNFDT_FILE_INDEX_END( 0xf002 ),
		SNFDT_FILE_MF_BEGIN( 0xf003 ),
		SNFDT_FILE_MF_END( 0xf004 ),
		SNFDT_FILE_PAGE_CONTENT_BEGIN( 0xf005 ),
		SNFDT_FILE_PAGE_CONTENT_END( 0xf006 ),
		SNFDT_FILE_PAGE_THUMBNAIL_BEGIN( 0xf007 ),
		SNFDT_FILE_PAGE_THUMBNAIL_END( 0xf008 ),
		SNFDT_FILE_PAGE_LAYER_BEGIN( 0xf009 ),
		SNFDT_FILE_PAGE_LAYER_END( 0xf00a ),
		SNFDT_FILE_EXTERNAL_FILE_BEGIN( 0xf00b ),
		SNFDT_FILE_EXTERNAL_FILE_END( 0xf00c ),
		SNFDT_FILE_END( 0xf0ff ),
		SNFDT_END( 0xffff );
		
		private int mCode = 0;
		
		private DataType( int code ) {
			mCode = code;
		}
		
		public int getCode() {
			return mCode;
		}
	}
	
	/**
	 * Receives decoded values in the order they occur in the stream, so a listener can rebuild
	 * structure from order alone, for example by pairing each PATH_X with the PATH_Y that follows
	 * it.
	 */
	public interface OnReadListener {
		public abstract void onReadByte( DataType id, byte value );
		public abstract void onReadShort( DataType id, short value );
		public abstract void onReadInt( DataType id, int value );
		public abstract void onReadLong( DataType id, long value );
		public abstract void onReadFloat( DataType id, float value );
		public abstract void onReadString( DataType id, String string );
		public abstract void onReadData( DataType id, byte[] buffer, int byteOffset, int byteCount );
	}
	
	/**
	 * Set through setOnOnReadListener; stays null until then, and read throws NullPointerException
	 * at the first recognised entry.
	 */
	OnReadListener mReadCallback;
	
	/**
	 * Drains the stream into one array, 1024 bytes per read at most. A 3000-byte entry arrives in
	 * at least three reads and comes back as a 3000-byte array. An empty entry gives a zero-length
	 * array.
	 */
	private static byte[] readFully( InputStream input )
					throws IOException {
		byte[] data = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream( 0x00ffff );
		byte[] buffer = new byte[ 0x0400 ];
		int count = 0;
		
		while ( ( count = input.read( buffer ) ) != -1 ) {
			baos.write( buffer, 0, count );
		}
		data = baos.toByteArray();
		return data;
	}

	public SupernoteFormerReader() {
		
	}
	
	public void setOnOnReadListener( OnReadListener callback ) {
		mReadCallback = callback;
	}
	
	/**
	 * Index entry layout: a version byte and a signed page count, then one record per page. Each
	 * record is 39 fixed bytes (1+8+8+8+4+1+8+1) plus 8 bytes per timestamp. The DataInputStream
	 * is not closed, since closing it would also close the ZipInputStream that later entries are
	 * read from.
	 */
	private void readIdxdotfn( InputStream input ) throws IOException {
		DataInputStream dis = new DataInputStream( input );
		byte idxVer = dis.readByte();
		short pageNum = dis.readShort();

		mReadCallback.onReadByte( DataType.SNFDT_INDEX_VERSION, idxVer );
		mReadCallback.onReadShort( DataType.SNFDT_INDEX_PAGE_NUM, pageNum );
		
		// pageNum is a signed short, so a stored count of 0x8000 or more is negative and the loop
		// reads no pages.
		for ( int i = 0 ; i < pageNum ; i++ ) {
			byte pageVer = dis.readByte();
			long pageId = dis.readLong();
			long createTime = dis.readLong();
			long modifiedTime = dis.readLong();
			int defaultFontSize = dis.readInt();
			byte isBookmark = dis.readByte();
			long reserved = dis.readLong();
			byte timestampNum = dis.readByte();
			
			mReadCallback.onReadByte( DataType.SNFDT_INDEX_PAGE_VERSION, pageVer );
			mReadCallback.onReadLong( DataType.SNFDT_INDEX_PAGE_ID, pageId );
			mReadCallback.onReadLong( DataType.SNFDT_INDEX_PAGE_CREATE_TIME, createTime );
			mReadCallback.onReadLong( DataType.SNFDT_INDEX_PAGE_MODIFIED_TIME, modifiedTime );
			mReadCallback.onReadInt( DataType.SNFDT_INDEX_PAGE_DEFAULT_FONT_SIZE, defaultFontSize );
			mReadCallback.onReadByte( DataType.SNFDT_INDEX_PAGE_IS_BOOKMARK, isBookmark );
			mReadCallback.onReadLong( DataType.SNFDT_INDEX_PAGE_RESERVED, reserved );
			mReadCallback.onReadByte( DataType.SNFDT_INDEX_PAGE_TIMESTAMP_NUM, timestampNum );

			// timestampNum is a signed byte; counts from 0x80 upward are negative, and the page
			// then reports no timestamps.
			for ( int j = 0 ; j < timestampNum ; j++ ) {
				long timestamp = dis.readLong();
				
				mReadCallback.onReadLong( DataType.SNFDT_INDEX_PAGE_TIMESTAMP_VALUE, timestamp );
			}
		}
	}

	/**
	 * The mf entry is exactly 10 bytes: version byte, two ints, page-type byte.
	 */
	private void readMfdotfn( InputStream input ) throws IOException {
		DataInputStream dis = new DataInputStream( input );
		byte mfVer = dis.readByte();
		int defaultFontSize = dis.readInt();
		int backgroundColor = dis.readInt();
		byte pageType = dis.readByte();

		mReadCallback.onReadByte( DataType.SNFDT_MF_VERSION, mfVer );
		mReadCallback.onReadInt( DataType.SNFDT_MF_DEFAULT_FONT_SIZE, defaultFontSize );
		mReadCallback.onReadInt( DataType.SNFDT_MF_BACKGROUND_COLOR, backgroundColor );
		mReadCallback.onReadByte( DataType.SNFDT_MF_PAGE_TYPE, pageType );
	}
	
	/**
	 * Page content: a version byte, an unsigned 16-bit length and that many UTF-8 bytes of text,
	 * followed by tagged records until the entry ends. Positions in the records are unsigned
	 * 16-bit values, reported as ints.
	 */
	private void readPageContent( InputStream input ) throws IOException {
		DataInputStream dis = new DataInputStream( input );
		byte ver = dis.readByte();
		int byteNum = dis.readUnsignedShort();
		// The whole text is consumed before the version check. A version other than 1 therefore
		// throws without any callback for this entry.
		byte[ /* byteNum */ ] data = new byte[ byteNum ];
		dis.readFully( data );
		String content = new String( data, "utf8" );
		
		if ( 1 == ver ) {
		} else {
			throw new RuntimeException( "unsupport page content file version " + ver );
		}
		
		mReadCallback.onReadByte( DataType.SNFDT_PAGECOTENT_VERSION, ver );
		mReadCallback.onReadInt( DataType.SNFDT_PAGECOTENT_BYTE_NUM, byteNum );
		mReadCallback.onReadString( DataType.SNFDT_PAGECOTENT_STRING, content );
		
		while ( true ) {
			// read() returns -1 at the end of the entry, and the cast keeps it at -1. Any stored
			// tag byte of 0x80 or more is also negative after the cast, so the loop dispatches
			// only tags 0x00 to 0x7F.
			byte type = (byte) dis.read();
			
			if ( type < 0 ) {
				break;
			} else {
				mReadCallback.onReadByte( DataType.SNFDT_PAGECOTENT_HW_TYPE, type );
				
				// Handwriting record: 14 header bytes, then handwriteByteNum single-byte
				// coordinates.
				if ( 0x7c/* '|' */ == type ) {
					float handwriteScale = dis.readFloat();
					int color = dis.readInt();
					byte mode = dis.readByte();
					byte heightScale = dis.readByte();
					int posInString = dis.readUnsignedShort();
					int handwriteByteNum = dis.readUnsignedShort();

					mReadCallback.onReadFloat( DataType.SNFDT_PAGECOTENT_HW_SCALE, handwriteScale );
					mReadCallback.onReadInt( DataType.SNFDT_PAGECOTENT_HW_FONT_COLOR, color );
					mReadCallback.onReadByte( DataType.SNFDT_PAGECOTENT_HW_MODE, mode );
					mReadCallback.onReadByte( DataType.SNFDT_PAGECOTENT_HW_HEIGHT_SCALE, heightScale );
					mReadCallback.onReadInt( DataType.SNFDT_PAGECOTENT_HW_POS_IN_STRING, posInString );
					mReadCallback.onReadInt( DataType.SNFDT_PAGECOTENT_HW_BYTE_NUM, handwriteByteNum );
					
					// Bytes alternate between X and Y, starting with X. With handwriteByteNum 5
					// the listener gets X, Y, X, Y, X, so an odd count leaves a final X without a
					// Y.
					for ( int i = 0 ; i < handwriteByteNum ; i++ ) {
						int pos = dis.readUnsignedByte();
						
						mReadCallback.onReadInt( ( i % 2 == 0 ) ? DataType.SNFDT_PAGECOTENT_HW_PATH_X
										: DataType.SNFDT_PAGECOTENT_HW_PATH_Y, pos );
					}
				} else if ( 0x7a/* 'z' */ == type ) { // Icon
					int posInString = dis.readUnsignedShort();
					int iconId = dis.readUnsignedByte();
					
					mReadCallback.onReadInt( DataType.SNFDT_PAGECOTENT_ICON_POS_IN_STRING, posInString );
					mReadCallback.onReadInt( DataType.SNFDT_PAGECOTENT_ICON_ID, iconId );
				} else if ( 0x78/* 'x' */ == type ) { // Timestamp
					int posInString = dis.readUnsignedShort();
					long time = dis.readLong();
					
					mReadCallback.onReadInt( DataType.SNFDT_PAGECOTENT_TIMESTAMP_POS_IN_STRING, posInString );
					mReadCallback.onReadLong( DataType.SNFDT_PAGECOTENT_TIMESTAMP_VALUE, time );
				} else if ( 0x02 == type ) {
					int color = dis.readInt();
					int posBegin = dis.readUnsignedShort();
					int posEnd = dis.readUnsignedShort();
					
					mReadCallback.onReadInt( DataType.SNFDT_PAGECOTENT_FONTCOLOR_COLOR, color );
					mReadCallback.onReadInt( DataType.SNFDT_PAGECOTENT_FONTCOLOR_POS_BEGIN, posBegin );
					mReadCallback.onReadInt( DataType.SNFDT_PAGECOTENT_FONTCOLOR_POS_END, posEnd );
				} else if ( 0x07 == type ) {
					int style = dis.readInt();
					int posBegin = dis.readUnsignedShort();
					int posEnd = dis.readUnsignedShort();
					
					mReadCallback.onReadInt( DataType.SNFDT_PAGECOTENT_FONTSTYLE_STYLE, style );
					mReadCallback.onReadInt( DataType.SNFDT_PAGECOTENT_FONTSTYLE_POS_BEGIN, posBegin );
					mReadCallback.onReadInt( DataType.SNFDT_PAGECOTENT_FONTSTYLE_POS_END, posEnd );
				} else if ( 0x79/* 'y' */ == type ) {
					int posBegin = dis.readUnsignedShort();
					int posEnd = dis.readUnsignedShort();
					int pathByteNum = dis.readUnsignedByte();
					byte[ /* pathByteNum */ ] pathData = new byte[ pathByteNum ];
					dis.readFully( pathData );
					String path = new String( pathData, "utf8" );
					
					mReadCallback.onReadInt( DataType.SNFDT_PAGECOTENT_ATTACHMENT_POS_BEGIN, posBegin );
					mReadCallback.onReadInt( DataType.SNFDT_PAGECOTENT_ATTACHMENT_POS_END, posEnd );
					mReadCallback.onReadInt( DataType.SNFDT_PAGECOTENT_ATTACHMENT_PATH_BYTE_NUM, pathByteNum );
					mReadCallback.onReadString( DataType.SNFDT_PAGECOTENT_ATTACHMENT_PATH, path );
				} else {
					throw new RuntimeException( "unsupport page content type " + type );
				}
			}
		}
		
	}

	/**
	 * Thumbnail bytes go to the listener whole and undecoded. Offset is 0 and the count is the
	 * full array length.
	 */
	private void readPageThumbnail( InputStream input ) throws IOException {
		byte[] data = readFully( input );
		
		mReadCallback.onReadData( DataType.SNFDT_PAGETHUMBNAIL_DATA, data, 0, data.length );
	}
	
	/**
	 * Handled like a thumbnail, but reported under the external-file tag.
	 */
	private void readExternalFile( InputStream input ) throws IOException {
		byte[] data = readFully( input );
		
		mReadCallback.onReadData( DataType.SNFDT_EXTERNALFILE_DATA, data, 0, data.length );
	}
	
	/**
	 * Point block. Version 0 carries no points. Version 1 stores a count and 8 bytes per point
	 * (two floats). Version 2 adds an 8-byte seed per point. Example: version 2 with 3 points
	 * consumes 1 + 2 + 3*16 = 51 bytes. Other versions throw.
	 */
	private void readPageLayerOperationPoints( DataInputStream dis ) throws IOException {
		byte ver = dis.readByte();
		
		mReadCallback.onReadByte( DataType.SNFDT_PAGELAYER_LAYER_OP_PT_VERSION, ver );
		
		if ( 1 == ver ) {
			int ptsNum = dis.readUnsignedShort();
			
			mReadCallback.onReadInt( DataType.SNFDT_PAGELAYER_LAYER_OP_PT_NUM, ptsNum );
			
			for ( int i = 0 ; i < ptsNum ; i++ ) {
				float x = dis.readFloat();
				float y = dis.readFloat();
				
				mReadCallback.onReadFloat( DataType.SNFDT_PAGELAYER_LAYER_OP_PT_X, x );
				mReadCallback.onReadFloat( DataType.SNFDT_PAGELAYER_LAYER_OP_PT_Y, y );
			}
		} else if ( 2 == ver ) {
			int ptsNum = dis.readUnsignedShort();
			
			mReadCallback.onReadInt( DataType.SNFDT_PAGELAYER_LAYER_OP_PT_NUM, ptsNum );
			
			for ( int i = 0 ; i < ptsNum ; i++ ) {
				float x = dis.readFloat();
				float y = dis.readFloat();
				long seed = dis.readLong();
				
				mReadCallback.onReadFloat( DataType.SNFDT_PAGELAYER_LAYER_OP_PT_X, x );
				mReadCallback.onReadFloat( DataType.SNFDT_PAGELAYER_LAYER_OP_PT_Y, y );
				mReadCallback.onReadLong( DataType.SNFDT_PAGELAYER_LAYER_OP_PT_SEED, seed );
			}
		} else if ( 0 != ver ) {
			throw new RuntimeException( "unsupport layer operation points version " + ver );
		}
	}

	/**
	 * Reads an unsigned 16-bit count of operations. Each one is a version byte (an 8-byte rect
	 * follows only when it is 1), a style byte, a second version byte, style-specific fields when
	 * that second version is 1, two ints of size, and a point block.
	 */
	private void readPageLayerOperation( DataInputStream dis ) throws IOException {
		int opNum = dis.readUnsignedShort();
		
		mReadCallback.onReadInt( DataType.SNFDT_PAGELAYER_LAYER_OP_NUM, opNum );
		
		for ( int i = 0 ; i < opNum ; i++ ) {
			byte ver = dis.readByte();
			
			mReadCallback.onReadByte( DataType.SNFDT_PAGELAYER_LAYER_OP_VERSION0, ver );
			
			if ( 1 == ver ) {
				long rect = dis.readLong();
				
				mReadCallback.onReadLong( DataType.SNFDT_PAGELAYER_LAYER_OP_RECT, rect );
			}
			
			byte style = dis.readByte();
			
			mReadCallback.onReadByte( DataType.SNFDT_PAGELAYER_LAYER_OP_STYLE, style );
			
			byte ver2 = dis.readByte();
			
			mReadCallback.onReadByte( DataType.SNFDT_PAGELAYER_LAYER_OP_VERSION2, ver2 );
			
			// With ver2 other than 1, no style fields are read, whatever the style byte is.
			if ( 1 == ver2 ) {
				if ( 0x7f == style ) {
					int shiftX = dis.readInt();
					int shiftY = dis.readInt();
					
					mReadCallback.onReadInt( DataType.SNFDT_PAGELAYER_LAYER_OP_PEN_SHIFT_X, shiftX );
					mReadCallback.onReadInt( DataType.SNFDT_PAGELAYER_LAYER_OP_PEN_SHIFT_Y, shiftY );
				} else if ( 0x7D == style ) {
					int rtX = dis.readInt();
					int rtY = dis.readInt();
					int rtDegree = dis.readInt();
					
					mReadCallback.onReadInt( DataType.SNFDT_PAGELAYER_LAYER_OP_PEN_RT_CENTER_X, rtX );
					mReadCallback.onReadInt( DataType.SNFDT_PAGELAYER_LAYER_OP_PEN_RT_CENTER_Y, rtY );
					mReadCallback.onReadInt( DataType.SNFDT_PAGELAYER_LAYER_OP_PEN_RT_DEGREE, rtDegree );
				} else if ( 0x7E == style ) {
					int scaleX = dis.readInt();
					int scaleY  = dis.readInt();
					float scaleRatio = dis.readFloat();
					
					mReadCallback.onReadInt( DataType.SNFDT_PAGELAYER_LAYER_OP_PEN_SCALE_CENTER_X, scaleX );
					mReadCallback.onReadInt( DataType.SNFDT_PAGELAYER_LAYER_OP_PEN_SCALE_CENTER_Y, scaleY );
					mReadCallback.onReadFloat( DataType.SNFDT_PAGELAYER_LAYER_OP_PEN_SCALE_RATIO, scaleRatio );
				} else if ( 0x06 == style ) {
					int color = dis.readInt();
					float width = dis.readFloat();
					
					mReadCallback.onReadInt( DataType.SNFDT_PAGELAYER_LAYER_OP_PEN_BRUSH_COLOR, color );
					mReadCallback.onReadFloat( DataType.SNFDT_PAGELAYER_LAYER_OP_PEN_BRUSH_WIDTH, width );
					
					readPageLayerOperationPoints( dis );
				} else {
					int color = dis.readInt();
					float width = dis.readFloat();
					
					mReadCallback.onReadInt( DataType.SNFDT_PAGELAYER_LAYER_OP_PEN_BRUSH_COLOR, color );
					mReadCallback.onReadFloat( DataType.SNFDT_PAGELAYER_LAYER_OP_PEN_BRUSH_WIDTH, width );
				}
			}
			
			int width = dis.readInt();
			int height = dis.readInt();
			
			mReadCallback.onReadInt( DataType.SNFDT_PAGELAYER_LAYER_OP_REAL_WIDTH, width );
			mReadCallback.onReadInt( DataType.SNFDT_PAGELAYER_LAYER_OP_REAL_HEIGHT, height );
			
			readPageLayerOperationPoints( dis );
		}
	}
	
	/**
	 * Operation description. Only version 2 is accepted. An optional 8-byte rect follows when ver1
	 * is 1, then brush style, a third version byte and two unsigned 16-bit sizes. One point block
	 * and the operation list come after.
	 */
	private void readPageLayerOperationDesc( DataInputStream dis ) throws IOException {
		byte ver0 = dis.readByte();

		mReadCallback.onReadByte( DataType.SNFDT_PAGELAYER_LAYER_OP_DESC_VERSION0, ver0 );
		
		if ( 2 != ver0 ) {
			throw new RuntimeException( "unsupport layer operation desc version " + ver0 );
		}
		
		byte ver1 = dis.readByte();

		mReadCallback.onReadByte( DataType.SNFDT_PAGELAYER_LAYER_OP_DESC_VERSION1, ver1 );
		
		if ( 1 == ver1 ) {
			long rect = dis.readLong();

			mReadCallback.onReadLong( DataType.SNFDT_PAGELAYER_LAYER_OP_DESC_RECT, rect );
		}
		
		// brushStyle is read before ver3 but reported after the rect, so the callback order
		// matches the byte order.
		byte brushStyle = dis.readByte();

		byte ver3 = dis.readByte();
		int width = dis.readUnsignedShort();
		int height = dis.readUnsignedShort();
		
		mReadCallback.onReadByte( DataType.SNFDT_PAGELAYER_LAYER_OP_DESC_BRUSH_STYLE, brushStyle );
		mReadCallback.onReadByte( DataType.SNFDT_PAGELAYER_LAYER_OP_DESC_VERSION3, ver3 );
		mReadCallback.onReadInt( DataType.SNFDT_PAGELAYER_LAYER_OP_DESC_REAL_WIDTH, width );
		mReadCallback.onReadInt( DataType.SNFDT_PAGELAYER_LAYER_OP_DESC_REAL_HEIGHT, height );
		
		readPageLayerOperationPoints( dis );
		readPageLayerOperation( dis );
	}
	
	/**
	 * Layer entry: version must be 0, then a signed layer count. Each layer's version fixes both
	 * its field order and whether an operation description follows. Version 2 has none; versions 3
	 * and 4 do.
	 */
	private void readPageLayer( InputStream input ) throws IOException {
		DataInputStream dis = new DataInputStream( input );
		byte ver = dis.readByte();
		short layerNum = dis.readShort();
		
		// ver and layerNum are consumed before this check, and no callback fires for an
		// unsupported version.
		if ( 0 != ver ) {
			throw new RuntimeException( "unsupport page layer file version " + ver );
		}
		
		mReadCallback.onReadByte( DataType.SNFDT_PAGELAYER_VERSION, ver );
		mReadCallback.onReadShort( DataType.SNFDT_PAGELAYER_LAYER_NUM, layerNum );
		
		// A negative layerNum, from a stored count of 0x8000 or more, reads no layers.
		for ( int i = 0 ; i < layerNum ; i++ ) {
			byte layerVer = dis.readByte();
			
			mReadCallback.onReadByte( DataType.SNFDT_PAGELAYER_LAYER_VERSION, layerVer );
			
			// Version 2 reports RECT, ROTATE_DEGREE, FILE_ID, while versions 3 and 4 report
			// FILE_ID before ROTATE_DEGREE. Listeners should key on the tag, not the position.
			if ( 2 == layerVer ) {
				long rect = dis.readLong();
				byte degree = dis.readByte();
				long fileId = dis.readLong();
				
				mReadCallback.onReadLong( DataType.SNFDT_PAGELAYER_LAYER_RECT, rect );
				mReadCallback.onReadByte( DataType.SNFDT_PAGELAYER_LAYER_ROTATE_DEGREE, degree );
				mReadCallback.onReadLong( DataType.SNFDT_PAGELAYER_LAYER_FILE_ID, fileId );
			} else if ( 3 == layerVer ) {
				long fileId = dis.readLong();
				byte degree = dis.readByte();
				
				mReadCallback.onReadLong( DataType.SNFDT_PAGELAYER_LAYER_FILE_ID, fileId );
				mReadCallback.onReadByte( DataType.SNFDT_PAGELAYER_LAYER_ROTATE_DEGREE, degree );
				
				readPageLayerOperationDesc( dis );
			} else if ( 4 == layerVer ) {
				long rect = dis.readLong();
				long fileId = dis.readLong();
				byte degree = dis.readByte();
				
				mReadCallback.onReadLong( DataType.SNFDT_PAGELAYER_LAYER_RECT, rect );
				mReadCallback.onReadLong( DataType.SNFDT_PAGELAYER_LAYER_FILE_ID, fileId );
				mReadCallback.onReadByte( DataType.SNFDT_PAGELAYER_LAYER_ROTATE_DEGREE, degree );

				readPageLayerOperationDesc( dis );
			} else {
				throw new RuntimeException( "unsupport layer version " + layerVer );
			}
		}
	}
	
	/**
	 * Opens the file as a zip stream and dispatches each entry. Any unknown entry name,
	 * unsupported version or unknown tag throws RuntimeException, which stops the whole read. Both
	 * streams are closed in finally, whether the read succeeds or throws.
	 */
	public void read( File input ) throws IOException {
		FileInputStream fis = new FileInputStream( input );
		ZipInputStream zis = new ZipInputStream( new BufferedInputStream( fis ) );
		
		try {
			ZipEntry ze;
			
			// getNextEntry positions the shared stream at the start of the next entry's data, and
			// the readers below rely on that.
			while ( ( ze = zis.getNextEntry() ) != null ) {
				String filename = ze.getName();
				
				if ( null != filename ) {
					// Exact names are tested first, then name suffixes, then path separators. A
					// name such as "dir/p_00" is therefore parsed as page content, not as an
					// external file.
					if ( "idx.fn".equals( filename ) ) {
						mReadCallback.onReadString( DataType.SNFDT_FILE_INDEX_BEGIN, filename );
						
						readIdxdotfn( zis );

						mReadCallback.onReadString( DataType.SNFDT_FILE_INDEX_END, filename );
					} else if ( "mf.fn".equals( filename ) ) {
						mReadCallback.onReadString( DataType.SNFDT_FILE_MF_BEGIN, filename );
						
						readMfdotfn( zis );

						mReadCallback.onReadString( DataType.SNFDT_FILE_MF_END, filename );
					} else if ( filename.endsWith( "_00" ) ) {
						mReadCallback.onReadString( DataType.SNFDT_FILE_PAGE_CONTENT_BEGIN, filename );
						
						readPageContent( zis );
						
						mReadCallback.onReadString( DataType.SNFDT_FILE_PAGE_CONTENT_END, filename );
					} else if ( filename.endsWith( "_01" ) ) {
						mReadCallback.onReadString( DataType.SNFDT_FILE_PAGE_THUMBNAIL_BEGIN, filename );
						
						readPageThumbnail( zis );
						
						mReadCallback.onReadString( DataType.SNFDT_FILE_PAGE_THUMBNAIL_END, filename );
					} else if ( filename.endsWith( "_05" ) ) {
						mReadCallback.onReadString( DataType.SNFDT_FILE_PAGE_LAYER_BEGIN, filename );
						
						readPageLayer( zis );
						
						mReadCallback.onReadString( DataType.SNFDT_FILE_PAGE_LAYER_END, filename );
					} else if ( filename.indexOf( '/' ) > 0 || filename.indexOf( '\\' ) > 0 ) {
						mReadCallback.onReadString( DataType.SNFDT_FILE_EXTERNAL_FILE_BEGIN, filename );
						
						readExternalFile( zis );
						
						mReadCallback.onReadString( DataType.SNFDT_FILE_EXTERNAL_FILE_END, filename );
					} else {
						throw new RuntimeException( "unsupport file " + filename + "." );
					}
				}
				
				// Every reader must consume its entry exactly. One more byte here means the
				// decoded layout was shorter than the entry, and that counts as corrupt.
				// Thumbnails and external files drain their entries, so they always pass this
				// check.
				if ( ( zis.read() ) >= 0 ) {
					throw new RuntimeException( "file " + filename + " has undefined data." );
				}
				
			}
		} finally {
			zis.close();
			fis.close();
		}
	}
	
	/**
	 * Writes without a newline; callers append "\n" themselves.
	 */
	private static void debugMesg( String mesg ) {
		System.out.print( mesg );
	}
	
	/**
	 * Prints every callback as "NAME(0xCODE) value" for a file named bbb.sne in the working
	 * directory.
	 */
	public static void main( String[] args ) throws Exception {
		SupernoteFormerReader formerReader = new SupernoteFormerReader();
		
		formerReader.setOnOnReadListener( new OnReadListener() {
			
			@Override
			public void onReadString( DataType id, String value ) {
				debugMesg( "" + id + "(" + String.format( "0x%04X", id.getCode() ) + ") " + value + "\n" );
				// The bounds are exclusive, so only the entry BEGIN and END events (0xf001 to
				// 0xf00c) print a separator line after their name.
				if ( DataType.SNFDT_FILE_BEGIN.getCode() < id.getCode() && DataType.SNFDT_FILE_END.getCode() > id.getCode()
								) {
					debugMesg( "================================================\n" );
				}
			}
			
			@Override
			public void onReadShort( DataType id, short value ) {
				// Shorts and bytes go through onReadInt and are sign-extended. A byte -1 prints as
				// 0xFFFFFFFF -1, not 0xFF.
				onReadInt( id, value );
			}
			
			@Override
			public void onReadLong( DataType id, long value ) {
				// Prints the value in 16 hex digits and then in decimal. Negative longs show as
				// their two's-complement hex.
				debugMesg( "" + id + "(" + String.format( "0x%04X", id.getCode() ) + ") " + String.format( "0x%016X", value ) + " " + value + "\n" );
			}
			
			@Override
			public void onReadInt( DataType id, int value ) {
				debugMesg( "" + id + "(" + String.format( "0x%04X", id.getCode() ) + ") " + String.format( "0x%08X", value ) + " " + value + "\n" );
			}
			
			@Override
			public void onReadFloat( DataType id, float value ) {
				debugMesg( "" + id + "(" + String.format( "0x%04X", id.getCode() ) + ") " + value + "\n" );
			}
			
			@Override
			public void onReadData( DataType id, byte[] buffer, int byteOffset, int byteCount ) {
				// Only the byte count is printed; the data itself is not shown.
				debugMesg( "" + id + "(" + String.format( "0x%04X", id.getCode() ) + ") " + byteCount + "\n" );
			}
			
			@Override
			public void onReadByte( DataType id, byte value ) {
				onReadInt( id, value );
			}

		} );
		
		formerReader.read( new File( "bbb.sne" ) );
	}
	
}
