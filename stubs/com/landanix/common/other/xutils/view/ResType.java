// Stand-in for xUtils 2's ResType: the kinds of resource ResLoader can load.
package com.landanix.common.other.xutils.view;

public enum ResType {
	Animation, Boolean, Color, ColorStateList, Dimension, DimensionPixelOffset, DimensionPixelSize,
	Drawable, IntArray, Integer, Movie, String, StringArray, Text, TextArray, Xml
}
