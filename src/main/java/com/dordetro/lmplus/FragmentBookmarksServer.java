/*
 * Shows saved bookmarks in a grid, filtered by profile, content type and, optionally, server.
 * newInstance packs the three filters into the arguments bundle and stores the refresh callback in
 * a static field that all instances share. onCreate restores the filters from saved state or from
 * the arguments, and onActivityCreated builds the adapter from a raw SQLite query and wires the
 * tap and long-press handlers. A tap opens an article list or a single article, and a long press
 * offers deleting the bookmark, then calls the shared refresh callback.
 */
package com.dordetro.lmplus;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dordetro.mediamodel.MediaConstants;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

public class FragmentBookmarksServer extends Fragment implements View.OnClickListener {

    BookmarksSqlCursorAdapter bookmarksSqlCursorAdapter;
    GridView gridView;

    long profileID;
    int serverID;
    int typeContent;
    /**
     * Static, so each newInstance call replaces it and every existing fragment then notifies the
     * most recently passed callback. It is not written to the saved-state bundle.
     */
    static ActivityBookmarks.IRefresh mIRefresh;


    public static FragmentBookmarksServer newInstance(long _profileID, int _serverIndex, int _typeContent, ActivityBookmarks.IRefresh iRefresh) {
        FragmentBookmarksServer f = new FragmentBookmarksServer();
        Bundle args = new Bundle();
        mIRefresh = iRefresh;
        args.putLong("profile_id", _profileID);
        args.putInt("server", _serverIndex);
        args.putInt("typecontent", _typeContent);

        f.setArguments(args);
        return f;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Saved state uses the same keys that onSaveInstanceState writes, and the casts unbox the
        // stored Long and Integer values.
        if (savedInstanceState != null) {
            profileID = (Long)savedInstanceState.get("profile_id");
            serverID = (Integer)savedInstanceState.get("server");
            typeContent = (Integer)savedInstanceState.get("typecontent");
        }else {
            Bundle arg = getArguments();
            profileID = arg.getLong("profile_id");
            serverID = arg.getInt("server");
            typeContent = arg.getInt("typecontent");
        }

    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_bookmarks, container, false);
        // onActivityCreated uses gridView, so it relies on onCreateView having run first.
        gridView = (GridView) rootView.findViewById(R.id.list);


        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        gridView.setNumColumns(MediaConstants.NumThumbsBoormarks(getActivity()));
        // With pauseOnScroll false and pauseOnFling true, thumbnails keep loading while the user
        // drags but pause during a fling.
        gridView.setOnScrollListener(new PauseOnScrollListener(LazyMediaApplication.getInstance().GetImageLoader(), false, true));

        gridView.setAdapter(GetAdapter());


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                LazyMediaApplication LA = LazyMediaApplication.getInstance();
                Cursor cursor = ((BookmarksSqlCursorAdapter)parent.getAdapter()).getCursor();
                // The adapter's cursor is shared, so it is moved to the tapped row before any
                // column is read.
                cursor.moveToPosition(position);
                // A row with articles=3 opens an article list and passes that count, while a row
                // with articles=0 opens the single item directly.
                if (cursor.getInt(cursor.getColumnIndex("articles"))>0){

                    LazyMediaApplication.getInstance().OpenArticlesList(getActivity(),
                            LA.GetMediaStructure().GetServerIndex(cursor.getInt(cursor.getColumnIndex("server"))),
                            cursor.getString(cursor.getColumnIndex("id_item")),
                            cursor.getInt(cursor.getColumnIndex("type_content")),
                            cursor.getString(cursor.getColumnIndex("title")),
                            cursor.getString(cursor.getColumnIndex("thumb")),
                            cursor.getInt(cursor.getColumnIndex("articles"))
                    );
                }else {
                    LA.OpenArticle(getActivity(),
                            LA.GetMediaStructure().GetServerIndex(cursor.getInt(cursor.getColumnIndex("server"))),
                            cursor.getString(cursor.getColumnIndex("id_item")));
                }

            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {
                final Cursor cursor = ((BookmarksSqlCursorAdapter)parent.getAdapter()).getCursor();
                cursor.moveToPosition(pos);
                // The row's server, profile and item id are read now for the dialog callback: the
                // shared cursor moves while the grid draws.
                final int server = cursor.getInt(cursor.getColumnIndex("server"));
                final long profile = cursor.getLong(cursor.getColumnIndex("profile"));
                final String idItem = cursor.getString(cursor.getColumnIndex("id_item"));

                Utils.ShowListAdapter(getActivity(),
                        false,
                        cursor.getString(cursor.getColumnIndex("title")),
                        new String[]{"Удалить из избранного"}, 0,
                        new ActivityMain.OnDefinitionListener()
                        {
                            public void Apply(int position) {
                                DBHelper dbHelper = LazyMediaApplication.getInstance().GetDBHelper();
                                switch (position)
                                {
                                    case 0:
                                        // The deletion uses the values captured at long-press time
                                        // rather than the cursor, which may point at another row
                                        // by the time the dialog is answered.
                                        dbHelper.DeleteBookmark(server, profile, idItem);
                                        // The grid's cursor is not requeried here, so the list
                                        // only changes through the refresh callback.
                                        mIRefresh.onRefresh();
                                        break;
                                }
                            }
                        });

                // Returning true consumes the long press, so the item-click handler does not also
                // fire.
                return true;
            }
        });
    }






    public BookmarksSqlCursorAdapter GetAdapter()
    {
        String sql;
        // A serverID of -1 or lower drops the server filter, so bookmarks from every server are
        // shown. For example, typeContent 1, profileID 5 and serverID 2 give "... WHERE
        // type_content=1 AND profile=5 AND server=2 ORDER BY date DESC", newest first.
        if (serverID > -1)
            sql = "SELECT * FROM bookmarks WHERE type_content="+typeContent+" AND profile="+profileID+" AND server="+serverID+" ORDER BY date DESC";
        else
            sql = "SELECT * FROM bookmarks WHERE type_content="+typeContent+" AND profile="+profileID+" ORDER BY date DESC";

        SQLiteDatabase db = LazyMediaApplication.getInstance().GetDBHelper().database;
        Cursor cursorList = db.rawQuery(sql, null);
        // The cursor is handed to the adapter and is not closed here.
        return new BookmarksSqlCursorAdapter(getActivity(), cursorList);
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The keys match the ones onCreate reads, so the three filters survive recreation.
        savedInstanceState.putLong("profile_id", profileID);
        savedInstanceState.putInt("server", serverID);
        savedInstanceState.putInt("typecontent", typeContent);
    }

}
