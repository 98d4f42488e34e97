package commondialog;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

/**
 * Shows a titled single-choice list. A click goes to the config's listener, which decides when
 * to close the dialog (usually through {@link DialogHelper#dismiss(Activity, Object)}).
 */
public final class ListDialogFactory {

    /** The list's title, rows, pre-checked row (-1 for none) and click listener. */
    public static class ListDialogConfig {
        public String title;
        public List<String> items;
        public int checkedIndex = -1;
        public AdapterView.OnItemClickListener itemClickListener;
    }

    private ListDialogFactory() {
    }

    public static void show(Activity activity, ListDialogConfig config) {
        ListView listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, config.items));
        listView.setChoiceMode(config.checkedIndex >= 0 ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
        if (config.checkedIndex >= 0) {
            listView.setItemChecked(config.checkedIndex, true);
            listView.setSelection(config.checkedIndex);
        }
        listView.setOnItemClickListener(config.itemClickListener);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(listView);
        if (config.title != null) {
            builder.setTitle(config.title);
        }
        AlertDialog dialog = builder.create();
        DialogHelper.track(activity, config, dialog, null);
        dialog.show();
    }
}
