/*
 * Records microphone audio to an MP3 file, plays it back, and uploads it to a web service with a
 * speaker name, user id and category. onCreateView reads the arguments and builds the recorder and
 * the player, and onClick handles every button. startTimer runs a thread that posts one message
 * per second to uiCallback, which updates the mm:ss label, ends playback and caps recording at 30
 * minutes. uploadFile posts the file on a background thread and hands the result to handler, which
 * shows it on the UI. The isRecord and isTimerRunning flags are shared between the button code,
 * the timer thread and both handlers.
 */
package dalnenor.unity_better.home.speaketape;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.speaker.musicplayer.MusicService;

import com.uraroji.garage.android.mp3recvoice.RecMicToMp3;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class AudioRecordingFragment extends Fragment implements View.OnClickListener,MediaPlayer.OnCompletionListener{
	
	
	private Button btnStop,btnPlay,btnRecord;
	private TextView btnSend,timer;
	private ImageView btnBack;
	private RecMicToMp3 mRecMicToMp3;
	private boolean isRecord=false;
	private MediaPlayer player;
	private String path;
	private EditText edSpeakerName;
	private int sec=0;
	private int min=0;
	private ProgressDialog pgDialog;
	private String loginUserId;
	private Spinner mSpinner;
	private ArrayList<String> catArrayList;
	private ArrayList<Integer> catArrayListId;
	/**
	 * Category sent with the upload; it stays 1 until the spinner reports a selection.
	 */
	private int catergoryId=1;
	private Intent intentForService;
	/**
	 * Set only when starting a recording paused the music service, so that Stop knows it may send
	 * the resume message.
	 */
	private boolean isPauseFromAudioFragment;
	/**
	 * Read by the timer thread on every loop; clearing it ends ticking after the current
	 * one-second sleep.
	 */
	private boolean isTimerRunning;
	/**
	 * Seconds left of playback, counted down once per timer tick.
	 */
	private long duration;
	/**
	 * Each startTimer call replaces this, and an older thread quits once it sees it is no longer
	 * the current one, so only one thread keeps ticking.
	 */
	private volatile Thread threadTimer;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.audio_recording_fragment, container,false);
		btnStop=(Button)v.findViewById(R.id.btnStop);
		btnPlay=(Button)v.findViewById(R.id.btnPlay);
		btnRecord=(Button)v.findViewById(R.id.btnrecord);
		timer=(TextView)v.findViewById(R.id.tvTimer);
		btnSend=(TextView)v.findViewById(R.id.tvbtnDone);
		btnBack=(ImageView)v.findViewById(R.id.btnBack);
		edSpeakerName=(EditText)v.findViewById(R.id.edSpeakerName);
		mSpinner=(Spinner)v.findViewById(R.id.spinner1);
		// The arguments must hold "userId", "data" and "dataId"; "data" and "dataId" are parallel
		// lists, so a spinner position picks the id at the same index.
		loginUserId=getArguments().getString("userId");
		if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
			requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
		
		catArrayList=getArguments().getStringArrayList("data");
		catArrayListId=getArguments().getIntegerArrayList("dataId");
		
		player = new MediaPlayer();
		
		((TextView)v.findViewById(R.id.tvTitle)).setText("Speaker Tape");
		addItemsOnSpinner2();
		// The file name is fixed when the view is created, so every recording made in this view
		// writes to the same file.
		path=Environment.getExternalStorageDirectory()+"/Unity App/Audio Record/"+System.currentTimeMillis()+"_unity.mp3";
		// Creates the missing folders so the recorder can write the file.
		new File(path).getParentFile().mkdirs();
		mRecMicToMp3 = new RecMicToMp3(path, 8000);  
		btnStop.setOnClickListener(this);
		btnRecord.setOnClickListener(this);
		btnPlay.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		// Play and Stop start disabled and dimmed (alpha 50 of 255) because no recording exists
		// yet.
		btnPlay.setEnabled(false);
		btnStop.setEnabled(false);
		btnPlay.getBackground().setAlpha(50);
		btnStop.getBackground().setAlpha(50);
		// Every broadcast to the music service reuses this intent; the "activityMessage" extra is
		// overwritten before each send.
		intentForService=new Intent("send_to_service_data");//value should pass in Service
		
		
		player.setOnCompletionListener(this);
		((UnityTabActivity)requireActivity()).hideTabBar();
		return v;
	}
	
	/**
	 * Built with the constructing thread's looper, so handleMessage runs there and may touch views
	 * that the timer thread must not touch.
	 */
	private final Handler uiCallback=new Handler() 
	{
		@Override
		public void handleMessage (Message msg) 
		{
			duration--;
			// Example: a 3-second clip sets duration to 3, so the third tick brings it to 0 and
			// resets the buttons and the timer.
			if(!isRecord && duration==0)
			{
				isTimerRunning=false;
				btnStop.setEnabled(false);
				btnPlay.setEnabled(true);
				btnRecord.setEnabled(true);
			}
			// The label is drawn before sec is incremented. The first tick shows 00:00, and tick
			// 61 finds sec at 60 and shows 01:00.
			if(sec== 60) 
			{ 
				min++;
				sec = 0; 
			} 
			timer.setText(pad(min)+ ":"+ pad(sec));//update the timer textview
		
			sec++;
			
			// min first reaches 30 on tick 1801, right after 30:00 is shown. Recording then stops,
			// the buttons reset and the limit dialog opens.
			if(min>=30)
			{
				 mRecMicToMp3.stop(); 
				 isRecord=false;
				 btnStop.setEnabled(false);
				 btnPlay.setEnabled(true);
				 btnRecord.setEnabled(true);
				 isTimerRunning=false;
				 showLimitDialog();
			}
			
		}
	};
	
	/**
	 * Zeroes the counters and starts a new ticking thread; callers must set isTimerRunning to true
	 * first or the loop exits at once.
	 */
	private void startTimer()
	{
		sec = 0;//seconds  
		min = 0;
	
		threadTimer=  new Thread(){ 
			public void run(){ 
			    // The identity check makes a replaced thread exit even while isTimerRunning is
			    // still true.
			    while(isTimerRunning && threadTimer==this){ 
			        try {      
			            // The message only triggers a refresh; all counting happens in uiCallback
			            // on the handler's thread.
			            uiCallback.sendEmptyMessage(0); //send message to handler to refresh the timer
			            Thread.sleep(1000);//time=1000 for getting the timer tick every second            
			        } catch (Exception e) { 
						e.printStackTrace();
					} 
			   } 
			}
		};
		threadTimer.start();
	}
	private void showLimitDialog()
	{
		// The dialog cannot be dismissed with back, and both of its buttons only close it.
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("Maximum recording time limit reached")
		       .setCancelable(false)
		       .setPositiveButton("Send", new DialogInterface.OnClickListener() {
		           public void onClick(final DialogInterface dialog, final int id) {
		        	   
		           }
		       })
		       .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		           public void onClick(final DialogInterface dialog, final int id) {
		                
		           }
		       });
		builder.create().show();
	}
	
	/**
	 * Pads to two digits: 7 gives "07" and 12 gives "12".
	 */
	private String pad(int c) 
	{
	    if (c >= 10)
	        return String.valueOf(c);
	    else
	        return "0" + String.valueOf(c);
	}
	 
	/**
	 * Buttons are matched by identity. Any exception is caught here, and only a failed Play
	 * re-enables Record and shows a message.
	 */
	public void onClick(View v) {
		try{
		if(v.equals(btnRecord))
		{
			if(MusicService.isMediaPlayerRunning()==1)// if play then pause music
			{
				intentForService.putExtra("activityMessage", 13);
				getActivity().sendBroadcast(intentForService);
				// Remembered so the Stop button resumes only the music that this fragment paused.
				isPauseFromAudioFragment=true;
			}
			btnPlay.setEnabled(false);
			btnStop.setEnabled(true);
			btnRecord.setEnabled(false);
			mRecMicToMp3.start();
			isRecord=true;
			isTimerRunning=true;
			startTimer();
			btnStop.setEnabled(true);
			btnStop.getBackground().setAlpha(200);
			btnRecord.setEnabled(false);
			btnRecord.getBackground().setAlpha(50);
			btnPlay.setEnabled(false);
			btnPlay.getBackground().setAlpha(50);
			
		}
		else if(v.equals(btnStop))
		{
			// Sends message 12 only when recording paused the service and the service now reports
			// state 2.
			if(isPauseFromAudioFragment && MusicService.isMediaPlayerRunning()==2 )
			{
				intentForService.putExtra("activityMessage", 12);
				getActivity().sendBroadcast(intentForService);
			}
			if(isRecord)
			{
				mRecMicToMp3.stop();
				isRecord=false;
				btnStop.setEnabled(false);
				btnPlay.setEnabled(true);
				btnRecord.setEnabled(true);
				isTimerRunning=false;
			}
			// reset also stops any playback, so Stop ends recording and playback alike.
			player.reset();
			isTimerRunning=false;
			btnStop.setEnabled(false);
			btnStop.getBackground().setAlpha(50);
			btnRecord.setEnabled(true);
			btnRecord.getBackground().setAlpha(200);
			btnPlay.setEnabled(true);
			btnPlay.getBackground().setAlpha(200);
			
		}
		else if(v.equals(btnPlay))
		{
			if(MusicService.isMediaPlayerRunning()==1)// if play then pause music
			{
				intentForService.putExtra("activityMessage", 13);
				getActivity().sendBroadcast(intentForService);
			}
			btnRecord.setEnabled(false);
			player.reset();
			player.setDataSource(path);
			// prepare is synchronous and throws if the file is missing or unreadable, which lands
			// in the catch below.
			player.prepare();
			// Milliseconds to whole seconds, truncated: 4500 ms gives 4 ticks of countdown.
			duration= player.getDuration()/1000; 
			player.start();
			
			btnStop.setEnabled(true);
			btnStop.getBackground().setAlpha(200);
			btnRecord.setEnabled(false);
			btnRecord.getBackground().setAlpha(50);
			btnPlay.setEnabled(false);
			btnPlay.getBackground().setAlpha(50);
			
			isTimerRunning=true;
			startTimer();
		}
		
		else if(v.equals(btnSend))
		{
			// The name is checked before the file, so with both missing only the name message
			// shows.
			if(edSpeakerName.getText().toString().trim().length()==0)
			{
				Toast.makeText(getActivity(), "Please enter the speaker name.",
						Toast.LENGTH_SHORT).show();
			}
			else if(!new File(path).isFile())
			{
				Toast.makeText(getActivity(), "Please record audio file.",
						Toast.LENGTH_SHORT).show();
			}
			else{
				// The progress dialog stays up until handler gets the upload result.
				disableUserInteraction();
				uploadFile();
			}
			
		}
		else if(v.equals(btnBack))
		{
			if(isRecord)
			{
				mRecMicToMp3.stop();
				isRecord=false;
			}
			isTimerRunning=false;
			player.stop();
			player.reset();
			// popBackStackImmediate removes this fragment; the transaction itself carries no
			// operations.
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			getActivity().getSupportFragmentManager().popBackStackImmediate();
			fragmentTransaction.commit();
		}
		}catch (Exception e) {
			e.printStackTrace();
			if(v.equals(btnPlay))
			{
				btnRecord.setEnabled(true);
				Toast.makeText(getActivity(), "Unable to play the recording.", Toast.LENGTH_SHORT).show();
			}
		}
	}
	

	/**
	 * Turns the selected position into an id from the parallel "dataId" list.
	 */
	private class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		 
			public void onItemSelected(AdapterView parent, View view, int pos,long id) {
				catergoryId=catArrayListId.get(pos);
	 
			}
		 
			public void onNothingSelected(AdapterView parent) {
			}
	 
		}
	private void disableUserInteraction()
	{
		// One dialog is created lazily and reused for later uploads.
		if(pgDialog==null)
		{
			pgDialog = new ProgressDialog(getActivity());
			pgDialog.setMessage("Please wait..");
			pgDialog.setCancelable(false);
		}
		pgDialog.show();
	}
	
	private void enableUserInteraction()
	{
		if(pgDialog!=null && pgDialog.isShowing())
		{
			pgDialog.cancel();
		}
	}
	/**
	 * Networking runs off the main thread; the outcome goes back through handler as "success" or
	 * "fail" in message.obj.
	 */
	private void uploadFile()
    {
		final File sourceFile = new File(path);
    	
    	
    	Thread t=new Thread(){
    		public void run(){
    			Message message=Message.obtain();
    			try 
    	    	{
    	    		HttpClient httpClient = new DefaultHttpClient();
    				// The host comes from the system property "unity.postaudio.host" and falls
    				// back to the built-in default when unset.
    				HttpPost httpPost = new HttpPost("http://"+System.getProperty("unity.postaudio.host", "203.0.113.10")+"/UnityService/PostAudio.aspx");
    				MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
    		
    				FileBody fileBody = new FileBody(sourceFile);
    				StringBody stringBody1 = new StringBody(loginUserId+"");
    				StringBody stringBody2 =new StringBody("unity_better");
    				// Only the speaker name is encoded as UTF-8, so non-ASCII names survive; the
    				// other parts are plain ids or fixed text.
    				StringBody stringBody3 =new StringBody(edSpeakerName.getText().toString(), Charset.forName("UTF-8"));
    				StringBody stringBody4 =new StringBody(catergoryId+"");
    				entity.addPart("UserID", stringBody1);
    				entity.addPart("Name", stringBody3);
    				entity.addPart("Topic", stringBody2);
    				entity.addPart("AudioFile", fileBody);
    				entity.addPart("TapeCatID", stringBody4);
    				httpPost.setEntity(entity);
    				HttpResponse reponsePost = httpClient.execute(httpPost);
    				HttpEntity resEntity = reponsePost.getEntity();
    				if (resEntity != null)
    				{
    					String response=EntityUtils.toString(resEntity);
    					Log.e("Loggerrrrrrrrrr", "audio rec" + response);
    					JSONObject jObj=new JSONObject(response);
    					// ErrCode 0 counts as success. A missing key or invalid JSON throws and
    					// becomes "fail" in the catch.
    					if(jObj.getInt("ErrCode")==0)
    					{
    						message.obj="success";
    					}
    					else
    					{
    						message.obj="fail";
    					}
    					
    				}
    			
    	    	}
    	    	catch(Exception e){
    	    		e.printStackTrace();
    	    		message.obj="fail";
    	    	}
    	    	// Always sent. If the response had no entity, obj stays null and handler treats it
    	    	// as a failure.
    	    	handler.sendMessage(message);
    		}
    	};
    	t.start();
    }
	
	 /**
	  * The OK button stops playback and leaves this screen by popping the back stack.
	  */
	 private void showAlertDialog(String message)
	    {
	        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();// Set Dialog Title
	        alertDialog.setTitle(getResources().getString(R.string.app_name));// Set Dialog Message
	        alertDialog.setMessage(message);
	        alertDialog.setIcon(R.drawable.ic_launcher);// Set Icon
	 
	        // Set OK Button
	        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	            public void onClick(final DialogInterface dialog, final int which) 
	            {
	            	player.stop();
	    			player.reset();
	    			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
	    			getActivity().getSupportFragmentManager().popBackStackImmediate();
	    			fragmentTransaction.commit();
	            }
	        });
	 
	        // Showing Alert Message
	        alertDialog.show();
	    }
	    
    /**
     * Runs on the thread that created the fragment, so it can close the progress dialog and show
     * UI.
     */
    private Handler handler=new Handler() {
    	  public void handleMessage (Message msg) 
  		{
    		  enableUserInteraction();
    		  // Anything other than the exact string "success", including null, shows the retry
    		  // message.
    		  if("success".equals(msg.obj))
    		  {
    			  showAlertDialog("Tape has been successfully uploaded.");
    		  }
    		  else
    		  {
    			  Toast.makeText(getActivity(), "Please try again.", Toast.LENGTH_SHORT).show();
    		  }
  		}
    };
    
    // add items into spinner dynamically
 	private void addItemsOnSpinner2() {
 	 
 		  // The spinner shows the names list; positions line up with catArrayListId for
 		  // MyOnItemSelectedListener.
 		  final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
 				  getActivity(), android.R.layout.simple_spinner_item,catArrayList);
 		  dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
 		  mSpinner.setAdapter(dataAdapter);
 		  mSpinner.setOnItemSelectedListener(new MyOnItemSelectedListener());

 	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) 
	{
			// When playback ends, message 12 goes to the music service only if it reports state 2.
			if(MusicService.isMediaPlayerRunning()==2 )
			{
				intentForService.putExtra("activityMessage", 12);
				getActivity().sendBroadcast(intentForService);
			}
		
		btnPlay.setEnabled(true);
		btnPlay.getBackground().setAlpha(200);
		btnStop.setEnabled(false);
		btnStop.getBackground().setAlpha(50);
		btnRecord.setEnabled(true);
		btnRecord.getBackground().setAlpha(200);
		// Clearing the flag lets the timer thread exit after its current sleep.
		isTimerRunning=false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(isRecord)
		{
			mRecMicToMp3.stop();
			isRecord=false;
		}
		isTimerRunning=false;
		// After release the player cannot be reused, so the flags above are cleared first to stop
		// any further timer or recorder work.
		player.release();
	}
 	
 	
}
