/*
 * Shows FileBrowser entries as rows in which file entries get the text icon, ".." gets the
 * level-up icon, and both root and folder entries get the folder icon, all picked by the current
 * theme.
 */
package com.dordetro.filebrowser;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dordetro.lmplus.LazyMediaApplication;
import com.dordetro.lmplus.R;

import java.util.List;

// Строка списка: иконка папки/файла и имя
public class FileBrowserArrayAdapter extends ArrayAdapter<FileBrowser.FileBrowserItem> {
    // Иконки по теме (Theme - 1)
    int[] icon_folder = {R.drawable.green_btn_folder, R.drawable.white_btn_folder, R.drawable.dark_btn_folder};
    int[] icon_levelup = {R.drawable.green_btn_levelup, R.drawable.white_btn_levelup, R.drawable.dark_btn_levelup};
    int[] icon_file = {R.drawable.icon_text, R.drawable.icon_text, R.drawable.dark_icon_text};
    int curTheme;

    public FileBrowserArrayAdapter(Context context, List<FileBrowser.FileBrowserItem> objects) {
        super(context, android.R.layout.simple_list_item_1, objects);
        // Theme is treated as 1-based, so values 1 to 3 select the three array slots; it is read
        // once, so a theme change needs a new adapter.
        curTheme = LazyMediaApplication.getInstance().GetSetting().Theme - 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // simple_list_item_1 has a TextView as its root, so the cast holds; the text ArrayAdapter
        // set from the item is then replaced with the file name.
        TextView view = (TextView) super.getView(position, convertView, parent);
        FileBrowser.FileBrowserItem item = getItem(position);
        view.setText(item.getFilename());
        int type = item.getType();
        view.setCompoundDrawablesWithIntrinsicBounds(type == FileBrowser.TYPE_FILE ? icon_file[curTheme]
                : type == FileBrowser.TYPE_UP ? icon_levelup[curTheme] : icon_folder[curTheme], 0, 0, 0);
        // Padding in raw pixels, not scaled by screen density.
        view.setCompoundDrawablePadding(10);
        return view;
    }
}
