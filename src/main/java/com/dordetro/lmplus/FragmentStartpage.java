/*
 * Shows a profile's start page as a grid of draggable tiles. The tiles are loaded from the SQLite
 * table startpage in order_rec order. BuildContent reads the rows, creates a new adapter and
 * attaches the click, long-click and drop listeners. A long click enters edit mode and shows the
 * drop panel. A drop on the delete area removes the row, a drop on the edit area opens the item
 * editor, and any other drop writes the new order on a background thread. Menu entries insert
 * tiles through insertIntoDB and then rebuild, and every return from a started activity rebuilds
 * the grid too.
 */
package com.dordetro.lmplus;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordetro.dynamicgrid.BaseDynamicGridAdapter;
import com.dordetro.dynamicgrid.DynamicGridView;
import com.dordetro.lib.FontsHelper;
import com.dordetro.lib.ServerItem;
import com.dordetro.mediamodel.MediaConstants;
import com.dordetro.mediamodel.MediaStructure;

import net.simonvt.menudrawer.MenuDrawer;

import java.util.ArrayList;

public class FragmentStartpage extends Fragment {
    TextView deleteAreaText, editAreaText;
    DynamicGridView grid;
    LinearLayout dropArea, deleteArea, editArea;
    /**
     * Set by the long-click listener and read by the drop listener; cleared after a delete or
     * plain drop, while the edit-area path returns before clearing it.
     */
    StartpageItem draggedItem;
    StartpageAdapter adapter;

    /**
     * Profile id, read from the arguments in onActivityCreated; it filters the SELECT and is
     * stored in every inserted row.
     */
    long profile;

    /**
     * One startpage row. type -1 opens bookmarks, -2 history and -3 the profile editor; type 1
     * opens a list of lists and is the only type offered the edit area; menu-added single lists
     * use 2.
     */
    public class StartpageItem {
        long id;
        int type;
        String name, comment, data;

        public StartpageItem() {

        }

        public StartpageItem(long _id, int _type, String _name, String _comment, String _data) {
            id = _id;
            type = _type;
            name = _name;
            comment = _comment;
            data = _data;
        }
    }

    /**
     * Stores the profile under "profile"; onActivityCreated calls getArguments().getLong on it, so
     * the fragment must be created here.
     */
    public static FragmentStartpage newInstance(long profile) {
        FragmentStartpage f = new FragmentStartpage();
        Bundle args = new Bundle();
        args.putLong("profile", profile);

        f.setArguments(args);

        return f;
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_startpage, null);
        grid = (DynamicGridView) view.findViewById(R.id.grid);
        dropArea = (LinearLayout) view.findViewById(R.id.panel);
        deleteArea = (LinearLayout) view.findViewById(R.id.delete);
        deleteAreaText = (TextView) view.findViewById(R.id.deleteText);
        editArea = (LinearLayout) view.findViewById(R.id.edit);
        editAreaText = (TextView) view.findViewById(R.id.editText);
        // Only the delete caption gets this font; the edit caption keeps the layout's font.
        FontsHelper.setFont(getActivity(), deleteAreaText, "fonts/Roboto-Bold.ttf");
        return view;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must be read before BuildContent, which uses profile in its query.
        profile = getArguments().getLong("profile");
        ActionBar bar = getActivity().getActionBar();
        bar.setTitle(R.string.app_name);

