/*
 * Configures the shared BaseProvider machinery for the user favourites table, supplying its
 * authority, table name, path, ordering column and a row limit read from local config. An incoming
 * row is identified by ItemCode alone. Before insert it gets a CreateTime stamp when it lacks one.
 * needUpdate compares that timestamp with the stored one, so an existing favourite is overwritten
 * only by a newer value.
 */
package com.lanvezo.ott.provider;

import android.content.ContentValues;
import android.database.Cursor;

import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FavoriteProvider extends BaseProvider
{
    @Override
    String getAuthorities()
    {       
        return "com.lanvezo.ott.child.gw.provider.favorite";
    }

    @Override
    String getTableName()
    {       
        return "userFavorite";
    }

    @Override
    String getMainPath()
    {       
        return "favorite";
    }

    @Override
    public String getTAG()
    {
        return "FavoriteProvoider";
    }

    @Override
    public String getOrderField()
    {
        // Ordering by Id sorts favourites by the table's Id column.
        return "Id";
    }

    @Override
    public int getMaxCount()
    {
        // The limit is read from local config on each call rather than cached, so a config change
        // takes effect on the next call.
        return ConfigProxy.getInstance().getLocalConfig().getFavoriteMaxCount();
    }
    
    @Override
    public String getSelection(ContentValues values)
    {
        // Matching on ItemCode alone means two values with the same ItemCode but different other
        // fields address the same stored row.
        return "ItemCode=?";
    }
    
    @Override
    public String[] getSelectionArgs(ContentValues values)
    {
        // safeString guards the argument, so a value missing ItemCode still yields an array of
        // exactly one entry.
        return new String[] 
        {
            StringUtils.safeString(values.getAsString("ItemCode")),
        };
    }

    @Override
    public ContentValues beforeInsert(ContentValues values)
    {
        // Only an empty or missing CreateTime is replaced; a caller-supplied one is kept as is.
        String strCreateTime = StringUtils.safeString(values.getAsString("CreateTime"));
        if(StringUtils.isNull(strCreateTime))
        {
            // The pattern yields a 14-digit all-numeric string, which needUpdate can parse with
            // Long.parseLong and compare as a number, since later times give larger values.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            values.put("CreateTime", sdf.format(new Date()));
            
            LogUtils.debug(getTAG(), "new createTime : " + values.getAsString("CreateTime"));
        }
        
        return values;
    }

    // Only update when the incoming CreateTime is newer than the stored one
    @Override
    public boolean needUpdate(ContentValues values, Cursor c)
    {
        // Starts as true, so a missing or empty stored row, or any exception below, leaves the
        // result as "update".
        boolean needUpdate = true;

        String strCreateTime = StringUtils.safeString(values.getAsString("CreateTime"));
        if(StringUtils.isNull(strCreateTime))
        {
            // With no incoming CreateTime there is nothing to compare, so the stored row is kept.
            needUpdate = false;
        }
        else
        {
            try
            {
                // Only the first row of the cursor is inspected.
                if(c != null && c.moveToFirst())
                {
                    long local = c.getLong(c.getColumnIndex("CreateTime")); 
                    long cloud = Long.parseLong(strCreateTime);
                    LogUtils.debug(getTAG(), "localTime: " + local + ", cloudTime: " + cloud);

                    // Example: a stored value of 20 against an incoming 30 gives 20 >= 30 false,
                    // so the update proceeds. An equal or smaller incoming value keeps the stored
                    // row.
                    if(local >= cloud)
                    {
                        needUpdate = false;
                    }                
                }
            }
            catch(Exception e)
            {
                // A non-numeric incoming CreateTime or a missing column ends up here and leaves
                // needUpdate at true.
                e.printStackTrace();
            }
        }
        
        return needUpdate;
    }
}
