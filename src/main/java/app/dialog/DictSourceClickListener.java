/*
 * Lets the user pick which web dictionary a DictionaryDialog queries. On click it builds a
 * MenuPopup of three entries below the tapped view. Choosing one stores the index in settings,
 * updates the dialog's index and base URL, and reloads the current word if there is one.
 */
package app.dialog;

import android.view.View;
import android.widget.Toast;

import com.example.ffmpeg_test.MenuAdapter;
import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.SettingsStore;

import java.util.ArrayList;

public final class DictSourceClickListener implements View.OnClickListener {
    public final DictionaryDialog dialog;

    public DictSourceClickListener(DictionaryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        final MenuPopup menu = new MenuPopup(dialog.activity,null);
        ArrayList<MenuAdapter.MenuItem> items = new ArrayList<>();
        items.add(new MenuAdapter.MenuItem("金山词霸", "js", 0));
        items.add(new MenuAdapter.MenuItem("有道词典", "yd", 0));
        items.add(new MenuAdapter.MenuItem("Bing", "bing", 0));
        menu.setItems(items);
        // Height is 45.5 dp per row, so three entries give 136.5 dp; the width is fixed at 160 dp.
        menu.setSize(160.0F, (float) (items.size()) * 45.5F);
        menu.listener = new MenuPopup.MenuItemListener() {
            @Override
            public final void onItemClick(int position) {
                menu.getItem(position);
                // Saved under the key that DictionaryDialog reads at construction, so the choice
                // is restored the next time a dialog is built.
                SettingsStore.getInstance().putString("last_dict_web_from", "" + position);
                // Menu positions 0 to 2 line up with the first three cases of updateDictUrl, so
                // the position is used directly as the dictionary index.
                dialog.dictIndex = position;
                dialog.updateDictUrl();
                menu.dismiss();
                // Reloads only if a word was already shown; otherwise the new source applies from
                // the next showWord call.
                if (dialog.currentWord != null) {
                    dialog.showWord(dialog.currentWord);
                }

                Toast.makeText(dialog.activity, "已切换词典", Toast.LENGTH_SHORT).show();
                Analytics.logEvent("word", "word dict index: " + position);
            }

            @Override
            public final void onItemLongClick(int position) {
            }
        };
        menu.showAsDropDown(v);
    }
}
