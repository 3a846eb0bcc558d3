package com.dordetro.lmplus;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.dordetro.mediamodel.MediaConstants;

/**
 * Profiles list: each row shows the profile's icon and name; the row id is the profile's _id.
 */
public class ProfilesSqlCursorAdapter extends SimpleCursorAdapter {

    public ProfilesSqlCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, DBHelper dbHelper) {
        super(context, layout, c, from, to);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        ((TextView) view.findViewById(R.id.name)).setText(cursor.getString(cursor.getColumnIndex("name")));
        // Иконки есть только у встроенных профилей 0..6, как в диалоге выбора профиля
        int icon = R.drawable.icon_profile;
        if (id > -1 && id < 7)
            icon = LazyMediaApplication.getInstance().GetSetting().Theme < 3 ? MediaConstants.ProfilesIconResource[id] : MediaConstants.ProfilesIconResourceDark[id];
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(icon);
    }
}
