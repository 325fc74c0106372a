/*
 * Wraps a Toast so that showing a new message first cancels the one shown before, keeping at most
 * one visible. The last shown wrapper is remembered through a static weak reference, so it can be
 * garbage collected once nothing else holds it; the static show helpers build a short toast and
 * take the same cancel-then-show path.
 */
package app.core;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

public class ToastHelper
{
	// Shared reference, to cancel currently displayed message, usually we should have one toast message at time.
	private static volatile WeakReference currentRef;

	// Toast that is encapsulated by this message
	private Toast toast;

	private ToastHelper(Toast toast)
	{
		super();

		// Null is rejected so cancel and show can always use the wrapped toast.
		if (toast == null) throw new NullPointerException("Boast.Boast(Toast) requires a non-null parameter.");

		this.toast = toast;
	}

	private static void cancelCurrent()
	{
		ToastHelper current = ToastHelper.getCurrent();

		if(current != null)
		{
			// Stop current one
			current.cancel();
		}
	}

	private static ToastHelper getCurrent()
	{
		// Returns null when nothing has been shown yet or the last wrapper was already collected.
		return (currentRef == null ? null : (ToastHelper)currentRef.get());
	}

	public static ToastHelper makeText(@NonNull Context context, int resId, int duration)
	{
		return new ToastHelper(Toast.makeText(context, resId, duration));
	}

	public static ToastHelper makeText(@NonNull Context context, CharSequence text, int duration)
	{
		return new ToastHelper(Toast.makeText(context, text, duration));
	}

	private static void setCurrent(ToastHelper toast)
	{
		currentRef = new WeakReference(toast);
	}

	// Helper method to directly show toast messages
	public static void showResId(@NonNull Context context, int resId)
	{
		makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showMessage(@NonNull Context context, CharSequence text)
	{
		makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	private void cancel()
	{
		toast.cancel();
	}

	public void show()
	{
		display(true);
	}

	/**
	 * With cancelPending false the previous toast stays up, but this one still becomes the current
	 * one for the next show to cancel.
	 */
	public void display(boolean cancelPending)
	{
		if(cancelPending) ToastHelper.cancelCurrent();

		ToastHelper.setCurrent(this);

		toast.show();
	}
}
