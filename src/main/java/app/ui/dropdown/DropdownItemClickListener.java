/*
 * Handles a click in the dropdown's list by putting the chosen item's text in the field, then
 * passing the click on to the field's own item listener if there is one, then closing the field's
 * popup.
 */
package app.ui.dropdown;

import android.view.View;
import android.widget.AdapterView;

public final class DropdownItemClickListener implements AdapterView.OnItemClickListener {
    public final AutoCompleteDropdown dropdown;

    public DropdownItemClickListener(AutoCompleteDropdown dropdown) {
        this.dropdown = dropdown;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AutoCompleteDropdown.setTextFromSelection(this.dropdown, parent.getItemAtPosition(position));
        AdapterView.OnItemClickListener listener = this.dropdown.getOnItemClickListener();
        if (listener != null) {
            listener.onItemClick(parent, view, position, id);
        }
        // Dismissed only after the forwarded listener call, so that listener runs while the popup
        // is still open.
        this.dropdown.popup.dismiss();
    }
}
