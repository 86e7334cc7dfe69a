/*
 * Configures the shared BaseProvider machinery for the system message table, supplying its
 * authority, table name and path. It also sets the ordering column and a row limit read from local
 * config. A message is identified by its PublishTime together with its Title.
 */
package com.lanvezo.ott.provider;

import android.content.ContentValues;

import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.StringUtils;

public class MessageProvider extends BaseProvider
{
    @Override
    String getAuthorities()
    {       
        return "com.lanvezo.ott.child.gw.provider.message";
    }

    @Override
    String getTableName()
    {       
        return "sysMsg";
    }

    @Override
    String getMainPath()
    {       
        return "message";
    }

    @Override
    public String getTAG()
    {
        return "MessageProvider";
    }

    @Override
    public String getOrderField()
    {
        // Messages are ordered by their publish time rather than by an Id column.
        return "PublishTime";
    }

    @Override
    public int getMaxCount()
    {
        return ConfigProxy.getInstance().getLocalConfig().getMessageMaxCount();
    }
    
    @Override
    public String getSelection(ContentValues values)
    {
        // Two messages with the same PublishTime but different Titles count as distinct rows.
        return "PublishTime=? and Title=?";
    }
    
    @Override
    public String[] getSelectionArgs(ContentValues values)
    {
        // The argument order must follow the placeholder order in getSelection: PublishTime first,
        // then Title.
        return new String[] 
        {
            StringUtils.safeString(values.getAsString("PublishTime")),
            StringUtils.safeString(values.getAsString("Title"))
        };
    }
}
