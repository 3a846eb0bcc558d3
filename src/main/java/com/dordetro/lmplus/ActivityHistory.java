/*
 * Shows the current profile's viewing history from the history table as a thumbnail grid that can
 * be filtered by the server each entry came from. BuildAdapter is the hub. It finds which servers
 * occur in the profile's history and rebuilds serverList with a leading -1 entry for all servers.
 * It then binds a cursor adapter for the chosen filter and invalidates the options menu.
 * onPrepareOptionsMenu turns serverList into a checkable server submenu, and picking an entry
 * stores its position in serverListIndex and rebuilds. The delete actions and the long-press
 * removal change the table and call BuildAdapter again.
 */
package com.dordetro.lmplus;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dordetro.mediamodel.MediaConstants;
import com.dordetro.mediamodel.MediaStructure;
import com.dordetro.mediamodel.MediaTypes;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;

public class ActivityHistory extends Activity {

    /**
     * Both arrays are indexed by curTheme, so with three entries each, curTheme must stay between
     * 0 and 2.
     */
    public int[] ServerIcons = new int[]{R.drawable.icon_server, R.drawable.icon_server, R.drawable.dark_icon_server};
    public int[] ServersIcons = new int[]{R.drawable.icon_servers, R.drawable.icon_servers, R.drawable.dark_icon_servers};
    GridView gridView;
    Profile profile;
    /**
     * serverListIndex is a position in serverList, not a server id; position 0 is the all-servers
     * entry whenever the list is non-empty.
     */
    int serverListIndex, curTheme;
    /**
     * Holds -1 first and then each distinct server id in the profile's history, e.g. rows from
     * servers 3, 3 and 7 give [-1, 3, 7]; it is empty when the profile has no history.
     */
    ArrayList<Integer> serverList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the window and views are created with it.
        LazyMediaApplication.getInstance().GetSetting().SetCurrentTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        LazyMediaApplication LA = LazyMediaApplication.getInstance();
        profile = new Profile(this, LA.GetSetting().CurrentProfile);

        // Setting.Theme counts from one while the icon arrays count from zero, so Theme 1 selects
        // element 0.
        curTheme = LA.GetSetting().Theme - 1;
        final ActionBar bar = getActionBar();
        bar.setTitle("История(" + profile.name + ")");
        serverListIndex = 0;

        // Restores the filter chosen before re-creation; BuildAdapter resets it to 0 if it no
        // longer fits the rebuilt list.
        if (null != savedInstanceState)
            serverListIndex = savedInstanceState.getInt("server");

