/*
 * Robolectric tests for the names screen. open() builds and resumes the activity, then waits until
 * its RecyclerView has an adapter, because rows can only be looked up after that. The row and text
 * helpers read views of bound rows. Each test then checks one behaviour: the loaded list with its
 * badges, the share chooser, the scroll-to-top button, or search with highlighting.
 */
package com.ellalio.names;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Background.waitFor;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import islamic.apps.saud.ash.shuraim.mp3.quran.offline.R;

/** EllaLioActivity opened from its launcher entry (no extras). */
@RunWith(RobolectricTestRunner.class)
public class EllaLioActivityTest {

	private EllaLioActivity a;
	private RecyclerView list;

	@Before
	public void open() {
		a = Robolectric.buildActivity(EllaLioActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		list = a.findViewById(R.id.recycler_view);
		// setup() may return before the list is attached; without this wait, getAdapter() would be
		// null when the tests start reading rows.
		waitFor(() -> list.getAdapter() != null);
	}

	static View row(RecyclerView list, int position) {
		// findViewHolderForAdapterPosition gives null for a position that is not laid out, so this
		// works only for rows on screen and otherwise throws a NullPointerException.
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listLoadsWithTheFirstEntryBadged() {
		assertEquals(View.GONE, a.findViewById(R.id.progress_bar).getVisibility());
		// The list holds 100 entries, and ids start at 0 for the first one.
		assertEquals(100, list.getAdapter().getItemCount());
		View first = row(list, 0);
		assertEquals("0", text(first, R.id.idText));
		assertEquals("الله", text(first, R.id.nameText));
		// Only the first entry shows firstBadge; every other row, as the second shows, uses
		// otherBadge instead.
		assertEquals(View.VISIBLE, first.findViewById(R.id.firstBadge).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.otherBadge).getVisibility());
		View second = row(list, 1);
		assertEquals("Ar-Rahman", text(second, R.id.transliterationText));
		assertEquals("The Most Gracious", text(second, R.id.meaningText));
		assertEquals(View.VISIBLE, second.findViewById(R.id.otherBadge).getVisibility());
	}

	@Test
	public void shareSendsTheNameAndTheStoreLinkOfThisApp() {
		row(list, 1).findViewById(R.id.shareButton).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share this name", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser wraps the ACTION_SEND intent under EXTRA_INTENT, and the shared text sits in
		// that inner intent.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		String body = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body, body.contains("الرحمن") && body.contains("Ar-Rahman") && body.contains("The Most Gracious"));
		// The link is built from the running package name, so it follows the application id rather
		// than a fixed string.
		assertTrue(body, body.endsWith("https://play.google.com/store/apps/details?id=" + a.getPackageName()));
	}

	@Test
	public void scrollTopButtonHidesDownShowsUpAndScrollsToTop() {
		CustomMaterialButton top = a.findViewById(R.id.scroll_top_button);
		CustomMaterialButton fab = a.findViewById(R.id.fab);
		// Both buttons get their icons; the fab starts hidden.
		assertNotNull(top.getIcon());
		assertNotNull(fab.getIcon());
		assertTrue(fab.getVisibility() != View.VISIBLE);

		list.scrollBy(0, 3000);
		// Scrolling down hides the button through an animation, so it is asserted gone and still
		// animating before the looper is idled.
		assertTrue(top.getVisibility() != View.VISIBLE);
		assertNotNull(top.getAnimation());
		// Idling runs the pending hide work before the scroll direction changes.
		shadowOf(Looper.getMainLooper()).idle();
		list.scrollBy(0, -100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, top.getVisibility());
		LinearLayoutManager manager = (LinearLayoutManager) list.getLayoutManager();
		// The list is still past its first item, so the click below has a real scroll to do.
		assertTrue(manager.findFirstVisibleItemPosition() > 0);

		top.performClick();
		// 100 ms of looper time lets the scroll settle so that item 0 is fully visible.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(0, manager.findFirstCompletelyVisibleItemPosition());
	}

	@Test
	public void typingInTheSearchBarFiltersAndHighlights() {
		EditText search = a.findViewById(R.id.search_bar);
		search.setText("MERCIFUL");
		// searchMode turns on as soon as the text changes, while the filtered count arrives later
		// and is waited for.
		assertTrue(a.searchMode);
		// Only Ar-Rahim matches: the query is upper case and matches "Merciful" in its meaning
		// regardless of case.
		waitFor(() -> list.getAdapter().getItemCount() == 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View hit = row(list, 0);
		assertEquals("Ar-Rahim", text(hit, R.id.transliterationText));
		Spanned meaning = (Spanned) ((TextView) hit.findViewById(R.id.meaningText)).getText();
		BackgroundColorSpan[] spans = meaning.getSpans(0, meaning.length(), BackgroundColorSpan.class);
		assertEquals(1, spans.length);
		assertEquals("Merciful", meaning.subSequence(meaning.getSpanStart(spans[0]), meaning.getSpanEnd(spans[0])).toString());
		// The hit sits at position 0 but is not the first entry, so it gets no firstBadge: the
		// badge follows the entry, not the row position.
		assertEquals(View.GONE, hit.findViewById(R.id.firstBadge).getVisibility());

		// Any field matches, the first entry never does; an empty query shows all again.
		String[][] cases = {{"allah", "0"}, {"الرحمن", "1"}, {"ar-ra", "7"}, {"", "100"}};
		for (String[] c : cases) {
			search.setText(c[0]);
			// Each query is applied in turn and the count is polled, so a case passes only once
			// the filter for that text has finished.
			waitFor(() -> list.getAdapter().getItemCount() == Integer.parseInt(c[1]));
		}
		// Setting the query back to "" turns search mode off again.
		assertFalse(a.searchMode);
	}
}
