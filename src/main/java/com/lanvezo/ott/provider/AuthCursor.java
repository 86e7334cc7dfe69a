package com.lanvezo.ott.provider;

import android.database.AbstractCursor;

/**
 * The one-row answer of AuthProvider: column "Result" holds the BesTVResult JSON of the call.
 */
public class AuthCursor extends AbstractCursor
{
    private String[] mColumnNames = new String[]
    {
        "Result",
    };

    private String mResult = null;

    public void setResult(String result)
    {
        mResult = result;
    }

    @Override
    public String[] getColumnNames()
    {
        return mColumnNames;
    }

    @Override
    public int getCount()
    {
        return 1;
    }

    @Override
    public String getString(int column)
    {
        return mResult;
    }

    @Override
    public short getShort(int column)
    {
        return 0;
    }

    @Override
    public int getInt(int column)
    {
        return 0;
    }

    @Override
    public long getLong(int column)
    {
        return 0;
    }

    @Override
    public float getFloat(int column)
    {
        return 0;
    }

    @Override
    public double getDouble(int column)
    {
        return 0;
    }

    @Override
    public boolean isNull(int column)
    {
        return mResult == null;
    }
}
