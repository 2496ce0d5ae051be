/*
 * Declares a factory that builds a view from a context and inflater, with an optional parent
 * container, and never returns null.
 */
package core.mate.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface ViewCreator{
	/**
	 * 创建View
	 */
	@NonNull
	View create(Context context, LayoutInflater inflater, @Nullable ViewGroup container);
}
