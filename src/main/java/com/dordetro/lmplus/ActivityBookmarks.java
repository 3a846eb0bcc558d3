/*
 * Shows the current profile's bookmarks as a tabbed pager, with one tab per content type found in
 * the bookmarks table. The tabs cover either all servers or one server picked from an options
 * submenu. BuildAdapter runs on each resume, after every delete and on a fragment's refresh
 * callback; it rereads the distinct servers and content types, rebuilds the action bar tabs and
 * attaches a fresh pager adapter whose page count is the tab count. The menu, the delete queries
 * and the page fragments all index into serverList, serverListIndex, typeContentList and
 * currentTab, and serverList is only assigned by BuildAdapter. Tab clicks and page swipes keep
 * each other in step through onTabSelected and the page-change listener.
 */
package com.dordetro.lmplus;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import com.dordetro.mediamodel.MediaConstants;
import com.dordetro.mediamodel.MediaStructure;
import com.dordetro.mediamodel.MediaTypes;

import java.util.ArrayList;

// Класс для отрисовки страници закладок
public class ActivityBookmarks extends FragmentActivity implements ActionBar.TabListener {

    //Массив Id тем оформлений для доисовки иконок
    public int[] ServerIcons = new int[]{R.drawable.icon_server, R.drawable.icon_server, R.drawable.dark_icon_server};
    /**
     * Like ServerIcons, indexed by curTheme, the theme setting minus one, so entries 0 to 2 serve
     * theme values 1 to 3; the first two entries hold the same icon.
     */
    public int[] ServersIcons = new int[]{R.drawable.icon_servers, R.drawable.icon_servers, R.drawable.dark_icon_servers};

    BookmarksAdapter bookmarksAdapter;        // адаптер для вкладок
    ViewPager mViewPager;                    // ViewPager
    ActionBar.TabListener tabListener;        // Слушатель событий по
    int currentTab;                            // Текущая выбраная вкладка
    /**
     * Position in serverList, not a server id; it doubles as the submenu item id, and 0 is the
     * all-services entry whenever the list is non-empty.
     */
    int serverListIndex;                    // Текущий номер в массиве серверов
    /**
     * Rebuilt by BuildAdapter as -1 followed by the distinct server ids of the profile's
     * bookmarks; left empty when the profile has none.
     */
    ArrayList<Integer> serverList;            // Массив серверов
    /**
     * Content-type codes in tab order, so entry i belongs to tab i and pager page i.
     */
    ArrayList<Integer> typeContentList;        // Масссив типов контента
    int curTheme;
    Profile profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LazyMediaApplication.getInstance().GetSetting().SetCurrentTheme(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile_edit);
        LazyMediaApplication LA = LazyMediaApplication.getInstance();
        profile = new Profile(this, LA.GetSetting().CurrentProfile);
        // Zero-based index into the icon arrays above.
        curTheme = LA.GetSetting().Theme - 1;

        ActionBar bar = getActionBar();
        bar.setTitle("Избранное(" + profile.name + ")");


        //Если была переориентация то подгоняем под сохраненные значения
        serverListIndex = 0;
        currentTab = 0;
        if (savedInstanceState != null) {
            serverListIndex = savedInstanceState.getInt("server");
            currentTab = savedInstanceState.getInt("tab");
        }


