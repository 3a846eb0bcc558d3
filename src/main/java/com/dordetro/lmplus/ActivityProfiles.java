/*
 * Lists every row of the profiles table ordered by _id and opens ActivityProfileEdit for them. A
 * tap or the "Изменить" context item passes the row id; the add menu item or the "Новый" item
 * passes -1. Rows with an id above 0 can also be deleted from the context menu. The deletion goes
 * straight to the database and then requeries the cursor.
 */
package com.dordetro.lmplus;

import android.app.ActionBar;
import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class ActivityProfiles extends ListActivity {

    private Cursor dbCursor;
    DBHelper dbHelper;
    private ProfilesSqlCursorAdapter ProfileAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LazyMediaApplication.getInstance().GetSetting().SetCurrentTheme(this);
        
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profiles);

        final ActionBar bar = getActionBar();
        bar.setHomeButtonEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);

        bar.setTitle("Профили");

        dbHelper =((LazyMediaApplication) this.getApplication()).GetDBHelper();

        dbCursor = dbHelper.database.rawQuery("SELECT * FROM profiles ORDER BY _id", null);
        // The activity manages the cursor, so it is requeried when the activity restarts, and the
        // list shows changes saved in the edit screen.
        startManagingCursor(dbCursor);
        dbCursor.moveToFirst();

        // The empty from/to arrays bind no columns through the base mapping.
        ProfileAdapter= new ProfilesSqlCursorAdapter(
                this,
                R.layout.profiles_item,
                dbCursor,
                new String[] {},
                new int[] {},
                dbHelper);

        ListView lv=(ListView)findViewById(android.R.id.list);
        setListAdapter(ProfileAdapter);
        // A long press on a row opens the context menu built in onCreateContextMenu.
        registerForContextMenu(lv);


    }



    //Меню -------------------------------------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.profiles, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;

            case R.id.im_add_profile:
                Add();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }






    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // acmi.id is the _id of the pressed row, taken from the cursor.
        AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) menuInfo;
        menu.setHeaderTitle("Oперации с профилем");
        menu.add(0, 0, 0, "Новый профиль");
        menu.add(0, 1, 0, "Изменить профиль");
        // The delete entry is added only for ids above 0, so a row with _id 0 cannot be removed
        // here.
        if (acmi.id>0)
        menu.add(0, 2, 0, "Удалить профиль");

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        switch (item.getItemId())
        {
            // The cases 0, 1 and 2 match the item ids added in onCreateContextMenu.
            case 0:Add();break;
            case 1:Edit(acmi.id);break;
            // The row is deleted directly, and the requery refreshes the list.
            case 2:dbHelper.database.delete("profiles", "_id" + "=" + acmi.id, null);dbCursor.requery();break;
        }

        return true;
    }

    private void Edit(long id){
        Intent profileIntent = new Intent(getApplicationContext(),ActivityProfileEdit.class);
        {
            profileIntent.putExtra("id", id);
        }

        startActivity(profileIntent);
    }


    private void Add(){
        Intent profileIntent = new Intent(getApplicationContext(),ActivityProfileEdit.class);
        {
            // The cast makes the extra a long. ActivityProfileEdit reads it with getLong, which
            // would give its default 0 for an int extra; 0 passes the >-1 check and would load row
            // 0.
            profileIntent.putExtra("id", (long)-1);
        }

        startActivity(profileIntent);
    }


    @Override
    protected void onListItemClick(ListView parent, View v, int position, long id) {
        // id is the clicked row's _id, so the tap opens that profile for editing.
        Edit(id);
    }
}