        gridView = (GridView) findViewById(R.id.list);
        bar.setHomeButtonEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
        // Must run after gridView is found, since BuildAdapter configures the grid and fills
        // serverList, which onPrepareOptionsMenu reads.
        BuildAdapter();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("server", serverListIndex);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.history, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuServices = menu.findItem(R.id.im_services), menuOptions = menu.findItem(R.id.im_options);
        // An empty serverList means the profile has no history, so the server and option menus are
        // hidden.
        if (serverList.size() > 0) {
            MediaStructure MS = LazyMediaApplication.getInstance().GetMediaStructure();
            MenuItem menuServers = menu.findItem(R.id.im_services);
            SubMenu sm = menuServers.getSubMenu();
            // The submenu is cleared and refilled on each preparation because every rebuild calls
            // invalidateOptionsMenu and the set of servers may have changed.
            sm.clear();
            for (int si = 0; si < serverList.size(); si++) {
                MenuItem curMI;
                if (serverList.get(si) > -1) {
                    // Each item's id is its position si in serverList, which is how
                    // onOptionsItemSelected maps a choice back to serverListIndex.
                    curMI = sm.add(1, si, 0, MS.GetServer(serverList.get(si)).name).setIcon(ServerIcons[curTheme]);
                } else {
                    curMI = sm.add(1, si, 0, "Все сервисы").setIcon(ServersIcons[curTheme]).setCheckable(true);
                }
                if (serverListIndex == si)
                    curMI.setChecked(true);
            }
            // Group 1 is made exclusive, so checking one server item unchecks the others.
            sm.setGroupCheckable(1, true, true);
            menuServices.setVisible(true);
            menuOptions.setVisible(true);
            MenuItem menuDelService = menu.findItem(R.id.im_history_delete_server);
            // Clearing one server's history needs a concrete server, so the item is hidden while
            // the all-servers entry at position 0 is selected.
            if (serverListIndex == 0) {
                menuDelService.setVisible(false);
            } else {
                menuDelService.setVisible(true);
                menuDelService.setTitle("Очистить историю " + LazyMediaApplication.getInstance().GetMediaStructure().GetServer(serverList.get(serverListIndex)).name);
            }
        } else {
            menuServices.setVisible(false);
            menuOptions.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.im_options:
                break;
            case android.R.id.home:
                finish();
                break;
            case R.id.im_services:
                break;
            case R.id.im_history_delete_all: {
                new AlertDialog.Builder(this).setTitle(item.getTitle() + "?")
                        .setPositiveButton("Очистить", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Removes every history row of the current profile across all
                                // servers; the rebuild then finds no servers and hides the grid.
                                LazyMediaApplication.getInstance().GetDBHelper().database.execSQL("DELETE FROM history WHERE profile=" + LazyMediaApplication.getInstance().GetSetting().CurrentProfile);
                                BuildAdapter();
                            }

                        }).setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
            }
            break;
            case R.id.im_history_delete_server:
                // Position 0 holds the -1 sentinel, which is not a server id, so nothing is
                // offered there.
                if (serverListIndex > 0) {
                    new AlertDialog.Builder(this).setTitle(item.getTitle() + "?")
                            .setPositiveButton("Очистить", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // The server id is read from serverList when the dialog is
                                    // confirmed, not when it was opened.
                                    LazyMediaApplication.getInstance().GetDBHelper().database.execSQL("DELETE FROM history WHERE server=" + String.valueOf(serverList.get(serverListIndex)) + " AND profile=" + LazyMediaApplication.getInstance().GetSetting().CurrentProfile);
                                    BuildAdapter();
                                }

                            }).setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).show();
                }
                break;
            default:
                // Other ids come from the server submenu, where ids equal serverList positions,
                // e.g. id 2 in [-1, 3, 7] filters to server 7.
                serverListIndex = item.getItemId();
                if (item.isCheckable())
                    item.setChecked(true);
                BuildAdapter();
        }
        return true;
    }

    public void BuildAdapter() {
        getActionBar().removeAllTabs();
        // serverList is replaced on each rebuild, so a position chosen earlier may now point to
        // another server or past the end.
        serverList = new ArrayList<Integer>();//id
        // GROUP BY server yields one row per distinct server in this profile's history.
        Cursor cursorServers = LazyMediaApplication.getInstance().GetDBHelper().database.rawQuery("SELECT server FROM history WHERE profile=" + profile.id + " GROUP BY server", null);
        if (cursorServers.moveToFirst()) {

            // The -1 sentinel is added only when at least one row exists, so an empty history
            // leaves serverList empty.
            serverList.add(-1);
            // moveToFirst has already placed the cursor on the first row, so reading before each
            // moveToNext covers every row once.
            for (int i = 0; i < cursorServers.getCount(); i++) {
                serverList.add(cursorServers.getInt(0));
                cursorServers.moveToNext();
            }

            // Clamps a stale position. For example, index 2 in [-1, 3, 7] becomes invalid once
            // server 7's history is cleared and the list is [-1, 3], so it falls back to the
            // all-servers entry.
            if (serverListIndex >= serverList.size())
                serverListIndex = 0;

            gridView.setVisibility(View.VISIBLE);
            gridView.setNumColumns(MediaConstants.NumThumbsBoormarks(this));
            gridView.setOnScrollListener(new PauseOnScrollListener(LazyMediaApplication.getInstance().GetImageLoader(), false, true));
            // GetAdapter reads serverList and serverListIndex, so it has to run after the clamp
            // above.
            gridView.setAdapter(GetAdapter());
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    LazyMediaApplication LA = LazyMediaApplication.getInstance();
                    Cursor cursor = ((BookmarksSqlCursorAdapter) parent.getAdapter()).getCursor();
                    cursor.moveToPosition(position);
                    int articles_count = cursor.getInt(cursor.getColumnIndex("articles"));
                    // Rows with a positive articles count open as an article list, others as a
                    // single article; the stored server id is turned into an index through
                    // GetServerIndex.
                    if (articles_count > 0) {
                        LA.OpenArticlesList(
                                view.getContext(),
                                LA.GetMediaStructure().GetServerIndex(cursor.getInt(cursor.getColumnIndex("server"))),
                                cursor.getString(cursor.getColumnIndex("id_item")),
                                MediaTypes.TypeContent.unknow.ordinal(),
                                cursor.getString(cursor.getColumnIndex("title")),
                                cursor.getString(cursor.getColumnIndex("thumb")),
                                cursor.getInt(cursor.getColumnIndex("articles"))
                        );
                    } else {
                        LA.OpenArticle(
                                view.getContext(),
                                LA.GetMediaStructure().GetServerIndex(cursor.getInt(cursor.getColumnIndex("server"))),
                                cursor.getString(cursor.getColumnIndex("id_item")));
                    }
                }

            });

            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View v, int pos, long id) {
                    final Cursor cursor = ((BookmarksSqlCursorAdapter) parent.getAdapter()).getCursor();
                    cursor.moveToPosition(pos);
                    // The row is read now: the shared cursor moves while the grid draws.
                    final int server = cursor.getInt(cursor.getColumnIndex("server"));
                    final long rowProfile = cursor.getLong(cursor.getColumnIndex("profile"));
                    final String idItem = cursor.getString(cursor.getColumnIndex("id_item"));
                    // Offers a one-item menu titled with the entry's title; item 0 deletes exactly
                    // that row by server, profile and item id, then rebuilds the grid.
                    Utils.ShowListAdapter(v.getContext(), false, cursor.getString(cursor.getColumnIndex("title")), new String[]{"Удалить из истории"}, 0, new ActivityMain.OnDefinitionListener() {
                        @Override
                        public void Apply(int position) {
                            DBHelper dbHelper = LazyMediaApplication.getInstance().GetDBHelper();
                            switch (position) {
                                case 0:
                                    dbHelper.DeleteHistory(server, rowProfile, idItem);
                                    BuildAdapter();
                                    break;
                            }
                        }

                    });

                    // The long press is consumed, so no click follows it.
                    return true;
                }

            });

            // Position 0 is the all-servers entry; any other position shows its server's name as
            // the subtitle.
            if (serverListIndex == 0) {
                getActionBar().setSubtitle("Все сервисы");
            } else {
                getActionBar().setSubtitle(LazyMediaApplication.getInstance().GetMediaStructure().GetServer(serverList.get(serverListIndex)).name);
            }
        } else {
            getActionBar().setSubtitle("Пустая история");
            // With no history the grid is hidden rather than bound to an empty cursor.
            gridView.setVisibility(View.GONE);
        }
        cursorServers.close();
        // Forces onPrepareOptionsMenu to run again so the submenu matches the rebuilt serverList.
        invalidateOptionsMenu();
    }

    public BookmarksSqlCursorAdapter GetAdapter() {
        Cursor cursorList;
        String sql;
        // Needs a non-empty serverList and an in-range serverListIndex, which BuildAdapter ensures
        // before calling.
        int server = serverList.get(serverListIndex);
        // A non-negative id filters to that server, while the -1 sentinel selects the whole
        // profile; both queries list the newest entries first.
        if (server >= 0)
            sql = "SELECT * FROM history WHERE profile=" + profile.id + " AND server=" + String.valueOf(serverList.get(serverListIndex)) + " ORDER BY date DESC";
        else
            sql = "SELECT * FROM history WHERE profile=" + profile.id + " ORDER BY date DESC";

        cursorList = LazyMediaApplication.getInstance().GetDBHelper().database.rawQuery(sql, null);

        // The item listeners read rows back from this cursor through the adapter's getCursor.
        return new BookmarksSqlCursorAdapter(this, cursorList);
    }
}
