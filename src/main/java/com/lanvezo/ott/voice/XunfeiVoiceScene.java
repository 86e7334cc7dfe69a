/*
 * A per-activity voice scene that tells the recogniser which commands the current screen accepts
 * and then runs the matching one. Each onQuery clears all state and adds two global tags. It then
 * gathers view tags from the showing voice dialog, or else from personal tags plus the activity's
 * content view. The tags are merged into a command-to-tag map and returned as JSON. onExecute
 * looks up the recognised "_command" in that map and falls back to a search screen. The Scene is
 * connected in onStart and released in onStop, and onQuery must run before onExecute for the map
 * to be filled.
 */
package com.lanvezo.ott.voice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.base.VoiceRegBag;
import com.lanvezo.ott.voice.base.VoiceScene;
import com.lanvezo.ott.voice.base.VoiceTag;
import com.lanvezo.ott.voice.data.VoiceGlobalTagRepository;
import com.lanvezo.ott.voice.listener.IVoiceViewListener;
import com.lanvezo.ott.voice.utils.GsonUtils;
import com.lanvezo.ott.voice.utils.VoiceLogUtils;
import com.iflytek.xiri.Feedback;
import com.iflytek.xiri.scene.ISceneListener;
import com.iflytek.xiri.scene.Scene;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XunfeiVoiceScene extends VoiceScene implements ISceneListener {

    private static final String TAG = "XunfeiVoiceScene";

    /**
     * Holds the activity only weakly, so each later use re-reads it and stops if it is gone. The
     * Scene built here is not connected until onStart.
     */
    @Override
    public void init(Activity activity) {
        super.init(activity);
        this.mActivity = new WeakReference<Activity>(activity);
        mScene = new Scene(activity);//构造init/release
        mFeedback = new Feedback(activity);
    }

    /**
     * Registers this object as the Scene's listener; onStop releases it and drops the dialog
     * reference.
     */
    @Override
    public void onStart() {
        super.onStart();
        mScene.init(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        mScene.release();
        mVoiceDialog = null;
    }

    /**
     * Returns "" when the activity is gone. By then the global tags have been added, but nothing
     * has been registered yet.
     */
    @Override
    public String onQuery() {
        VoiceLogUtils.showLog(TAG, "==> onQuery: ");

        if (!isVoiceEnable()) {
            return "";
        }

        initClearVoiceData();

        registerGlobalTags();

        if (isVoiceDialogShowing()) {//语音助手在点击
            VoiceLogUtils.showLog(TAG, "==> onQuery: showing voice dialog . mVoiceDialog = " + mVoiceDialog);
            View rootView = mVoiceDialog.getWindow().findViewById(android.R.id.content);
            if (rootView != null) {
                searchVoiceView(rootView);
            }
        } else {//平时
            onRegisterPersonalTags();//给tag设置需要个性化的点击事件
            Activity activity = mActivity.get();
            if (activity == null) {
                return "";
            }
            View rootView = activity.findViewById(android.R.id.content);//根布局
            if (rootView != null) {
                searchVoiceView(rootView);//从activity的根布局开始查找
            }
        }

        addVoice2AllOrderly(mGlobalTags, mPersonalTags, mViewTags);//把globalTags、personalTags、viewTags加到mVoiceRegBags、mVoiceTags中

        //注册voice并返回注册的命令
        return registerVoice();
    }

    /**
     * Only intents whose "_scene" extra equals this class name and that carry a non-empty
     * "_command" are dispatched. Otherwise the freshly created result is reported, and the
     * not-supported string is used when it has no feedback.
     */
    @Override
    public void onExecute(Intent intent) {// 执行语音命令
        VoiceLogUtils.showLog(TAG, "==> onExecute: ");
        if (!isVoiceEnable()){
            return;
        }

        Activity activity = mActivity.get();
        if (activity == null) {
            return;
        }

        mFeedback.begin(intent);
        VoiceExecuteResult result = VoiceExecuteResult.create();

        //场景测试
        if (intent.hasExtra("_scene") && intent.getStringExtra("_scene").equals(getClass().getName())) {
            VoiceLogUtils.showLog(TAG, "==> onExecute: " + "scene = " + intent.getStringExtra("_scene"));
            String command;
            //_command测试（key）
            if (intent.hasExtra("_command")) {
                command = intent.getStringExtra("_command");
                VoiceLogUtils.debug(TAG, "==> onExecute: command = " + command);
                if (!TextUtils.isEmpty(command)) {
                    VoiceTag voiceTag = mVoiceTags.get(command);
                    if (voiceTag != null) {
                        result = voiceTag.execute(command, intent);
                    } else {
                        Intent voiceIntent = new Intent("bestv.ott.action.search");
                        voiceIntent.putExtra("param", command);
                        VoiceGlobalTagRepository.getInstance().goToActivity(activity, voiceIntent);
                        result.setExecuted(true);
                        result.setFeedback(activity.getString(R.string.voice_command_search) + command);
                    }
                }
            }
        }
        VoiceLogUtils.debug(TAG, "==> onExecute: 2 result = " + result);
        if (result.isExecuted()) {
            mFeedback.feedback(result.getFeedback(), 2);
        } else {
            String feedback = android.text.TextUtils.isEmpty(result.getFeedback()) ?
                    activity.getString(R.string.voice_command_not_support) : result.getFeedback();
            mFeedback.feedback(feedback, 2);
        }
        // Empties the command map, so a second onExecute without a new onQuery finds no tag and
        // falls back to search.
        initClearVoiceData();
    }

    public void onRegisterPersonalTags() {

    }

    /**
     * Depth-first walk. A view and its whole subtree are skipped when its attached voice_tag is
     * disabled or the view is a disabled IVoiceViewListener. An enabled listener adds its own tag
     * and its children are still searched. Children count only when VISIBLE with a non-empty
     * on-screen rect. Leaf views add their tags but block nothing.
     */
    private void searchVoiceView(View root) {
        if (root == null) {
            return;
        }

        if (root.getVisibility() != View.VISIBLE) {
            return;
        }

        boolean isBlockChildVoice = addAttachedVoiceTag(root);//丢弃打了"完全屏蔽"标识的root及子view的voiceTag(root自己有VoiceTag除外)
        if (isBlockChildVoice) {
            return;
        }

        if (!addSelfVoiceTag(root)) {//root本身不是IVoiceViewListener时执行

            if (root instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) root;
                Rect cRect = new Rect();
                for (int i = 0; i < group.getChildCount(); i++) {
                    View child = group.getChildAt(i);
                    boolean visible = child.getGlobalVisibleRect(cRect);
                    if (child != null && child.getVisibility() == View.VISIBLE && !cRect.isEmpty() && visible) {
                        if (child instanceof ViewGroup) {
                            searchVoiceView(child);
                        } else {
                            addAttachedVoiceTag(child);
                            addSelfVoiceTag(child);
                        }
                    }
                }
            }
        }
    }

    //丢弃打了"完全屏蔽"标识的root及子view的voiceTag(root自己有VoiceTag除外)
    private boolean addAttachedVoiceTag(View root) {
        // Stays false unless R.id.voice_tag holds a disabled VoiceTag. An enabled VoiceTag goes
        // into mViewTags, and a tag of any other type is ignored.
        boolean isBlockChildVoice = false;//"完全屏蔽"

        if (root.getTag(R.id.voice_tag) != null && root.getTag(R.id.voice_tag) instanceof VoiceTag) {
            VoiceTag voiceTag = (VoiceTag) root.getTag(R.id.voice_tag);
            if (voiceTag != null) {
                if (voiceTag.isEnable()) {
                    mViewTags.add(voiceTag);
                } else {
                    isBlockChildVoice = true;//"完全屏蔽"
                }
            }
        }
        return isBlockChildVoice;//"完全屏蔽"则返回真，否则为假
    }

    /**
     * Wraps the listener's VoiceRegBag in a new VoiceTag bound to the view. It returns true only
     * for a disabled listener.
     */
    private boolean addSelfVoiceTag(View root) {
        boolean isBlockChildVoice = false;//""完全屏蔽

        if (root instanceof IVoiceViewListener) {

            if (((IVoiceViewListener) root).isVoiceEnable()) {
                mViewTags.add(new VoiceTag(((IVoiceViewListener) root).getVoiceRegBag(), root, ""));
            } else {
                isBlockChildVoice = true;//"完全屏蔽"
            }
        }
        return isBlockChildVoice;
    }

    /**
     * Produces {"_scene": class name, "_commands": {command: list}}. Bags are merged with putAll
     * in list order, so for a command found in two bags, the later bag's list is kept.
     */
    private String registerVoice() {
        HashMap<String, Object> hashMap = new HashMap<>();
        String scene = getClass().getName();
        hashMap.put("_scene", scene);
        HashMap<String, List<String>> commandsMap = new HashMap<>();
        if (mVoiceRegBags != null && !mVoiceRegBags.isEmpty()) {
            for (VoiceRegBag voiceRegBag : mVoiceRegBags) {
                commandsMap.putAll(voiceRegBag.getCommands());//得到注册的全部命令（包括globalTags和其他voiceTag注册的命令）
            }
        }

        hashMap.put("_commands", commandsMap);
        String registerJson = GsonUtils.createGson().toJson(hashMap);
        VoiceLogUtils.debug(TAG, "<== registerVoice. registerJson = " + registerJson);
        return registerJson;
    }

    /**
     * A tag whose query returns null adds nothing. A command already mapped is taken over by the
     * later tag unless its current owner is in mViewTags. In global, personal, view order, a view
     * tag saying "x" displaces a global one, and a second view tag saying "x" is skipped.
     */
    private void storeTag(VoiceTag voiceTag) {
        VoiceRegBag voiceRegBag = voiceTag.query();
        if (voiceRegBag == null) {
            return;
        }
        mVoiceRegBags.add(voiceRegBag);
        HashMap<String, List<String>> map = voiceRegBag.getCommands();
        for (String key : map.keySet()) {
            if (mVoiceTags.get(key) == null) {
                mVoiceTags.put(key, voiceTag);
            } else {
                if (mViewTags.contains(mVoiceTags.get(key))) {//当命令冲突时,该命令只对应view语音
                    continue;
                }
                mVoiceTags.put(key, voiceTag);
            }
        }

    }

    /**
     * Argument order is the precedence storeTag applies; null lists and disabled tags are skipped.
     */
    private void addVoice2AllOrderly(List<VoiceTag>... params) {
        if (params == null || params.length < 1) {
            return;
        }
        for (List<VoiceTag> voiceTags : params) {
            if (voiceTags != null) {
                for (VoiceTag voiceTag : voiceTags) {
                    if (voiceTag.isEnable()) {
                        storeTag(voiceTag);
                    }
                }
            }
        }
    }

    /**
     * While this dialog is showing, onQuery scans its content view instead of the activity's and
     * skips personal tags.
     */
    @Override
    public void setVoiceDialog(Dialog dialog) {
        this.mVoiceDialog = dialog;
    }

    public boolean isVoiceDialogShowing() {
        return mVoiceDialog != null && mVoiceDialog.isShowing();
    }

    /**
     * Creates each collection on first use and clears it afterwards. onQuery calls this before
     * registerGlobalTags because every list starts out null.
     */
    private void initClearVoiceData() {

        if (mGlobalTags == null) {
            mGlobalTags = new ArrayList<VoiceTag>();
        } else {
            mGlobalTags.clear();
        }

        if (mPersonalTags == null) {
            mPersonalTags = new ArrayList<VoiceTag>();
        } else {
            mPersonalTags.clear();
        }

        if (mViewTags == null) {
            mViewTags = new ArrayList<>();
        } else {
            mViewTags.clear();
        }

        if (mVoiceRegBags == null) {
            mVoiceRegBags = new ArrayList<VoiceRegBag>();
        } else {
            mVoiceRegBags.clear();
        }

        if (mVoiceTags == null) {
            mVoiceTags = new HashMap<String, VoiceTag>();
        } else {
            mVoiceTags.clear();
        }
    }

    /**
     * Adds the repository's two global tags; if the activity is gone, nothing is added.
     */
    private void registerGlobalTags() {
        Activity activity = mActivity.get();
        if (activity == null) {
            return;
        }
        mGlobalTags.add(VoiceGlobalTagRepository.getInstance().getGlobalMyTvTag(activity));
        mGlobalTags.add(VoiceGlobalTagRepository.getInstance().getGlobalHomeTag(activity));
    }

    boolean isVoiceEnable() {
        return true;
    }

    private Scene mScene;
    private Feedback mFeedback;
    /**
     * 局部针对不同页面的
     */
    private WeakReference<Activity> mActivity;
    private List<VoiceTag> mGlobalTags;
    /**
     * 某些互为干扰的命令可以单独注册
     */
    private List<VoiceTag> mPersonalTags;
    /**
     * 当前界面的view的注册命令
     */
    private List<VoiceTag> mViewTags;
    //存储合法的voiceTag的voiceRegBag
    private List<VoiceRegBag> mVoiceRegBags;

    //存储合法的voiceTag（注意：取决于讯飞语音识别命令结果）
    private HashMap<String, VoiceTag> mVoiceTags;

    private Dialog mVoiceDialog;
}
