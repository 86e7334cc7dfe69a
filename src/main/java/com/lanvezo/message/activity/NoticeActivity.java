/*
 * Shows stored notices one at a time in a dialog, starting from the last entry MessageDao returns,
 * with previous and next buttons to walk the list. currentIndex is the shared position: goPrev and
 * goNext move it by one, setDialogContent fills the title and text for the chosen entry, and
 * refreshBtn must follow every move so the button at either end is disabled. With no notices the
 * activity finishes at once.
 */
package com.lanvezo.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvezo.message.R;
import com.lanvezo.message.widget.NoticeDialog;
import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.proxy.data.MessageDao;
import com.lanvezo.ott.utils.LogUtils;

import java.util.List;

public class NoticeActivity extends BesTVBaseActivity{
    
    private NoticeDialog dialog;
    private TextView noticeTitle, noticeText;
    private Button btnClose, btnForwardToList, btnPrev, btnNext;
    /**
     * Index into bms of the notice on screen; goPrev and goNext keep it between 0 and bms.size() -
     * 1.
     */
    private int currentIndex;
    private List<com.lanvezo.ott.proxy.data.Message> bms;
    
    /**
     * Runs on the main thread, so the background check in onCreate posts message 1 here to move
     * focus to the close button.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch( msg.what )
            {
            case 1:
            	btnClose.requestFocusFromTouch();
                break;
            default:
                break;
            }
        }
    };
    
    private MessageDao msgService = null;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.msgservice_main);        
        LogUtils.showLog("NoticeActivity", "onCreate");
        dialog = new com.lanvezo.message.widget.NoticeDialog(NoticeActivity.this);        
        initDialog(dialog);
        
        msgService = MessageDao.getInstance();
        msgService.setContext(getApplicationContext());
        bms = msgService.queryAll();
        LogUtils.debug("NoticeActivity", "bms.size():"+bms.size());
        if(bms.size()>0){
        	// Example: with three notices the dialog opens on index 2, so refreshBtn disables Next
        	// and enables Prev.
        	com.lanvezo.ott.proxy.data.Message bm = bms.get(bms.size()-1);             
            setDialogContent(bm);    
            currentIndex = bms.size()-1;
            refreshBtn();
            dialog.show();
            btnClose.requestFocusFromTouch();                      
            // Waits one second, then asks the handler to focus the close button again if it does
            // not have focus at that point.
            new Thread(new Runnable() {	
    			@Override
    			public void run() {
    				try {
    					Thread.currentThread().sleep(1000);
    					if(!btnClose.hasFocus())
    					    handler.sendEmptyMessage(1);
    				} catch (InterruptedException e) {							
    					e.printStackTrace();
    				}
    			}	
    		}).start();       
        }else{
        	finish();
        }
    }
	
   
    /**
     * The views come from the dialog, not the activity layout, so this must run after the dialog
     * is constructed and before any content is set.
     */
    private void initDialog(NoticeDialog dialog){
    	noticeTitle = (TextView) dialog.findViewById(R.id.notice_title);  
    	noticeTitle.setOnFocusChangeListener(focusListener);    
        noticeText = (TextView) dialog.findViewById(R.id.notice_text);
        noticeText.setOnFocusChangeListener(focusListener);  
        // Lets the notice body scroll when the text is longer than its box.
        noticeText.setMovementMethod(ScrollingMovementMethod.getInstance());  
        btnClose = (Button) dialog.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(clickListener);
        btnClose.setOnFocusChangeListener(focusListener);
       
        btnForwardToList = (Button) dialog.findViewById(R.id.btn_forward_to_list);
        btnForwardToList.setOnClickListener(clickListener);
        
        btnPrev = (Button) dialog.findViewById(R.id.btn_prev);
        btnPrev.setOnClickListener(clickListener);
        
        btnNext = (Button) dialog.findViewById(R.id.btn_next);
        btnNext.setOnClickListener(clickListener);
        
    } 
    
    private View.OnClickListener clickListener = new View.OnClickListener() {	
		@Override
		public void onClick(View v) {
			
			int id = v.getId();
			// Closing only dismisses the dialog; this handler does not finish the activity.
			if(id ==R.id.btn_close){
				if(dialog!=null)
					dialog.dismiss();
			}else if(id ==R.id.btn_forward_to_list){
				// Opens the message list through an implicit action, then dismisses this dialog.
				Intent mIntent=new Intent();
				mIntent.setAction("com.lanvezo.sysSetting.Manage_Msg");
				NoticeActivity.this.startActivity(mIntent);
				if(dialog!=null)
					dialog.dismiss();
			}else if(id ==R.id.btn_prev){
				goPrev();	
			}else if(id ==R.id.btn_next){
				goNext();
			}
		}
	};
	
	private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
		
			int id = v.getId();
			// Focus that lands on the title is passed on to the text, so D-pad movement reaches
			// the scrollable body instead.
			if(id ==R.id.notice_title){
				if(hasFocus){
					noticeText.requestFocusFromTouch(); 	
				}				
		    }else if(id ==R.id.notice_text){
			     		  
		    }else if(id ==R.id.btn_close){			
			    if(hasFocus){	
				   
			     }
		    }		
		}
	};
	
	/**
	 * Content is set before the index changes and refreshBtn runs afterwards, so the enabled state
	 * matches the new index; on the first entry nothing happens. Example: from index 1 it shows
	 * index 0 and disables Prev.
	 */
	private synchronized void goPrev(){		
		if(currentIndex > 0){		
		    com.lanvezo.ott.proxy.data.Message bm = bms.get(currentIndex-1);             
            setDialogContent(bm);
            // Pulls focus back to Prev after setDialogContent has moved it to the text.
            btnPrev.requestFocusFromTouch();
            currentIndex--;
            refreshBtn();
		}
		
	}
	
	private synchronized void goNext(){		
		if(currentIndex < (bms.size()-1)){
		    com.lanvezo.ott.proxy.data.Message bm = bms.get(currentIndex+1);             
            setDialogContent(bm);
            btnNext.requestFocusFromTouch();
            currentIndex++;
            refreshBtn();
		}
		
	}
	
	private synchronized void setDialogContent(com.lanvezo.ott.proxy.data.Message bm){	
        // A null or empty title falls back to the generic notice string.
        if(bm.getTitle()!=null && !bm.getTitle().equals("")){
            noticeTitle.setText(bm.getTitle());	             	
        }else{
            noticeTitle.setText(R.string.notice);
        }
        // The leading spaces act as a first-line indent for the summary.
        noticeText.setText("        "+bm.getSummary());
        noticeText.requestFocusFromTouch();
	} 
	
	/**
	 * With a single notice, index 0 is both ends of the list, so both buttons are disabled.
	 */
	private void refreshBtn(){		
		if(currentIndex >= (bms.size()-1)){
			btnNext.setEnabled(false);
		}else{
			btnNext.setEnabled(true);
		}
		if(currentIndex <= 0){
			btnPrev.setEnabled(false);
		}else{
			btnPrev.setEnabled(true);
		}
	}

 
}
