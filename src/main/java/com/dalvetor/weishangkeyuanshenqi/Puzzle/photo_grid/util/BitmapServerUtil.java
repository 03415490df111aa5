/*
 * Builds links to server-side resized copies of images by appending "_s<percent>.<type>" to a URL,
 * and strips that suffix back off. getResizeBitmapUri maps a pixel width to a percentage with
 * getSize and picks the format with getType. It adds the suffix only when checkSize and checkUri
 * accept. getOriginalBitmapUri and isUriResized test the same SIZE and TYPE combinations.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

public class BitmapServerUtil
{

	private static final int[] SIZE = new int[] { 10, 20, 25, 50, 75, 100 };

	private static final String[] TYPE = new String[] { "jpg", "png", "webp" };

	private static final String[] HOSTS = new String[] { "res.imagehost.example", "statics.imagehost.example",
			"horoscope-res.imagehost.example" };

	/**
	 * 根据屏幕宽度获得可用地址
	 */
	public static String getResizeBitmapUri( String uriOriginal )
	{
		return getResizeBitmapUri( uriOriginal, ScreenSizeUtil.getScreenWidth() );
	}

	/**
	 * 根据屏幕宽度获得可用地址
	 */
	public static String getResizeBitmapUri( String uriOriginal, int size )
	{
		if( TextUtils.isEmpty( uriOriginal ) )
		{
			return null;
		}

		String uri = uriOriginal;
		Log.v( "imgdebug", "-----getResizeBitmapUri-----" );
		Log.v( "imgdebug", "before uri:" + uri );

		Log.v( "imgdebug", "size:" + size );

		// Example: width 400 on SDK above 17 gives size 75 and type webp, so ".../x.jpg" from a
		// listed host becomes ".../x.jpg_s75.webp".
		String type = getType( uri );
		size = getSize( size );

		if( !TextUtils.isEmpty( type ) && checkSize( size ) && checkUri( uri ) )
		{
			// At 100 percent, a URL that already ends in the chosen type is left as it is.
			if( !( size == 100 && uri.endsWith( type ) ) )
			{
				uri = uri + "_s" + size + "." + type;
			}
		}

		Log.v( "imgdebug", "after uri:" + uri );

		return uri;
	}

	/**
	 * 获取原始图像uri
	 */
	public static String getOriginalBitmapUri( String uriResized )
	{
		if( TextUtils.isEmpty( uriResized ) )
		{
			return null;
		}

		String uri = uriResized;

		Log.v( "imgdebug", "-----getOriginalBitmapUri-----" );
		Log.v( "imgdebug", "before uri:" + uri );

		// Only the first matching suffix pattern is removed; a URL with none is returned
		// unchanged.
		for( int i = 0; i < SIZE.length;i++ )
		{
			for( int j = 0; j < TYPE.length;j++ )
			{
				String pattern = "_s" + SIZE[i] + "." + TYPE[j];
				if( uri.endsWith( pattern ) )
				{
					uri = uri.replace( pattern, "" );
					Log.v( "imgdebug", "after uri:" + uri );
					return uri;
				}
			}
		}

		Log.v( "imgdebug", "after uri:" + uri );
		return uri;
	}

	private static int getSize( int size )
	{
		// Widths up to 72 px map to 10 percent, up to 144 to 20, up to 180 to 25, up to 360 to 50,
		// up to 540 to 75, and anything wider to 100.
		if( size <= 72 )
		{
			return 10;
		}
		else if( size <= 144 )
		{
			return 20;
		}
		else if( size <= 180 )
		{
			return 25;
		}
		else if( size <= 360 )
		{
			return 50;
		}
		else if( size <= 540 )
		{
			return 75;
		}
		else if( size <= 720 )
		{
			return 100;
		}
		else
		{
			return 100;
		}
	}

	private static String getType( String uri )
	{
		String type = null;

		Log.v( "imgdebug", "Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT );

		// Above SDK 17 every URL gets webp. On older systems only a jpg or png ending is kept;
		// otherwise null stops the resize.
		if( Build.VERSION.SDK_INT > 17 )
		{
			type = "webp";
		}
		else
		{
			if( uri.endsWith( "jpg" ) )
			{
				type = "jpg";
			}
			else if( uri.endsWith( "png" ) )
			{
				type = "png";
			}
		}

		return type;
	}

	private static boolean checkSize( int size )
	{
		return size == 10 || size == 20 || size == 25 || size == 50 || size == 75 || size == 100;
	}

	private static boolean checkUri( String uri )
	{
		// A URL that already carries a size suffix is refused, so suffixes never stack; otherwise
		// the URL must contain one of the HOSTS entries.
		for( int i = 0; i < SIZE.length;i++ )
		{
			for( int j = 0; j < TYPE.length;j++ )
			{
				if( uri.endsWith( "_s" + SIZE[i] + "." + TYPE[j] ) )
				{
					return false;
				}
			}
		}

		boolean ok = false;
		for( int i = 0; i < HOSTS.length;i++ )
		{
			if( uri.contains( HOSTS[i] ) )
			{
				ok = true;
				break;
			}
		}

		return ok;
	}
	
	
	public static boolean isUriResized( String uriResized )
	{
		for( int i = 0; i < SIZE.length;i++ )
		{
			for( int j = 0; j < TYPE.length;j++ )
			{
				String pattern = "_s" + SIZE[i] + "." + TYPE[j];
				if( uriResized.endsWith( pattern ) )
				{
					return true;
				}
			}
		}
		
		return false;
	}
}
