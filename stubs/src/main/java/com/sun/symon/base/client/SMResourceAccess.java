/*
 * Stand-in for the host console's access to its resources (images). Images
 * are read from the class path; where an image is missing a blank one is
 * returned, so callers always get an Image.
 */
package com.sun.symon.base.client;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

public class SMResourceAccess {

    private static final int BLANK_SIZE = 16;

    public SMResourceAccess(SMRawDataRequest req) {
    }

    /**
     * @param path class path resource, for example "fmimages/fabric_menu.gif"
     */
    public Image getImage(String path) {
	Image image = null;
	try {
	    URL url = SMResourceAccess.class.getClassLoader().getResource(path);
	    if (url != null)
		image = ImageIO.read(url);
	} catch (Exception e) {
	    image = null;
	}
	if (image == null)
	    image = new BufferedImage(BLANK_SIZE, BLANK_SIZE, BufferedImage.TYPE_INT_ARGB);
	return image;
    }
}
