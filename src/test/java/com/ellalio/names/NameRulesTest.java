/*
 * Tests for the rules behind the names screen. NameLoader keeps its list in the static field
 * names, so load() clears it and switches the resource qualifiers before reading, and forget()
 * clears it after every test. The other tests call NameAdapter.highlightMatches directly and
 * measure a FlowLayout with fixed-size Box children, checking the children's positions against its
 * padding.
 */
package com.ellalio.names;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.names.NameAdapter;
import app.names.NameLoader;

/** The rules the names screen rests on: which JSON file is read, what a search marks. */
@RunWith(RobolectricTestRunner.class)
public class NameRulesTest {

	@After
	public void forget() {
		// Without this, a list loaded under one locale would be served to the next test from the
		// static cache.
		NameLoader.names = null;
	}

	private static List<Name> load(String qualifiers) {
		// Cleared before the qualifiers change, so the loader reads the file for the new locale
		// instead of returning the cached list.
		NameLoader.names = null;
		RuntimeEnvironment.setQualifiers(qualifiers);
		Context context = RuntimeEnvironment.getApplication();
		return (List<Name>) new NameLoader(context).getNames();
	}

	@Test
	public void theLanguageFileIsReadAndEnglishIsTheFallback() {
		List<Name> arabic = load("ar");
		assertEquals(100, arabic.size());
		assertEquals("واسع الرحمة لجميع الخلق", arabic.get(1).getMeaning());
		List<Name> french = load("fr");
		assertEquals(100, french.size());
		// French falls back to the English file, as the English meaning shows.
		assertEquals("The Most Gracious", french.get(1).getMeaning());
		for (int i = 0; i < french.size(); i++) {
			assertEquals(i, french.get(i).getId());
		}
		assertEquals("Allah", french.get(0).getTransliteration());
		assertEquals("As-Sabur", french.get(99).getTransliteration());
		// A second loader hands back the very same list instance, so the cache is shared across
		// loader objects.
		assertSame(french, new NameLoader(RuntimeEnvironment.getApplication()).getNames());
	}

	@Test
	public void highlightMarksEveryMatchIgnoringCase() {
		// "aL" matches at 0 ("Al"), at 9 ("Al" of Al-Adl), and at 17 and 19 ("aL" twice in
		// "aaLaL"); the single "a" at 16 starts no match, so there are four spans.
		Spanned marked = NameAdapter.highlightMatches("aL", new SpannableString("Al-Hakam Al-Adl aaLaL"), Color.GREEN);
		BackgroundColorSpan[] back = marked.getSpans(0, marked.length(), BackgroundColorSpan.class);
		assertEquals(4, back.length);
		int[] starts = new int[back.length];
		for (int i = 0; i < back.length; i++) {
			starts[i] = marked.getSpanStart(back[i]);
			assertEquals(Color.GREEN, back[i].getBackgroundColor());
		}
		java.util.Arrays.sort(starts);
		assertEquals("[0, 9, 17, 19]", java.util.Arrays.toString(starts));
		// Every match also gets one ForegroundColorSpan, so the foreground spans match the
		// background spans in number.
		assertEquals(4, marked.getSpans(0, marked.length(), ForegroundColorSpan.class).length);
		Spanned none = NameAdapter.highlightMatches("xyz", new SpannableString("Al-Hakam"), Color.GREEN);
		// With no match, the text comes back with no spans of any kind.
		assertTrue(none.getSpans(0, none.length(), Object.class).length == 0);
	}

	/** A child of a fixed size that notes the height it is offered. */
	static class Box extends View {
		final int width, height;
		int heightOffered;

		Box(int width, int height) {
			super(RuntimeEnvironment.getApplication());
			this.width = width;
			this.height = height;
		}

		@Override
		protected void onMeasure(int widthSpec, int heightSpec) {
			// Records the size of the height spec the parent passes down, so the test can check
			// what the FlowLayout offers its children.
			heightOffered = MeasureSpec.getSize(heightSpec);
			setMeasuredDimension(width, height);
		}
	}

	@Test
	public void flowLayoutWrapsRowsFromTheRightInsideItsPadding() {
		FlowLayout flow = new FlowLayout(RuntimeEnvironment.getApplication(), null);
		flow.setPadding(5, 7, 11, 13);
		Box first = new Box(40, 30), second = new Box(160, 20);
		flow.addView(first);
		flow.addView(second);
		// The inner space is 200 − 5 − 11 = 184 wide and 300 − 7 − 13 = 280 high. Since 40 + 160 =
		// 200 does not fit in 184, the second child starts a second row at top 7 + 30 = 37.
		flow.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));
		flow.layout(0, 0, flow.getMeasuredWidth(), flow.getMeasuredHeight());
		assertEquals(280, first.heightOffered);
		// 184 px inside the padding: the second child wraps, and each row ends at the right padding.
		assertEquals(149, first.getLeft());
		assertEquals(7, first.getTop());
		assertEquals(29, second.getLeft());
		assertEquals(37, second.getTop());
		// The measured width is the widest row plus horizontal padding, 160 + 5 + 11 = 176. The
		// measured height is both rows plus vertical padding, 7 + 30 + 20 + 13 = 70.
		assertEquals(176, flow.getMeasuredWidth());
		assertEquals(70, flow.getMeasuredHeight());
	}
}
