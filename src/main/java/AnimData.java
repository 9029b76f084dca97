/*
 * Parses a binary animation resource into public arrays in one pass. The resource holds a header
 * of counts and width selectors, then names, a flat value table, per-entry offsets and frame
 * records, and per-cell pairs with optional flag groups. load reads every field in a fixed order
 * through readValue, which picks the width from a selector taken from the header. The stream has
 * no markers, so the sections must be read in exactly this order. On any exception, load prints a
 * message and returns the partly filled object, not null.
 */
import java.io.DataInputStream;
import java.io.IOException;

public final class AnimData
{
	public AnimData()
	{
	}

	public static AnimData load( String path )
	{
		AnimData data = null;

		System.out.println( "read " + path );
		try
		{
			data = new AnimData();

			// The name is resolved against this class, so path must begin with '/' to be
			// absolute.
			DataInputStream is = new DataInputStream( AnimData.class.getResourceAsStream( path ) );

			// The header has nine fields; each is* field is a width selector for a later section:
			// 0 means a byte, 1 a short, anything else an int.
			int numNames = readValue( is, 0, true ); // uint8
			int isMovX = readValue( is, 0, true ); // uint8
			int numMovX = readValue( is, 1, true ); // uint16

			int isMovY = readValue( is, 0, true ); // uint8
			int numMovY = readValue( is, 1, true ); // uint16
			int isFrame = readValue( is, 0, true ); // uint8
			int isCell = readValue( is, 0, true ); // uint8
			int numCell = readValue( is, 1, true ); // uint16
			int isFlag = readValue( is, 0, true ); // uint8

			/****************************************************************************
			 names Array
			 ****************************************************************************/
			data.names = new String[numNames];
			for ( int i = 0; i < numNames; i++ )
			{
				data.names[i] = is.readUTF();
			}

			/****************************************************************************
			 MOV Array
			 ****************************************************************************/
			data.values = new short[numMovX * 5];
			// Each numMovX entry has five values, so numMovX 3 gives 15 shorts, read unsigned at
			// the isMovX width.
			for ( int i = 0; i < numMovX * 5; i++ )
			{
				data.values[i] = (short)readValue( is, isMovX, true );
			}
			/****************************************************************************
			 frames Array
			 ****************************************************************************/
			data.frames = new short[numMovY][];
			data.offsetsX = new short[numMovY][];
			data.offsetsY = new short[numMovY][];
			for ( int i = 0; i < numMovY; i++ )
			{
				// The high nibble of this signed byte turns on the X offsets and the low nibble
				// the Y offsets. For example, 0x10 reads four X offsets and leaves the Y offsets
				// at zero.
				int eachframeNumOff = readValue( is, 0, false ); // int8

				data.offsetsX[i] = new short[4];
				data.offsetsY[i] = new short[4];
				if ( ( eachframeNumOff >> 4 & 0x00FF ) > 0 )
				{
					for ( int j = 0; j < 4; j++ )
					{
						data.offsetsX[i][j] = (short)readValue( is, isMovY, false );
					}
				}


				if ( ( eachframeNumOff & 0x000F ) > 0 )
				{
					for ( int j = 0; j < 4; j++ )
					{
						data.offsetsY[i][j] = (short)readValue( is, isMovY, false );
					}
				}

				int frameNum = readValue( is, 1, true ); // uint16
				data.frames[i] = new short[frameNum * 4];
				// Each frame is four shorts: the first is an unsigned byte and the other three are
				// signed at the isFrame width, so frameNum 2 fills 8 slots.
				for ( int j = 0; j < frameNum * 4; j++ )
				{
					if ( j % 4 == 0 )
					{
						data.frames[i][j] = (short)readValue( is, 0, true ); // uint8
					}
					else
					{
						data.frames[i][j] = (short)readValue( is, isFrame, false );
					}
				}
			}

			/****************************************************************************
			 cells Array
			 ****************************************************************************/
			data.cells = new short[numCell][];
			data.cellCounts = new byte[numCell];
			data.flags = new byte[numCell * 4];
			for ( int i = 0; i < numCell; i++ )
			{
				// Each cell stores count pairs: the first value at the isCell width and the second
				// as a signed byte.
				int count = readValue( is, 1, false ); // int16
				data.cellCounts[i] = (byte)count;
				data.cells[i] = new short[count * 2];

				for ( int j = 0; j < count; j++ )
				{
					data.cells[i][j * 2] = (short)readValue( is, isCell, false );
					data.cells[i][j * 2 + 1] = (short)readValue( is, 0, false ); // int8
				}
				// A nonzero byte means four flag values follow at the isFlag width, stored from
				// i*4; otherwise those slots stay zero.
				if ( readValue( is, 0, false ) != 0 ) // int8
				{
					for ( int j = 0; j < 4; j++ )
					{
						data.flags[i * 4 + j] = (byte)readValue( is, isFlag, false );
					}
				}
			}
			is.close();
			is = null;

			System.gc();
		}catch ( Exception e )
		{
			System.out.println( "IOException " + path );
		}
		return data;
	}

	// format 0 reads a byte, 1 a short, anything else an int; unsigned selects the unsigned read
	private static int readValue( DataInputStream is, int format, boolean unsigned ) throws IOException
	{
		if ( format == 0 )
		{
			if ( unsigned == true )
			{
				return is.readUnsignedByte();
			}
			else
			{
				return is.readByte();
			}
		}
		else if ( format == 1 )
		{
			if ( unsigned == true )
			{
				return is.readUnsignedShort();
			}
			else
			{
				return is.readShort();
			}
		}
		else
		{
			// Any selector other than 0 or 1 reads four bytes and ignores unsigned.
			return is.readInt();
		}
	}
	/**
	 * Flat table, five shorts per entry.
	 */
	public short[] values;
	public String[] names;
	/**
	 * One row per entry, four shorts per frame.
	 */
	public short[][] frames;
	/**
	 * Pairs per cell, so row length is twice the cell's count.
	 */
	public short[][] cells;
	public short[][] offsetsX;
	public short[][] offsetsY;
	/**
	 * Four flags per cell, at index cell*4.
	 */
	public byte[] flags;
	public byte[] cellCounts;
}
