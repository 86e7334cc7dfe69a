/*
 * Runs a full-screen weather screen for up to five saved cities: today's conditions at the top,
 * tomorrow and the day after beside them, and a scrolling bottom strip with one item per city.
 * City names live in the "showcitys" list, accessed through read, save and addcity. onCreate seeds
 * that list and builds every panel, then onPostCreate calls buildAllCityViews, whose worker thread
 * fetches all cities at once, caches up to three entries per city in hmweather and whdata.dat, and
 * posts to handler. handler applies the results on the thread that created the activity, and its
 * message codes also coordinate start-up: 3 releases the threads polling isRequestOk and 5 builds
 * the city editor row. onKeyDown is a focus-driven state machine across the bottom strip, the city
 * manager row, the per-city operations popup, the province list and the area roller.
 */
package com.lanvezo.ott.weather;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.weather.bean.NWeaInfo;
import com.lanvezo.ott.weather.bean.WeatherItem;
import com.lanvezo.ott.weather.env.OttContext;
import com.lanvezo.ott.weather.manager.WeatherManager;
import com.lanvezo.ott.weather.tool.ObjFileOper;
import com.lanvezo.ott.weather.tool.WeatherDataHandler;
import com.lanvezo.ott.weather.view.BesMainBottomView;
import com.lanvezo.ott.weather.view.BesMainScrollbotView;
import com.lanvezo.ott.weather.view.CityOperFrm;
import com.lanvezo.ott.weather.view.CitySelFrm;
import com.lanvezo.ott.weather.view.CityTag;
import com.lanvezo.ott.weather.view.LoadingDialog;
import com.lanvezo.ott.weather.view.ManageCityFrm;
import com.lanvezo.ott.weather.view.SlowScrollView;

