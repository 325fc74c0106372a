package com.dalvonix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class TmpShotTest {
	static void shot(android.app.Activity a, String path) throws Exception {
		View v = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream(path)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
	}
	@Test
	public void shots() throws Exception {
		CalendarActivity a = CalendarActivityTest.open();
		shot(a, "/tmp/cal.png");
		a.findViewById(hijri.R.id.settings_button).performClick();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		shot2(d.getWindow().getDecorView(), "/tmp/offset.png");
		com.ellalio.names.EllaLioActivity n = com.ellalio.names.EllaLioActivityTest.open();
		shot(n, "/tmp/names.png");
	}
	static void shot2(View v, String path) throws Exception {
		Bitmap b = Bitmap.createBitmap(Math.max(1,v.getWidth()), Math.max(1,v.getHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream(path)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
	}
}
