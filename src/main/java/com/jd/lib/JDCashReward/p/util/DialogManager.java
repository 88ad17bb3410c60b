package com.jd.lib.JDCashReward.p.util;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the page's popups while they are shown, newest last.
 */
public class DialogManager {

    private static DialogManager instance;

    private final List<Dialog> dialogs = new ArrayList<>();

    public static synchronized DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    /** The dialog joins the open popups each time it is shown and leaves them when dismissed. */
    public void register(Dialog dialog) {
        dialog.setOnShowListener(d -> dialogs.add(dialog));
        dialog.setOnDismissListener(d -> dialogs.remove(dialog));
    }

    /** Dismisses the newest open popup; false when none is open. */
    public boolean dismissNewest() {
        if (dialogs.isEmpty()) {
            return false;
        }
        dialogs.remove(dialogs.size() - 1).dismiss();
        return true;
    }

    public void release() {
        for (Dialog dialog : new ArrayList<>(dialogs)) {
            dialog.dismiss();
        }
        dialogs.clear();
        synchronized (DialogManager.class) {
            instance = null;
        }
    }
}