        bar.setSubtitle("Обзор");
        BuildContent();
        // BuildContent has already created the adapter, which onPrepareOptionsMenu dereferences
        // once the menu is enabled.
        setHasOptionsMenu(true);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_startpage, menu);

    }

    public void onPrepareOptionsMenu(Menu menu) {
        boolean flagProfile = false, flagHistory = false, flagBookmark = false;
        // The cast relies on the adapter returning its items as an ArrayList.
        ArrayList<StartpageItem> items = (ArrayList<StartpageItem>) adapter.getItems();

        // Hide the menu entries for special tiles that are already on the page
        for (int i = 0; i < items.size(); i++) {
            // Each flag stays true once set. For tile types [2, -2, 1] only flagHistory becomes
            // true, so Add history is hidden and Add profile and Add bookmarks stay visible.
            if (flagProfile || items.get(i).type == -3) flagProfile = true;
            if (flagHistory || items.get(i).type == -2) flagHistory = true;
            if (flagBookmark || items.get(i).type == -1)
                flagBookmark = true;
        }
        menu.findItem(R.id.im_add_profile).setVisible(!flagProfile);
        menu.findItem(R.id.im_add_history).setVisible(!flagHistory);
        menu.findItem(R.id.im_add_bookmarks).setVisible(!flagBookmark);


    }

    /**
     * Rebuilds everything from the database: a new adapter, column count and listeners. It runs on
     * start, after each menu insert and after each started activity returns.
     */
    public void BuildContent() {
        ArrayList<StartpageItem> items = new ArrayList<StartpageItem>();
        Cursor cursor = LazyMediaApplication.getInstance().GetDBHelper().database.rawQuery("SELECT _id,type_rec,name,comment,data FROM startpage WHERE profile=" + profile + " ORDER BY order_rec", null);
        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and the grid is empty.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            items.add(new StartpageItem(cursor.getLong(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)));
            cursor.moveToNext();
        }
        cursor.close();


        // The column count depends on whether the drawer is static, and the adapter gets the same
        // number.
        int numThumbs = MediaConstants.NumThumbsStartpage(getActivity(), ((ActivityMain) getActivity()).isStaticDrawer());
        adapter = new StartpageAdapter(getActivity(), items, numThumbs, profile);
        grid.setNumColumns(numThumbs);
        grid.setAdapter(adapter);


        grid.setOnDropListener(new DynamicGridView.OnDropListener() {


            public void onActionDrag(int x, int y) {
            }

            // Restores the fullscreen drawer mode that the long click switched to bezel, and hides
            // the drop panel before hit-testing.
            public void onActionDrop(int x, int y) {
                ((ActivityMain) getActivity()).GetDrawer().setTouchMode(MenuDrawer.TOUCH_MODE_FULLSCREEN);
                dropArea.setVisibility(View.GONE);
                Rect r = new Rect();
                deleteArea.getGlobalVisibleRect(r);
                // The drop point is offset by the delete area's global top-left. For example, a
                // delete area at (0, 1500) and a drop at (100, 20) test (100, 1520). The same
                // offsets are reused for the edit-area test below.
                int curX = x + r.left;
                int curY = y + r.top;
                if (r.contains(curX, curY) && draggedItem != null) {
                    Utils.ShowToastShort("Элемент удален из обзора", getActivity());
                    // The row is deleted first and then the adapter entry. The menu is then
                    // invalidated, so an add entry hidden for a removed special tile reappears.
                    LazyMediaApplication.getInstance().GetDBHelper().database.execSQL("DELETE FROM startpage WHERE _id=" + draggedItem.id);
                    adapter.remove(draggedItem);
                    getActivity().invalidateOptionsMenu();
                } else {
                    editArea.getGlobalVisibleRect(r);
                    if (r.contains(curX, curY) && draggedItem != null) {
                        grid.stopEditMode();

                        Intent editIntent = new Intent(getActivity(), ActivityStartpageItemEdit.class);
                        editIntent.putExtra("id", draggedItem.id);
                        // Request code 100; onActivityResult rebuilds from the database whatever
                        // the code or result.
                        startActivityForResult(editIntent, 100);
                        // Returns before SaveOrder, so a reordering made during this drag is not
                        // written; the rebuild after editing reloads the stored order.
                        return;
                    }
                }

                grid.stopEditMode();
                // Also runs after a delete, renumbering the remaining tiles 0..n-1 in grid order.
                SaveOrder();

                draggedItem = null;
            }

            // Recolours each target red while the finger is over it and white otherwise, and keeps
            // the panel visible.
            public void onActionMove(int x, int y) {
                Rect r = new Rect();
                deleteArea.getGlobalVisibleRect(r);
                int curX = x + r.left;
                int curY = y + r.top;
                if (r.contains(curX, curY)) {
                    ShowTextDeleteArea(true);
                } else {
                    ShowTextDeleteArea(false);
                }
                editArea.getGlobalVisibleRect(r);
                if (r.contains(curX, curY)) {
                    ShowTextEditArea(true);
                } else {
                    ShowTextEditArea(false);
                }
                dropArea.setVisibility(View.VISIBLE);
            }


        });

        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                draggedItem = (StartpageItem) ((BaseDynamicGridAdapter) grid.getAdapter()).getItem(position);
                ShowTextDeleteArea(false);
                ShowTextEditArea(false);
                dropArea.setVisibility(View.VISIBLE);
                // Only type 1 tiles can be edited; for others the edit area is hidden for this
                // drag.
                if (draggedItem.type == 1) {
                    editArea.setVisibility(View.VISIBLE);
                } else {
                    editArea.setVisibility(View.GONE);
                }
                ((ActivityMain) getActivity()).GetDrawer().setTouchMode(MenuDrawer.TOUCH_MODE_BEZEL);
                grid.startEditMode();

                return false;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StartpageItem curItem = (StartpageItem) adapter.getItem(position);
                switch (curItem.type) {
                    case -1:
                        ((ActivityMain) getActivity()).OpenBookmark();
                        break;
                    case -2:
                        ((ActivityMain) getActivity()).OpenHistory();
                        break;
                    case -3:
                        Intent profileIntent = new Intent(getActivity(), ActivityProfileEdit.class);
                        profileIntent.putExtra("id", profile);
                        startActivityForResult(profileIntent, 100);
                        break;

                    default:
                        // Type 1 tiles pass both name and data to the list-of-lists view; other
                        // types pass only data.
                        if (curItem.type == 1) {
                            ((ActivityMain) getActivity()).modeSwitcherListener.OpenListOfList(curItem.name, curItem.data);
                        } else {
                            ((ActivityMain) getActivity()).modeSwitcherListener.OpenList(curItem.data);
                        }
                }
            }
        });
        // Lets onPrepareOptionsMenu recompute which special-tile entries to hide from the new
        // items.
        getActivity().invalidateOptionsMenu();

    }

    public void ShowTextDeleteArea(boolean delete) {
        if (delete) {
            deleteAreaText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_delete_red, 0, 0, 0);
            deleteAreaText.setTextColor(Color.RED);
        } else {
            deleteAreaText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_delete_white, 0, 0, 0);
            deleteAreaText.setTextColor(Color.WHITE);

        }
    }

    public void ShowTextEditArea(boolean edit) {
        if (edit) {
            editAreaText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_edit_red, 0, 0, 0);
            editAreaText.setTextColor(Color.RED);
        } else {
            editAreaText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_edit_white, 0, 0, 0);
            editAreaText.setTextColor(Color.WHITE);

        }
    }

    /**
     * Writes each tile's adapter position as its order_rec on a worker thread. For ids [7, 3, 9]
     * in grid order, rows 7, 3 and 9 get 0, 1 and 2. The item list is read on that thread, not the
     * UI thread.
     */
    public void SaveOrder() {
        new Thread(new Runnable() {
            public void run() {

                ArrayList<StartpageItem> items = (ArrayList<StartpageItem>) adapter.getItems();
                SQLiteDatabase db = LazyMediaApplication.getInstance().GetDBHelper().database;
                for (int i = 0; i < items.size(); i++) {
                    StartpageItem curItem = items.get(i);
                    db.execSQL("UPDATE startpage SET order_rec=" + i + " WHERE _id=" + curItem.id);
                }
            }
        }).start();

    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.im_add_lists:
                // Opens the item editor with no id extra, unlike the edit-area drop, which passes
                // the dragged tile's id.
                Intent editIntent = new Intent(getActivity(), ActivityStartpageItemEdit.class);
                startActivityForResult(editIntent, 100);
                break;
            case R.id.im_add_list:
                LazyMediaApplication.getInstance().GetMediaStructure().SelectServerSection(getActivity(), new MediaStructure.OnSelectServerSection() {
                    @Override
                    public void Apply(final ServerItem si) {
                        // Adds a type 2 tile whose data is the encoded chosen section. Order
                        // count+1 is above the 0..n-1 numbers SaveOrder assigns, so it sorts last.
                        // The rebuild runs inside the callback, after the section is chosen.
                        insertIntoDB(2, Utils.EncodeIDSection(si.ToType()).toString(), adapter.getCount() + 1);
                        BuildContent();


                    }
                });


                break;
            case R.id.im_add_profile:
                // Special tiles get order 0, the value SaveOrder gives the first tile, so they
                // sort at the front.
                insertIntoDB(-3, "", 0);
                BuildContent();
                break;

            case R.id.im_add_history:
                insertIntoDB(-2, "", 0);
                BuildContent();
                break;
            case R.id.im_add_bookmarks:
                insertIntoDB(-1, "", 0);
                BuildContent();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Only profile, type, data and order are set; name and comment are left unset.
     */
    public void insertIntoDB(int type, String data, int order) {
        ContentValues cv = new ContentValues();
        cv.put("profile", profile);
        cv.put("type_rec", type);
        cv.put("data", data);
        cv.put("order_rec", order);
        LazyMediaApplication.getInstance().GetDBHelper().database.insert("startpage", null, cv);
    }

    public void onStop() {
        super.onStop();
    }

    /**
     * Rebuilds for every request and result code, including a cancelled edit.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BuildContent();
    }
}
