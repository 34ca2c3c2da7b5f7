/*
 * Stand-in for the host console's absolute layout manager. Children keep the
 * bounds their owners give them (setBounds/setLocation); a child without a
 * size gets its preferred size. The container's preferred size is the box
 * holding every child.
 */
package com.sun.symon.apps.common;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class CustomLayout implements LayoutManager {

    public CustomLayout() {
    }

    public void addLayoutComponent(String name, Component c) {
    }

    public void layoutContainer(Container parent) {
	Component[] children = parent.getComponents();
	for (int i = 0; i < children.length; i++) {
	    if (children[i].getWidth() == 0 || children[i].getHeight() == 0)
		children[i].setSize(children[i].getPreferredSize());
	}
    }

    public Dimension minimumLayoutSize(Container parent) {
	return preferredLayoutSize(parent);
    }

    public Dimension preferredLayoutSize(Container parent) {
	int width = 0;
	int height = 0;
	Component[] children = parent.getComponents();
	for (int i = 0; i < children.length; i++) {
	    Dimension d = children[i].getSize();
	    if (d.width == 0 || d.height == 0)
		d = children[i].getPreferredSize();
	    width = Math.max(width, children[i].getX() + d.width);
	    height = Math.max(height, children[i].getY() + d.height);
	}
	Insets in = parent.getInsets();
	return new Dimension(width + in.left + in.right, height + in.top + in.bottom);
    }

    public void removeLayoutComponent(Component c) {
    }
}
