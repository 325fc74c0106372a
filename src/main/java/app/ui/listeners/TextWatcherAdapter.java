/*
 * Gives empty bodies to the before- and after-change TextWatcher callbacks, leaving only
 * onTextChanged for subclasses.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;

public abstract class TextWatcherAdapter implements TextWatcher {
    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }
}
