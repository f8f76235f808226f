/*
 * Click handler that empties the EditText it was built with each time the view it is attached to
 * is clicked.
 */
package app.listener;

import android.view.View;
import android.widget.EditText;

public final class ClearTextClickListener implements View.OnClickListener {
    public final EditText input;

    public ClearTextClickListener(EditText input) {
        this.input = input;
    }

    @Override
    public final void onClick(View v) {
        this.input.setText("");
    }
}