import java.io.FileNotFoundException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class BesweatherActivity extends BesDefaultActivity {
	private final String TAG="BesweatherActivity";
	/**
	 * Screen size in pixels, set once in onCreate from the display metrics; resetWidth and
	 * resetHeight scale against it, so they return 0 if called before that point.
	 */
	private static int screenW = 0;
	private static int screenH = 0;
	TextView betdegree;
	TextView weather;
	TextView wind;
	TextView windpower;
	TextView update_time;
	TextView wherther_date;
	TextView wherther_week;
	TextView wherther_time;
	TextView city;
	TextView degree;
	TextView toweather;
	TextView totemperature;
	private ImageView tomimg;
	private TextView mTomorrow;

	TextView aftoweather;
	TextView aftotemperature;
	private ImageView aftomimg;
	private TextView mAfterTomorrow;
	

	/**
	 * curwhs feeds the today panel through setDefWeather and nexwhs feeds the next-days panel
	 * through setNextWeather; worker threads replace them and the handler reads them after the
	 * matching message arrives.
	 */
	List<NWeaInfo> curwhs;
	List<NWeaInfo> nexwhs;
	/**
	 * City name to at most three forecast entries, rebuilt on each full refresh;
	 * buildTodayCityViews and setBottomWeatherMsg read from it instead of fetching again.
	 */
	private HashMap<String, List<NWeaInfo>> hmweather;
	/**
	 * City most recently chosen for the top panel; set on the UI thread before the worker thread
	 * that reads it is started.
	 */
	public String nowCityName;
	private ImageView ummarking;
	private ImageView mainleftarrows;
	private ImageView mainrightarrows;
	private TextView bescheckcity;
	
	boolean isFirst = true;
	/**
	 * Saved city names in stored order; index 0 is the city shown on a full refresh, index k fills
	 * bottom item k+1, and checkCityPosition n selects index n-1.
	 */
	public String[] citys ;
	/**
	 * Area names fed to the roller, repeated until there are at least 11 (see showAreas).
	 */
	private String[] cityarray;

	/**
	 * Message codes: 1 full refresh, 2 one city from cache, 3 weather request ready, 4 fetch
	 * failed, 5 rebuild the manager row; any other code, such as 999 for a city with no cached
	 * data, hides the spinner and shows the error toast.
	 */
	public final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int tag = msg.what;
			// Result of buildTodayCityViews: only the top panels change, the bottom strip keeps
			// its items.
			if (tag == 2) {
				setDefWeather(curwhs);
				setNextWeather(nexwhs);
				progressBar.dismiss();
			}
			else if(tag==1){
				// Full refresh: the top panels show city 1, then each bottom item is filled from
				// hmweather; items 2 to 5 get their flag set only when a city occupies that slot,
				// and DPAD_RIGHT checks that flag before moving focus onto them.
				setDefWeather(curwhs);
				setNextWeather(nexwhs);
				String cityName1 = "";
				if(citys.length>0){
					cityName1 = citys[0];
				}
				WeatherItem item1 = tmainview.getWeatherItem1();
				String cityName2 = "";
				if(citys.length>1){
					cityName2 = citys[1];
				}
				
				WeatherItem item2 = tmainview.getWeatherItem2();
				String cityName3 = "";
				if(citys.length>2){
					cityName3 = citys[2];
				}
				WeatherItem item3 = tmainview.getWeatherItem3();
				String cityName4 = "";
				if(citys.length>3){
					cityName4 = citys[3];
				}
				WeatherItem item4 = tmainview.getWeatherItem4();
				String cityName5 = "";
				if(citys.length>4){
					cityName5 = citys[4];
				}
				WeatherItem item5 = tmainview.getWeatherItem5();
				
				// Item 1 is filled but its flag is never set here; moving right from position 0 to
				// item 1 does not check it.
				if (!"".equals(cityName1.trim())) {
					setBottomWeatherMsg(item1, cityName1);
				}
				
				if (!"".equals(cityName2.trim())) {
					setBottomWeatherMsg(item2, cityName2);
					item2.setFlag(true);
				}
				else {
					item2.setFlag(false);
				}
			
				if (!"".equals(cityName3.trim()) && cityName3 != null) {
					setBottomWeatherMsg(item3, cityName3);
					item3.setFlag(true);
				}
				else {
					item3.setFlag(false);
				}
				if (!"".equals(cityName4.trim())) {
					setBottomWeatherMsg(item4, cityName4);
					item4.setFlag(true);
				}
				else {
					item4.setFlag(false);
				}
				if (!"".equals(cityName5.trim())) {
					setBottomWeatherMsg(item5, cityName5);
					item5.setFlag(true);
				}
				else {
					item5.setFlag(false);
				}
				// The spinner may already be gone, and dismiss can throw when the window is no
				// longer attached, so it is guarded and wrapped.
				if (progressBar!=null && progressBar.isShowing()) {
					try{
						progressBar.dismiss();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
			
			else if(tag==3){
				// Sent from onCreate once the weather manager exists; both polling threads proceed
				// only after this flag turns true.
				isRequestOk = true;
			}
			else if(tag==4){
				// The retry dialog appears only while the spinner is showing, so a failure
				// reported after the spinner is gone is not shown.
				if (progressBar!=null && progressBar.isShowing()) {
					try{
						progressBar.dismiss();
						dialog();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
			else if(tag==5){
				// Posted by the onCreate thread after isRequestOk; the row needs the saved list
				// that onCreate may have just seeded.
				formartEditCityActivity();
			}
			else {
				// Reached for code 999 from buildTodayCityViews and any other unlisted code.
				if (progressBar!=null && progressBar.isShowing()) {
					progressBar.dismiss();
				}
				Toast.makeText(getApplicationContext(), R.string.errorhint, Toast.LENGTH_LONG).show();
			}
			// Every message redraws the bottom strip, including the ones that only change a flag.
			tmainview.postInvalidate();
		}
	};

	/**
	 * The arrows scroll the bottom strip; any other clicked view is shown as the top city through
	 * buildTodayCityViews.
	 */
	public View.OnClickListener weatherOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LogUtils.debug(TAG, "enter onClick");
			int id = v.getId();
			if (id == R.id.mainleftarrows) {
				tmainview.moveLeft();
			} else if (id == R.id.mainrightarrows) {
				tmainview.moveRight();
			} else if (id != 2131234817 && id != R.id.city) {
				// Views other than the city label and the view with the literal id are cast to
				// WeatherItem; a view of another type throws here and the click is only logged.
				try {
					WeatherItem weatherItem = (WeatherItem) v;
					buildTodayCityViews(weatherItem.getCityname());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	
	/**
	 * Overlay inflated from besweather_showcitys that holds the province list, the area roller and
	 * the add-result banner.
	 */
	RelativeLayout addCitysMenuView;
	private RelativeLayout bescityslay;
   	private RelativeLayout tcitylistlay;
   	
   	RelativeLayout manageCityNote;
	public BesweatherActivity besweatherActivity;
	LinearLayout showcitys;
	private LinearLayout addmarklay;
	private ImageView bg;
	SlowScrollView mshowcitys;
	private ImageView markimg;
	private TextView markadd;
	private TextView markaddmsg;
	
	RelativeLayout main;
	public WeatherHandler whand;
	HashMap<String, List<String>> cityhm;
	ArrayList<String> proviceList;
	
	
	/**
	 * Only checkcityLay is ever added to this list.
	 */
	ArrayList<View> arrayview;
	/**
	 * HotCityItems of the manager row in on-screen order, with the add-city item appended when
	 * there is room; focusPosition-1 indexes it, so it must be rebuilt with the row.
	 */
	ArrayList<View> arrCityView;
	FrameLayout editCityMenuView;
	private ImageView deltcdef;
	private TextView deldefcity;
	private ImageView tcdef;
	private TextView setdefcity;
	private ImageView closebtn;
	TextView txtNote;
	TextView addTag;
	
	private Toast toast;
	private View toastRoot;
	private TextView toastText;
	
	RelativeLayout weatherBottomview ;
	ImageView weatherbottombg ;
	private BesMainBottomView mainbotview;
	private BesMainScrollbotView tmainview;
	LinearLayout editmenu1;
	LinearLayout editmenu2;
	
	private LoadingDialog progressBar;
	/**
	 * Marker drawn over the roller's middle row; a new one is created on each showAreas call.
	 */
	CityTag citytag;
	RelativeLayout checkcityLay;
	HotCityItem cityItem;
	HotCityItem addCityItem;
	/**
	 * Province entry that opened the roller; back from the roller gives focus to it again.
	 */
	View selectTextView;
	// first view id of the selectable entries in the city list
	int idStart = 0x7F880000;
	/**
	 * Id of the last province entry, set by showcitys; DPAD_DOWN stops there.
	 */
	int idEnd = 0;
	
	
	private LayoutInflater mInflater;
	/**
	 * Focused cell of the bottom strip: 0 is the manage-cities cell, 1 to 5 are city items; ENTER
	 * at 0 opens the manager, ENTER at n shows citys[n-1].
	 */
	private int checkCityPosition = 0;
	
	/**
	 * Changed together with focusPosition while focus stays on a real city, never while it is on
	 * the add-city slot.
	 */
	private int cityPosition = 1;
	
	/**
	 * 1-based slot of the manager row; slot citys.length+1 is the add-city item when fewer than
	 * five cities are stored.
	 */
	private int focusPosition = 1;
	
	boolean isMove = false;
	/**
	 * Set when back leaves the city manager.
	 */
	boolean isreturn = false;
	/**
	 * Set when a long press opens the operations popup and cleared by onKeyUp, so ENTER events
	 * that are still part of that press are not taken as a choice in the popup.
	 */
	boolean isKeyDown = false;
	
    /**
     * Time of the last accepted left or right move in the bottom strip; moves within 500 ms of it
     * are ignored.
     */
    long operTime = 0;
	/**
	 * Time of the last back press that showed the exit hint.
	 */
	long exitTime = 0;
	
	/**
	 * True while the city in the popup is already the default (slot 1); ENTER on "set as default"
	 * then does nothing.
	 */
	public boolean setDefFlag = true;
	
	/**
	 * Set when the manager adds, removes or reorders a city; back from the manager then runs a
	 * full refresh instead of only returning focus.
	 */
	private boolean isUpdate = false;
	
	/**
	 * Builds the whole screen in one pass; the body sits in a single try, so an exception part way
	 * leaves later panels uninitialised and is only printed.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		try {
		// Initialised before the weather manager is used below.
		OttContext.getInstance().init(getApplicationContext());
		
		// Only when a manager exists is message 3 sent, so both isRequestOk polling threads depend
		// on this branch.
		if(mWeatcManager != null){
			defaultCityName = mWeatcManager.getDefaultCity();
			
			initDefaultCityName = defaultCityName;
			// An empty saved list is seeded with the service's default city plus a trailing comma,
			// or with the fallback city string; a null or non-empty result goes to checkDefCity
			// with the default city instead.
			String[] citys = read("showcitys");
			if (citys != null && citys.length == 0) {
				if (defaultCityName != null) {
					save("showcitys", defaultCityName+",");
				}
				else {
					LogUtils.showLog(TAG, "default city from service is null,set shanghai");
					save("showcitys", getString(R.string.weathershanghai));
				}
			}
			else {
				checkDefCity(defaultCityName);
			}
			// Queued rather than set directly, so isRequestOk turns true only after onCreate
			// returns and the handler runs.
			handler.sendEmptyMessage(3);
		}
		
		// Must run before any resetWidth or resetHeight call below, all of which scale from these
		// values.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels;
		screenH = dm.heightPixels;
		besweatherActivity = this;
		
		// The layout is set before initView, whose findViewById calls need it.
		setContentView(R.layout.besweather_main);
		setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		initView();
		arrayview = new ArrayList<View>();
		arrCityView = new ArrayList<View>();
		main = (RelativeLayout) findViewById(R.id.main);
		checkcityLay = (RelativeLayout) findViewById(R.id.checkCitylay);
		
		Resources r = getResources();  
		// Highlight frame that moveto places over a slot of the manager row, at height citysel_h
		// below hotitem_margintop.
		manageCityFrm = new ManageCityFrm(this);
		android.widget.RelativeLayout.LayoutParams manageCityFrmLayoutParams =
				new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.citysel_h));
		manageCityFrmLayoutParams.topMargin = r.getDimensionPixelSize(R.dimen.hotitem_margintop);
		main.addView(manageCityFrm, manageCityFrmLayoutParams);
		// Full-screen backdrop for the manager, with its title, default-city label, key hint and
		// five-city hint added on top.
		manageCityNote = new RelativeLayout(this);
		manageCityNote.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		 RelativeLayout.LayoutParams manageCityNoteLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		main.addView(manageCityNote, manageCityNoteLayoutParams);
		manageCityNote.setBackgroundResource(R.drawable.besweather_cityback);
		progressBar = new LoadingDialog(BesweatherActivity.this,R.style.dialog);
	
		TextView txtEditList = new TextView(this);
		txtEditList.setTextColor(0xffffffff);
		txtEditList.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		txtEditList.setText(R.string.citychangemanage);
		RelativeLayout.LayoutParams txtEditListLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		txtEditListLayoutParams.leftMargin = resetWidth(50);
		txtEditListLayoutParams.topMargin = resetHeight(32);
		manageCityNote.addView(txtEditList, txtEditListLayoutParams);
		
		TextView txtCityDef = new TextView(this);
		txtCityDef.setTextColor(0xff494949);
		txtCityDef.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		txtCityDef.setGravity(Gravity.CENTER);
		txtCityDef.setText(R.string.defaultcity);
		RelativeLayout.LayoutParams txtCityDefLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		txtCityDefLayoutParams.leftMargin = r.getDimensionPixelOffset(R.dimen.defcity_marginLeft);
		txtCityDefLayoutParams.topMargin = r.getDimensionPixelSize(R.dimen.defcity_marginTop);
		manageCityNote.addView(txtCityDef, txtCityDefLayoutParams);
		
		// Key hint under the row; resetHotCity changes its text as focus moves.
		txtNote = new TextView(this);
		txtNote.setTextColor(0xff9c9c9c);
		txtNote.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		txtNote.setGravity(Gravity.CENTER);
		txtNote.setText(R.string.pressoktodeletethiscity);
		RelativeLayout.LayoutParams txtNoteLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		txtNoteLayoutParams.leftMargin = 0;
		txtNoteLayoutParams.topMargin = r.getDimensionPixelSize(R.dimen.note_marginTop);
		manageCityNote.addView(txtNote, txtNoteLayoutParams);
		
		// Five-city hint, hidden until formartEditCityActivity places it under the add slot or the
		// fifth city.
		addTag = new TextView(this);
		addTag.setTextColor(0xff494949);
		addTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		txtEditList.setGravity(Gravity.CENTER);
		addTag.setText(R.string.nomore5city);
		RelativeLayout.LayoutParams addTagLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		addTagLayoutParams.leftMargin = r.getDimensionPixelSize(R.dimen.addtag_marginleft);
		addTagLayoutParams.topMargin = r.getDimensionPixelSize(R.dimen.addtag_marginTopInit);
		manageCityNote.addView(addTag, addTagLayoutParams);
		addTag.setVisibility(View.INVISIBLE);
		// Manager row, frame and backdrop stay hidden until ENTER on bottom position 0.
		arrayview.add(checkcityLay);
		checkcityLay.setVisibility(View.INVISIBLE);
		manageCityFrm.setVisibility(View.INVISIBLE);
		manageCityNote.setVisibility(View.INVISIBLE);
		whand = new WeatherHandler();
		// Province name to its list of area names, parsed from the raw city XML.
		cityhm = whand.readCityXML(getResources().openRawResource(R.raw.city));
		proviceList = new ArrayList<String>(cityhm.keySet());
		// Provinces are sorted with the Chinese-locale collator, so the province rows built in
		// showcitys appear in that order.
		Collator cmp = Collator.getInstance(Locale.CHINA);
		Collections.sort(proviceList,cmp);
		
		ummarking = (ImageView) main.findViewById(R.id.markimg);

		// Custom view for the press-again-to-exit toast used by back in onKeyDown.
		LayoutInflater inflater = getLayoutInflater();
    	toastRoot = inflater.inflate(R.layout.besweather_toast, null);
		toastText = (TextView) toastRoot.findViewById(R.id.toastmessage);
    	toastText.setText(R.string.pressagaintoexit);
    	toast = new Toast(this);
    
		
		// Read again because the branch above may have just saved the first city.
		citys = read("showcitys");
		
		weatherBottomview=(RelativeLayout) findViewById(R.id.weatherbottomview);
		weatherbottombg = (ImageView) findViewById(R.id.weatherbottombg);
		ViewGroup.LayoutParams para=weatherbottombg.getLayoutParams();
		// Bottom background scaled from a 153 px design height and stretched to the full screen
		// width.
		para.height = resetHeight(153);
		para.width =  screenW;
		weatherbottombg.setLayoutParams(para);
		
		// Focus holder for the bottom strip; it gets the initial focus and moveto(n) moves its
		// highlight among the visible cells.
		mainbotview = new BesMainBottomView(this);
		RelativeLayout.LayoutParams mainbotviewLayoutParams = new RelativeLayout.LayoutParams(resetWidth(1260), resetHeight(123));
		mainbotviewLayoutParams.topMargin = (int) r.getDimension(R.dimen.besmainbottomview_margin_top);
		mainbotviewLayoutParams.leftMargin = resetWidth(20);
		weatherBottomview.addView(mainbotview,mainbotviewLayoutParams);
		mainbotview.setFocusable(true);
		mainbotview.requestFocus();
		
		// Scrolling strip holding the five WeatherItems, laid 20 design px to the right of
		// mainbotview.
		tmainview = new BesMainScrollbotView(this);
		RelativeLayout.LayoutParams tmainviewLayoutParams = new RelativeLayout.LayoutParams(resetWidth(1200), resetHeight(120));
		tmainviewLayoutParams.leftMargin = resetWidth(40);
		tmainviewLayoutParams.topMargin = (int) r.getDimension(R.dimen.besmainbottomscrollview_margin_top);
		weatherBottomview.addView(tmainview,tmainviewLayoutParams);
		
		mainleftarrows = (ImageView) findViewById(R.id.mainleftarrows);
		mainleftarrows.setOnClickListener(weatherOnClickListener);
		mainleftarrows.getVisibility();
		
		mainrightarrows = (ImageView) findViewById(R.id.mainrightarrows);
		mainrightarrows.setOnClickListener(weatherOnClickListener);
		// The left arrow starts hidden; the right arrow appears only when more than three cities
		// are stored.
		mainleftarrows.setVisibility(View.INVISIBLE);
		
		
		if(citys.length>3){
			mainrightarrows.setVisibility(View.VISIBLE);
		}
		else{
			mainrightarrows.setVisibility(View.INVISIBLE);
		}
		
		mainbotview.setItemCount(citys.length);
		
      
      // waits for the weather service request before building the city editor
      new Thread() {

      	@Override
      	public void run(){
      		  // Polls every 50 ms until message 3 has been handled on the UI thread.
      		  while (!isRequestOk) {
					try {
						currentThread().sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
      		  handler.sendEmptyMessage(5);
      	}   
      }.start();
		// Selection frame inside the operations popup; curpostion 0 is close, 1 set as default, 2
		// delete.
		cityOperFrm = new CityOperFrm(this);
		RelativeLayout.LayoutParams cityOperFrmLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		main.addView(cityOperFrm, cityOperFrmLayoutParams);
		cityOperFrm.setVisibility(View.INVISIBLE);

		mInflater = LayoutInflater.from(this);
		// Popup with close, set-default and delete options, 455 by 350 design px and centred.
		editCityMenuView =  (FrameLayout) mInflater.inflate(R.layout.besweather_citydefmenu, null);
		closebtn=(ImageView)editCityMenuView.findViewById(R.id.closebtn);
		setdefcity=(TextView)editCityMenuView.findViewById(R.id.setdefcity);
		deldefcity=(TextView)editCityMenuView.findViewById(R.id.deldefcity);
		tcdef=(ImageView)editCityMenuView.findViewById(R.id.tcdef);
		deltcdef=(ImageView)editCityMenuView.findViewById(R.id.deltcdef);
		editmenu1=(LinearLayout)editCityMenuView.findViewById(R.id.editmenu1);
		editmenu2=(LinearLayout)editCityMenuView.findViewById(R.id.editmenu2);
			
		// When the popup gains focus it passes focus to one of its two menu rows.
		editCityMenuView.setOnFocusChangeListener(new eidtCityViewOnFocusChangeListener());
		editCityMenuView.setFocusable(true);
		RelativeLayout.LayoutParams editCityMenuViewLayoutParams = new RelativeLayout.LayoutParams(resetWidth(455), resetHeight(350));
		editCityMenuViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		main.addView(editCityMenuView ,editCityMenuViewLayoutParams);
		editCityMenuView.setVisibility(View.INVISIBLE);
		
		
		// The province list is filled before the overlay is attached to the screen.
		addCitysMenuView = (RelativeLayout)mInflater.inflate(R.layout.besweather_showcitys, null);
		showcitys(addCitysMenuView);
		main.addView(addCitysMenuView);
		addCitysMenuView.setVisibility(View.INVISIBLE);
		mshowcitys = (SlowScrollView)addCitysMenuView.findViewById(R.id.mshowcitys);
		
		// Selection frame over the province list, screen-wide and 633 design px tall, starting 87
		// design px down; showAreas uses the same 87 offset to line up its labels.
		citySelFrm = new CitySelFrm(this);
		RelativeLayout.LayoutParams citySelFrmLayoutParams = 
				new RelativeLayout.LayoutParams(screenW, resetHeight(633));
		citySelFrmLayoutParams.topMargin = resetHeight(87);
		main.addView(citySelFrm, citySelFrmLayoutParams);
		bescityslay=(RelativeLayout) addCitysMenuView.findViewById(R.id.bescityslay);
		addmarklay=(LinearLayout) addCitysMenuView.findViewById(R.id.markaddstatus);
		bg=(ImageView) addCitysMenuView.findViewById(R.id.addcitybg);
		isFirst = false;

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Binds the top panels and starts with empty forecast lists, so the handler never sees null
	 * lists before the first fetch.
	 */
	private void initView(){
		 betdegree = (TextView)findViewById(R.id.betdegree);
		  weather = (TextView)findViewById(R.id.weather);
		  wind = (TextView)findViewById(R.id.wind);
		  windpower = (TextView)findViewById(R.id.windpower);
		  update_time = (TextView)findViewById(R.id.update_time);
		  wherther_date = (TextView)findViewById(R.id.wherther_date);
		  wherther_week = (TextView)findViewById(R.id.wherther_week);
		  wherther_time = (TextView)findViewById(R.id.wherther_time);
		  city = (TextView)findViewById(R.id.city);
		  degree = (TextView)findViewById(R.id.degree);
		  toweather = (TextView)findViewById(R.id.toweather);
		  totemperature = (TextView)findViewById(R.id.totemperature);
		  tomimg=(ImageView)findViewById(R.id.tomimg);
		  mTomorrow  = (TextView)findViewById(R.id.tomorrow);
		  
		  aftoweather = (TextView)findViewById(R.id.aftoweather);
		  aftotemperature = (TextView)findViewById(R.id.aftotemperature);
		  aftomimg=(ImageView)findViewById(R.id.aftomimg);
		  mAfterTomorrow = (TextView)findViewById(R.id.houtian);
		  curwhs = new ArrayList<NWeaInfo>();
		  nexwhs = new ArrayList<NWeaInfo>();
	}
	/**
	 * The full fetch starts only after onCreate has built the spinner and every panel it updates.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		buildAllCityViews();
	}
	/**
	 * Opens the area roller for the province named by the clicked view's text; newY is the
	 * on-screen top of that row, used to place the label and arrow over it.
	 */
	private void showAreas(View view,Float newY){
		TextView textview=(TextView) view;
		String cityName = textview.getText().toString();
		List<String> besCitys = cityhm.get(cityName);
		// Roller is 490 design px wide and as tall as the screen; a new one is made and added on
		// each call.
		ro=new RollSelector(BesweatherActivity.this, resetWidth(490), screenH);

		int citysize=besCitys.size();
		int doublenum=1;
		// repeat short lists so the roller has at least 11 entries
		if(citysize<11){
			// For example 3 areas give 1+11/3 = 4 copies, 12 entries; 11 or more give one copy.
			// The province must have at least one area, since citysize divides 11.
			doublenum=doublenum+11/citysize;
		}
		// Copy j occupies indices j*citysize to j*citysize+citysize-1, keeping the area order in
		// each copy.
		cityarray=new String[citysize*doublenum];
		for (int j = 0; j < doublenum; j++) {
			for (int i = 0; i < besCitys.size(); i++) {
				cityarray[j*citysize+i] = besCitys.get(i);
			}
		}
		
		ro.setTextFormat(resetWidth(490), resetHeight(65), 50, 30, 0xff4d4d4d);
		ro.setScaleRate(1.166667f, 0.13f);
		ro.setAnimationTime(200);
		ro.setSelString(cityarray);
		ro.setSelTextFormat(30, 0xff4d4d4d, Typeface.NORMAL);
		ro.setSelStr(cityarray[0]);
		ro.setBackground(R.drawable.besweather_tcbg);
		
		// Container for the roller inside the overlay, shifted 11 design px from the left.
		tcitylistlay=(RelativeLayout)addCitysMenuView.findViewById(R.id.tcitylistview);
		RelativeLayout.LayoutParams tcitylistlayLayoutParams = new RelativeLayout.LayoutParams(resetWidth(490), screenH);
		tcitylistlayLayoutParams.leftMargin = resetWidth(11);
		ro.reFrush();
		tcitylistlay.addView(ro, tcitylistlayLayoutParams);
		
		// Marker 512 by 114 design px placed 305 design px down over the roller.
		citytag = new CityTag(BesweatherActivity.this);
		citytag.setVisibility(View.INVISIBLE);
		android.widget.RelativeLayout.LayoutParams citytagLayoutParams =
				new RelativeLayout.LayoutParams(resetWidth(512), resetHeight(114));
		citytagLayoutParams.topMargin = resetHeight(305);
		tcitylistlay.addView(citytag, citytagLayoutParams);
		citytag.setVisibility(View.VISIBLE);
		citytag.bringToFront();
		citytag.start();
		
		ro.setVisibility(View.VISIBLE);
		ro.setFocusable(true);
	
		// Copy of the province row drawn at newY+87, matching citySelFrm's 87 design px top
		// margin, so it sits exactly over the selected row.
		bescheckcity = (TextView) addCitysMenuView.findViewById(R.id.bescheckcity);
		
		bescheckcity.setText(cityName);
		bescheckcity.setGravity(Gravity.CENTER_VERTICAL);
		bescheckcity.setFocusable(false);
		bescheckcity.setPadding(resetWidth(185), 0, 0, 0);
		bescheckcity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		
		ImageView rightjt = (ImageView) addCitysMenuView.findViewById(R.id.rightjt);
		android.widget.RelativeLayout.LayoutParams bescheckcityLayoutParams =
				new RelativeLayout.LayoutParams(screenW, resetHeight(75));
		bescheckcityLayoutParams.topMargin = newY.intValue() + resetHeight(87);
		addCitysMenuView.updateViewLayout(bescheckcity, bescheckcityLayoutParams);
		
		RelativeLayout.LayoutParams rightjtLayoutParams =
				new RelativeLayout.LayoutParams(resetWidth(12), resetHeight(20));
		rightjtLayoutParams.leftMargin = resetWidth(300);
		// The arrow sits 26 design px down inside the 75 px row, 300 design px from the left.
		rightjtLayoutParams.topMargin = newY.intValue() + resetHeight(87) + resetHeight(26);
		bescityslay.updateViewLayout(rightjt, rightjtLayoutParams);
		
		bescheckcity.setVisibility(View.VISIBLE);
		bescityslay.setVisibility(View.VISIBLE);
		bescityslay.bringToFront();
		
		// With the roller focused, onKeyDown sends up, down and ENTER to it.
		ro.requestFocus();
		tcitylistlay.setOnKeyListener(new cityviewOnKeyListener());
		// Hides the banner left from a previous add.
		addmarklay.setVisibility(View.INVISIBLE);
	}
	private CityOperFrm cityOperFrm;
	ManageCityFrm manageCityFrm;
	CitySelFrm citySelFrm;
	private RollSelector ro;
	/**
	 * Fills the province list in a fixed order: child 0 header that passes focus on, child 1
	 * located city (id idStart), child 2 hot-city header, children 3 to 6 hot cities (ids
	 * idStart+1 to idStart+4), child 7 province header, then one row per province and a filler;
	 * tvKeyListener moves between ids one by one, so the ids must stay consecutive.
	 */
	private void showcitys(View view){
		showcitys=(LinearLayout) view.findViewById(R.id.showcitys);
		TextView tvcity;
		
		tvcity = new TextView(this);
		tvcity.setGravity(Gravity.CENTER_VERTICAL);
		tvcity.setFocusable(true);
		tvcity.setPadding(resetWidth(142), 0, 0, 0);
		tvcity.setText(R.string.currentlocationcity);
		tvcity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
		tvcity.setTextColor(Color.BLACK);
		tvcity.setBackgroundResource(R.drawable.besweather_ys);
		tvcity.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
				// The header is focusable only so focus landing on it moves straight to the
				// located-city row.
				showcitys.getChildAt(1).requestFocus();
				}
				
			}
		});
		showcitys.addView(tvcity, screenW, resetHeight(43));
		
	
		// Located-city row; its text is the shanghai string.
		tvcity = new TextView(this);
		tvcity.setGravity(Gravity.CENTER_VERTICAL);
		tvcity.setFocusable(true);
		tvcity.setPadding(resetWidth(185), 0, 0, 0);
		tvcity.setText(R.string.shanghai);
		tvcity.setId(idStart);
		tvcity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		tvcity.setOnKeyListener(new tvKeyListener());
		showcitys.addView(tvcity, screenW, resetHeight(75));
		
		// Headers are not focusable and have no id, so up and down skip them.
		tvcity = new TextView(this);
		tvcity.setGravity(Gravity.CENTER_VERTICAL);
		tvcity.setFocusable(false);
		tvcity.setPadding(resetWidth(142), 0, 0, 0); 
		tvcity.setText(R.string.hotcity);
		tvcity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
		tvcity.setTextColor(Color.BLACK);
		tvcity.setBackgroundResource(R.drawable.besweather_ys);
		showcitys.addView(tvcity, screenW, resetHeight(43));

		tvcity = new TextView(this);
		tvcity.setGravity(Gravity.CENTER_VERTICAL);
		tvcity.setFocusable(true);
		tvcity.setPadding(resetWidth(185), 0, 0, 0);
		tvcity.setText(R.string.shanghai);
		tvcity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		tvcity.setId(idStart+1);
		tvcity.setOnKeyListener(new tvKeyListener());
		showcitys.addView(tvcity, screenW, resetHeight(75));
		
		tvcity = new TextView(this);
		tvcity.setGravity(Gravity.CENTER_VERTICAL);
		tvcity.setFocusable(true);
		tvcity.setPadding(resetWidth(185), 0, 0, 0);
		tvcity.setText(R.string.beijing);
		tvcity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		tvcity.setId(idStart+2);
		tvcity.setOnKeyListener(new tvKeyListener());
		showcitys.addView(tvcity, screenW, resetHeight(75));

		tvcity = new TextView(this);
		tvcity.setGravity(Gravity.CENTER_VERTICAL);
		tvcity.setFocusable(true);
		tvcity.setPadding(resetWidth(185), 0, 0, 0);
		tvcity.setText(R.string.guangzhou);
		tvcity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		tvcity.setId(idStart+3);
		tvcity.setOnKeyListener(new tvKeyListener());
		showcitys.addView(tvcity, screenW, resetHeight(75));

		tvcity = new TextView(this);
		tvcity.setGravity(Gravity.CENTER_VERTICAL);
		tvcity.setFocusable(true);
		tvcity.setPadding(resetWidth(185), 0, 0, 0);
		tvcity.setText(R.string.nanjing);
		tvcity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		tvcity.setId(idStart+4);
		tvcity.setOnKeyListener(new tvKeyListener());
		showcitys.addView(tvcity, screenW, resetHeight(75));
	
		
		// Like the other headers it is not focusable, so its key listener receives no events.
		tvcity = new TextView(this);
		tvcity.setGravity(Gravity.CENTER_VERTICAL);
		tvcity.setFocusable(false);
		tvcity.setPadding(resetWidth(142), 0, 0, 0);
		tvcity.setText(R.string.choosebyprovince);
		tvcity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
		tvcity.setTextColor(Color.BLACK);
		tvcity.setBackgroundResource(R.drawable.besweather_ys);
		tvcity.setOnKeyListener(new tvKeyListener());
		showcitys.addView(tvcity, screenW, resetHeight(43));
		
		
		
		int i =1;
		for (String pro : proviceList) {
				TextView tvProvince = new TextView(this);
				tvProvince.setGravity(Gravity.CENTER_VERTICAL);
				tvProvince.setFocusable(true);
				tvProvince.setPadding(resetWidth(185), 0, 0, 0);
				tvProvince.setText(pro);
				tvProvince.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
				// Province ids continue after the last hot city: the first province is idStart+5.
				tvProvince.setId(idStart+4+i);
				tvProvince.setOnKeyListener(new tvKeyListener());
				showcitys.addView(tvProvince, screenW, resetHeight(75));
				i++;
			}
			// For 3 provinces i ends at 4, so idEnd = idStart+4+4-1 = idStart+7, the id of the
			// last province.
			idEnd=idStart+4+i-1;
			// empty filler entry that hands focus back to the last province
			TextView tvFiller;
			tvFiller = new TextView(this);
			tvFiller.setGravity(Gravity.CENTER_VERTICAL);
			tvFiller.setFocusable(true);
			tvFiller.setPadding(resetWidth(185), 0, 0, 0);
			tvFiller.setText("");
			tvFiller.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
			tvFiller.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
					showcitys.findViewById(idEnd).requestFocus();
					}
					
				}
			});		
			// 700 design px tall, giving the scroll view room below the last province.
			showcitys.addView(tvFiller, screenW, resetHeight(700));
	}
	
	/**
	 * The activity finishes whenever it leaves the foreground, so each return builds it again
	 * through onCreate.
	 */
	@Override
	protected void onPause() {
			finish();
		super.onPause();
	}

	/**
	 * Shows one saved city on the top panels from hmweather without fetching again.
	 */
	private void buildTodayCityViews(String cityName) {
		try{
			LogUtils.debug(TAG, "enter buildTodayCityViews");
			this.nowCityName = cityName;
			progressBar.show();
			
			new Thread() {

				@Override
				public void run(){
					List<NWeaInfo> list = null;
					if (hmweather!= null) {
					  list = hmweather.get(BesweatherActivity.this.nowCityName);
					}
					// No map yet, or no entries for the city, sends 999, which the handler turns
					// into the error toast.
					if(list==null || list.size()==0){
						handler.sendEmptyMessage(999);
						return;
					}
					
					LogUtils.debug(TAG, "nowCityName "+BesweatherActivity.this.nowCityName+",  list.size--->"+list.size());
					// Today's panel gets the first cached entry, the next-days panel the whole
					// list of at most three.
					BesweatherActivity.this.curwhs = list.subList(0, 1);
					BesweatherActivity.this.nexwhs = list;
					
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}   
			}.start();
		}catch (Exception e) {
			Toast.makeText(getApplicationContext(), R.string.dataerror, Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	
	/**
	 * Fetches every saved city in one request, caches the result and posts message 1, or 4 when
	 * nothing comes back or anything throws.
	 */
	private void buildAllCityViews(){
		LogUtils.debug(TAG, "enter buildAllCityViews");
		try{
			if(!progressBar.isShowing()){
				progressBar.show();
			}
			
			new Thread() {

				@Override
				public void run(){
					try {
						
						// Same wait as the onCreate thread: runs only after message 3 has been
						// handled.
						while (!isRequestOk) {
							try {
								currentThread().sleep(50);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						
						// Re-read so changes made in the manager are fetched; citys[0] needs at
						// least one saved city, which onCreate seeds.
						BesweatherActivity.this.citys = read("showcitys");
						BesweatherActivity.this.nowCityName = citys[0];
						long bgtime = new Date().getTime();
						LogUtils.debug("Weather",">>>>>>buildAllCityViews"+bgtime);
						String cityName = "";
						// Names are joined with "|", for example ["A","B"] gives "A|B|"; split in
						// buildAllWeathers drops the trailing empty piece.
						for (String city : citys) {
							cityName += city + "|";
						}
						LogUtils.debug(TAG,"cityName : "+cityName);
						HashMap<String, List<NWeaInfo>> allList = buildAllWeathers(cityName,mWeatcManager);

						long edtime = new Date().getTime();
						LogUtils.debug("Weather",((edtime-bgtime)/1000)+"s>>>>>>>>>>>>>>>>>>>>>>>>>>>");
						String cityName1 = "";
						if(citys.length>0){
							cityName1 = citys[0];
						}
						String cityName2 = "";
						if(citys.length>1){
							cityName2 = citys[1];
						}
						String cityName3 = "";
						if(citys.length>2){
							cityName3 = citys[2];
						}
						String cityName4 = "";
						if(citys.length>3){
							cityName4 = citys[3];
						}
						String cityName5 = "";
						if(citys.length>4){
							cityName5 = citys[4];
						}
						
						List<NWeaInfo> ptemp;
						// A new map replaces the old one, so cities removed from the list drop out
						// of the cache.
						hmweather = new HashMap<String, List<NWeaInfo>>();
						hmweather.clear();
						LogUtils.debug("buildAllCityViews", allList.size()+">>>>>>天气的条数");
						// An empty result is treated as a failed fetch and goes to the retry
						// dialog.
						if(allList!=null && allList.size()!=0){
							if (!"".equals(cityName1.trim())) {
								ptemp = new ArrayList<NWeaInfo>();
								ptemp.clear();

								List<NWeaInfo> pweather = new ArrayList<NWeaInfo>();
							    pweather = allList.get(cityName1);
								// Keeps the first three entries: 5 returned keeps 3, 2 returned
								// keeps both. A city absent from the result throws here and
								// reaches the catch below, which sends 4.
								if(pweather.size()>2){
									ptemp.addAll(pweather.subList(0, 3));
								}
								else{
									ptemp.addAll(pweather);
								}
								
								LogUtils.debug(TAG, "city1---获取的天气条数是： "+pweather.size()+"  选取的天气条数是： "+ptemp.size());
								hmweather.put(cityName1, ptemp);
							}
							if (!"".equals(cityName2.trim())) {
								ptemp = new ArrayList<NWeaInfo>();
								ptemp.clear();
								
								List<NWeaInfo> pweather = new ArrayList<NWeaInfo>();
								pweather = allList.get(cityName2);
								if(pweather.size()>2){
									ptemp.addAll(pweather.subList(0, 3));
								}
								else{
									ptemp.addAll(pweather);
								}
								
								LogUtils.debug(TAG, "city2---获取的天气条数是： "+pweather.size()+"  选取的天气条数是： "+ptemp.size());
								hmweather.put(cityName2, ptemp);
							}
							if (!"".equals(cityName3.trim())) {
								ptemp = new ArrayList<NWeaInfo>();
								ptemp.clear();
								
								List<NWeaInfo> pweather = new ArrayList<NWeaInfo>();
								pweather = allList.get(cityName3);
								if(pweather.size()>2){
									ptemp.addAll(pweather.subList(0, 3));
								}
								else{
									ptemp.addAll(pweather);
								}
								
								LogUtils.debug(TAG, "city3---获取的天气条数是： "+pweather.size()+"  选取的天气条数是： "+ptemp.size());
								hmweather.put(cityName3, ptemp);
							}
							if (!"".equals(cityName4.trim())) {
								ptemp = new ArrayList<NWeaInfo>();
								ptemp.clear();
								
								List<NWeaInfo> pweather = new ArrayList<NWeaInfo>();
								pweather = allList.get(cityName4);
								if(pweather.size()>2){
									ptemp.addAll(pweather.subList(0, 3));
								}
								else{
									ptemp.addAll(pweather);
								}
								
								LogUtils.debug(TAG, "city4---获取的天气条数是： "+pweather.size()+"  选取的天气条数是： "+ptemp.size());
								hmweather.put(cityName4, ptemp);
							}
							if (!"".equals(cityName5.trim())) {
								ptemp = new ArrayList<NWeaInfo>();
								ptemp.clear();
								
								List<NWeaInfo> pweather = new ArrayList<NWeaInfo>();
								pweather = allList.get(cityName5);
								if(pweather.size()>2){
									ptemp.addAll(pweather.subList(0, 3));
								}
								else{
									ptemp.addAll(pweather);
								}
								
								LogUtils.debug(TAG, "city5---获取的天气条数是： "+pweather.size()+"  选取的天气条数是： "+ptemp.size());
								hmweather.put(cityName5, ptemp);
							}
							try {
								// The trimmed map is written to the private file whdata.dat; a
								// failure to open it is printed and the refresh still goes on.
								ObjFileOper.writeFile(hmweather, BesweatherActivity.this.openFileOutput("whdata.dat", Context.MODE_PRIVATE));
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
							
							// Falls back to the first saved city when nowCityName is empty.
							nowCityName = (nowCityName==null || "".equals(nowCityName))?read("showcitys")[0]:nowCityName;
							
							curwhs = null;
							nexwhs = null;
							curwhs = new ArrayList<NWeaInfo>();
							nexwhs = new ArrayList<NWeaInfo>();
							// The top panels follow city 1: today's list is its first entry, the
							// next-days list its first three or fewer.
							if (allList.size()>0) {
								curwhs.addAll(allList.get(cityName1).subList(0, 1));
								if (allList.get(cityName1).size()>2) {
									nexwhs.addAll((allList.get(cityName1).subList(0, 3)));
								}
								else {
									nexwhs.addAll((allList.get(cityName1).subList(0, allList.get(cityName1).size())));
								}
							}
							
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
						}else{
							handler.sendEmptyMessage(4);
						}
					} catch (Exception e) {
						// Any failure in the worker, including a city missing from the result,
						// ends in the retry dialog.
						e.printStackTrace();
						handler.sendEmptyMessage(4);
					}   

				}   
			}.start();
		}catch (Exception e) {
			// Reached only if showing the spinner or starting the thread throws.
			Toast.makeText(getApplicationContext(), R.string.dataerror, Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		
	}
	/**
	 * Asks the manager for all cities in one call and converts each returned record with
	 * WeatherDataHandler, grouping the converted entries by the city each record names; an
	 * exception is printed and whatever was collected so far is returned, possibly empty.
	 */
	private HashMap<String, List<NWeaInfo>> buildAllWeathers(String pCityName,WeatherManager weatherManager){
		String[] cityName = pCityName.split("\\|");
		HashMap<String, List<NWeaInfo>> lists =  new HashMap<String, List<NWeaInfo>>();
		try{
			HashMap<String,List<com.lanvezo.ott.proxy.res.Weather>> weathersByCity = weatherManager.getWeather(pCityName);
			// Walks the returned map by position and looks each city up by name, so the returned
			// cities must match the order and count of the requested names.
			for(int i=0;i< weathersByCity.size();i++){
				List<NWeaInfo> list =  new ArrayList<NWeaInfo>();
				List<com.lanvezo.ott.proxy.res.Weather> cityWeathers = weathersByCity.get(cityName[i]);
				for(int j=0;j<cityWeathers.size() ;j++){
					// Each record becomes one NWeaInfo; the same list object is stored under the
					// record's city on every pass.
					list.add(WeatherDataHandler.getInstance().parseResult(cityWeathers.get(j).getWeeks(),cityWeathers.get(j).getCity()));
					lists.put(cityWeathers.get(j).getCity(),list);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return lists;
	}
	
	/**
	 * Fills one bottom item with the cached entry for today: if entry 0 is dated today it is used,
	 * if yesterday entry 1, if two days ago entry 2; otherwise the item shows the "connect to
	 * update" text with no icon.
	 */
	private void setBottomWeatherMsg(WeatherItem pItem, String pCityName) {
		try{
			boolean dateFlag = false;
			// Local list from the cache, separate from the field of the same name.
			List<NWeaInfo> curwhs = hmweather.get(pCityName);
			if(curwhs!=null && curwhs.size()!=0){
				NWeaInfo wh = curwhs.get(0);
				
				Date whDate = wh.getWdatetimeDate();
				Date nowDate = new Date();
				
				if (whDate != null) {
					// Only month and day are compared, not the year.
					if(whDate.getMonth()==nowDate.getMonth() && whDate.getDate()==nowDate.getDate()){
						pItem.setWeatherMsg(pCityName,wh.templow+"-"+wh.temphigh+"℃",wh.weatherDay,wh.iconDay);
						dateFlag = true;
					}else{
						// setDate with a day before the 1st rolls into the previous month, so on
						// the 1st the comparison is against the last day of the month before.
						// Example: entry 0 dated the 10th on the 11th selects index 1; a list
						// shorter than the chosen index throws and ends in the toast below.
						nowDate.setDate(nowDate.getDate()-1);
						if(whDate.getMonth()==nowDate.getMonth() && whDate.getDate()==nowDate.getDate()){
							NWeaInfo wh1 = curwhs.get(1);
							pItem.setWeatherMsg(pCityName,wh1.templow+"-"+wh1.temphigh+"℃",wh1.weatherDay,wh1.iconDay);
							dateFlag = true;
						}else{
							nowDate.setDate(nowDate.getDate()-1);
							if(whDate.getMonth()==nowDate.getMonth() && whDate.getDate()==nowDate.getDate()){
								NWeaInfo wh1 = curwhs.get(2);
								pItem.setWeatherMsg(pCityName,wh1.templow+"-"+wh1.temphigh+"℃",wh1.weatherDay,wh1.iconDay);
								dateFlag = true;
							}
						}
					}
				}
			}else{
				LogUtils.error("Weather", "setBottomWeatherMsg curwhs is null,city is "+pCityName);
			}
			// Also covers an empty cache and an entry without a date.
			if(!dateFlag){
				pItem.setWeatherMsg(pCityName,"",getString(R.string.connintenettoupdate),null);
			}
		}catch(Exception e){
			Toast.makeText(getApplicationContext(), R.string.dataerror, Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Shows today's conditions and picks the page background; entry 0 is used when dated today,
	 * otherwise index 1, 2 or 3 by how many days old it is, and any exception, including an index
	 * beyond the list, shows the data-error toast.
	 */
	private void setDefWeather(List<NWeaInfo> whs){
		LogUtils.debug(TAG, "enter setDefWeather");
		try {
			NWeaInfo th=whs.get(0);
			
			Date whDate = th.getWdatetimeDate();
			Date nowDate = new Date();
			
			// stale data: pick the entry matching today
			if (whDate != null) {
				// Same day-stepping as setBottomWeatherMsg: dated yesterday selects index 1, two
				// days ago index 2, anything older index 3.
				if(whDate.getMonth()!=nowDate.getMonth() || whDate.getDate()!=nowDate.getDate()){
					nowDate.setDate(nowDate.getDate()-1);
					if(whDate.getMonth()==nowDate.getMonth() && whDate.getDate()==nowDate.getDate()){
						th = whs.get(1);
					}else{
						nowDate.setDate(nowDate.getDate()-1);
						if(whDate.getMonth()==nowDate.getMonth() && whDate.getDate()==nowDate.getDate()){
							th = whs.get(2);
						}else{
							th = whs.get(3);
						}
					}
				}
			}
			// Without a low temperature only the region is shown and the date, week, time and
			// update fields are cleared.
			if("".equals(th.templow) || th.templow==null){
				city.setText(th.region==null?"":th.region);
				degree.setText("");
				wherther_week.setText("");
				update_time.setText("");
				wherther_date.setText("");
				wherther_time.setText("");
			}else{
				// Date, week and time always come from entry 0, even when a later entry is shown.
				city.setText(th.region+"  "+getString(R.string.today));
				wherther_date.setText(whs.get(0).wdate);
				wherther_week.setText(whs.get(0).getWweek());
				wherther_time.setText(whs.get(0).wtime);
				update_time.setText(R.string.update_time);
			}

			// The temperature fields are set only when a high temperature exists; otherwise they
			// keep their earlier text.
			if(th.temphigh!=null && !"".equals(th.temphigh)){
				degree.setText(th.temphigh+"℃");
				betdegree.setText(th.templow+"-"+th.temphigh+"℃");
			}
			weather.setText(th.weatherDay);
			wind.setText(th.direction);
			windpower.setText(th.windlevel1);
			
			// The markimg view is shown whenever the weather text contains the rain string.
			if(th.weatherDay.contains(getString(R.string.rain))){
				ummarking.setVisibility(View.VISIBLE);
			}else{
				ummarking.setVisibility(View.INVISIBLE);
			}
			
			// The first match wins, so the order matters: text containing both the ice-rain and
			// the rain strings gets the ice-rain picture; no match gives the sunshine picture.
			if(th.weatherDay.contains(getString(R.string.icer))){
				main.setBackgroundResource(R.drawable.besweather_icerain);
			} else if(th.weatherDay.contains(getString(R.string.dust))){
				main.setBackgroundResource(R.drawable.besweather_sandwind);
			} else if(th.weatherDay.contains(getString(R.string.sand))){
				main.setBackgroundResource(R.drawable.besweather_sandwind);
			} else if(th.weatherDay.contains(getString(R.string.rain))){
				main.setBackgroundResource(R.drawable.besweather_rainy);
			} else if(th.weatherDay.contains(getString(R.string.cloudy))){
				main.setBackgroundResource(R.drawable.besweather_clouds);
			}else if(th.weatherDay.contains(getString(R.string.shade))){
				main.setBackgroundResource(R.drawable.besweather_overcast);
			}else if(th.weatherDay.contains(getString(R.string.sunny))){
				main.setBackgroundResource(R.drawable.besweather_sunshine);
			}else if(th.weatherDay.contains(getString(R.string.snow))){
				main.setBackgroundResource(R.drawable.besweather_snow);
			}else if(th.weatherDay.contains(getString(R.string.foggy))){
				main.setBackgroundResource(R.drawable.besweather_foggy);
			}else{
				main.setBackgroundResource(R.drawable.besweather_sunshine);
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), R.string.dataerror, Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		
	}
	/**
	 * Fills the tomorrow and day-after panels with up to two entries picked by the age of entry 0;
	 * a slot without an entry keeps what it showed before.
	 */
	private void setNextWeather(List<NWeaInfo> whs){
		LogUtils.debug(TAG, "enter setNextWeather,  whs.size--->"+whs.size());
		try {
			List<NWeaInfo> tempwhs = new ArrayList<NWeaInfo>();
			NWeaInfo th=whs.get(0);
			
			Date whDate = th.getWdatetimeDate();
			Date nowDate = new Date();
			// Without a date the list is assumed to start today.
			if (whDate != null) {
				// Entry 0 dated today: entries 1 and 2. Example: 2 entries give only entry 1, so
				// only the tomorrow panel is rewritten.
				if(whDate.getMonth()==nowDate.getMonth() && whDate.getDate()==nowDate.getDate()){
					if(whs.size()>=2){
						tempwhs.add(whs.get(1));
					}
					if(whs.size()>=3){
						tempwhs.add(whs.get(2));
					}
				}else{
					// Entry 0 dated yesterday: entries 2 and 3, as far as the list reaches.
					nowDate.setDate(nowDate.getDate()-1);
					if(whDate.getMonth()==nowDate.getMonth() && whDate.getDate()==nowDate.getDate()){
						if(whs.size()>=3){
							tempwhs.add(whs.get(2));
						}
						if(whs.size()>=4){
							tempwhs.add(whs.get(3));
						}
					}else if(whs.size()>=4){
						// Older data fills both slots with index 3, so tomorrow and the
						// day after show the same entry.
						tempwhs.add(whs.get(3));
						tempwhs.add(whs.get(3));
					}
				}
			}else{
				if(whs.size()>=2){
					tempwhs.add(whs.get(1));
				}
				if(whs.size()>=3){
					tempwhs.add(whs.get(2));
				}
			}
			
			// Position in tempwhs picks the panel: 0 for tomorrow, 1 for the day after.
			int i = 0;
			for (NWeaInfo wh:tempwhs) {
				
				if(i==0){
					// A blank weather text hides that whole panel, label included.
					if(!"".equals(wh.weatherDay.trim()) && wh.weatherDay!=null){
						LogUtils.debug(TAG, "wh.weatherDay:\u3000"+wh.weatherDay+"  ,i = "+i);
						toweather.setText(wh.weatherDay);
						totemperature.setText(wh.templow+"-"+wh.temphigh+"℃");
						try {
							// An icon that cannot be looked up is replaced by besweather_besw_2.
							tomimg.setImageResource(NWeaInfo.getIcon(wh.weatherDay));
						} catch (Exception e) {
							tomimg.setImageResource(R.drawable.besweather_besw_2);
							e.printStackTrace();
						}
						toweather.setVisibility(View.VISIBLE);
						totemperature.setVisibility(View.VISIBLE);
						tomimg.setVisibility(View.VISIBLE);
						mTomorrow.setVisibility(View.VISIBLE);
					}else{
						toweather.setVisibility(View.INVISIBLE);
						totemperature.setVisibility(View.INVISIBLE);
						tomimg.setVisibility(View.INVISIBLE);
						mTomorrow.setVisibility(View.INVISIBLE);
					}
					
				}
				else if(i==1){
					if(!"".equals(wh.weatherDay.trim()) && wh.weatherDay!=null){
						LogUtils.debug(TAG, "wh.weatherDay:\u3000"+wh.weatherDay+"  ,i = "+i);
						aftoweather.setText(wh.weatherDay);
						aftotemperature.setText(wh.templow+"-"+wh.temphigh+"℃");
						try {
							aftomimg.setImageResource(NWeaInfo.getIcon(wh.weatherDay));
						} catch (Exception e) {
							aftomimg.setImageResource(R.drawable.besweather_besw_2);
							e.printStackTrace();
						}
						mAfterTomorrow.setVisibility(View.VISIBLE);
						aftoweather.setVisibility(View.VISIBLE);
						aftotemperature.setVisibility(View.VISIBLE);
						aftomimg.setVisibility(View.VISIBLE);
					}
					else{
						aftoweather.setVisibility(View.INVISIBLE);
						aftotemperature.setVisibility(View.INVISIBLE);
						aftomimg.setVisibility(View.INVISIBLE);
						mAfterTomorrow.setVisibility(View.INVISIBLE);
					}
					
				}
				 i += 1;
			}
			
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), R.string.dataerror, Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	
	/**
	 * Releasing any key ends the long-press guard used for the operations popup.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		isKeyDown = false;
		return super.onKeyUp(keyCode, event);
	}
	/**
	 * Every key returns true, so no key, back included, reaches the system; the activity closes
	 * only through the double back press, the dialog or onPause. Each case acts on whichever panel
	 * currently holds focus.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back from the manager hides it, returns focus to the first bottom cell, refreshes
			// everything if the list changed, and scrolls the strip left.
			if (manageCityFrm.hasFocus()) {
				isreturn = true;
				checkcityLay.setVisibility(View.INVISIBLE);
				manageCityFrm.setVisibility(View.INVISIBLE);
				manageCityNote.setVisibility(View.INVISIBLE);
				flushStatus();
				try{
				if (isUpdate) {
					buildAllCityViews();
					}
					tmainview.moveLeft();
				}catch(Exception e){
					e.printStackTrace();
				}
			
			} else if (cityOperFrm.hasFocus()) {
				// Back from the operations popup returns to the manager row.
				editCityMenuView.setVisibility(View.INVISIBLE);
				cityOperFrm.setVisibility(View.INVISIBLE);
				resetHotCity(false);
				manageCityFrm.setVisibility(View.VISIBLE);
				manageCityFrm.requestFocus();
			}
			else if (ro!=null && ro.isFocused()) {
				// Back from the roller returns to the province list and the row that opened it.
				bescityslay.setVisibility(View.INVISIBLE);
				bescheckcity.setVisibility(View.INVISIBLE);
				bg.setVisibility(View.INVISIBLE);
				
				citySelFrm.setVisibility(View.VISIBLE);
				selectTextView.requestFocus();
			}
			else if (mainbotview.hasFocus()) {
				// a second back press within two seconds exits
				if (System.currentTimeMillis() - exitTime > 2000) {
					// For example a press at t shows the hint and records t; a press at t+1500 ms
					// finishes, a press at t+2500 ms shows the hint again.
					toast.setGravity(Gravity.BOTTOM, 0, 50);
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setView(toastRoot);
					toast.show();
					exitTime = System.currentTimeMillis();
				} else {
					finish();
				}
			}
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			// Up and down go to the operations popup or the roller, whichever is focused.
			if (cityOperFrm.hasFocus() ) {
				cityOperFrm.onKeyDown(keyCode);
			}
			else if(ro!=null && ro.isFocused()){
				ro.onKeyDown(keyCode);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (cityOperFrm.hasFocus() ) {
				cityOperFrm.onKeyDown(keyCode);
			}
			else if(ro!=null && ro.isFocused()){
				ro.onKeyDown(keyCode);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			// Moving right from cell n goes to item n+1 only when its flag says a city is there;
			// depending on tmainview.position the highlight moves within the visible cells or the
			// strip scrolls. Focus moves to the new item and leaves the old one.
			if (mainbotview.isFocused() && checkCityPosition<5) {
				// Presses within 500 ms of the last accepted move are ignored.
				if ((System.currentTimeMillis() - operTime) < 500) {
					break;
				} else {
					operTime = System.currentTimeMillis();
				}
				if (checkCityPosition == 4
						&& tmainview.getWeatherItem5().isFlag()) {
					if (tmainview.position == 2) {
						tmainview.moveRight();
					} else {
						mainbotview.moveto(3);
					}
					tmainview.getWeatherItem5().setFocus(true);
					tmainview.getWeatherItem4().setFocus(false);
					checkCityPosition =5;
				}
				else if (checkCityPosition == 3 
						&& tmainview.getWeatherItem4().isFlag()) {
					if (tmainview.position == 3) {
						mainbotview.moveto(2);
					} 
					else if (tmainview.position == 2) {
						mainbotview.moveto(3);
					}
					else {
						tmainview.moveRight();
					}
					tmainview.getWeatherItem4().setFocus(true);
					tmainview.getWeatherItem3().setFocus(false);
					checkCityPosition =4;
				}
				else if (checkCityPosition == 2 
						&& tmainview.getWeatherItem3().isFlag()) {
					if (tmainview.position == 2) {
						mainbotview.moveto(2);
					} 
					else if (tmainview.position == 3) {
						mainbotview.moveto(1);
					}
					else {
						mainbotview.moveto(3);
					}
					tmainview.getWeatherItem3().setFocus(true);
					tmainview.getWeatherItem2().setFocus(false);
					checkCityPosition =3;
				}
				else if (checkCityPosition == 1 
						&& tmainview.getWeatherItem2().isFlag()) {
					if (tmainview.position == 2) {
						mainbotview.moveto(1);
					} 
					else {
						mainbotview.moveto(2);
					}
					tmainview.getWeatherItem2().setFocus(true);
					tmainview.getWeatherItem1().setFocus(false);
					checkCityPosition =2;
				}
				else if (checkCityPosition == 0) {
					// From the manage cell, item 1 is always reachable.
					mainbotview.moveto(1);
					checkCityPosition =1;
					tmainview.getWeatherItem1().setFocus(true);
				}
			} else if (manageCityFrm.hasFocus() && !manageCityFrm.isPlay) {
				// With five cities focus stops at slot 5; with fewer it can reach citys.length+1,
				// the add slot, while cityPosition stays on the last city. Example: 3 cities allow
				// slots 1 to 4.
				if(citys.length==5){
					if(focusPosition<5){
						focusPosition++;
						cityPosition++;
						resetHotCity(false);
					}
				}
				else{
			       // The manager frame is ignored while its isPlay is true.
			       if (focusPosition < citys.length + 1) {
				        focusPosition++;
					   if (focusPosition <= citys.length) {
					        cityPosition++;
					   }
				       resetHotCity(false);
	                }
			
				}
			}
			break;

		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Mirror of the right move: same 500 ms throttle, each step moves the highlight or
			// scrolls the strip back.
			if (mainbotview.isFocused()) {
				if ((System.currentTimeMillis() - operTime) < 500) {
					break;
				} else {
					operTime = System.currentTimeMillis();
				}
				if (checkCityPosition == 1) {
					if(tmainview.position==1){
						mainbotview.moveto(0);	
					}
					else{
						tmainview.moveLeft();
					}
					
					tmainview.getWeatherItem1().setFocus(false);
					checkCityPosition = 0;
				} else if (checkCityPosition == 2) {
					if (tmainview.position == 1) {
						mainbotview.moveto(1);
					} 
					else if (tmainview.position == 2) {
						mainbotview.moveto(0);
					}
					else {
						tmainview.moveLeft();
					}
					tmainview.getWeatherItem1().setFocus(true);
					tmainview.getWeatherItem2().setFocus(false);
					checkCityPosition = 1;
				} else if (checkCityPosition == 3) {
					if (tmainview.position == 1) {
						mainbotview.moveto(2);
					} 
					else if (tmainview.position == 2) {
						mainbotview.moveto(1);
					}
					else {
						mainbotview.moveto(0);
					}
					tmainview.getWeatherItem2().setFocus(true);
					tmainview.getWeatherItem3().setFocus(false);
					checkCityPosition = 2;
				} else if (checkCityPosition == 4) {
					if (tmainview.position == 2) {
						mainbotview.moveto(2);
					}
					else {
						mainbotview.moveto(1);
					}
					tmainview.getWeatherItem3().setFocus(true);
					tmainview.getWeatherItem4().setFocus(false);
					checkCityPosition = 3;
				}
				else if(checkCityPosition == 5){
					if(tmainview.position==3){
						mainbotview.moveto(2);
					}
					tmainview.getWeatherItem5().clearAnimation();
					tmainview.getWeatherItem4().setFocus(true);
					tmainview.getWeatherItem5().setFocus(false);
					checkCityPosition =4;	
				}
			} else if (manageCityFrm.hasFocus() && !manageCityFrm.isPlay) {
				// Slot 1 is the left limit; stepping back from the add slot leaves cityPosition
				// unchanged.
				if(focusPosition>1){
					if (focusPosition <= citys.length) {
						cityPosition--;
					}
					focusPosition--;
					resetHotCity(false);
				}
			} else if (showcitys.isFocused()) {
			}
			break;
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			// ENTER on a city item shows that city from the cache.
			if (mainbotview.isFocused() && checkCityPosition>0) {
				try {
					buildTodayCityViews(citys[checkCityPosition-1]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (mainbotview.isFocused() && checkCityPosition==0) {
				// Opening the manager clears isUpdate, brings its layers forward in order and puts
				// focus on slot 1.
				isUpdate = false;
				checkcityLay.setVisibility(View.VISIBLE);
				manageCityFrm.setVisibility(View.VISIBLE);
				manageCityNote.setVisibility(View.VISIBLE);
				manageCityNote.bringToFront();
				checkcityLay.bringToFront();
				manageCityFrm.bringToFront();
				manageCityFrm.requestFocus();
				manageCityFrm.moveto(1);
				focusPosition =1;

				resetHotCity(false);
			}
			
			else if (manageCityFrm.hasFocus() && event.isLongPress()) {
				// A long press on a city slot opens the operations popup; the add slot is
				// excluded. Slot 1 is treated as the current default, so its set-default option is
				// dimmed.
				if(!(focusPosition ==citys.length+1 && citys.length<5)){
					editCityMenuView.setVisibility(View.VISIBLE);
					editCityMenuView.bringToFront();
					if(focusPosition==1){
						resetCityOper(true);
					}
					else{
						resetCityOper(false);
					}
					cityOperFrm.resetCurPosition();
					cityOperFrm.setVisibility(View.VISIBLE);
					cityOperFrm.bringToFront();
					cityOperFrm.requestFocus();
					manageCityFrm.setVisibility(View.INVISIBLE);
					isKeyDown = true;
				}
				
			} else if (manageCityFrm.hasFocus()) {
				// A short press on the add slot opens the province list scrolled to the top with
				// the frame on the located-city row.
				if (focusPosition == citys.length + 1 && citys.length<5) {
					addCitysMenuView.setVisibility(View.VISIBLE);
					bescityslay.setVisibility(View.INVISIBLE);
					addCitysMenuView.bringToFront();
					showcitys.getChildAt(0).requestFocus();
					showcitys.setScrollY(0);
					citySelFrm.setLocation(showcitys.getChildAt(1).getY()-showcitys.getScrollY());
					citySelFrm.show();
					manageCityFrm.setVisibility(View.INVISIBLE);
				}
			} else if (cityOperFrm.hasFocus() && !isKeyDown) {
				// Close returns to the manager without changes.
				if (cityOperFrm.curpostion == 0) {
					editCityMenuView.setVisibility(View.INVISIBLE);
					cityOperFrm.setVisibility(View.INVISIBLE);
					resetHotCity(false);
					manageCityFrm.setVisibility(View.VISIBLE);
					manageCityFrm.requestFocus();
				} else {

					if (cityOperFrm.curpostion == 1) {
						// Skipped when the focused city is already the default.
						if(!setDefFlag){
							HotCityItem item =(HotCityItem)arrCityView.get(focusPosition-1);
							cityOperFrm.setVisibility(View.INVISIBLE);
							resetDefCity(item.getTvCityName().getText().toString());
							editCityMenuView.setVisibility(View.INVISIBLE);
							formartEditCityActivity();
							focusPosition = 1;
							resetHotCity(false);
							manageCityFrm.setVisibility(View.VISIBLE);
							manageCityFrm.requestFocus();
							isUpdate = true;
						}
					} else if(cityOperFrm.curpostion == 2){
						// Delete removes the focused city by its label, rebuilds the row and
						// returns to slot 1.
						HotCityItem item =(HotCityItem)arrCityView.get(focusPosition-1);
						removeCity(item.getTvCityName().getText().toString());
						editCityMenuView.setVisibility(View.INVISIBLE);
						cityOperFrm.setVisibility(View.INVISIBLE);
						formartEditCityActivity();
						focusPosition = 1;
						resetHotCity(false);
						manageCityFrm.setVisibility(View.VISIBLE);
						manageCityFrm.requestFocus();
						isUpdate = true;
					}

				}
			}

			else if(ro!=null && ro.isFocused()){
				// ENTER on the roller adds the selected area.
				String text = ro.getSelText();
				// addcity returning false is reported as the city being stored already.
				boolean saveflag = addcity("showcitys", text);
				markimg=(ImageView) addCitysMenuView.findViewById(R.id.addmarkimg);
				markadd=(TextView) addCitysMenuView.findViewById(R.id.okaddmark);
				markaddmsg=(TextView) addCitysMenuView.findViewById(R.id.addmarkmsg);
				if(saveflag){
					citys = read("showcitys");
					// Remaining room text, for example 3 stored cities give "can add" + 2 +
					// "city".
					String res = besweatherActivity.getString(R.string.canadd) + (5 - citys.length) + besweatherActivity.getString(R.string.city);
					addmarklay.setVisibility(View.VISIBLE);
					
					markimg.setImageResource(R.drawable.besweather_okmark);
					markadd.setText(R.string.addsuccess);
					markaddmsg.setText(res);
					formartEditCityActivity();
					focusPosition = 1;
					resetHotCity(false);
					showToast(besweatherActivity.getString(R.string.addsuccess_toast)+res);
					isUpdate = true;
				}else{
					addmarklay.setVisibility(View.VISIBLE);
					markimg.setImageResource(R.drawable.besweather_errmark);
					markadd.setText(R.string.addalready);
					markaddmsg.setText(R.string.thiscityaddalready);
					showToast(besweatherActivity.getString(R.string.thiscityaddalready));
				}
				// After one second the overlay closes and focus returns to the manager's slot 1,
				// whether or not the add succeeded.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						flushStatus();
						try {
							citys = read("showcitys");
						} catch (Exception e) {
							e.printStackTrace();
						}
						addCitysMenuView.setVisibility(View.INVISIBLE);
						bg.setVisibility(View.INVISIBLE);
						addmarklay.setVisibility(View.INVISIBLE);
						bescheckcity.setVisibility(View.INVISIBLE);
						focusPosition = 1;
						resetHotCity(false);
						manageCityFrm.setVisibility(View.VISIBLE);
						manageCityFrm.requestFocus();
						showcitys.setScrollY(0);
					}
				}, 1000);
				
			}
			break;
		default:
			break;
		}
		return true;
	}
	
	/**
	 * Rebuilds the manager row from the stored list, one HotCityItem per city and an add item when
	 * there is room, with slot k at (k-1)*width+start; for example start 100 and width 200 place
	 * three cities at 100, 300 and 500 and the add item at 700.
	 */
	public void formartEditCityActivity() {
		addTag.setVisibility(View.INVISIBLE);
		citys = read("showcitys");
		int i = 1;
		// Clearing first keeps resetHotCity's child indices equal to slot numbers.
		checkcityLay.removeAllViewsInLayout();
		arrCityView = new ArrayList<View>();
		Resources r = getResources();  
		int start = r.getDimensionPixelSize(R.dimen.hotcity_start);
		int width =  r.getDimensionPixelSize(R.dimen.hotcity_widPad);
		for (String city : citys) {
			cityItem = new HotCityItem(this,String.valueOf(i),city);
			cityItem.setFocusable(true);
			cityItem.setId(i+16);
			arrCityView.add(cityItem);
			RelativeLayout.LayoutParams cityItemLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Ids run from 17 upward, one per slot.
			cityItemLayoutParams.leftMargin =(i-1)*width + start;
			cityItemLayoutParams.topMargin = r.getDimensionPixelSize(R.dimen.hotcity_marginTop);
			checkcityLay.addView(cityItem,cityItemLayoutParams);
			i++;
		}
		// Fewer than five cities: the add item and the five-city hint go in the next free slot.
		if (i<=5) {
			addCityItem = new HotCityItem(this,"",getString(R.string.addcity));
			addCityItem.setFocusable(true);
			addCityItem.setId(i+16);
			RelativeLayout.LayoutParams addCityItemLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			addCityItemLayoutParams.leftMargin =(i-1)*width + start;
			addCityItemLayoutParams.topMargin = r.getDimensionPixelSize(R.dimen.hotcity_marginTop);
			checkcityLay.addView(addCityItem,addCityItemLayoutParams);
			RelativeLayout.LayoutParams addTagLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			addTagLayoutParams.leftMargin = (i-1) * width + start;
			addTagLayoutParams.topMargin = r.getDimensionPixelSize(R.dimen.addtag_marginTop) ;
			manageCityNote.updateViewLayout(addTag, addTagLayoutParams);
			addTag.setGravity(Gravity.CENTER);
			addTag.setVisibility(View.VISIBLE);
			arrCityView.add(addCityItem);
		}
		// Five cities: the hint goes under the fifth slot, at width*4+start, and arrCityView gets
		// whatever addCityItem currently holds.
		if (i>5) {
			RelativeLayout.LayoutParams addTagLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			addTagLayoutParams.leftMargin = width * 4 + start;
			addTagLayoutParams.topMargin = r.getDimensionPixelSize(R.dimen.addtag_marginTop);
			manageCityNote.updateViewLayout(addTag, addTagLayoutParams);
			addTag.setGravity(Gravity.CENTER);
			addTag.setVisibility(View.VISIBLE);
			arrCityView.add(addCityItem);

		}
	}
	
	
	/**
	 * Returns to the bottom strip's manage cell and shows the right arrow only when more than
	 * three cities are stored.
	 */
	public void flushStatus() {
		checkCityPosition = 0;
		
		mainbotview.requestFocus();
		
		if(citys.length>3){
			setRightStatus(true);
		}
		else{
			setRightStatus(false);
		}
	}
	
	
	public void setLeftStatus(boolean status){
		if(status){
			mainleftarrows.setVisibility(View.VISIBLE);
		}
		else{
			mainleftarrows.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setRightStatus(boolean status){
		if(status){
			mainrightarrows.setVisibility(View.VISIBLE);
		}
		else{
			mainrightarrows.setVisibility(View.INVISIBLE);
		}
	}
	
	
	/**
	 * Clears the highlight on every row child, moves the frame to focusPosition and highlights
	 * that child, at once or after 300 ms when flag is true; every child is cast to HotCityItem,
	 * so the row must hold nothing else.
	 */
	public void resetHotCity(boolean flag){
		LogUtils.debug(TAG, "enter resetHotCity");
		for(int i = 0;i<checkcityLay.getChildCount();i++){
			View tempv = checkcityLay.getChildAt(i);
			if (tempv != null) {
				((HotCityItem)tempv).setFocus(false);
			}
		}
		
		manageCityFrm.moveto(focusPosition);
		if(flag){
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					((HotCityItem)checkcityLay.getChildAt(focusPosition-1)).setFocus(true);
				}
			}, 300);
		}
		else{
			((HotCityItem)checkcityLay.getChildAt(focusPosition-1)).setFocus(true);
		}
		// Slot 1 shows the delete-only hint, other city slots the set-or-delete hint, the add slot
		// none.
		if(focusPosition==1){
			txtNote.setText(R.string.pressoktodeletethiscity);
		}
		else if(focusPosition<citys.length+1){
			txtNote.setText(R.string.pressoktosetordelete);
		}
		else{
			txtNote.setText("");
		}
	}
	
	/**
	 * true marks the focused city as the default: the set-default option is drawn faded at alpha
	 * 50 with grey text; false draws it fully opaque in black. setDefFlag records the choice for
	 * the ENTER handling.
	 */
	public void resetCityOper(boolean flag){
		if(flag){
			tcdef.setImageResource(R.drawable.besweather_homedef);
			tcdef.setAlpha(50);
			setdefcity.setText(R.string.currentisdefaultcity);
			setdefcity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			setdefcity.setTextColor(0xffc3c3c3);
			setDefFlag = flag;
		}
		else{
			tcdef.setImageResource(R.drawable.besweather_homedef);
			tcdef.setAlpha(255);
			setdefcity.setText(R.string.setasdefaultcity);
			setdefcity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			setdefcity.setTextColor(0xff000000);
			setDefFlag = flag;
		}
		deltcdef.setImageResource(R.drawable.besweather_deldef);
		deldefcity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		closebtn.setImageResource(R.drawable.besweather_colsedef);
	}
	
	/**
	 * true grows the set-default icon and text to 115% around their centre over 150 ms, false
	 * shrinks them back; fillAfter keeps the final size.
	 */
	public void setDefCity(boolean flag){
		if(flag){
			ScaleAnimation sa = new ScaleAnimation(
                    1.0f, 1.15f, 1.0f, 1.15f, 
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f, 
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			sa.setDuration(150);
	        sa.setFillAfter(true);
	        tcdef.startAnimation(sa);
	        setdefcity.startAnimation(sa);
		}
		else{
			ScaleAnimation sa = new ScaleAnimation(
                    1.15f, 1.0f, 1.15f, 1.0f, 
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f, 
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			sa.setDuration(150);
	        sa.setFillAfter(true);
	        tcdef.startAnimation(sa);
	        setdefcity.startAnimation(sa);
		}
	}
	
	/**
	 * Same scale effect for the delete option.
	 */
	public void setDelCity(boolean flag){
		if(flag){
			ScaleAnimation sa = new ScaleAnimation(
                    1.0f, 1.15f, 1.0f, 1.15f, 
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f, 
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			sa.setDuration(150);
	        sa.setFillAfter(true);
	        deltcdef.startAnimation(sa);
	        deldefcity.startAnimation(sa);
		}
		else{
			ScaleAnimation sa = new ScaleAnimation(
                    1.15f, 1.0f, 1.15f, 1.0f, 
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f, 
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			sa.setDuration(150);
	        sa.setFillAfter(true);
	        deltcdef.startAnimation(sa);
	        deldefcity.startAnimation(sa);
		}
	}
	
	/**
	 * Same scale effect for the close button only.
	 */
	public void setCloseCity(boolean flag){
		if(flag){
			ScaleAnimation sa = new ScaleAnimation(
                    1.0f, 1.15f, 1.0f, 1.15f, 
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f, 
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			sa.setDuration(150);
	        sa.setFillAfter(true);
	        closebtn.startAnimation(sa);
		}
		else{
			ScaleAnimation sa = new ScaleAnimation(
                    1.15f, 1.0f, 1.15f, 1.0f, 
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f, 
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			sa.setDuration(150);
	        sa.setFillAfter(true);
	        closebtn.startAnimation(sa);
		}
	}
	
	/**
	 * A dialog still showing when the activity is destroyed would trigger Android's leaked-window
	 * error, so it is dismissed first.
	 */
	@Override
	protected void onDestroy() {
		if(progressBar!=null && progressBar.isShowing()){   
			LogUtils.debug(TAG, "dialog.dismiss");
			progressBar.dismiss();
		}
		super.onDestroy();
	}
	
	
    /**
     * Shown after a failed fetch: refresh re-reads the list and runs the full fetch again, exit
     * finishes the activity.
     */
    protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.errorhint);
		builder.setTitle(R.string.hint);
		builder.setPositiveButton(R.string.refresh,
		new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
				try {
					citys = read("showcitys");
					buildAllCityViews();
					tmainview.moveLeft();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		builder.setNegativeButton(R.string.exit,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		builder.create().show();
	}
      @Override
    protected void setPageVisitedLogParam() {

      }
      
      /**
       * Reports a page visit with the enter and leave times held by the activity, through the
       * proxy returned by AdapterManager.
       */
      @Override
      public void sendPageVisitedQosLog() {
          LogUtils.debug("Qos:" + TAG, "sendPageVisitedQosLog");      
          PageVisitedQosLog qosLog = new PageVisitedQosLog();
          qosLog.setPageName("WeatherMainPage");
          qosLog.setPageType(PageVisitedQosLog.PAGE_TYPE_OTHER);
          qosLog.setContentType(PageVisitedQosLog.CONTENT_TYPE_OTHER);
          qosLog.setContentCode("");
          qosLog.setContentCategory("");
          qosLog.setEnterTime(mEnterCurPageTime);
          qosLog.setLeaveTime(mLeaveCurPageTime);
          IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
          qosManagerProxy.send(qosLog);
      }
    
      // scale from the 1280x720 design size to the actual screen
      public static int resetWidth(int width){
    		// Truncates toward zero: on a 1920 px wide screen resetWidth(455) is 1920*455/1280 =
    		// 682.5, returned as 682.
    		return (int) resetWidth((float)width);
          }
          private static float resetWidth(float w){
              // Float result, used where fractional offsets are kept, such as resetHeight(235.0f)
              // in tvKeyListener.
              return screenW * w / 1280	;
          }
          public static int resetHeight(int height){
          	return (int) resetHeight((float)height);
          }
          private static float resetHeight(float h){
              return screenH * h / 720;
          }
      
    /**
     * Sends every key event on the roller container, both down and up, to the roller, and returns
     * false so the event is still handled normally.
     */
    private final class cityviewOnKeyListener implements OnKeyListener {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			ro.onKeyDown(keyCode);		 
			return false;
		}
	}
    /**
     * Which menu row gets focus depends on the set-default text chosen by resetCityOper: when it
     * offers "set as default" the first row is focused, otherwise the second.
     */
    public final class eidtCityViewOnFocusChangeListener implements
			OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				if (setdefcity.getText().toString().equals(getString(R.string.setasdefaultcity))) {
					editmenu1.requestFocus();
				} else {
					editmenu2.requestFocus();
				}
			}
		}
	}

	/**
	 * Key handling for province-list rows; only ACTION_DOWN events are acted on, and up and down
	 * return false so the default focus move still happens while citySelFrm slides along.
	 */
	private final class tvKeyListener implements OnKeyListener {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_UP:
					// The frame slides from this row to the row with the previous id, both
					// positions taken relative to the scroll and clamped at 0 so it never goes
					// above the list.
					if(v.getId()>idStart+1){
						float tmpFromY = v.getY() - mshowcitys.getScrollY();
						if (tmpFromY < 0) {
							tmpFromY = 0;
						}
						float tmpToY = showcitys.findViewById(v.getId() - 1).getY() - mshowcitys.getScrollY();
						if (tmpToY < 0) {
							tmpToY = 0;
						}
						citySelFrm.move(tmpFromY, tmpToY);
					} else if (v.getId() == idStart+1) {
						// From the first hot city, focus passes through child 0, whose listener
						// sends it to child 1, the located-city row.
						showcitys.getChildAt(0).requestFocus();
						showcitys.getChildAt(1).requestFocus();
						citySelFrm.move(showcitys.getChildAt(3).getY(), showcitys.getChildAt(1).getY());
					}
					break;

				case KeyEvent.KEYCODE_DPAD_DOWN:
					// Down slides to the next id, with both positions capped at 558 design px; on
					// a 1080 px screen that is 837 px.
					if(v.getId()<idEnd){
						float tmpFromY = v.getY() - mshowcitys.getScrollY();
						if (tmpFromY > resetHeight(558)) {
							tmpFromY = resetHeight(558);
						}
						
						float tmpToY = showcitys.findViewById(v.getId() + 1).getY() - mshowcitys.getScrollY();
						if (tmpToY > resetHeight(558)) {
							tmpToY = resetHeight(558);
						}
						citySelFrm.move(tmpFromY, tmpToY);
					} else {
						// At the last province the key is consumed, so focus cannot reach the
						// filler.
						return true;
					}
					break;

				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_ENTER:
					TextView textview = (TextView) v;
					String cityName = textview.getText().toString().trim();
					// municipalities are added directly, provinces open the area roller
					if(getString(R.string.beijing).equals(cityName) || 
							getString(R.string.shanghai).equals(cityName) || 
							getString(R.string.guangzhou).equals(cityName) || 
							getString(R.string.tianjin).equals(cityName) || 
							getString(R.string.chongqing).equals(cityName) || 
							getString(R.string.nanjing).equals(cityName) || 
							getString(R.string.xianggang).equals(cityName) || 
							getString(R.string.aomen).equals(cityName)){
						// The listed cities are added directly without the roller, and the list
						// closes after one second as for a roller add.
						boolean addcity_flag = addcity("showcitys", cityName);
						markimg = (ImageView) addCitysMenuView.findViewById(R.id.addmarkimg);
						markadd = (TextView) addCitysMenuView.findViewById(R.id.okaddmark);
						markaddmsg = (TextView)addCitysMenuView.findViewById(R.id.addmarkmsg);
						citys = read("showcitys");
						String res = getString(R.string.canadd) + (5 - citys.length) + getString(R.string.city);
						// The ok icon is shown in both cases; only the texts differ.
						addmarklay.setVisibility(View.VISIBLE);
						markimg.setImageResource(R.drawable.besweather_okmark);
						if (addcity_flag) {
							markadd.setText(R.string.addsuccess);
							markaddmsg.setText(res);
							showToast(getString(R.string.addsuccess));
						}
						else {
							markadd.setText(R.string.addalready);
							markaddmsg.setText(R.string.thiscityaddalready);
						}
						formartEditCityActivity();
						isUpdate = true;
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								flushStatus();
								try {
									citys = read("showcitys");
								} catch (Exception e) {
									e.printStackTrace();
								}
								addCitysMenuView.setVisibility(View.INVISIBLE);
								bg.setVisibility(View.INVISIBLE);
								addmarklay.setVisibility(View.INVISIBLE);
								citySelFrm.hide();
								focusPosition = 1;
								resetHotCity(false);
								manageCityFrm.setVisibility(View.VISIBLE);
								manageCityFrm.requestFocus();
							}
						}, 1000);
						return true;
					}
					// Any other row is a province. The list scrolls so the row lands 235 design px
					// down: on a 1080 px screen 235 scales to 352.5, so a row at 400 px with
					// scroll 0 gives a new scroll of 0-(352.5-400) = 47.5, stored as 47.
					bg.setVisibility(View.VISIBLE);
					float newY = v.getY()-mshowcitys.getScrollY();
					
					mshowcitys.setScrollY(Float.valueOf(mshowcitys.getScrollY() - (resetHeight(235.0f)-newY)).intValue());
					showAreas(v,resetHeight(235.0f));
					citySelFrm.setVisibility(View.INVISIBLE);
					citySelFrm.setLocation(resetHeight(235.0f));
					// Kept so back from the roller can return focus to this row.
					selectTextView=v;
					return true;

				case KeyEvent.KEYCODE_BACK:
					// Back closes the province list and returns to the manager with focus on the
					// add slot, or on slot 5 when five cities are stored.
					addCitysMenuView.setVisibility(View.INVISIBLE);
					citySelFrm.hide();
					if (citys.length == 5) {
						focusPosition = 5;
					} else {
						focusPosition = citys.length + 1;
					}
					manageCityFrm.setVisibility(View.VISIBLE);
					resetHotCity(false);
					manageCityFrm.requestFocus();
					return true;
				}
			}
			
			return false;
		}
	}
}
