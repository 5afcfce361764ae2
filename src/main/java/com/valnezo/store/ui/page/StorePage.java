package com.valnezo.store.ui.page;

import android.app.Activity;
import android.text.Editable;

import com.valnezo.sdk.ui.SdkPage;
import com.valnezo.store.StoreController;
import com.valnezo.store.visible.messaging.DTStoreSticker;
import com.valnezo.store.widget.DTStoreEditView;
import com.valnezo.store.widget.DTStoreKeyboard;

/**
 * The store's state for one chat activity: its sticker keyboard and its input field.
 */
public class StorePage extends SdkPage {
    private DTStoreKeyboard keyboard;
    private DTStoreEditView editView;

    public StorePage(Activity activity) {
        super(activity);
    }

    public void setKeyboard(DTStoreKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    public DTStoreKeyboard getKeyboard() {
        return keyboard;
    }

    public void setEditView(DTStoreEditView editView) {
        this.editView = editView;
    }

    public DTStoreEditView getEditView() {
        return editView;
    }

    /** Sends a picked sticker through the host's listener. */
    public void sendSticker(DTStoreSticker sticker) {
        StoreController.dispatchSticker(sticker);
    }

    /** Deletes the character before the cursor of the input field. */
    public void deleteBackward() {
        if (editView == null) {
            return;
        }
        Editable text = editView.getText();
        int end = editView.getSelectionEnd();
        // Without a cursor the selection end is negative, so nothing is deleted; only the
        // selection end counts, so a selected range is not removed as a whole.
        if (end > 0 && text != null) {
            // A low surrogate before the cursor removes both halves of the pair; for example, with
            // the cursor at 4 after an emoji at 2 and 3, the range 2 to 4 goes.
            int start = Character.isLowSurrogate(text.charAt(end - 1)) && end > 1 ? end - 2 : end - 1;
            text.delete(start, end);
        }
    }
}
