/*
 * A dialog fragment that reacts to list item clicks, a toggle button and a seek bar. It is shown
 * through showWithListener, which stores the caller's listener first. The fragment owns a
 * MediaPlayer that it frees whenever it pauses. It also holds a deferred action that runs once on
 * the next resume.
 */
package com.garvavan.prefs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.SeekBar;

public class SoundPlayerDialog extends DialogFragment implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
    public interface SoundDialogListener {

    }
    private SoundDialogListener listener;

    private SeekBar seekBar;

    private MediaPlayer player;
    private Runnable pendingAction;

    /**
     * Stores the listener before show, so it is already set when the fragment's lifecycle starts.
     * The fragment manager registers the fragment under the tag "tag".
     */
    public void showWithListener(FragmentManager manager, SoundDialogListener listener) {
        this.listener = listener;
        this.show(manager, "tag");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Links the seek bar to the toggle, so it can be dragged only while the toggle is checked.
        seekBar.setEnabled(isChecked);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops and frees playback when the dialog leaves the foreground. Setting the field to
        // null prevents a second release on a later pause.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs an action that was deferred until the fragment is visible again. Clearing it
        // afterwards makes it run only once.
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }
}
