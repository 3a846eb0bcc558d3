/*
 * Feeds the start page grid, turning each start page item into a tile with a title, a description
 * and a left or right icon. getView inflates a row only when no recycled view is given and keeps a
 * view holder in the view's tag, so lookups by id happen once per view. The holder's build method
 * picks the texts and icons from item.type. The profile, the media structure and the theme index
 * are read once in the constructor, so a theme change takes effect only in a new adapter.
 */
package com.dordetro.lmplus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordetro.dynamicgrid.BaseDynamicGridAdapter;
import com.dordetro.lib.FontsHelper;
import com.dordetro.mediamodel.MediaStructure;

import java.util.ArrayList;

public class StartpageAdapter extends BaseDynamicGridAdapter {
    private Context ctx;
    private MediaStructure MS;
    private int curThemeIndex;

    /**
     * Each icon array holds exactly three entries in Theme order (green, white, dark), indexed by
     * curThemeIndex.
     */
    private static int[] IconsViewProfile = {R.drawable.green_startpage_profile,R.drawable.white_startpage_profile,R.drawable.dark_startpage_profile};
    private static int[] IconsViewBookmark = {R.drawable.green_startpage_bookmark,R.drawable.white_startpage_bookmark,R.drawable.dark_startpage_bookmark};
    private static int[] IconsViewHistory = {R.drawable.green_startpage_history,R.drawable.white_startpage_history,R.drawable.dark_startpage_history};
    private static int[] IconsViewList = {R.drawable.green_startpage_list,R.drawable.white_startpage_list,R.drawable.dark_startpage_list};
    private static int[] IconsViewLists = {R.drawable.green_startpage_lists,R.drawable.white_startpage_lists,R.drawable.dark_startpage_lists};

    Profile profile;

    public StartpageAdapter(Context _context, ArrayList<FragmentStartpage.StartpageItem> items, int columnCount,long _profile) {
        super(_context, items, columnCount);
        this.ctx = _context;
        profile = new Profile(ctx, _profile);
        MS = LazyMediaApplication.getInstance().GetMediaStructure();
        // Theme 1 maps to index 0; the icon arrays only hold indexes for Theme values 1 to 3.
        curThemeIndex = LazyMediaApplication.getInstance().GetSetting().Theme-1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StartpageViewHolderView holder = null;
        // A recycled view already carries its holder in its tag, so it is reused without inflating
        // again.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_startpage_view, null);
            holder = new StartpageViewHolderView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (StartpageViewHolderView) convertView.getTag();
        }

        // build runs on every call, because a recycled view still shows the previous item's texts
        // and icons.
        holder.build((FragmentStartpage.StartpageItem) getItem(position));
        return convertView;
    }

    private class StartpageViewHolderView {
        private TextView title;
        private TextView description;
        private ImageView icon;
        private ImageView icon_right;

        private StartpageViewHolderView(View view) {
            this.title = (TextView) view.findViewById(R.id.title);
            this.description = (TextView) view.findViewById(R.id.desc);
            this.icon = (ImageView) view.findViewById(R.id.icon);
            this.icon_right = (ImageView) view.findViewById(R.id.icon_right);
        }

        void build(FragmentStartpage.StartpageItem item ) {
            // Negative types are the fixed profile, bookmarks and history tiles; positive types
            // describe list tiles.
            switch (item.type){
                case -3: // profile
                    title.setText(profile.name);
                    description.setText("Профиль");
                    icon_right.setImageDrawable(null);
                    icon.setImageDrawable(ctx.getResources().getDrawable(IconsViewProfile[curThemeIndex]));
                    break;
                case -1: // bookmarks
                    title.setText("");
                    description.setText("Избранное");
                    icon_right.setImageDrawable(null);
                    icon.setImageDrawable(ctx.getResources().getDrawable(IconsViewBookmark[curThemeIndex]));
                    break;
                case -2: // history
                    title.setText("");
                    description.setText("История");
                    icon_right.setImageDrawable(null);
                    icon.setImageDrawable(ctx.getResources().getDrawable(IconsViewHistory[curThemeIndex]));
                    break;
                case 1: // group of lists
                    // The title shows, in parentheses, what Utils.RepeatedStr returns for
                    // item.data and the escaped "|" pattern.
                    title.setText("(" + Utils.RepeatedStr(item.data,"\\|")+")");
                    icon_right.setImageDrawable(null);
                    icon.setImageDrawable(ctx.getResources().getDrawable(IconsViewLists[curThemeIndex]));
                    description.setText(item.name);
                    break;
                case 2: // single section list
                    // Resolves the server and section names from item.data; this tile puts its
                    // icon on the right and clears the left one.
                    MediaStructure.SectionFullName sn = MS.GetNameSection(ctx,item.data);
                    icon_right.setImageDrawable(ctx.getResources().getDrawable(IconsViewList[curThemeIndex]));
                    icon.setImageDrawable(null);
                    title.setText(sn.Server);
                    description.setText(sn.Section);
                    break;
            }

            // Fonts are applied after the switch, so every tile type gets the same fonts.
            FontsHelper.setFont(ctx, title, "fonts/RobotoCondensed-Light.ttf");
            FontsHelper.setFont(ctx, description, "fonts/RobotoCondensed-Regular.ttf");
        }
    }

}
