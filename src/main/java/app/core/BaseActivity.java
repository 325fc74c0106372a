/*
 * Base activity that touches the window's decor view before the normal onCreate, makes the back
 * press finish the activity, and applies the same custom animations to every activity it starts
 * and to its own finish.
 */
package app.core;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import res.AnimRes;

public abstract class BaseActivity extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		try
		{
			// Make sure the decor view is created
			if(getWindow() != null) getWindow().getDecorView();
		}
		catch(Exception ignore)
		{

		}

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed()
	{
		// Back always finishes, which also plays the closing animation set in finish below.
		finish();
	}

	// Set activity transition
	@Override
	public void startActivity(Intent intent)
	{
		super.startActivity(intent);

		// The override must come right after startActivity so it replaces the default transition
		// for this launch.
		overridePendingTransition(AnimRes.openEnter, AnimRes.openExit);
	}

	// Set activity transition
	@Override
	public void finish()
	{
		super.finish();

		overridePendingTransition(AnimRes.openExit, AnimRes.closeExit);
	}
}
