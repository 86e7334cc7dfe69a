/*
 * Builds the settings menu at runtime. Each entry is inflated from setting_item, given a fixed id
 * from 100 to 104 and added to setting_main_content, and onClick dispatches on that id. Entries
 * 100 (system) and 101 (network) appear only when EnvManager reports them available. A
 * FocusAnimationUtils instance over root_view follows focus; it is created lazily, so each user
 * checks it for null.
 */
package com.lanvezo.ott.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.proxy.forward.ForwardProxy;
import com.lanvezo.ott.setting.manager.EnvManager;
import com.lanvezo.ott.utils.DiagnosisLogUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;
import com.lanvezo.widget.utils.FocusAnimationUtils;

public class SettingActivity extends SettingBaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Stays null while the layout has no root_view; initFocusView retries creation on each focus
     * change and resume.
     */
    private FocusAnimationUtils focusAnimationUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

        initView();
    }

	private void initView() {

        initFocusView();

        EnvManager mEnvManager = EnvManager.getInstance();

        LinearLayout mMainLayout=(LinearLayout) findViewById(R.id.setting_main_content);

        if(mEnvManager.hasSysSetting()){
            // The ids given here must match the cases in onClick; adding an entry needs both.
            addSystemItemView(100,R.drawable.ic_sys,R.string.main_setting_sys,mEnvManager,mMainLayout);
        }
        if(mEnvManager.hasNetwork()){
            addSystemItemView(101,R.drawable.ic_net,R.string.main_setting_net,mEnvManager,mMainLayout);
        }
        addSystemItemView(102,R.drawable.ic_ver,R.string.main_setting_ver,mEnvManager,mMainLayout);
        addSystemItemView(103,R.drawable.ic_about,R.string.main_setting_about,mEnvManager,mMainLayout);
        addSystemItemView(104,R.drawable.ic_diagnosis,R.string.main_setting_diagnosis,mEnvManager,mMainLayout);
	}

    private void initFocusView(){

        // Creates the helper only once, and only when the layout has root_view, so repeated calls
        // after that do nothing.
        if(focusAnimationUtils==null &&  findViewById(R.id.root_view)!=null){
        	focusAnimationUtils = new FocusAnimationUtils((ViewGroup)
                    findViewById(R.id.root_view));
        	focusAnimationUtils.setAnimationFlag(3);
        	focusAnimationUtils.setHideScaleItem(false);
        }
    }


    private void addSystemItemView(int id,int imageId,int titleId,EnvManager mEnvManager,LinearLayout mMainLayout) {
    
        LinearLayout itemView = (LinearLayout) View.inflate(this, R.layout.setting_item, null);

        itemView.setId(id);
        ImageView mBaseImageView = (ImageView) itemView.findViewById(R.id.base_background_imageview);
        mBaseImageView.setImageResource(imageId);
        TextView mMainSettingView = (TextView) itemView.findViewById(R.id.title_text_view);
        mMainSettingView.setText(titleId);
        itemView.setClickable(true);
        itemView.setFocusable(true);
        // Items take focus from key navigation but not from touch, so a tap clicks without moving
        // focus first.
        itemView.setFocusableInTouchMode(false);

        itemView.setOnClickListener(this);
        itemView.setOnFocusChangeListener(this);
        itemView.setOnHoverListener(new VoiceHoverListenerImpl(VoiceHoverListenerImpl.TYPE_VIEW));

        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // Equal left and right margins from setting_item_margin space the items apart; top and
        // bottom margins are zero.
        params.setMargins(getResources().getDimensionPixelOffset(R.dimen.setting_item_margin),0,getResources().getDimensionPixelOffset(R.dimen.setting_item_margin),0);
        mMainLayout.addView(itemView, params);
    }

	@Override
	public void onClick(View view) {
        LogUtils.debug("SettingActivity", "onClick id = " + view.getId());
        // One Intent serves every case: for 100 and 101 it goes to ForwardProxy still empty, and
        // for 102 and 103 it gets an action and this package. An id outside 100-104 does nothing.
        Intent intent = new Intent();
		switch (view.getId()) {
		case 100:
            ForwardProxy.getInstance().startSysSetting(getApplicationContext(), intent);

			break;
		case  101:
            ForwardProxy.getInstance().startNetSetting(getApplicationContext(), intent);
            break;
		case 102: 
            intent.setAction("bestv.ott.action.bestvsetting.upgrade");
            intent.setPackage(getPackageName());
			startActivity(intent);
			break;
		case 103:
            intent.setAction("bestv.ott.action.bestvsetting.about");
            intent.setPackage(getPackageName());
			startActivity(intent);
			break;
		case 104:
            DiagnosisLogUtils.startDiagnosisToolUI(getApplicationContext());
			break;
		}
	}

    @Override
    public void onFocusChange(View view, boolean focus) {
        // The helper may not exist yet, so creation is retried before use.
        initFocusView();
        if(focusAnimationUtils!=null){
            // Gaining focus moves the animation onto the view; losing it resets the focus effect.
            if(focus){
            	focusAnimationUtils.setFocusAnimation(view);
            }
        	else {
        		focusAnimationUtils.resetFocus();
			}
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the focus effect when the menu returns to the front, for example after a page
        // opened from onClick is closed.
        initFocusView();
        if(focusAnimationUtils!=null){
        	focusAnimationUtils.invalidate();
        }
    }
}
