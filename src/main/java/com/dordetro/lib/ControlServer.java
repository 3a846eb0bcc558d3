/*
 * Builds one server's block for the side menu: a header with the server's name and, when present,
 * its info, and below it a hidden list of groups, each a titled column of clickable sections.
 * Sections whose encoded id appears in hiddenSections are skipped, and groups left without
 * sections are not added. Tapping the header toggles the list and reports the server; tapping a
 * section reports the server, group and section indices. Filter later shows only groups of one
 * content type and hides the whole block when no kept group matches.
 */
package com.dordetro.lib;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordetro.lmplus.LazyMediaApplication;
import com.dordetro.lmplus.Setting;
import com.dordetro.lmplus.Utils;
import com.dordetro.mediamodel.MediaConstants;
import com.dordetro.mediamodel.MediaStructure;
import com.dordetro.mediamodel.MediaStructure.OnServerClickListener;
import com.dordetro.mediamodel.MediaStructure.OnServerMenuItemClickListener;
import com.dordetro.mediamodel.MediaTypes.TypeContent;

// Блок сервиса в боковом меню: заголовок (имя и описание), по тапу раскрываются группы и разделы
public class ControlServer extends LinearLayout {
	/**
	 * Kept in step with menuItems' visibility by the header click and CloseMenuItems.
	 */
	public boolean isOpened = false;

	private MediaStructure.Server server;
	private LinearLayout menuItems;
	// группы, в которых после скрытия профилем остались разделы (null - пустая группа)
	private View[] groups;

	public ControlServer(Context ctx, MediaStructure.Server _server, String hiddenSections,
			final OnServerMenuItemClickListener menuListener, final OnServerClickListener serverListener) {
		super(ctx);
		server = _server;
		setOrientation(VERTICAL);

		LinearLayout header = new LinearLayout(ctx);
		header.setOrientation(VERTICAL);
		header.setPadding(dp(8), dp(8), dp(8), dp(8));
		header.addView(NewText(server.name, 0, 0, true, 18));
		// An empty info string adds no second line.
		if (!server.info.equals("")) header.addView(NewText(server.info, 0, 0, false, 12));
		header.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isOpened) CloseMenuItems();
				else {
					isOpened = true;
					menuItems.setVisibility(VISIBLE);
				}
				// The server listener is told on every tap, both when opening and when closing.
				serverListener.menuClick(server.typeServer.ordinal());
			}
		});
		addView(header);

		menuItems = new LinearLayout(ctx);
		menuItems.setOrientation(VERTICAL);
		menuItems.setVisibility(GONE);
		addView(menuItems);

		// Коды скрытых разделов: сервер / тип контента группы / раздел, через "|"
		String hidden = "|" + hiddenSections + "|";
		// Indexed like server.GroupSections, so groups[g] and GroupSections[g] describe the same
		// group.
		groups = new View[server.GroupSections.length];
		for (int g = 0; g < server.GroupSections.length; g++) {
			MediaStructure.GroupSection group = server.GroupSections[g];
			LinearLayout groupView = new LinearLayout(ctx);
			groupView.setOrientation(VERTICAL);
			groupView.addView(NewText(group.GetGroupSectionName(ctx), MediaConstants.TypeContentIconsMenu[group.typeContent.ordinal()], 16, true, 16));
			for (int s = 0; s < group.Sections.length; s++) {
				// Wrapping both the list and each code in "|" makes a code match only as a whole
				// entry, never as part of a longer one.
				if (hidden.contains("|" + Utils.EncodeIDSection(server.typeServer.ordinal(), group.typeContent.ordinal(), s) + "|")) continue;
				TextView section = NewText(ctx.getString(group.Sections[s].Section), 0, 48, false, 16);
				// These are positions in the server's arrays, counting hidden sections, not
				// positions in the shown list.
				final int groupIndex = g, sectionIndex = s;
				section.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						menuListener.menuClick(server.typeServer.ordinal(), groupIndex, sectionIndex);
					}
				});
				groupView.addView(section);
			}
			// The title is the first child, so more than one child means at least one section was
			// kept; otherwise groups[g] stays null and the group is left out.
			if (groupView.getChildCount() > 1) {
				groups[g] = groupView;
				menuItems.addView(groupView);
			}
		}

		// Applied after all views are added, so the drawer font reaches every TextView built
		// above.
		LazyMediaApplication.getInstance().GetSetting().SetFontTheme(this, Setting.FONT_TYPEOBJECT_DRAWER);
	}

	private TextView NewText(String text, int icon, int paddingLeft, boolean bold, int size) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		if (bold) tv.setTypeface(null, Typeface.BOLD);
		tv.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
		tv.setCompoundDrawablePadding(dp(8));
		tv.setPadding(dp(paddingLeft), dp(6), dp(8), dp(6));
		return tv;
	}

	private int dp(int value) {
		// Truncates, for example 8 dp at density 1.5 gives 12 px.
		return (int) (value * getResources().getDisplayMetrics().density);
	}

	public MediaStructure.Server GetServer() {
		return server;
	}

	public void CloseMenuItems() {
		isOpened = false;
		menuItems.setVisibility(GONE);
	}

	// Показываем только группы с выбранным типом контента (null - все); без групп скрываем весь блок
	public void Filter(TypeContent typeContent) {
		boolean isVisible = false;
		for (int g = 0; g < groups.length; g++) {
			if (groups[g] == null) continue;
			boolean show = typeContent == null || server.GroupSections[g].typeContent == typeContent;
			groups[g].setVisibility(show ? VISIBLE : GONE);
			isVisible |= show;
		}
		// Even with null, a server whose sections were all hidden has no groups left, so its block
		// is hidden.
		setVisibility(isVisible ? VISIBLE : GONE);
	}
}
