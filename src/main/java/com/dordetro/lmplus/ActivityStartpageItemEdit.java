/*
 * Edits or creates one row of the startpage table: a list name plus a data string of sections
 * chosen in a FragmentProfileServices fragment. onCreate loads the row named by the "id" extra if
 * it exists, and otherwise treats the screen as a new list. The fragment is seeded from that row,
 * or from the saved instance state after recreation. The save menu item checks both inputs, then
 * inserts or updates the row and closes the activity.
 */
package com.dordetro.lmplus;

import android.app.ActionBar;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;

public class ActivityStartpageItemEdit extends FragmentActivity
{
	EditText edName;
	/**
	 * 0 means a new list; otherwise it holds the _id of the row being edited.
	 */
	long curID;
	Profile profile;
	FragmentProfileServices fragmentProfileServices; 

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before setContentView so the inflated layout uses it.
		LazyMediaApplication.getInstance().GetSetting().SetCurrentTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startpage_edit);
		edName = (EditText) findViewById(R.id.name);
		LazyMediaApplication LA=LazyMediaApplication.getInstance(); 
		profile=new Profile(this,LA.GetSetting().CurrentProfile);
		
		curID=0;
		
		String startData="";
		
		ActionBar bar=getActionBar();
		if(getIntent().hasExtra("id"))
		{
			bar.setTitle("Редактировать список разделов");		
			curID=getIntent().getLongExtra("id", 0);
			Cursor c=LazyMediaApplication.getInstance().GetDBHelper().database.rawQuery("SELECT name,data FROM startpage WHERE _id='"+curID+"'",null);
			// If no row has this id, curID drops back to 0 and the block below resets the screen
			// to a new list.
			if(c.moveToFirst())
			{
				edName.setText(c.getString(0));
				startData=c.getString(1);
			}
			else
				curID=0;
				
			c.close();
		}
		if(curID==0)
		{
			bar.setTitle("Новый список разделов");
			edName.setText("");
		}

		bar.setHomeButtonEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);			
		
		// Section data saved before recreation replaces the database value, so unsaved selection
		// changes survive a rotation.
		if(savedInstanceState!=null)
				startData=(String)savedInstanceState.get("listsections");
		
		FragmentTransaction fTrans = getSupportFragmentManager().beginTransaction();
		fTrans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

		// The fragment gets the starting section string; its GetShowSections later returns the
		// edited string that is saved.
		fragmentProfileServices=FragmentProfileServices.newInstance(1,startData);
		fTrans.replace(R.id.frameContainer, fragmentProfileServices);

		fTrans.commit();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.save, menu);
		 return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId())
		{
		case android.R.id.home:
			finish();
			return true;
		case R.id.im_ok:
			String name=edName.getText().toString().trim();
			// An empty trimmed name shows a toast and keeps the activity open, as does an empty
			// section string below.
			if(!name.equals(""))
			{
				String data=fragmentProfileServices.GetShowSections();
				if(!data.equals(""))
				{
					ContentValues cv=new ContentValues();
		    		cv.put("profile", profile.id);
		    		cv.put("type_rec", 1);
		    		// The first letter is uppercased before storing.
		    		cv.put("name", Utils.UpperFirstLetter(name));
		    		cv.put("data", data);

		    		DBHelper dbHelper=LazyMediaApplication.getInstance().GetDBHelper();
		    		
		    		if(curID==0)
		    		{
		    			// A new row goes after the profile's existing rows: a current maximum of
		    			// 1005 gives order_rec 1006, and 1000 is kept only if the cursor yields no
		    			// row.
		    			Cursor max=dbHelper.database.rawQuery("SELECT MAX(order_rec) FROM startpage WHERE profile="+profile.id,null);
		    			int order=1000;
		    			if(max.moveToFirst()) order=max.getInt(0)+1;
		    			max.close();
		    			cv.put("order_rec", order);
			    		
			    		dbHelper.database.insert("startpage",null, cv);
		    		}
		    		else
		    		{
			    		// The update leaves order_rec unchanged because cv does not carry it.
			    		dbHelper.database.update("startpage", cv, "_id=?", new String[]{String.valueOf(curID)});		    			
		    		}
		    		finish();
				}
				else
					Utils.ShowToast("Не определено ни один элемент списка",this);
			}
			else
				Utils.ShowToast("Не определено наименование списка",this);		
			// true is returned even when validation fails, so the click counts as handled.
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}	
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		// This string is what onCreate reads back under "listsections".
		savedInstanceState.putString("listsections",fragmentProfileServices.GetShowSections());
	}
}