        bar.setHomeButtonEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);

        typeContentList = new ArrayList<>();
        // BuildTab attaches this listener to every tab it creates.
        tabListener = this;

        // The pager gets no adapter here; BuildAdapter attaches one, first from onResume.
        mViewPager = (ViewPager) findViewById(R.id.pager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bookmarks, menu);
        return true;
    }

    // Подгоняем под себя меню
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuServices = menu.findItem(R.id.im_services);
        MenuItem menuOptions = menu.findItem(R.id.im_options);
        // With no bookmarks, serverList is empty and both the server submenu and the options menu
        // are hidden.
        if (serverList.size() > 0) {

            MediaStructure MS = LazyMediaApplication.getInstance().GetMediaStructure();
//добавляем список доступных серверов слева
            MenuItem menuServers = menu.findItem(R.id.im_services);
            SubMenu sm = menuServers.getSubMenu();
            sm.clear();
            // Submenu item ids are list positions, which the default branch of
            // onOptionsItemSelected stores back into serverListIndex; for example with serverList
            // [-1, 7, 12], picking the server with id 12 gives item id 2.
            for (int si = 0; si < serverList.size(); si++) {
                MenuItem curMI;
                // -1 is the all-services entry; any other value is a server id whose name is
                // looked up.
                if (serverList.get(si) > -1) {
                    curMI = sm.add(1, si, 0, MS.GetServer(serverList.get(si)).name).setIcon(ServerIcons[curTheme]);
                } else {
                    curMI = sm.add(1, si, 0, "Все сервисы").setIcon(ServersIcons[curTheme]).setCheckable(true);
                }
                if (serverListIndex == si) {
                    curMI.setChecked(true);
                }
            }
            // Exclusive checking in group 1 makes the server list single-choice, so only the entry
            // at serverListIndex shows as checked.
            sm.setGroupCheckable(1, true, true);
            menuServices.setVisible(true);
            menuOptions.setVisible(true);

//Даем пояснение что будет удалено
            MenuItem menuDelService = menu.findItem(R.id.im_bookmarks_delete_server);
            MenuItem menuDelSection = menu.findItem(R.id.im_bookmarks_delete_section);
            // Index 0 means all services: there is no single server to clear, so only the per-type
            // delete is offered, titled with the current tab's type.
            if (serverListIndex == 0) {
                menuDelService.setVisible(false);
                menuDelSection.setTitle("Очистить " + MediaTypes.GetStringTypeContent(this, typeContentList.get(currentTab)));
            } else {
                menuDelService.setVisible(true);
                menuDelSection.setVisible(true);
                // serverListIndex is at least 1 here, so the entry is a real server id.
                String serverName = LazyMediaApplication.getInstance().GetMediaStructure().GetServer(serverList.get(serverListIndex)).name;
                menuDelService.setTitle("Очистить " + serverName);
                menuDelSection.setTitle("Очистить " + serverName + "/" + MediaTypes.GetStringTypeContent(this, typeContentList.get(currentTab)));
            }


        } else {
            menuServices.setVisible(false);
            menuOptions.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();                                // Завершение Activity
                break;
            // These items only open their submenus.
            case R.id.im_options:
            case R.id.im_services:
                break;
            // Deletes every bookmark of the current profile after confirmation, then rebuilds so
            // the tabs and server list match what remains.
            case R.id.im_bookmarks_delete_all:
                // Очистка всех закладок
                new AlertDialog.Builder(this)
                        .setTitle((String) item.getTitle() + "?")
                        .setPositiveButton("Очистить", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                LazyMediaApplication.getInstance().GetDBHelper().database.execSQL("DELETE FROM bookmarks WHERE profile=" + String.valueOf(LazyMediaApplication.getInstance().GetSetting().CurrentProfile));
                                BuildAdapter();
                            }
                        })
                        .setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
            case R.id.im_bookmarks_delete_server:
                // Only acts on a specific server; at index 0 this item is hidden anyway.
                if (serverListIndex > 0) {
                    new AlertDialog.Builder(this)
                            .setTitle((String) item.getTitle() + "?")
                            .setPositiveButton("Очистить", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    LazyMediaApplication.getInstance().GetDBHelper().database.execSQL("DELETE FROM bookmarks WHERE server=" + String.valueOf(serverList.get(serverListIndex)) + " AND profile=" + String.valueOf(LazyMediaApplication.getInstance().GetSetting().CurrentProfile));
                                    BuildAdapter();
                                }
                            })
                            .setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
                break;
            case R.id.im_bookmarks_delete_section:
                // Built when the item is picked, so the dialog deletes the server and tab that
                // were current then; for example profile 3, server 7 and type 2 give "DELETE FROM
                // bookmarks WHERE profile=3 AND server=7 AND type_content=2".
                String sql = "DELETE FROM bookmarks WHERE profile=" + String.valueOf(LazyMediaApplication.getInstance().GetSetting().CurrentProfile);
                if (serverListIndex > 0)
                    sql += " AND server=" + String.valueOf(serverList.get(serverListIndex)) + " AND type_content=" + String.valueOf(typeContentList.get(currentTab));
                else
                    sql += " AND type_content=" + String.valueOf(typeContentList.get(currentTab));

                // The anonymous listener can only capture a final local, hence the copy.
                final String sqlfinal = sql;
                new AlertDialog.Builder(this)
                        .setTitle((String) item.getTitle() + "?")
                        .setPositiveButton("Очистить", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                LazyMediaApplication.getInstance().GetDBHelper().database.execSQL(sqlfinal);
                                BuildAdapter();
                            }
                        })
                        .setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
            default: //Выбор нужного сервиса из списка
                // Any other id is a server submenu entry, and its id is its serverList position.
                serverListIndex = item.getItemId();
                if (item.isCheckable())
                    item.setChecked(true);
                BuildAdapter();
                break;
        }
        return true;
    }

    // Сборка вкладок и грид вью
    public void BuildAdapter() {
        final ActionBar bar = getActionBar();
        // The old adapter's page count is the tab count, so it is detached before the tabs change.
        mViewPager.setAdapter(null);
        bar.removeAllTabs();
        typeContentList.clear();

        // A new list each time, so no stale server ids survive a delete.
        serverList = new ArrayList<Integer>();
        Cursor tmpc;
        // GROUP BY yields one row per distinct server id among the profile's bookmarks.
        Cursor cursorServers = LazyMediaApplication.getInstance().GetDBHelper().database
                .rawQuery("SELECT server FROM bookmarks WHERE profile=" + profile.id + " GROUP BY server", null);
        // At least one bookmark exists, so tabs and the pager are shown.
        if (cursorServers.moveToFirst()) {
            // tmpTab is copied before tabs are rebuilt, and reselected below once the new adapter
            // is attached.
            int tmpTab = currentTab;
            bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            mViewPager.setVisibility(View.VISIBLE);
            // The -1 sentinel goes first so index 0 is always all services and real servers start
            // at 1.
            serverList.add(-1);
            for (int i = 0; i < cursorServers.getCount(); i++, cursorServers.moveToNext()) {
                serverList.add(cursorServers.getInt(0));
            }

            // Clamps a stale index: if the saved index was 3 but a delete leaves only -1 and two
            // servers, the view falls back to all services.
            if (serverListIndex >= serverList.size())
                serverListIndex = 0;

// Формируем типы контента
            if (serverListIndex == 0) {
                tmpc = LazyMediaApplication.getInstance().GetDBHelper().database
                        .rawQuery("SELECT type_content FROM bookmarks WHERE profile=" + profile.id + " GROUP BY type_content", null);
                bar.setSubtitle("Все сервисы");
            } else {
                tmpc = LazyMediaApplication.getInstance().GetDBHelper().database
                        .rawQuery("SELECT type_content FROM bookmarks WHERE profile=" + profile.id + " AND server=" + String.valueOf(serverList.get(serverListIndex)) + " GROUP BY type_content", null);
                bar.setSubtitle(LazyMediaApplication.getInstance().GetMediaStructure().GetServer(serverList.get(serverListIndex)).name);
            }

            if (tmpc.moveToFirst()) {
                for (int i = 0; i < tmpc.getCount(); i++, tmpc.moveToNext()) {
                    typeContentList.add(tmpc.getInt(0));
                    // The code is appended and its tab added in the same step, so tab positions
                    // always match typeContentList indexes; the code also indexes TypeContentStr
                    // for the tab title.
                    BuildTab(getString(MediaConstants.TypeContentStr[tmpc.getInt(0)]));
                }
            }
            tmpc.close();

            // A new adapter per rebuild; together with POSITION_NONE this recreates every page for
            // the new server and type set.
            bookmarksAdapter = new BookmarksAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(bookmarksAdapter);
            // Swiping a page updates currentTab, moves the tab highlight and refreshes the menu
            // titles that name the current type.
            mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    currentTab = position;
                    bar.setSelectedNavigationItem(position);
                    supportInvalidateOptionsMenu();
                }
            });
            bookmarksAdapter.notifyDataSetChanged();

            // The old tab is reselected only when tmpTab is below the tab count. Otherwise the
            // tab selected while adding stays, and currentTab follows it.
            if (tmpTab < bar.getTabCount())
                bar.setSelectedNavigationItem(tmpTab);
            else
                currentTab = 0;
        } else {
            // No bookmarks: tabs are dropped and the pager hidden; serverList stays empty, so the
            // menu hides its items.
            bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            bar.setSubtitle("Нет букмарков");
            mViewPager.setVisibility(View.GONE);
        }
        cursorServers.close();
        // The menu titles depend on serverListIndex and currentTab, so they are rebuilt after
        // every adapter rebuild.
        supportInvalidateOptionsMenu();        // Рефреш меню
    }

    /**
     * Adds a tab at the end of the action bar; its position is what onTabSelected passes to the
     * pager.
     */
    public void BuildTab(String title) {
        ActionBar.Tab tab = getActionBar().newTab();
        tab.setText(title);
        tab.setTabListener(tabListener);
        getActionBar().addTab(tab);
    }

    /**
     * Guarded because tabs can report selection while they are being added.
     */
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // When the given tab is selected, switch to the corresponding page in
        // the ViewPager.
        if (mViewPager != null)
            mViewPager.setCurrentItem(tab.getPosition());
    }

    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    /**
     * The tab is taken from the pager's current page, and the server as a list position, which
     * onCreate restores and BuildAdapter clamps.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("server", serverListIndex);
        outState.putInt("tab", mViewPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    /**
     * Serves one page per tab, each showing the bookmarks of one content type for the selected
     * server.
     */
    public class BookmarksAdapter extends FragmentStatePagerAdapter {

        public BookmarksAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Passes the selected server id, -1 for all services, and the type at this position; the
         * callback lets the fragment ask for a full rebuild.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            return FragmentBookmarksServer.newInstance(profile.id, serverList.get(serverListIndex), typeContentList.get(position), new IRefresh() {
                @Override
                public void onRefresh() {
                    BuildAdapter();
                }
            });
        }

        //Перепроверяем положения предыдущих и последующих видов
        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes the pager recreate all pages on
            // notifyDataSetChanged instead of keeping ones built for the old server.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Tied to the tab count, which is why BuildAdapter detaches the old adapter before
            // removing tabs.
            return getActionBar().getTabCount();
        }

        /**
         * Returns the page title for the top indicator
         */
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are empty because the action bar tabs carry the names.
            return "";
        }
    }

    /**
     * Rebuilding on each resume picks up bookmarks changed while the activity was in the
     * background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        BuildAdapter();    // Формируем вкладки и грид вью
    }

    // Интрерфейс для передачи данных из фрагментов заполнения гредвью
    public interface IRefresh {
        /**
         * Called by a page fragment to make the activity reread the bookmarks and rebuild tabs and
         * pages.
         */
        void onRefresh();
    }
}
