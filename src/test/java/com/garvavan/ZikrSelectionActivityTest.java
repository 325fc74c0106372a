/*
 * Robolectric tests for the zikr picker. open() saves an active entry whose type picks the
 * starting tab, then starts the picker with an accent colour. tab() finds a page fragment by
 * class, list() waits for its adapter, row() forces a layout so holders exist, and sheet() taps a
 * view and returns the dialog it opened. stored() reads custom entries straight from their saved
 * JSON. add() drives the add sheet and waits until the list shows as many rows as are saved, so
 * tests can chain adds, selections and deletes.
 */
package com.garvavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Background.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;


import com.garvavan.activity.ZikrSelectionActivity;
import com.garvavan.model.ZikrInfo;
import com.garvavan.model.ZikrInfoList;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.core.AppExecutors;
import app.garvavan.ui.CustomZikrFragment;
import app.garvavan.ui.DailyZikrFragment;
import app.garvavan.ui.RabbanaZikrFragment;
import app.garvavan.ui.ZikrAdapter;
import islamic.apps.saud.ash.shuraim.mp3.quran.offline.R;

@RunWith(RobolectricTestRunner.class)
public class ZikrSelectionActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private ZikrSelectionActivity activity;

	// Opens the picker the way the counter does, with the accent colour.
	private void open(int activeType) {
		ZikrInfo active = new ZikrInfo();
		active.type = activeType;
		ZikrInfo.saveActive(context, active);
		Intent intent = new Intent(context, ZikrSelectionActivity.class).putExtra("accentColor", 0xFF8E24AA);
		activity = Robolectric.buildActivity(ZikrSelectionActivity.class, intent).setup().get();
	}

	private <T extends Fragment> T tab(Class<T> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		// Fails with the fragment's simple name when the pager has not created that page.
		throw new AssertionError(type.getSimpleName());
	}

	private RecyclerView list(Class<? extends Fragment> type) {
		RecyclerView rv = tab(type).requireView().findViewById(R.id.recycler_view);
		// The adapter may be set after the view exists, so reads wait for it.
		waitFor(() -> rv.getAdapter() != null);
		return rv;
	}

	private View row(RecyclerView rv, int position) {
		// A fixed 1080 by 4000 layout binds the first rows; without it,
		// findViewHolderForAdapterPosition would return null.
		rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 1080, 4000);
		return rv.findViewHolderForAdapterPosition(position).itemView;
	}

	private Dialog sheet(View button) {
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	private View custom(int id) {
		return tab(CustomZikrFragment.class).requireView().findViewById(id);
	}

	private List<ZikrInfo> stored() {
		// The default stands for no saved entries, so stored() gives an empty list before anything
		// is added.
		String json = context.getSharedPreferences("czf", Context.MODE_PRIVATE).getString("czf", "{\"zikr\":[]}");
		return new Gson().fromJson(json, ZikrInfoList.class).zikrInfoList;
	}

	private void add(String text, String count) {
		Dialog add = sheet(custom(R.id.add_button));
		((TextView) add.findViewById(R.id.edit_name)).setText(text);
		((TextView) add.findViewById(R.id.edit_count)).setText(count);
		add.findViewById(R.id.button_add_confirm).performClick();
		RecyclerView rv = (RecyclerView) custom(R.id.recycler_view);
		// Waiting for both the closed sheet and a matching count keeps the next add or selection
		// from acting on the old list.
		waitFor(() -> !add.isShowing() && rv.getAdapter() != null && rv.getAdapter().getItemCount() == stored().size());
	}

	@Test
	public void opensOnActiveTabWithBuiltInLists() {
		open(2);
		ViewPager pager = activity.findViewById(R.id.view_pager);
		// Active type 2 opens the pager on page 2.
		assertEquals(2, pager.getCurrentItem());
		TabLayout tabs = activity.findViewById(R.id.tab_layout);
		assertEquals(4, tabs.getTabCount());
		assertEquals("Custom", tabs.getTabAt(3).getText().toString());
		// The built-in lists hold 11 daily entries and 10 Rabbana entries.
		assertEquals(11, list(DailyZikrFragment.class).getAdapter().getItemCount());
		RecyclerView rabbana = list(RabbanaZikrFragment.class);
		assertEquals(10, rabbana.getAdapter().getItemCount());
		// row() lays the list out so that the first Rabbana holder exists.
		TextView english = row(rabbana, 0).findViewById(R.id.text_english);
		assertTrue(english.getText().toString().startsWith("Our Lord, give us good"));
	}

	@Test
	public void pickingAnEntryReturnsChosenTextAndRoundSize() {
		open(0);
		Dialog dialog = sheet(row(list(DailyZikrFragment.class), 1));
		// Choosing the English row sets selectionIndex 1, and the count field starts at 33.
		dialog.findViewById(R.id.row_english).performClick();
		TextView count = dialog.findViewById(R.id.edit_count);
		assertEquals("33", count.getText().toString());
		count.setText("");
		dialog.findViewById(R.id.button_ok).performClick();
		// An empty count is refused with a toast, and the picker stays open.
		assertEquals(activity.getString(R.string.zikr_invalid_number), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		count.setText("7");
		dialog.findViewById(R.id.button_ok).performClick();
		// A valid count finishes the picker with RESULT_OK and puts the pick under zikrInfo.
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		ZikrInfo picked = shadowOf(activity).getResultIntent().getParcelableExtra("zikrInfo");
		assertEquals("All praise is due to Allah", picked.english);
		assertEquals(1, picked.selectionIndex);
		assertEquals(7, picked.max);
		// index is the tapped row's position, and type is the tab, 0 for daily.
		assertEquals(1, picked.index);
		assertEquals(0, picked.type);
	}

	@Test
	public void addRefusesEmptyTextAndBadCount() {
		open(3);
		assertEquals(View.VISIBLE, custom(R.id.empty_view).getVisibility());
		Dialog add = sheet(custom(R.id.add_button));
		// With the name left empty, the empty-input toast is shown.
		add.findViewById(R.id.button_add_confirm).performClick();
		assertEquals(activity.getString(R.string.zikr_empty_input), ShadowToast.getTextOfLatestToast());
		((TextView) add.findViewById(R.id.edit_name)).setText("SubhanAllah");
		((TextView) add.findViewById(R.id.edit_count)).setText("0");
		add.findViewById(R.id.button_add_confirm).performClick();
		assertEquals(activity.getString(R.string.zikr_invalid_number), ShadowToast.getTextOfLatestToast());
		assertTrue(add.isShowing());
		// Neither refused attempt saved anything.
		assertTrue(stored().isEmpty());
	}

	@Test
	public void addSelectDeleteKeepsIndexesApart() {
		open(3);
		add("SubhanAllah", "10");
		add("الله أكبر", "34");
		add("Alhamdulillah", "33");
		List<ZikrInfo> saved = stored();
		assertEquals("SubhanAllah", saved.get(0).english);
		// The Arabic entry is stored in arabic and the others in english, each with its own round
		// size.
		assertEquals("الله أكبر", saved.get(1).arabic);
		assertEquals(34, saved.get(1).max);
		assertEquals(View.GONE, custom(R.id.empty_view).getVisibility());

		// Select the first entry and delete it.
		custom(R.id.selection_card).performClick();
		RecyclerView rv = (RecyclerView) custom(R.id.recycler_view);
		waitFor(() -> rv.getAdapter().getItemCount() == 3);
		// The first card tap entered selection mode; this row tap selects entry 0, and the next
		// card tap opens the delete sheet.
		row(rv, 0).performClick();
		Dialog delete = sheet(custom(R.id.selection_card));
		delete.findViewById(R.id.button_delete_confirm).performClick();
		waitFor(() -> !delete.isShowing());
		// Only the selected entry was removed.
		assertEquals(2, rv.getAdapter().getItemCount());

		// A new entry after the delete gets its own index, so deleting it leaves the others.
		add("Astaghfirullah", "100");
		saved = stored();
		assertEquals(3, saved.size());
		// The entry added after the delete must not share an index with the one before it.
		assertNotEquals(saved.get(1).index, saved.get(2).index);
		custom(R.id.selection_card).performClick();
		row(rv, 2).performClick();
		Dialog again = sheet(custom(R.id.selection_card));
		again.findViewById(R.id.button_delete_confirm).performClick();
		waitFor(() -> !again.isShowing());
		saved = stored();
		assertEquals(2, saved.size());
		// Deleting the newest row left Alhamdulillah in place, so the delete removed only the
		// entry it was aimed at.
		assertEquals("Alhamdulillah", saved.get(1).english);
	}

	@Test
	public void backLeavesSelectionModeFirst() {
		open(3);
		add("SubhanAllah", "33");
		custom(R.id.selection_card).performClick();
		// The first back press only leaves selection mode.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertFalse(tab(CustomZikrFragment.class).isSelectionMode());
		activity.onBackPressed();
		// With selection mode off, back finishes the picker.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void addBeforeTheListHasLoadedOpensTheSheet() {
		// The list loads on the background thread, held here until the tap.
		CountDownLatch hold = new CountDownLatch(1);
		// This task is queued on the background executor before the activity opens, ahead of the
		// list load, and blocks until the latch is released.
		AppExecutors.executeBackground(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		try {
			open(3);
			// The add button must open its sheet while the list has not loaded yet.
			assertTrue(sheet(custom(R.id.add_button)).isShowing());
		} finally {
			// Released in finally so the background thread is freed even if the assertion fails
			// and later background work is not stuck behind it.
			hold.countDown();
		}
	}

	@Test
	public void aReusedRowShowsItsOwnEnglishAndTick() {
		open(3);
		add("الله أكبر", "33");
		add("SubhanAllah", "33");
		RecyclerView rv = (RecyclerView) custom(R.id.recycler_view);
		RecyclerView.Adapter adapter = rv.getAdapter();
		// One holder bound to two positions in turn stands in for a row that RecyclerView reuses.
		ZikrAdapter.ZikrViewHolder holder = (ZikrAdapter.ZikrViewHolder) adapter.createViewHolder(rv, 0);
		adapter.bindViewHolder(holder, 0);
		adapter.bindViewHolder(holder, 1);
		// Binding the English entry after the Arabic one must show the English label and divider,
		// so nothing from the earlier bind carries over.
		assertEquals(View.VISIBLE, holder.englishLabel.getVisibility());
		assertEquals(View.VISIBLE, holder.englishDivider.getVisibility());

		// The first entry is ticked; the row reused for the second is not, and back on the first it is.
		custom(R.id.selection_card).performClick();
		adapter.bindViewHolder(holder, 0);
		// Tapping the tick in selection mode selects entry 0.
		holder.checkIcon.performClick();
		adapter.bindViewHolder(holder, 1);
		assertEquals(R.drawable.zikr_unchecked, shadowOf(holder.checkIcon.getDrawable()).getCreatedFromResId());
		adapter.bindViewHolder(holder, 0);
		// The tick follows the entry: it is unchecked while the holder shows entry 1 and checked
		// again for entry 0.
		assertEquals(R.drawable.zikr_checked, shadowOf(holder.checkIcon.getDrawable()).getCreatedFromResId());
	}
}
