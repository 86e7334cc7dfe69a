/*
 * Turns side navigation bar callbacks into Android screen launches. Most callbacks build an
 * implicit Intent for a fixed action and start it inside this app's own package. The filter
 * callback also passes the category code and search type that were set earlier. The
 * fault-detection callback hands off to the diagnosis tool. Callers must call setSearchType and
 * setCategoryCode before a filter click, or that click does nothing.
 */
package com.lanvezo.ott.ui.view.sidenavbar;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvezo.ott.utils.DiagnosisLogUtils;

public class CallbackNavSideBarClick implements ICallbackNavSideBarClick {

    private String categoryCode;

    private String searchType;

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    private Context mContext;
    CallbackNavSideBarClick(Context context){
        this.mContext = context;
    }

    public void setSearchType(String searchType){
        this.searchType = searchType;
    }

    @Override
    public void onAllClassificationNewClick() {
        gotoActivity(mContext,"bestv.ott.action.categories");
    }

    @Override
    public void onSearchNewClick() {
        gotoActivity(mContext,"bestv.ott.action.search");
    }

    @Override
    public void onFliterNewClick() {
        // Both values must have been set beforehand; until then a filter click is silently
        // ignored.
        if(searchType != null && categoryCode != null){
            gotoFilterActivity(mContext,searchType,categoryCode);
        }
    }

    @Override
    public void onRecoderNewClick() {
        gotoActivity(mContext,"bestv.ott.action.record");
    }

    @Override
    public void onFaultDetectionNewClick() {
        // Passes the application context rather than the stored context.
        DiagnosisLogUtils.startDiagnosisToolUI(mContext.getApplicationContext());
    }

    @Override
    public void onGeneraClick(String actionName) {
        gotoActivity(mContext,actionName);
    }

    /**
     * Limiting the Intent to this app's package means only this app's activities can match the
     * action. NEW_TASK lets a non-activity context start it, and CLEAR_TOP reuses an existing
     * instance of the target in the back stack instead of stacking a copy. Any failure to start,
     * such as no matching activity, is caught and dropped so a click cannot crash the bar.
     */
    private void gotoActivity(Context context,String action){
        try {
            Intent intent = new Intent();
            intent.setPackage(context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction(action);
            context.startActivity(intent);
        }catch (Exception e){
        }
    }

    private void gotoFilterActivity(Context context,String searchType,String categoryCode){
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("bestv.ott.action.online.entertainment.filter");
            // Empty strings pass the null check in onFliterNewClick but are stopped here, so the
            // activity starts only when both extras are non-empty.
            if(!TextUtils.isEmpty(searchType) && !TextUtils.isEmpty(categoryCode)){
                intent.putExtra("CategoryCode",categoryCode);
                intent.putExtra("SearchType",searchType);
                intent.setPackage(context.getPackageName());
                context.startActivity(intent);
            }
        }catch (Exception e){
        }
    }
}
