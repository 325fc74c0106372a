/*
 * Inflates the custom-tab layout and binds seven views by id once in the constructor. Every field
 * is final, so a binding always refers to the views of the root it was built from.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.futuremind.recyclerviewfastscroll.FastScroller;

import islamic.apps.saud.ash.shuraim.mp3.quran.offline.R;

/**
 * Views of the zikr_selection layout (the custom tab).
 */
public final class ZikrSelectionBinding {
	private final View rootView;

	public final View addButton;

	public final View emptyView;

	public final CardView selectionCard;

	public final TextView selectionLabel;

	public final RecyclerView recyclerView;

	public final FastScroller fastScroller;

	public final View loadingView;

	/**
	 * findViewById returns null for an id absent from the inflated layout, so a field is null if
	 * the layout lacks that view.
	 */
	private ZikrSelectionBinding(View rootView) {
		this.rootView = rootView;
		this.addButton = rootView.findViewById(R.id.add_button);
		this.emptyView = rootView.findViewById(R.id.empty_view);
		this.selectionCard = rootView.findViewById(R.id.selection_card);
		this.selectionLabel = rootView.findViewById(R.id.selection_label);
		this.recyclerView = rootView.findViewById(R.id.recycler_view);
		this.fastScroller = rootView.findViewById(R.id.fast_scroller);
		this.loadingView = rootView.findViewById(R.id.loading_view);
	}

	public View getRoot() {
		return rootView;
	}

	/**
	 * The parent supplies layout parameters for the root; with attachToParent true, the root is
	 * added to it immediately.
	 */
	public static ZikrSelectionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		return new ZikrSelectionBinding(inflater.inflate(R.layout.zikr_selection, parent, attachToParent));
	}
}
