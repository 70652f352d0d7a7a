package menuitem;

import androidx.core.internal.view.SupportMenuItem;

// A menu item with the support library's extras; c0_2.g wraps it as a framework MenuItem
public interface ExtendedMenuItem extends SupportMenuItem {
}
