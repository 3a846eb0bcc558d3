/*
 * Holds one user profile: its name, four download folders, and a pipe-separated string of hidden
 * service sections, mirrored in the profiles table. Read loads a row by id, and Save inserts the
 * profile when id is -1 or otherwise updates its row. The set of active servers is computed on
 * first use and cached; Read clears that cache. A server counts as active unless every one of its
 * sections appears in the hidden string.
 */
package com.dordetro.lmplus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import com.dordetro.mediamodel.MediaStructure;

import java.util.HashMap;
import java.util.Map;

public class Profile {

    /**
     * Resolved once, when the class is loaded, from the external storage root plus /LazyMedia.
     */
    public static final String DEFAULT_DAWNLOAD_PATH = Environment.getExternalStorageDirectory().toString() + "/LazyMedia";
    /**
     * Stays -1 until Save inserts a row, which is how Save tells an insert from an update.
     */
    long id;
    public String name;
    String path_video = "";
    String path_audio = "";
    String path_text = "";
    String path_app = "";
    String hidden_services;
    Context ctx;

    /**
     * Lazily built cache mapping server ordinal to section count; null means it must be
     * recomputed.
     */
    private HashMap<Integer, Integer> activeServers;

    public Profile(Context _ctx){
        ctx = _ctx;
        id = -1;
        name = "";
        path_video = DEFAULT_DAWNLOAD_PATH;
        path_audio = DEFAULT_DAWNLOAD_PATH;
        path_text = DEFAULT_DAWNLOAD_PATH;
        path_app = DEFAULT_DAWNLOAD_PATH;
        hidden_services = "";
        activeServers = null;

    }

    public Profile(Context _ctx, long _id){
        // A missing row leaves the defaults of a new profile (id -1), so Save() inserts it.
        this(_ctx);
        Read(_id);
    }

    public boolean Read (long _id){

        boolean result = false;
        DBHelper dbHelper = LazyMediaApplication.getInstance().GetDBHelper();
        // If no row has this id, the fields keep their previous values and the method returns
        // false.
        Cursor c = dbHelper.database.rawQuery("SELECT * FROM profiles WHERE _id=" + String.valueOf(_id), null);
        if (c.moveToFirst()) {

            id = _id;
            name = c.getString(c.getColumnIndex("name"));
            path_video = c.getString(c.getColumnIndex("path_video"));
            path_audio = c.getString(c.getColumnIndex("path_audio"));
            path_text = c.getString(c.getColumnIndex("path_text"));
            path_app = c.getString(c.getColumnIndex("path_application"));
            hidden_services = c.getString(c.getColumnIndex("hide_services"));
            result = true;
        }
        c.close();

        // Cleared even on a failed read so the next GetActiveService rebuilds from the current
        // hidden_services.
        activeServers = null;

        return result;
    }

    public long Save(){

        // Requires ctx to be the LazyMediaApplication instance, or the cast throws
        // ClassCastException.
        DBHelper dbHelper = ((LazyMediaApplication)ctx).GetDBHelper();
        ContentValues cv = new ContentValues();

        cv.put("name", name);
        cv.put("path_video", path_video);
        cv.put("path_audio", path_audio);
        cv.put("path_text", path_text);
        cv.put("path_application", path_app);
        cv.put("hide_services", hidden_services);
        if (id==-1){
            // Stores the new row id; Android's insert returns -1 on failure, leaving the profile
            // still treated as new.
            id = dbHelper.database.insert("profiles", null, cv);
        } else {
            dbHelper.database.update("profiles", cv, "_id=" + id, null);
        }

        return  id;
    }

    /**
     * Codes 0 to 3 select the video, audio, text or application folder; any other code, or an
     * empty stored path, falls back to the default folder.
     */
    public String GetPath(int type_content){
        String tmp = "";
        switch (type_content){
            case 0: tmp = path_video; break;
            case 1: tmp = path_audio; break;
            case 2: tmp = path_text; break;
            case 3: tmp = path_app; break;
        }
        if (tmp.equals("")) tmp = DEFAULT_DAWNLOAD_PATH;
        return tmp;
    }

    public HashMap <Integer, Integer> GetActiveService(){

        // Only Read resets the cache, so a later change to hidden_services is not reflected until
        // Read runs again.
        if (activeServers == null){
            activeServers = CalculateActiveService();
        }

        return activeServers;
    }

    public boolean isActiveServer(int typeServer){
        // The key is the server type's ordinal, as stored by CalculateActiveService.
        return (GetActiveService().containsKey(typeServer)?true:false);
    }

    // a server is inactive when all of its sections are hidden
    public HashMap <Integer, Integer> CalculateActiveService(){

        // Each server ordinal maps to the total of its sections across all groups; for example,
        // groups of 3 and 1 sections give 4.
        HashMap <Integer, Integer> allService = new HashMap();
        MediaStructure.Server[] servers = LazyMediaApplication.getInstance().GetMediaStructure().Servers;

        for (int i=0; i<servers.length;i++){

            int numSections = 0;
            for (int j=0; j<servers[i].GroupSections.length;j++){
                numSections += servers[i].GroupSections[j].Sections.length;
            }
            allService.put(servers[i].typeServer.ordinal(), numSections);

        }

        HashMap <Integer, Integer> hideService = new HashMap();
        // An empty string splits into one empty item, which no length check accepts, so every
        // server stays active.
        String[] items = hidden_services.split("\\|");
        for (int i=0; i<items.length; i++){
            try {
                Integer curServerID = -1;
                // Only the leading digits map to a server: a 5-character item uses one digit and a
                // 6-character item uses two, minus 1. For example, 31234 counts for ordinal 2 and
                // 121234 for ordinal 11.
                if (items[i].length() == 5){
                    curServerID = Integer.parseInt(items[i].substring(0, 1)) - 1;
                } else if (items[i].length() == 6){
                    curServerID = Integer.parseInt(items[i].substring(0, 2)) - 1;
                }
                if (curServerID > -1) {
                    Integer numSections = hideService.get(curServerID);
                    // Repeated items are counted again, so duplicates raise a server's hidden
                    // count.
                    if (numSections == null) numSections = 1;
                    else numSections++;
                    hideService.put(curServerID, numSections);
                }
            } catch (Exception e){

            }
        }

        HashMap <Integer, Integer> result = (HashMap)allService.clone();
        for (Map.Entry entry : allService.entrySet()) {
            Integer numService = hideService.get(entry.getKey());
            if (numService != null)
                if (numService.equals(entry.getValue()))
                    result.remove(entry.getKey());
        }

        return result;
    }
}
