package com.ellalio.names;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Background.waitFor;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import islamic.apps.saud.ash.shuraim.mp3.quran.offline.R;

/** EllaLioActivity opened from its launcher entry (no extras). */
@RunWith(RobolectricTestRunner.class)
public class EllaLioActivityTest {

	public static EllaLioActivity open() {
		EllaLioActivity activity = Robolectric.buildActivity(EllaLioActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		RecyclerView list = activity.findViewById(R.id.recycler_view);
		waitFor(() -> list.getAdapter() != null);
		return activity;
	}

	static View row(RecyclerView list, int position) {
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listLoadsWithTheFirstEntryBadged() {
		EllaLioActivity a = open();
		RecyclerView list = a.findViewById(R.id.recycler_view);
		assertEquals(View.GONE, a.findViewById(R.id.progress_bar).getVisibility());
		assertEquals(100, list.getAdapter().getItemCount());
		View first = row(list, 0);
		assertEquals("0", text(first, R.id.idText));
		assertEquals("الله", text(first, R.id.nameText));
		assertEquals(View.VISIBLE, first.findViewById(R.id.firstBadge).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.otherBadge).getVisibility());
		View second = row(list, 1);
		assertEquals("Ar-Rahman", text(second, R.id.transliterationText));
		assertEquals("The Most Gracious", text(second, R.id.meaningText));
		assertEquals(View.VISIBLE, second.findViewById(R.id.otherBadge).getVisibility());
	}

	@Test
	public void shareSendsTheNameAndTheStoreLinkOfThisApp() {
		EllaLioActivity a = open();
		RecyclerView list = a.findViewById(R.id.recycler_view);
		row(list, 1).findViewById(R.id.shareButton).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share this name", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		String body = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body, body.contains("الرحمن") && body.contains("Ar-Rahman") && body.contains("The Most Gracious"));
		assertTrue(body, body.endsWith("https://play.google.com/store/apps/details?id=" + a.getPackageName()));
	}

	@Test
	public void scrollTopButtonHidesDownShowsUpAndScrollsToTop() {
		EllaLioActivity a = open();
		RecyclerView list = a.findViewById(R.id.recycler_view);
		CustomMaterialButton top = a.findViewById(R.id.scroll_top_button);
		CustomMaterialButton fab = a.findViewById(R.id.fab);
		// Dark theme (the default): both buttons get the dark colour and their icons; the fab starts hidden.
		int dark = ContextCompat.getColor(a, R.color.dark_button);
		ColorStateList tint = top.getBackgroundTintList();
		assertEquals(dark, tint.getDefaultColor());
		assertEquals(dark, tint.getColorForState(new int[]{android.R.attr.state_pressed}, 0));
		assertNotNull(top.getIcon());
		assertNotNull(fab.getIcon());
		assertTrue(fab.getVisibility() != View.VISIBLE);

		list.scrollBy(0, 3000);
		assertTrue(top.getVisibility() != View.VISIBLE);
		assertNotNull(top.getAnimation());
		shadowOf(Looper.getMainLooper()).idle();
		list.scrollBy(0, -100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, top.getVisibility());
		LinearLayoutManager manager = (LinearLayoutManager) list.getLayoutManager();
		assertTrue(manager.findFirstVisibleItemPosition() > 0);

		top.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(0, manager.findFirstCompletelyVisibleItemPosition());
	}

	@Test
	public void typingInTheSearchBarFiltersAndHighlights() {
		EllaLioActivity a = open();
		RecyclerView list = a.findViewById(R.id.recycler_view);
		EditText search = a.findViewById(R.id.search_bar);
		search.setText("MERCIFUL");
		assertTrue(a.searchMode);
		waitFor(() -> list.getAdapter().getItemCount() == 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View hit = row(list, 0);
		assertEquals("Ar-Rahim", text(hit, R.id.transliterationText));
		Spanned meaning = (Spanned) ((TextView) hit.findViewById(R.id.meaningText)).getText();
		BackgroundColorSpan[] spans = meaning.getSpans(0, meaning.length(), BackgroundColorSpan.class);
		assertEquals(1, spans.length);
		assertEquals("Merciful", meaning.subSequence(meaning.getSpanStart(spans[0]), meaning.getSpanEnd(spans[0])).toString());
		assertEquals(View.GONE, hit.findViewById(R.id.firstBadge).getVisibility());

		search.setText("");
		assertFalse(a.searchMode);
		waitFor(() -> list.getAdapter().getItemCount() == 100);
	}
}
