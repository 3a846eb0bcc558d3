/*
 * Shows services as expandable groups and their sections as checkable rows, with all ticks kept in
 * one set of section ids. The constructor fills that set from a "|"-separated code list. Row
 * clicks, selectAll and unselectAll change the set, and GetShowSections and GetHideSections write
 * it back in the same format. The group at index i in groups pairs with the child list at index i
 * in children. Group maps need "title"; child maps need "id", "title" and a numeric "type".
 */
package com.dordetro.lmplus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordetro.mediamodel.MediaConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

/**
 * Список сервисов (группы) и их разделов с отметкой. Отмеченный раздел - отображаемый.
 * methodShow 0: listSections - скрываемые разделы, иначе - отображаемые.
 */
public class ProfileServicesAdapter extends BaseExpandableListAdapter {
    private Context ctx;
    /**
     * Parallel to children: index i here is the header for children.get(i), so both lists must
     * have the same length and order.
     */
    private ArrayList<Map<String, String>> groups;
    private ArrayList<ArrayList<Map<String, String>>> children;
    /**
     * Ticked section ids. The click listeners, selectAll, unselectAll and GetSections all read and
     * change this one set.
     */
    private HashSet<String> checked = new HashSet<String>();
    private int[] icons;

    public ProfileServicesAdapter(Context _context, ArrayList<Map<String, String>> _groups,
                                  ArrayList<ArrayList<Map<String, String>>> _children, String listSections, int methodShow) {
        ctx = _context;
        groups = _groups;
        children = _children;
        // Theme values below 3 take TypeContentIcons and all others the Dark set; the choice is
        // fixed when the adapter is built.
        icons = LazyMediaApplication.getInstance().GetSetting().Theme < 3 ? MediaConstants.TypeContentIcons : MediaConstants.TypeContentIconsDark;

        // коды разделены "|", первая загрузка начинается с "|"
        HashSet<String> listed = new HashSet<String>(Arrays.asList(listSections.split("\\|")));
        for (ArrayList<Map<String, String>> group : children)
            for (Map<String, String> child : group) {
                String id = child.get("id");
                // With methodShow 0 the list names hidden sections, so an id is ticked only when
                // it is absent; otherwise only when it is present. Example: listSections "|a|b|"
                // over sections a, b, c gives {c} with methodShow 0 and {a, b} with methodShow 1.
                if (listed.contains(id) == (methodShow != 0)) checked.add(id);
            }
    }

    public void selectAll() {
        for (ArrayList<Map<String, String>> group : children)
            for (Map<String, String> child : group) checked.add(child.get("id"));
        // The ticks live only in the set, so visible rows are redrawn to pick up the change.
        notifyDataSetChanged();
    }

    public void unselectAll() {
        checked.clear();
        notifyDataSetChanged();
    }

    public String GetHideSections() {
        return GetSections(false);
    }

    public String GetShowSections() {
        return GetSections(true);
    }

    // Коды отмеченных (или неотмеченных) разделов в виде "код|код|"
    private String GetSections(boolean isChecked) {
        // Walks every section in group order, so the output follows the list and not the order of
        // ticking. With {c} ticked over a, b, c, GetShowSections returns "c|" and GetHideSections
        // returns "a|b|". An id that occurs in two groups is written twice.
        StringBuilder result = new StringBuilder();
        for (ArrayList<Map<String, String>> group : children)
            for (Map<String, String> child : group)
                if (checked.contains(child.get("id")) == isChecked) result.append(child.get("id")).append("|");
        return result.toString();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, and a child id is unique only inside its group, so hasStableIds
        // reports false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(ctx).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(groups.get(groupPosition).get("title"));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.profile_services_child, parent, false);
            // Нажатие на строку переключает отметку раздела
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String id = (String) v.getTag();
                    // Set.remove returns false when the id was not ticked, so one call both
                    // unticks the id and decides whether to tick it. The checkbox is updated
                    // directly on this view, with no adapter refresh.
                    if (!checked.remove(id)) checked.add(id);
                    ((CheckBox) v.findViewById(R.id.check)).setChecked(checked.contains(id));
                }
            });
        }
        Map<String, String> child = children.get(groupPosition).get(childPosition);
        // The listener reads the id from the tag, so the tag must be reset on every bind for a
        // recycled row to toggle the section it now shows.
        convertView.setTag(child.get("id"));
        ((TextView) convertView.findViewById(R.id.title)).setText(child.get("title"));
        ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(icons[Integer.parseInt(child.get("type"))]);
        ((CheckBox) convertView.findViewById(R.id.check)).setChecked(checked.contains(child.get("id")));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
