/*
 * Loads the resource of the kind chosen by ResType for one id and returns it boxed as an Object.
 * It returns null when the context is null, the id is not positive, or the type has no case.
 */
package com.landanix.common.other.xutils.view;

import android.content.Context;
import android.view.animation.AnimationUtils;

public class ResLoader {
	public static Object loadRes(ResType type, Context context, int id) {
		Object result = null;
		if (context == null || id <= 0) {
			return result;
		}
		// A null type throws NullPointerException here, because switching on an enum dereferences
		// it.
		switch (type) {
		case Animation:
			result = AnimationUtils.loadAnimation(context, id);
			break;
		case Xml:
			result = context.getResources().getXml(id);
			break;
		case String:
			result = context.getResources().getString(id);
			break;
		case StringArray:
			result = context.getResources().getStringArray(id);
			break;
		case Text:
			result = context.getResources().getText(id);
			break;
		case TextArray:
			result = context.getResources().getTextArray(id);
			break;
		case Drawable:
			result = context.getResources().getDrawable(id);
			break;
		case Movie:
			result = context.getResources().getMovie(id);
			break;
		// Color, Integer and Boolean come back boxed as Integer or Boolean.
		case Color:
			result = context.getResources().getColor(id);
			break;
		case ColorStateList:
			result = context.getResources().getColorStateList(id);
			break;
		case Integer:
			result = context.getResources().getInteger(id);
			break;
		case IntArray:
			result = context.getResources().getIntArray(id);
			break;
		case Boolean:
			result = context.getResources().getBoolean(id);
			break;
		// Dimension yields a float in pixels. The two variants below yield an int: the offset is
		// truncated and the size is rounded.
		case Dimension:
			result = context.getResources().getDimension(id);
			break;
		case DimensionPixelOffset:
			result = context.getResources().getDimensionPixelOffset(id);
			break;
		case DimensionPixelSize:
			result = context.getResources().getDimensionPixelSize(id);
			break;
		default:
			break;
		}
		return result;
	}
}
