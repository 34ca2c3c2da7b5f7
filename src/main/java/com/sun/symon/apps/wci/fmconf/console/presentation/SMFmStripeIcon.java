package com.sun.symon.apps.wci.fmconf.console.presentation;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Legend of the link striping level: as many short parallel lines as there
 * are links in a stripe, centred in the icon.
 */
public class SMFmStripeIcon implements Icon {

    private int stripeNum;
    private int width;
    private int height;
    private int lineLength;
    private Color color;

    public SMFmStripeIcon(int stripeNum, int width, int height, int lineLength, Color color) {
	this.stripeNum = stripeNum;
	this.width = width;
	this.height = height;
	this.lineLength = lineLength;
	this.color = color;
    }

    public int getIconHeight() {
	return height;
    }

    public int getIconWidth() {
	return width;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
	g.setColor(color);
	int x0 = x + (width - lineLength) / 2;
	for (int i = 0; i < stripeNum; i++) {
	    int ly = y + (i + 1) * height / (stripeNum + 1);
	    g.drawLine(x0, ly, x0 + lineLength - 1, ly);
	}
    }
}
