package dutil;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.HashMap;

import javax.imageio.ImageIO;

/**
 * Utility methods for working with BufferedImages and the file system.
 */
public class Art {

	static HashMap<String, BufferedImage> artMap = new HashMap<String, BufferedImage>();


	/**
	 * Acquire the specified image using Java Images I/O.
	 * If the caller request an image be cached or uses
	 * the same string to call this method repeatedly, it
	 * allows Art to cache and reuse an existing resource.
	 * Do *not* mutate the resulting BufferedImage!
	 * @param nameV The image is located using this path and name,
	 *    relative to the class path root.
	 *    Valid examples:
	 *       "Art.jpg"    Art.jpg in the application root
	 *       "dutil/Art.jpg"   Art.jpg in a specfied package
	 * @param doCache When true, this method will check Art to see if it already
	 *    knows about the string nameV and will return the cashed
	 *    image. When the image is not found in Art, Art will insert
	 *    the image so that the next request will be fast.
	 * @return A BufferedImage, or null if it could not be loaded.
	 */
	public static BufferedImage getBI(String nameV, boolean doCache)
	{
	    // The cache is consulted only when doCache is true. With doCache false, the image is
	    // always loaded anew and never stored.
	    BufferedImage bimg = artMap.get(nameV);
	    if (doCache && bimg != null)
	        return bimg;
	    
	    boolean fail = false;
	    InputStream is = null;
	    bimg = null;
	    try {
	        // Probe for the resource through this class' class loader
	        is = Art.class.getClassLoader().getResourceAsStream(nameV);
	        if (is != null) {
	            // Ask Java Images I/O to read and decode is. 
	            bimg = ImageIO.read(new BufferedInputStream(is));
	        }
	    } catch (Exception ex1) {
	        System.out.println("Art.getBI() 1 failed to load \"" + nameV + "\"  " + ex1.toString());
	        fail = true;
	    } finally {
	        // ImageIO.read leaves the stream open.
	        try { if (is != null) is.close(); } catch (Exception ex2) {}
	    }

	    // Only one message is printed per failure. A thrown exception already reported the cause,
	    // so the "no stream" and "no image" messages cover the silent failures.
	    if (!fail) {
	        if (is == null)
	            System.out.println("Art.getBI() 2 failed to get InputStream \"" + nameV + "\"");
	        else if (bimg == null)
	            System.out.println("Art.getBI() 3 failed to read image \"" + nameV + "\"");
	    }

	    // Only successful loads are cached, so a failed name is retried on every call.
	    if (bimg != null && doCache) {
	        artMap.put(nameV, bimg);
	    }
	    return bimg;
	}

	/**
	 * Acquire the specified image using Java Images I/O,
	 * without using the cache.
	 * Do *not* mutate the resulting BufferedImage!
	 * @param fileName The image is located using this path and name,
	 *    relative to the class path root.
	 *    Valid examples:
	 *       "Art.jpg"    Art.jpg in the application root
	 *       "dutil/Art.jpg"   Art.jpg in a specfied package
	 * @return A BufferedImage, or null if it could not be loaded.
	 */
	public static BufferedImage getBI(String fileName) {
	    // Always loads fresh, bypassing the cache in both directions.
	    return Art.getBI(fileName, false);
	}
}
