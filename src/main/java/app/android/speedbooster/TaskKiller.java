/*
 * Shows the running apps in a list, lets the user tick rows, and kills the processes of the ticked
 * apps. LoadingApps fetches the app list off the UI thread and then installs a fresh
 * UsageListAdapter. That adapter's constructor resets killedApp_List, the shared set of ticked
 * apps that the row toggles, the select-all button and the kill button all read or change. A kill
 * clears both lists, plays a three-stage banner animation, and reloads the list six seconds later.
 */
package app.android.speedbooster;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import app.android.speedbooster.utility.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Lists running apps, lets the user tick rows, and kills the ticked ones. Ticks are collected in
 * killedApp_List, which every new UsageListAdapter replaces with a new list.
 */
public class TaskKiller extends Activity {	
 
	/**
	 * Banner frame that the kill animation chain shows, recentres, shakes and then hides.
	 */
	FrameLayout animframe;
	ImageView kill;
	ImageView refresh;
	TextView numapp;
	protected List<AppDetail> killedApp_List;
	ToggleButton selectAll;
	/**
	 * sizeOfApp holds how many apps the last kill press covered; scrHeight stays 0 on the
	 * older-API branch in onCreate.
	 */
	int sizeOfApp = 0,scrWidth = 0,scrHeight = 0;	
	/**
	 * Backing list of the current adapter. LoadingApps replaces it, and a kill clears it in place
	 * so the shown list empties.
	 */
	private List<AppDetail> listApp;
	private ListView list;
	private ArrayAdapter<AppDetail> adapter;	
	/**
	 * Created with the activity, so the delayed reload after a kill runs on the main thread;
	 * onDestroy drops anything still queued.
	 */
	private Handler handler = new  Handler();

