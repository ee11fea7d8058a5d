package com.quatevo.leengl.geometry;

import android.view.View;
import android.view.ViewGroup;

public final class ViewUtils
{
	/**
	 * The view itself or its first descendant, depth first, that is of the given type; null if none.
	 */
	public static <T extends View> T findViewOfType(View root, Class<T> type)
	{
		// The root is tested before its children, so a matching root wins over any descendant.
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			// Children are searched in index order, each subtree fully, and the first match is
			// returned.
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = findViewOfType(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
