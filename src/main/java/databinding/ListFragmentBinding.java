/*
 * Inflates the list layout and resolves its list, fast scroller and loading view by id once, so
 * callers reuse the fields instead of searching again.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.futuremind.recyclerviewfastscroll.FastScroller;

import islamic.apps.saud.ash.shuraim.mp3.quran.offline.R;

/**
 * Views of the list_fragment layout.
 */
public final class ListFragmentBinding {
	private final View rootView;

	public final RecyclerView recyclerView;

	public final FastScroller fastScroller;

	public final View loadingView;

	private ListFragmentBinding(View rootView) {
		this.rootView = rootView;
		this.recyclerView = rootView.findViewById(R.id.recycler_view);
		this.fastScroller = rootView.findViewById(R.id.fast_scroller);
		this.loadingView = rootView.findViewById(R.id.loading_view);
	}

	public View getRoot() {
		return rootView;
	}

	/**
	 * parent lets the root's layout attributes resolve; attachToParent true adds the root to
	 * parent at once, while false leaves adding it to the caller.
	 */
	public static ListFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		return new ListFragmentBinding(inflater.inflate(R.layout.list_fragment, parent, attachToParent));
	}
}
