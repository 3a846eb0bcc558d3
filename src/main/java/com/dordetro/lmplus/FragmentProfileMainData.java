/*
 * Edits a profile's name and its four folder paths (video, audio, text, application), shown in a
 * text field and four buttons. newInstance packs the profile into the arguments; onActivityCreated
 * fills the views from saved state if there is any, otherwise from the arguments, then listens to
 * the buttons and hands itself to ActivityProfileEdit. A button click opens ActivitySelectDir with
 * that button's path, and onActivityResult writes the returned path back onto the matching button.
 * onSaveInstanceState copies the current texts so edits survive recreation.
 */
package com.dordetro.lmplus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

public class FragmentProfileMainData extends Fragment implements View.OnClickListener{
    public EditText name;
    public Button folder_video;
    public Button folder_audio;
    public Button folder_text;
    public Button folder_app;
    /**
     * Request codes tell onActivityResult which folder button the selected directory belongs to.
     */
    static final int RESULT_VIDEO = 100;
    static final int RESULT_AUDIO = 101;
    static final int RESULT_TEXT = 102;
    static final int RESULT_APPLICATION = 103;
    
    public static FragmentProfileMainData newInstance(Profile profile) {
    	FragmentProfileMainData f = new FragmentProfileMainData();
    	Bundle args = new Bundle();
    	args.putString("name",profile.name);
    	args.putString("folder_video",profile.path_video);
    	args.putString("folder_audio",profile.path_audio);
    	args.putString("folder_text",profile.path_text);
    	args.putString("folder_app",profile.path_app);
    	f.setArguments(args);
    	return f;
    }    
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.fragment_profile_main, container, false);
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		
		// Views are found through the activity, so the inflated layout must already be attached
		// when this runs.
		name = (EditText)getActivity().findViewById(R.id.name);

        folder_video = (Button)getActivity().findViewById(R.id.folder_video);
        folder_audio = (Button)getActivity().findViewById(R.id.folder_audio);
        folder_text = (Button)getActivity().findViewById(R.id.folder_text);
        folder_app = (Button)getActivity().findViewById(R.id.folder_app);

        
    	// Saved state takes precedence, so text the user typed or picked is not reset to the
    	// profile's values after recreation.
    	if (savedInstanceState !=null){
            name.setText(savedInstanceState.getString("name"));
            folder_video.setText(savedInstanceState.getString("folder_video"));
            folder_audio.setText(savedInstanceState.getString("folder_audio"));
            folder_text.setText(savedInstanceState.getString("folder_text"));
            folder_app.setText(savedInstanceState.getString("folder_app"));
		}else{
        //Получаем данные из аргументов
        Bundle arg=getArguments();
        name.setText(arg.getString("name"));
        folder_video.setText(arg.getString("folder_video"));
        folder_audio.setText(arg.getString("folder_audio"));
        folder_text.setText(arg.getString("folder_text"));
        folder_app.setText(arg.getString("folder_app"));
		}
		
		folder_video.setOnClickListener(this);
        folder_audio.setOnClickListener(this);
        folder_text.setOnClickListener(this);
        folder_app.setOnClickListener(this);
		
		((ActivityProfileEdit)getActivity()).linkFragmentProfileMainData(this);
	}

    
    
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.folder_video:{
				// The button's current text is sent as the starting path, and the matching request
				// code marks which button to update.
				Intent videoIntent =new Intent(getActivity(),ActivitySelectDir.class).putExtra("path", ((Button)getActivity().findViewById(R.id.folder_video)).getText());
	            startActivityForResult(videoIntent, RESULT_VIDEO);			
				break;
			}
			case R.id.folder_audio:{
				Intent audioIntent =new Intent(getActivity(),ActivitySelectDir.class).putExtra("path", ((Button)getActivity().findViewById(R.id.folder_audio)).getText());
	            startActivityForResult(audioIntent, RESULT_AUDIO);
				break;
			}
			case R.id.folder_text:{
				Intent textIntent =new Intent(getActivity(),ActivitySelectDir.class).putExtra("path", ((Button)getActivity().findViewById(R.id.folder_text)).getText());
	            startActivityForResult(textIntent, RESULT_TEXT);
				break;
			}
			case R.id.folder_app:{
				Intent appIntent =new Intent(getActivity(),ActivitySelectDir.class).putExtra("path", ((Button)getActivity().findViewById(R.id.folder_app)).getText());
	            startActivityForResult(appIntent, RESULT_APPLICATION);
				break;
			}
		}
		
	}	

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks change nothing; unknown request codes are ignored, and a result must
        // carry a "path" extra.
        if (resultCode == Activity.RESULT_OK){
        	Bundle extras = data.getExtras(); 
            switch (requestCode){
            case RESULT_VIDEO:
            	((Button)getActivity().findViewById(R.id.folder_video)).setText(extras.getString("path"));
            	break;
            case RESULT_AUDIO:
            	((Button)getActivity().findViewById(R.id.folder_audio)).setText(extras.getString("path"));
            	break;
            case RESULT_TEXT:
            	((Button)getActivity().findViewById(R.id.folder_text)).setText(extras.getString("path"));
            	break;
            case RESULT_APPLICATION:
            	((Button)getActivity().findViewById(R.id.folder_app)).setText(extras.getString("path"));
            	break;
            }
        }
	    
    } 		
    
	@Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stored under the same keys as the arguments, so onActivityCreated reads either source
        // the same way.
        savedInstanceState.putString("name",((EditText)getActivity().findViewById(R.id.name)).getText().toString());
        savedInstanceState.putString("folder_video",((Button)getActivity().findViewById(R.id.folder_video)).getText().toString());
        savedInstanceState.putString("folder_audio",((Button)getActivity().findViewById(R.id.folder_audio)).getText().toString());
        savedInstanceState.putString("folder_text",((Button)getActivity().findViewById(R.id.folder_text)).getText().toString());
        savedInstanceState.putString("folder_app",((Button)getActivity().findViewById(R.id.folder_app)).getText().toString());
    }
    
}
