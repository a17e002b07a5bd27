/*
 * Static helpers for a MIDlet: one hands a URL to the platform, and the other draws a packed RGB
 * pixel array at a point adjusted for Graphics anchor flags.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class DeviceUtil
{
	public static final boolean openPlatformUrl (MIDlet midlet, String url) throws Exception
	{
        // MIDP's platformRequest returns true when the MIDlet has to exit before the platform can
        // serve the request.
        return midlet.platformRequest (url);
    }
	
	public static final void drawImageAligned (Graphics g, int rgb[], int x, int y, int w, int h, boolean processAlpha, int anchors)
    {
        // These shifts turn the anchor point into a top-left corner: with w=40, h=20 and
        // RIGHT|VCENTER, x drops by 40 and y by 10.
        if ((anchors & Graphics.RIGHT) != 0)
        {
            x -= w;
        }
        
        if ((anchors & Graphics.BOTTOM) != 0)
        {
            y -= h;
        }
        
        if ((anchors & Graphics.HCENTER) != 0)
        {
            x -= w >> 1;
        }
        
        if ((anchors & Graphics.VCENTER) != 0)
        {
            y -= h >> 1;
        }

        // draw in untranslated coordinates, then restore the translation
		int translateX = g.getTranslateX();
		int translateY = g.getTranslateY();
		
		g.translate(-translateX, -translateY);
				
		x += translateX;
		y += translateY;
		
        try
        {
			g.drawRGB (rgb, 0, w, x, y, w, h, processAlpha);
        }
        catch (Exception e) {}
        
        g.translate (translateX, translateY);
    }

}
