/*
 * Shared helpers for voice-enabled views, reached through the single enum constant. They provide a
 * depth-first search for a descendant that supplies voice tag text, a default command handler, and
 * a tag-name builder that prefers that descendant's text over a custom name. The frame layout uses
 * the search and the name builder together, and each voice view here falls back to the default
 * handler when it has no click listener.
 */
package com.lanvezo.ott.voice.utils;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.base.VoiceViewDefaultExecuter;
import com.lanvezo.ott.voice.listener.IVoiceTagViewListener;

public enum  VoiceViewCommenFuncUtils
{
    INSTANCE;

  /**
   * Returns the first enabled IVoiceTagViewListener found depth first in child order; disabled
   * ones are skipped and the search goes on. A ViewGroup is only searched and never returned
   * itself, so a group that implements the interface is not matched. A null input gives null.
   */
  public  IVoiceTagViewListener searchVoiceTagView(View v){
      if(v==null)   {
          return null;
      }
      if(v instanceof ViewGroup)  {
          ViewGroup vp = (ViewGroup)v;
          for (int i=0;i< vp.getChildCount(); i++ ){
              View child = vp.getChildAt(i);
              if( child  instanceof  ViewGroup){
                  IVoiceTagViewListener vt =  searchVoiceTagView(child);
                  if(vt!=null)   {
                      return vt;
                  }
              }
              else if(child instanceof IVoiceTagViewListener) {
                  IVoiceTagViewListener vtv=(IVoiceTagViewListener)child;
                  if(vtv.isEnable()) {
                      return vtv;
                  }
              }
          }
      }
      else   if( v instanceof IVoiceTagViewListener)  {
          IVoiceTagViewListener vtv=(IVoiceTagViewListener)v;
          if(vtv.isEnable()) {
              return vtv;
          }
      }
      return null;
  }

    /**
     * 缺省的响应语音交互的接口
     * @param view
     * @param command
     * @param voiceIntent
     */
  public  VoiceExecuteResult executeVoice(View view, String command, Intent voiceIntent){

        Log.d("VoiceViewCommenFuncUtil", "==> execute: command = "+command+", voiceIntent = "+voiceIntent);
        VoiceExecuteResult result;
        // The same object handed to responseVoice is returned, so whatever responseVoice sets on
        // the result reaches the caller.
        result = VoiceExecuteResult.create(false, command);
        VoiceViewDefaultExecuter.responseVoice(view, result);
        Log.d("VoiceViewCommenFuncUtil", "<== execute. result = "+result);
        return result;


  }

    /**
     * 获取VoiceTagName
     */
    public  String createVoiceTagName(IVoiceTagViewListener vtv,String customize) {
        String tagText="";
        String tagName;
        if(vtv!=null) {
            tagText=vtv.getVoiceTagText();
        }
        Log.i("VoiceViewCommenFuncUtil", "createVoiceTagName:" +
                tagText);
        if (!TextUtils.isEmpty(tagText)) {

            // The pattern removes all whitespace; for example, "Hot Movies" becomes "HotMovies".
            tagName = tagText.replaceAll("\\s*", "");
            Log.i("VoiceViewCommenFuncUtil", "createVoiceTagName2:" + tagName);
        } else {//子视图没有文字时使用自定义的标签名
            // This branch is used when there is no tag view or its text is null or empty;
            // customize itself may be null, which is then returned.
            tagName = customize;
        }
        return tagName;
    }

}
