package menu;

import android.content.Context;

import androidx.appcompat.view.menu.MenuItemWrapperICS;

import menuitem.ExtendedMenuItem;

// The framework MenuItem view of an extended menu item
public class MenuItemWrapper extends MenuItemWrapperICS {

    public MenuItemWrapper(Context context, ExtendedMenuItem item) {
        super(context, item);
    }
}
