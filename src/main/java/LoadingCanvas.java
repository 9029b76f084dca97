/*
 * Full-screen loading screen. The constructor loads two images and an animation, then starts a
 * thread whose run loop increments tick, repaints and sleeps 300 ms for as long as running stays
 * true. paint draws the background, wrapped text chosen by GameCanvas.hardMode, luck texts indexed
 * by GameCanvas.dailyLuck, a dot animation driven by tick, and the sprite. wrapLines and wrapText
 * split string arrays into lines no wider than 166 pixels, and paint caches the result in lines on
 * its first call. Clearing running stops the loop, but only after the current sleep ends.
 */
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoadingCanvas extends Canvas implements Runnable, GameConstants
{

	public LoadingCanvas( MainMidlet home )
	{
		// The images and sprite are set before the thread starts, because paint uses them.
		spriteImage = loadImage( "/001.dat" );
		background = loadImage( "/loading.dat" );
		animData = AnimData.load( "/001.anim" );
		animPlayer = new Sprite( animData );
		thread = new Thread( this );
		running = true;

		// Picks which tip string from LOADING_TEXTS[3] scrolls in normal mode.
		tipIndex = (byte)GameCanvas.randomRange( 1, 7 );
		thread.start();

		setFullScreenMode( true );
	}

	public final void paint( Graphics g )
	{
		g.drawImage( background, 0, 0, 0 );
		font = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL );
		g.setFont( font );
		if ( GameCanvas.hardMode )
		{
			// Wrapping runs once; both branches share the lines cache.
			if ( lines == null )
			{
				lines = wrapLines( LOADING_TEXTS[4] );
			}
			for ( int i = 0; i < lines.length; i++ )
			{
				g.drawString( lines[i], 10, 10 + i * font.getHeight(), 0 );
			}
		}

		// For the tip's scroll step, a 10-character tip with 12-pixel characters moves 10*12/10 =
		// 12 pixels left per tick from x 156.
		if ( !GameCanvas.hardMode )
		{
			if ( lines == null )
			{
				lines = wrapLines( LOADING_TEXTS[2] );
			}
			for ( int i = 0; i < lines.length; i++ )
			{
				g.drawString( lines[i], 10, 10 + i * font.getHeight(), 0 );
			}
			// scrolls leftwards as tick grows
			g.drawString( LOADING_TEXTS[3][tipIndex], 156 - tick * ( LOADING_TEXTS[3][tipIndex].length() * font.charWidth( '中' ) / 10 ), 148, 0 );
		}

		g.setColor( 207, 237, 39 );
		g.drawString( LUCK_TITLES[GameCanvas.dailyLuck], 10, 105, 0 );
		g.setColor( 0 );
		if ( GameCanvas.hardMode2 )
		{
			g.drawString( DOUBLED_LUCK_TEXTS[GameCanvas.dailyLuck], 10, 120, 0 );
		}
		else
		{
			g.drawString( LUCK_TEXTS[GameCanvas.dailyLuck], 10, 120, 0 );
		}

		// Resets the clip to the 176x208 area before the dots and sprite are drawn.
		g.setClip( 0, 0, 176, 208 );
		// tick is a byte, so after 127 it wraps to -128; its unsigned value keeps the remainders
		// at 0 to 2.
		if ( ( tick & 0xFF ) % 3 == 0 )
		{
			g.drawString( "加载中.", 70, 188, 0 );
		}
		if ( ( tick & 0xFF ) % 3 == 1 )
		{
			g.drawString( "加载中..", 70, 188, 0 );
		}
		if ( ( tick & 0xFF ) % 3 == 2 )
		{
			g.drawString( "加载中...", 70, 188, 0 );
		}
		animPlayer.draw( g, spriteImage, 90, 178, false );
	}

	public final void run()
	{
		while ( running )
		{
			// tick is a byte, so it wraps after 127.
			tick++;
			repaint();
			serviceRepaints();

			try
			{
				// Gives one frame every 300 ms; an interrupt is only printed, and the loop
				// continues.
				Thread.sleep( 300 );
			}catch ( InterruptedException ex )
			{
				ex.printStackTrace();
			}
		}
	}

	// Reads an image stored as a length-prefixed byte block
	private Image loadImage( String name )
	{
		byte[] img = null;
		try
		{
			// The format is a 4-byte big-endian length followed by that many bytes of encoded
			// image data.
			DataInputStream dis = new DataInputStream( getClass().getResourceAsStream( name ) );
			int length = dis.readInt();
			img = new byte[length];
			for ( int i = 0; i < length; i++ )
			{
				img[i] = dis.readByte();
			}
			dis.close();
		}catch ( Exception e )
		{
			System.out.print( e + "-----ReadImage" + name );
		}

		return Image.createImage( img, 0, img.length );
	}

	private String[] wrapLines( String[] message )
	{
		Vector lines = new Vector();

		// The first element is kept whole as a heading line; each later element is wrapped at 166
		// pixels with '^' as a forced break.
		lines.addElement( message[0] );
		for ( int i = 1; i < message.length; i++ )
		{
			String[] parts = wrapText( message[i], font, 166, '^' );
			for ( int j = 0; j < parts.length; j++ )
			{
				lines.addElement( parts[j] );
			}

		}
		String[] lineArray = new String[lines.size()];
		lines.copyInto( lineArray );
		return lineArray;
	}

	// Splits s at each marker and wherever a line would get wider than width
	private static String[] wrapText( String s, Font font, int width, char marker )
	{
		Vector lines = new Vector();
		try
		{
			// The trailing marker makes the last segment get emitted.
			s = s + marker;

			int lineStart = 0;
			int last = 0;
			for ( int i = 0; i < s.length(); i++ )
			{
				char t = s.charAt( i );
				boolean newline = t == marker;
				// Break candidates are a space or comma, the marker, or any character with a code
				// of 255 or more.
				if ( ( t == 32 || t == 44 ) && isLatin1( t ) || newline || !isLatin1( t ) )
				{
					last = i;
				}
				boolean exceedWidth = font.stringWidth( s.substring( lineStart, i + 1 ) ) > width;
				if ( exceedWidth || newline )
				{
					// On overflow the line ends just before the character at i, which starts the
					// next line. With 12-pixel characters, 14 characters measure 168 > 166, so 13
					// form the line.
					if ( exceedWidth )
					{
						last = i;
					}

					lines.addElement( s.substring( lineStart, last ) );

					// After a marker, the marker itself is skipped.
					if ( newline )
					{
						lineStart = last + 1;
					}
					else
					{
						lineStart = last;
					}
				}
			}
		}catch ( Exception e )
		{
			System.out.println( e + "subS" );
		}
		String[] lineArray = new String[lines.size()];

		lines.copyInto( lineArray );
		return lineArray;
	}

	private static boolean isLatin1( char c )
	{
		// Codes below 255 count as Latin-1 here; 255 itself does not.
		if ( (short)c < 255 )
		{
			return true;
		}
		return false;
	}
	public Sprite animPlayer;
	public AnimData animData;
	public Image spriteImage;
	public Image background;
	public boolean running;
	public Thread thread;
	/**
	 * Advanced by run; drives the dots and the tip scroll.
	 */
	public byte tick;
	public Font font;
	/**
	 * Wrapped text, null until the first paint.
	 */
	public String lines[] = null;
	public byte tipIndex;
}
