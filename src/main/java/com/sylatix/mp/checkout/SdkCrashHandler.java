package com.sylatix.mp.checkout;

import android.os.Build;
import android.util.Log;

import com.sylatix.dxp.logger.LogMessage;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

public class SdkCrashHandler implements Thread.UncaughtExceptionHandler
{
    private static SdkCrashHandler instance = null;
    private final String lineSeparator;
    private SdkInterface sdkContext;
    Thread.UncaughtExceptionHandler previousHandler;

    private SdkCrashHandler( final SdkInterface sdkContext )
    {
        lineSeparator = System.getProperty( "line.separator" );
        this.sdkContext = sdkContext;
    }

    public static SdkCrashHandler getInstance( final SdkInterface sdkContext )
    {
        if (SdkCrashHandler.instance == null)
        {
            SdkCrashHandler.instance = new SdkCrashHandler( sdkContext );
        }
        // a new initialization after a failed one reports through the new SDK
        SdkCrashHandler.instance.sdkContext = sdkContext;
        return SdkCrashHandler.instance;
    }

    final void installHandler()
    {
        final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (defaultUncaughtExceptionHandler == null || defaultUncaughtExceptionHandler instanceof SdkCrashHandler)
        {
            if (defaultUncaughtExceptionHandler == null)
            {
                Thread.setDefaultUncaughtExceptionHandler( this );
            }
        }
        else
        {
            Thread.setDefaultUncaughtExceptionHandler( this );
            previousHandler = defaultUncaughtExceptionHandler;
        }
    }

    @Override
    public void uncaughtException( final Thread thread, final Throwable t )
    {
        final StringWriter out = new StringWriter();
        t.printStackTrace( new PrintWriter( out ) );
        final String string = "************ CAUSE OF ERROR ************" + lineSeparator;
        final String string2 = out.toString();
        final String string3 = "************ Timestamp ************" + Long.valueOf( System.currentTimeMillis() / 1000L ).toString();
        final String string4 = lineSeparator + "************ DEVICE INFORMATION ***********" + lineSeparator;
        final String string5 = "Brand" + Build.BRAND;
        final String lineSeparator = this.lineSeparator;
        final String string6 = "Device" + Build.DEVICE;
        final String lineSeparator2 = this.lineSeparator;
        final String string7 = "Model" + Build.MODEL;
        final String lineSeparator3 = this.lineSeparator;
        final String string8 = "Id" + Build.ID;
        final String lineSeparator4 = this.lineSeparator;
        final String string9 = "Product" + Build.PRODUCT;
        final String lineSeparator5 = this.lineSeparator;
        final String string10 = lineSeparator + "************ BUILD INFO ************" + this.lineSeparator;
        final String string11 = "AndroidSdkVersion" + Build.VERSION.SDK_INT;
        final String lineSeparator6 = this.lineSeparator;
        final String string12 = "AndroidOsVersion" + Build.VERSION.RELEASE;
        final String lineSeparator7 = this.lineSeparator;
        final String string13 = "Incremental" + Build.VERSION.INCREMENTAL;
        final String lineSeparator8 = this.lineSeparator;
        final String string14 = lineSeparator + "************ MEX SDK INFO ************" + this.lineSeparator;
        final String string15 = "MEXSdkVersion2.8.0";
        final String lineSeparator9 = this.lineSeparator;
        final StringBuilder sb = new StringBuilder();
        sb.append( string );
        sb.append( string2 );
        sb.append( string3 );
        sb.append( string4 );
        sb.append( string5 );
        sb.append( lineSeparator );
        sb.append( string6 );
        sb.append( lineSeparator2 );
        sb.append( string7 );
        sb.append( lineSeparator3 );
        sb.append( string8 );
        sb.append( lineSeparator4 );
        sb.append( string9 );
        sb.append( lineSeparator5 );
        sb.append( string10 );
        sb.append( string11 );
        sb.append( lineSeparator6 );
        sb.append( string12 );
        sb.append( lineSeparator7 );
        sb.append( string13 );
        sb.append( lineSeparator8 );
        sb.append( string14 );
        sb.append( string15 );
        sb.append( lineSeparator9 );
        final String string16 = sb.toString();
        final LogMessage logEntry = new LogMessage();
        logEntry.setTag( SdkCrashHandler.class.getSimpleName() );
        logEntry.setContext( "deviceCall.android.lastCrash" );
        logEntry.setMessage( "CrashInformation=" + string16 );
        logEntry.setTimeStamp( "" + new Date().getTime() );
        this.sdkContext.getLogger().e( logEntry );
        Log.wtf( this.getClass().getSimpleName(), string16, t );
        this.sdkContext.getDeviceStore().setAppCrashed( true );
        if (previousHandler != null)
        {
            previousHandler.uncaughtException( thread, t );
        }
        Runtime.getRuntime().exit( 0 );
    }
}
