package com.zaldezo.photoeditor.view.bottomnavigation.events;

/**
 * Told the id of the BottomNavigation tab that was tapped.
 */
public interface OnSelectedItemChangeListener {
    void onSelectedItemChanged(int itemId);
}