	/**
	 * First stage of the kill banner. The in-from-left slide makes the frame visible when it
	 * starts, and when it ends it hands over to the shake.
	 */
	Animation.AnimationListener animListen = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			animframe.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			animation.setFillAfter(true);
			// Takes the parent frame's layout params, sets centre gravity on that same object and
			// applies it to the banner, so the shake plays in the middle of the screen.
			FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) ((FrameLayout) findViewById(R.id.parentframe)).getLayoutParams();
			p.gravity = Gravity.CENTER;
			animframe.setLayoutParams(p);
			Animation shake = AnimationUtils.loadAnimation(TaskKiller.this, R.anim.shake);
			shake.setAnimationListener(shakelisten);
			animframe.setAnimation(shake);
		}
	};

	/**
	 * Second stage: when the shake ends, the banner is given the out-to-right slide.
	 */
	Animation.AnimationListener shakelisten = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			Animation endanim = Utility.outToRightAnimation();
			endanim.setAnimationListener(endlistener);
			animframe.setAnimation(endanim);
		}
	};

	/**
	 * Last stage: hides the banner once it has slid out.
	 */
	Animation.AnimationListener endlistener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			animframe.setVisibility(View.GONE);
			animation.setFillAfter(true);
		}
	};

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apps_list);	
               
		Button button = (Button) findViewById(R.id.killnow);
		list = (ListView) findViewById(R.id.list);     
		kill = (ImageView) findViewById(R.id.kill);
		refresh = (ImageView) findViewById(R.id.refresh); 
		selectAll=(ToggleButton) findViewById(R.id.selectall);
		animframe = (FrameLayout) findViewById(R.id.appframe);
		numapp = (TextView) findViewById(R.id.numapps);	
		
		// API 13 and up reads both width and height through getSize; older devices only get a
		// width, so scrHeight keeps 0.
		Display display = getWindowManager().getDefaultDisplay();		
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1){
			Point size = new Point();
			display.getSize(size);
			scrWidth = size.x;
			scrHeight = size.y;
		}else{
			scrWidth = display.getWidth();
		}
		
		// First load of the list; killedApp_List stays null until its onPostExecute builds an
		// adapter.
		new LoadingApps(this).execute();
			
		kill.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				// The count is taken before the lists are cleared so the toast can still report
				// it, e.g. three ticked apps give "3 apps successfully cleared".
				sizeOfApp = killedApp_List.size();
				
				if (killedApp_List.size() > 0) {
					for (int i = 0; i < killedApp_List.size(); i++) {
						AppDetail app = killedApp_List.get(i);
						ActivityManager activity_mngr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
						// Above API 7 the process is killed with killBackgroundProcesses; if that
						// throws, and on older APIs, restartPackage is used instead.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1){
							try {
								activity_mngr.killBackgroundProcesses(app.packageName);
							} catch (Exception e) {
								activity_mngr.restartPackage(app.packageName);
							}
						} else {
							activity_mngr.restartPackage(app.packageName);
						}
					}
					killedApp_List.clear();
					// listApp is the adapter's own list object, so clearing it and notifying the
					// adapter empties the shown rows until the reload.
					listApp.clear();

					Animation inanim = Utility.inFromLeftAnimation();
					inanim.setAnimationListener(animListen);
					animframe.startAnimation(inanim);
					
					if (adapter!=null)
						adapter.notifyDataSetChanged();
					
					if (sizeOfApp ==1)
						Toast.makeText(TaskKiller.this, sizeOfApp+" app successfully cleared", Toast.LENGTH_SHORT).show();
					else if (sizeOfApp >1)
						Toast.makeText(TaskKiller.this, sizeOfApp+" apps successfully cleared", Toast.LENGTH_SHORT).show();						
					
					// Reloads the list 6000 ms after the kill; onDestroy removes this runnable if
					// it is still pending.
					handler.postDelayed(new Runnable() {						
						@Override
						public void run() {
							
							new LoadingApps(TaskKiller.this).execute();	
						}
					}, 6000);
				}
				else
				{
					Toast.makeText(TaskKiller.this, "None of application selected to kill", Toast.LENGTH_SHORT).show();
				}	
				
				selectAll.setChecked(false);				
			}
		});
		
		refresh.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				// Unticks select-all because the adapter built after the reload starts with no row
				// ticked.
				selectAll.setChecked(false);
				new LoadingApps(TaskKiller.this).execute();
					
			}
		});
		
		selectAll.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				// Select-all rebuilds the adapter with every row checked or unchecked. Building it
				// also refills killedApp_List with every app, or empties it.
				if(listApp.size()>0)
				{
				   if(selectAll.isChecked())
				   {
					   adapter = new UsageListAdapter(TaskKiller.this, listApp,true);
	                   list.setAdapter(adapter);	                   	                 
				   }
				   else if(!selectAll.isChecked())
				   {	
					   adapter = new UsageListAdapter(TaskKiller.this, listApp,false);
		               list.setAdapter(adapter);	                   
				   }
				}				
			}
		});
			
			
		
	}
	/**
	 * Fetches the app list on a worker thread behind a progress dialog, then installs a new
	 * adapter with no row ticked and refreshes the RAM figures through Utility.
	 */
	public class LoadingApps extends AsyncTask<Void,Void,Void>{	
		private Context context;
		private ProgressDialog progress;
		private long availMegs;
		
		public LoadingApps(Context context) {
			this.context = context;
		}
		@Override
		protected void onPreExecute() {
			
			progress = ProgressDialog.show(context,"Processing...", "Fetching applications...");
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			listApp = new Vector<AppDetail>();

			// get FreeRam
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);			
			activityManager.getMemoryInfo(mi);
			// Converts bytes to whole megabytes, rounding down: 524288000 bytes give 500.
			availMegs = mi.availMem / 1048576L;

			// Up to API 21 the apps come from Utility.getApplictions, and on later versions from
			// Utility.getServicesInfo.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP)
				listApp = Utility.getApplictions(TaskKiller.this);
			else			
				listApp = Utility.getServicesInfo(TaskKiller.this);			
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread, so the list view and adapter are only touched here, after the
			// background work.
			progress.dismiss();
			
			// A new adapter also replaces killedApp_List with an empty list, dropping any earlier
			// ticks.
			adapter = new UsageListAdapter(TaskKiller.this, listApp,false);
			list.setAdapter(adapter);
			
			Utility.fetchRamUse(TaskKiller.this);
			Utility.fetchRam(TaskKiller.this);
			
			super.onPostExecute(result);
		}	
		
		
	}
	@Override
	public void onBackPressed() {
		// The back press goes to the parent activity, so this screen has to run embedded in one.
		getParent().onBackPressed();	
	}	
	@Override
	protected void onResume() {
		
		super.onResume();
		
	}
	@Override
	protected void onDestroy() {
		// A reload still pending from a kill must not run on the closed screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	/**
	 * Binds AppDetail rows to list items with a name, memory figure, icon and toggle, and keeps
	 * each toggle in step with killedApp_List.
	 */
	private class UsageListAdapter extends ArrayAdapter<AppDetail> {		
		Activity ctx;
		List<AppDetail> _list;

		/**
		 * flag sets the initial checked state of every row. killedApp_List starts with every app
		 * of the list when flag is set, else empty.
		 */
		public UsageListAdapter(Activity context,List<AppDetail> list,boolean flag) {
			super(context, R.layout.list_child_view,list);
			ctx = context;
			_list = list;	
			killedApp_List = new ArrayList<AppDetail>();
			if (flag)
				killedApp_List.addAll(list);
		}
		
		/**
		 * getView reads rows from _list, while ArrayAdapter's row count still comes from the list
		 * passed to the constructor.
		 */
		public void updateResults(ArrayList<AppDetail> updateList) {
			//Stores the current instance of the ArrayList that the adapter is using to create each row in the list
			_list = updateList;
			//Update the adapter to reflect the new list
			notifyDataSetChanged();
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final AppDetail appD = _list.get(position);
			
			View row = convertView;
			final ViewHolder viewHolder;
			// New rows are inflated and given a ViewHolder plus one toggle listener; recycled rows
			// reuse both through the row's tag.
			if (convertView == null) {
				row = ctx.getLayoutInflater().inflate(R.layout.list_child_view,null);				
				viewHolder = new ViewHolder();
				viewHolder._name = (TextView) row.findViewById(R.id.child_name);
				viewHolder._mmry = (TextView) row.findViewById(R.id.child_name_size);
				viewHolder._icon = (ImageView) row.findViewById(R.id.child_icon);
				
				Utility.setTypeface(viewHolder._name,ctx);
				Utility.setTypeface(viewHolder._mmry,ctx);
				
				viewHolder._check = (ToggleButton) row.findViewById(R.id.child_check);				
				
				viewHolder._check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						// The position comes from the toggle's tag, not from the captured
						// position, because a recycled row shows a different app than when its
						// listener was made.
						int getPosition = (Integer) buttonView.getTag();						
						AppDetail app = _list.get(getPosition);

						if (isChecked) {
							// Adds only if the app is not already present, so repeated checks
							// leave a single entry.
							if (!killedApp_List.contains(app))
								killedApp_List.add(app);
						} else {
							// Unticking removes every entry with the same package name, ignoring
							// case. The i-- re-reads the index that a removal shifted into: for
							// [a, A, b], unticking a removes both a and A.
							for(int i=0;i<killedApp_List.size();i++)
							{
								AppDetail application = killedApp_List.get(i);
								if(app.packageName.equalsIgnoreCase(application.packageName))
								{									
									killedApp_List.remove(application);
									i--;
								}								
							}							
						}
					}
				});
				row.setTag(viewHolder);				
			} else {
				viewHolder = (ViewHolder) row.getTag();
			}
			
			// This is set on every bind and before setChecked below, because setChecked can fire
			// the listener, which must find this row's current position.
			viewHolder._check.setTag(position);

			row.setTag(R.id.child_icon, viewHolder._icon);
			row.setTag(R.id.child_name, viewHolder._name);
			row.setTag(R.id.child_name_size, viewHolder._mmry);	
			row.setTag(R.id.child_check, viewHolder._check);	
						
			if (appD.icon != null)
				viewHolder._icon.setImageDrawable(appD.icon);	         
	        	        
	        viewHolder._name.setText(appD.appName);
	        viewHolder._mmry.setText("Memory Used: " +appD.memory+ " M ");
	        // Each row shows whether its app is in killedApp_List, so a recycled row neither
	        // carries the tick of the app it showed before nor drops the tick of the one it shows.
	        viewHolder._check.setChecked(killedApp_List.contains(appD));
			
			return (row);
		}

		class ViewHolder {
			protected TextView _name;
			protected TextView _mmry;
			protected ImageView _icon;
			protected ToggleButton _check;
		}
	}
	
}
