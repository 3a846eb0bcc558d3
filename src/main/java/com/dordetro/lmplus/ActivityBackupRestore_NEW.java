/*
 * Lets the user browse storage folders and either copy the app's SQLite database into a dated
 * .lmpbackup file or copy a chosen backup file back over it, depending on the "mode" intent extra.
 * FileBrowser holds the current folder and its item list, and FileBrowserArrayAdapter shows that
 * list. List taps, browser callbacks and refreshList rebuild the browser and then notify the
 * adapter. Each file action runs through a managed dialog that reads the shared field
 * mProcessedFile, so that field must be set before the dialog is built. Between onResume and
 * onPause, storage mount and unmount broadcasts trigger a delayed rebuild through mHandler, and
 * onPause saves the current folder to preferences.
 */
package com.dordetro.lmplus;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.dordetro.filebrowser.FileBrowser;
import com.dordetro.filebrowser.FileBrowserArrayAdapter;
import com.dordetro.mediamodel.MediaConstants;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityBackupRestore_NEW extends ListActivity  {
    /**
     * Dialog ids run consecutively from 200 and are the keys passed to showDialog, removeDialog
     * and onCreateDialog.
     */
    static final int DIALOG_CREATEBUCKUP = 200;
    static final int DIALOG_REPLACEBUCKUP = DIALOG_CREATEBUCKUP+1;
    static final int DIALOG_EXISTBUCKUP = DIALOG_CREATEBUCKUP+2;
    static final int DIALOG_RESTORE = DIALOG_CREATEBUCKUP+3;
    static final int DIALOG_RESTOREOK = DIALOG_CREATEBUCKUP+4;
    static final int DIALOG_RENAME = DIALOG_CREATEBUCKUP+5;
    static final int DIALOG_CREATEDIR = DIALOG_CREATEBUCKUP+6;

    /**
     * Values of the "mode" extra. Any value other than MODE_BACKUP, including a missing extra,
     * gets the restore title.
     */
    public static final int MODE_BACKUP = 1;
    public static final int MODE_RESTORE = 2;

    /**
     * In the shown code this only picks the action bar title. The backup menu item and the
     * restore-on-tap path work in both modes.
     */
    int currentMode;

    Context mContext;
    /**
     * Target of the current file action. onSelectFile and onContextItemSelected set it, and the
     * restore, replace and rename dialogs read it when they are built and clicked.
     */
    File mProcessedFile;
    FileBrowser mFileBrowser;
    FileBrowserArrayAdapter mAdapter;

    /**
     * A backup name is the prefix, six digits of day, month and year, and the extension, giving
     * LazyMediaPlusDDMMYY.lmpbackup.
     */
    static final String BACKUP_PREFIX = "LazyMediaPlus";
    static final String BACKUP_EXT = ".lmpbackup";

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        LazyMediaApplication.getInstance().GetSetting().SetCurrentTheme(this);
        super.onCreate(savedInstanceState);
        final LazyMediaApplication LM = LazyMediaApplication.getInstance();
        LM.GetSetting().SetCurrentTheme(this);

	    setContentView(R.layout.activity_selectdir);
        ActionBar bar = getActionBar();
        bar.setHomeButtonEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);

        mContext = this;

        mFileBrowser = new FileBrowser(this,1);
        mFileBrowser.setDefaultInitialDirs();

        // The extension is given without the leading dot, unlike BACKUP_EXT.
        mFileBrowser.addAllowExtensionlist("lmpbackup");

        String path = null;
        // Bundle.getInt returns 0 for a missing key, so without a "mode" extra the screen takes
        // the restore branch below.
        currentMode = getIntent().getExtras().getInt("mode");

		// The permission request is asynchronous, and the browser is built below without waiting
		// for the user's answer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        	if (ContextCompat.checkSelfPermission(this,
        			Manifest.permission.WRITE_EXTERNAL_STORAGE)
        			!=  PackageManager.PERMISSION_GRANTED) {
        		ActivityCompat.requestPermissions(this,
        				new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
        				1);
        	}
		}
        
        if(currentMode ==MODE_BACKUP)
            bar.setTitle(R.string.setting_backup);
        else
            bar.setTitle(R.string.setting_restore);

        // The saved BackupPath is used as the start folder only if it still exists. Otherwise the
        // browser starts at its top level and the subtitle asks the user to pick a device.
        File rootdir = new File(LM.GetSetting().BackupPath);
        if(rootdir.exists())
            path = rootdir.getAbsolutePath();

		if(path != null)		{
			getActionBar().setSubtitle(path);
			mFileBrowser.build(path);
		}
		else {
			getActionBar().setSubtitle("Выберите SD/USB устройство");
			mFileBrowser.build();
		}        
		// Later rebuilds only call notifyDataSetChanged and never create a new adapter, so the
		// list keeps showing the snapshot handed over here.
		mAdapter = new FileBrowserArrayAdapter(this,mFileBrowser.getSnapshot());
        setListAdapter(mAdapter);
		mFileBrowser.setCallback(new FileBrowser.FileBrowserCallback() {
			@Override
			public void onSelectFile(File path, FileBrowser.FileBrowserItem fileBrowserItem) {
                // A picked file is checked as a backup before restore is offered. removeDialog
                // forces DIALOG_RESTORE to be rebuilt, so its message names this file and not an
                // earlier one.
                mProcessedFile = new File(path,fileBrowserItem.getFilename());
                if(isValidFile(mProcessedFile)) {
                    removeDialog(DIALOG_RESTORE);
                    showDialog(DIALOG_RESTORE);
                }
                else
                    Utils.ShowToast("Не верный формат файла бэкапа "+path.getName(),mContext);
			}
			@Override
			public void onSelectDir(File path, FileBrowser.FileBrowserItem fileBrowserItem) {
				// Entering a folder only needs the subtitle updated. The list itself is refreshed
				// by whoever rebuilt the browser.
				showCurrentDir();
			}
		});
        showCurrentDir();
        // The context menu is attached to the list, and onCreateContextMenu checks for
        // android.R.id.list.
        registerForContextMenu(getListView());
	}

    /**
     * Rebuilds the browser and redraws the list after a file or folder on disk has been created,
     * deleted or renamed.
     */
    public void refreshList() {
        mFileBrowser.build();
        mAdapter.notifyDataSetChanged();
    }

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The tapped row's item is handed to build, and the adapter is notified so that it redraws
		// from the browser's current state.
		mFileBrowser.build(mFileBrowser.get(position));
		mAdapter.notifyDataSetChanged();
	}	
	
	/**
	 * At the top level the subtitle is a prompt that depends on whether any storage entries are
	 * listed. Inside a folder it is the folder's absolute path.
	 */
	private void showCurrentDir() {
		
		String path = null;
        if(mFileBrowser.isRoot()){
            if(mFileBrowser.size() > 0)
			    path = "Выберите SD карту";
            else
                path = "SD карт не найдено";
		}
		else
			path = mFileBrowser.getCurrentPath().getAbsolutePath();
		getActionBar().setSubtitle(path);
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.backup, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
      // Handle item selection
    	boolean rc = true;
      switch (item.getItemId()) {
      	  case android.R.id.home:  finish(); break;
          case R.id.im_backup:   
          // A backup needs a real folder to write into, so at the top level only a toast is shown.
          if (mFileBrowser.isRoot() ) {
              Utils.ShowToast("Не выбрана директория",this);
          }
          else {
              // Removing the dialog first makes the proposed file name use today's date and the
              // current folder.
              removeDialog(DIALOG_CREATEBUCKUP);
              showDialog(DIALOG_CREATEBUCKUP);
          }
         break;
          default: rc =  super.onOptionsItemSelected(item);
      }
      return rc;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // No menu is offered at the top level. "Create folder" appears for any row, and the item
        // ids 0, 1 and 2 match the switch in onContextItemSelected.
        if (v.getId()==android.R.id.list) {

            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            FileBrowser.FileBrowserItem fileBrowserItem = mAdapter.getItem(info.position);
            if(!mFileBrowser.isRoot()) {
                menu.setHeaderTitle("Операции");
                // rename and delete are offered for files only
                if (fileBrowserItem.getType() == FileBrowser.TYPE_FILE) {
                    menu.add(Menu.NONE,0,Menu.NONE, "Переименовать");
                    menu.add(Menu.NONE,1,1, "Удалить");
                }
                menu.add(Menu.NONE,2,2, "Создать папку");
            }
        }
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        FileBrowser.FileBrowserItem fileBrowserItem = mAdapter.getItem(info.position);
        // The target is built from the current folder and the row's name, so each context action
        // works inside the folder being shown.
        mProcessedFile = new File(mFileBrowser.getCurrentPath()+"/"+fileBrowserItem.getFilename());

        switch (item.getItemId()) {
            case 0: removeDialog(DIALOG_RENAME); showDialog(DIALOG_RENAME);break;
            case 1:
                // The result of delete is ignored. The list is rebuilt only if the file existed
                // beforehand.
                if(mProcessedFile.exists()){
                    mProcessedFile.delete();
                    refreshList();
                }
                break;
            case 2:
                showDialog(DIALOG_CREATEDIR);
                break;
            default:break;
        }
        return true;
    }


    /**
     * Managed dialogs are built once per id and then reused by the activity; the ones whose texts
     * and captured files depend on the folder, the date or the chosen file are removed before each
     * showDialog, so they are built anew.
     */
    @SuppressWarnings("deprecation")
	@Override
    protected  Dialog onCreateDialog(int id) {
        // Unknown ids fall through and return null.
        AlertDialog alertDialog = null;

        switch (id) {
            case DIALOG_CREATEBUCKUP:
                // The file name is fixed when the dialog is built, which is why the menu handler
                // removes the dialog before each show.
                final File backupFile = new File(mFileBrowser.getCurrentPath()
                        .getAbsolutePath(),BACKUP_PREFIX+(new SimpleDateFormat("ddMMyy")).format(new Date())+BACKUP_EXT);
                alertDialog = new AlertDialog.Builder(this)
                    .setTitle("Создание резервной копии")
                    .setMessage("Создать резервную копию "+backupFile.getName()+"?")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // If today's backup already exists, the user is asked to overwrite it
                            // through DIALOG_EXISTBUCKUP instead of having it written over
                            // silently.
                            if(backupFile.exists()){
                                removeDialog(DIALOG_EXISTBUCKUP);
                                showDialog(DIALOG_EXISTBUCKUP);
                            }else {
                                // BackupDb reports success as a boolean, and the toast shows the
                                // outcome after the list is refreshed so that the new file
                                // appears.
                                boolean done = BackupDb(backupFile);
                                refreshList();
                                Utils.ShowToast(done ? "Резервная копия создана" : "Ошибка при создании резервной копии", mContext);
                            }
                            dialog.cancel();
                        }
                    })
                .setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                            /* User clicked Cancel */
                            dialog.dismiss();
                    }
                })
                .create();
            break;
            case DIALOG_REPLACEBUCKUP:
               alertDialog = new AlertDialog.Builder(this)
                    .setTitle("Создание резервной копии")
                    .setMessage("Перезаписать резервную копию "+mProcessedFile.getName())
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            
                            // Overwrites mProcessedFile with the current database. The toast
                            // wording depends only on the returned flag.
                            boolean done = BackupDb(mProcessedFile);
                            refreshList();
                            Utils.ShowToast(done ? "Резервная копия перезаписана" : "Ошибка при создании резервной копии",mContext);
                            dialog.cancel();
                        }
                       })
                   .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int whichButton) {
                       /* User clicked Cancel */
                              dialog.dismiss();
                       }
                   })
                   .create();
            break;
            case DIALOG_EXISTBUCKUP:
                // Rebuilds the same folder-and-date name as DIALOG_CREATEBUCKUP, so on the same
                // day it points at the file whose existence was just detected.
                final File existingBackup = new File(mFileBrowser.getCurrentPath()
                        .getAbsolutePath(),BACKUP_PREFIX+(new SimpleDateFormat("ddMMyy")).format(new Date())+BACKUP_EXT);
                alertDialog = new AlertDialog.Builder(this)
                    .setTitle("Создание резервной копии")
                    .setMessage("Резервная копия с именем "+existingBackup.getName()+ " уже существует. Перезаписать?")
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            boolean done = BackupDb(existingBackup);
                            refreshList();
                            Utils.ShowToast(done ? "Резервная копия перезаписана" : "Ошибка при создании резервной копии",mContext);
                       }
                    })
                   .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                      /* User clicked Cancel */
                            dialog.cancel();
                        }
                   })
                   .create();
            break;
            case DIALOG_RESTORE:
                alertDialog = new AlertDialog.Builder(this)
                    .setTitle("Восстановление из резервной копии")
                    .setMessage("Восстановить из резервной копии " + mProcessedFile.getName() + "?")
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                           // The restore copies the chosen file over the app's database. The
                           // success dialog appears only when RestoreDb returns true, and
                           // RestoreDb shows its own error toast on failure.
                           boolean done = RestoreDb();
                           refreshList();
                           if (done)
                               showDialog(DIALOG_RESTOREOK);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int whichButton) {
                                /* User clicked Cancel */
                                dialog.cancel();
                      }
                    })
                    .create();
            break;
            case DIALOG_RESTOREOK:
                // The text is fixed, so this dialog is built once and then reused by every later
                // showDialog.
                alertDialog = new AlertDialog.Builder(this)
                    .setTitle("Восстановление из резервной копии")
                    .setMessage("Восстановление из резервной копии прошло успешно")
                    .setPositiveButton(R.string.ok, null)
                    .create();
            break;
            case DIALOG_RENAME:
                final EditText input = new EditText(this);
                input.setPadding(10,10,10,10);
                // The edit field is preloaded with the name cut at the first BACKUP_EXT, so
                // "mybackup.lmpbackup" shows as "mybackup". Names without the extension are shown
                // whole.
                String filename = mProcessedFile.getName();
                if(filename.indexOf(BACKUP_EXT) > -1) {
                    filename = filename.substring(0, filename.indexOf(BACKUP_EXT));
                    input.setText(filename);
                }
                else
                    input.setText(filename);
                alertDialog = new AlertDialog.Builder(this)
                .setTitle("Переименовать файл")
                .setView(input)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    // The typed name is trimmed, stripped of every character outside Java's \w
                    // (ASCII letters, digits, underscore), and given BACKUP_EXT. For example, "my
                    // backup!" becomes "mybackup.lmpbackup" in the current folder. The renameTo
                    // result is ignored.
                    String value = input.getText().toString().trim();
                    mProcessedFile.renameTo(new File(mFileBrowser.getCurrentPath().getAbsolutePath(),value.
                            replaceAll("[^\\w]","").concat(BACKUP_EXT)));
                    refreshList();
                  }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                     }
                  }).create();
            break;
            case DIALOG_CREATEDIR:
                final EditText inputdir = new EditText(this);
                inputdir.setPadding(10,10,10,10);
                alertDialog = new AlertDialog.Builder(this)
                        .setTitle("Создать папку")
                        .setView(inputdir)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Empty input creates nothing, but the list is still refreshed.
                                // The filter keeps ASCII word characters and whitespace, so "Old
                                // files/2" becomes "Old files2". The mkdir result is ignored.
                                String value = inputdir.getText().toString().trim();
                                if (!value.equals("")) {
                                    File dir = new File(mFileBrowser.getCurrentPath(), value.
                                            replaceAll("[^\\w|^\\s]",""));
                                    dir.mkdir();
                                }
                                refreshList();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        })
                        .show();
                break;
            default:break;
        }
        return alertDialog;
    }

    /**
     * A file counts as a backup only if SQLite can open it read-only and query a "bookmarks"
     * table. A non-database file or a missing table raises SQLiteException and yields false. Other
     * exception types are not caught here.
     */
    public boolean isValidFile(File path)  {
        try {
            SQLiteDatabase checkDB = SQLiteDatabase.openDatabase(path.getPath(), null,
                    SQLiteDatabase.OPEN_READONLY);
            Cursor c = checkDB.query(true,"bookmarks",null,null,null,null,null,null,null);
            c.close();
            checkDB.close();
            return true;
        }catch (SQLiteException e) {}
        return false;
    }

    /**
     * The live database path is assembled from the data directory, the package name and the fixed
     * file name LazyMediaPlus.db.
     */
    public File getDBFile() {
        return new File(Environment.getDataDirectory() + "/data/"
                + MediaConstants.APP_PACKAGE_NAME + "/databases/LazyMediaPlus.db");
    }

    /**
     * createNewFile leaves an existing file in place. The copy then writes the database into it.
     * Any exception is logged and turned into false for the dialog's toast.
     */
    private boolean BackupDb(File exportFile) {
        try {
            exportFile.createNewFile();
            Utils.copyFile(getDBFile(), exportFile);
            return true;
        } catch (Exception e) { e.printStackTrace(); }
         return false;
    }

    /**
     * Writes over the live database file with mProcessedFile, which onSelectFile must have set and
     * checked with isValidFile beforehand. On failure it shows a toast itself and returns false.
     */
    protected boolean RestoreDb() {
        final File importFile = getDBFile();
        try {
            importFile.createNewFile();
            Utils.copyFile(mProcessedFile, importFile);
            return  true;
        } catch (Exception e) {
            Utils.ShowToast("Ошибка при восстановлении БД",this);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs after storage changes: it resets the browser to its default starting folders, rebuilds,
     * redraws and updates the subtitle. The adapter check guards against the list not being set up
     * yet.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            mFileBrowser.setDefaultInitialDirs();
            mFileBrowser.build();
            if(mAdapter != null)
                mAdapter.notifyDataSetChanged();
            showCurrentDir();
            return false;
        }
    });

    BroadcastReceiver mReceiverStorageConnect = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            // This debounces storage events. Each event cancels the pending message and schedules
            // a new one 5000 ms later, so a burst of mount and unmount events produces one rebuild
            // 5 s after the last event.
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1,5000);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter =new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media mount broadcasts carry a file: URI as their data, and a filter without a matching
        // scheme would not receive them.
        filter.addDataScheme("file");
        // The receiver is registered on the application context. onPause must unregister it on
        // that same context, and the two calls stay paired across every resume and pause.
        getApplicationContext().registerReceiver(mReceiverStorageConnect, filter);
    }

    @Override
    public void onPause() {
        // Remembers the current folder under "set_backup_path", or clears it when at the root level.
        File curPath = mFileBrowser.getCurrentPath();
        // A null current path stands for the top level, where no single folder can be remembered.
        if(curPath != null)
            PreferenceManager.getDefaultSharedPreferences(this).edit().
                putString("set_backup_path", curPath.getPath()).commit();
        else
            PreferenceManager.getDefaultSharedPreferences(this).edit().
                    remove("set_backup_path").commit();
        getApplicationContext().unregisterReceiver(mReceiverStorageConnect);
        super.onPause();
    }
}
