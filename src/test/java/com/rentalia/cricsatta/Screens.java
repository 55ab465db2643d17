package com.rentalia.cricsatta;

import android.view.View;
import android.view.ViewGroup;

/** Helpers that read a screen as a user would. */
final class Screens {

    private Screens() {
    }

    /** The first view of the given type under root, depth first, or null. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
