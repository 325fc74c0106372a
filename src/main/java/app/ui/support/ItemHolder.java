/*
 * Keeps a private list that starts empty; verify returns normally while ListUtils.lastIndex
 * reports no element, and otherwise passes the last element to g0_2.a and then throws.
 */
package app.ui.support;

import androidx.appcompat.app.g0_2;

import java.util.ArrayList;

import app.util.ListUtils;

final class ItemHolder {
    private final ArrayList items;

    public ItemHolder() {
        this.items = new ArrayList();
    }

    public final void verify() {
        int lastIndex = ListUtils.lastIndex(this.items);
        if (-1 < lastIndex) {
            g0_2.a(this.items.get(lastIndex));
            throw null;
        }
    }
}
