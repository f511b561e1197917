/*
 * Binds the exit prompt's DropItems to list rows and mirrors each row's check box into the shared
 * selected map of ExitDialog. Rows come from ExitDialog.buildItemLayout and may be reused. Each
 * bind sets the texts and clears the icon. It then starts an IconLoadTask on a new thread, which
 * loads the icon through one AdFileCache and shows it only while the icon's tag still holds the
 * same URL.
 */
package drop.doujin.android.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the exit prompt. Ticking a row's check box keeps its item in ExitDialog.selected under
 * the row's position.
 */
class AdAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
    final ExitDialog exitDialog;
    final Context context;
    final ArrayList items;
    final AdFileCache iconCache;
    AdAdapter(ExitDialog exitDialog, Context context, ArrayList items){
        this.exitDialog = exitDialog;
        this.context = context;
        this.items = items;
        this.iconCache = new AdFileCache(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // The listener is attached only when a row is built, since a reused row already carries
        // it.
        if (row == null) {
            row = ExitDialog.buildItemLayout(context);
            ((CheckBox) row.findViewById(28)).setOnCheckedChangeListener(this);
        }
        DropItem item = (DropItem) items.get(position);
        ((TextView) row.findViewById(25)).setText(item.getTitle());
        ((TextView) row.findViewById(27)).setText(item.getDescription());
        ((TextView) row.findViewById(26)).setText(item.getCategory());
        ImageView iconView = (ImageView) row.findViewById(24);
        // Cleared so a reused row shows no previous item's icon while the new one loads; the tag
        // set next is what IconLoadTask compares before showing its bitmap.
        iconView.setImageDrawable(null);
        iconView.setTag(item.getIconUrl());
        // One thread per bind. AdFileCache.getBitmap is synchronized, so the fetches of all rows
        // run one after another, and a failed fetch leaves the icon empty.
        new Thread(new IconLoadTask(iconCache, iconView, item.getIconUrl())).start();
        // The tag is set first, so the listener, if setChecked fires it, acts on this row's item.
        CheckBox checkBox = (CheckBox) row.findViewById(28);
        checkBox.setTag(position);
        // Restores the state from selected. If a row that showed ticked item 0 is rebound to item
        // 1, this unticks it and the listener runs remove(1), which finds nothing, so item 0 stays
        // selected.
        checkBox.setChecked(exitDialog.selected.containsKey(position));
        return row;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        Integer position = (Integer) button.getTag();
        // Keyed by position, not by item, so selected holds at most one entry per row position.
        if (isChecked) {
            exitDialog.selected.put(position, items.get(position));
        } else {
            exitDialog.selected.remove(position);
        }
    }
}
