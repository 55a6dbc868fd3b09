package com.sylatix.mp.checkout;

import android.os.Build;
import android.util.Log;

import com.sylatix.dxp.logger.LogMessage;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

public class SdkCrashHandler implements Thread.UncaughtExceptionHandler
{
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static SdkCrashHandler instance = null;
    private final String lineSeparator;
    private SdkInterface sdkContext;
    /**
     * Non-null only when installHandler replaced a handler that was not an SdkCrashHandler.
     */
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
        // There are three cases. With no default handler, this one is installed with nothing to
        // chain to. An existing SdkCrashHandler is left in place, so a second call never chains a
        // handler to itself. Any other handler is replaced and kept in previousHandler.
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
        final StringWriter stackTraceWriter = new StringWriter();
        // The full stack trace, with its causes, is rendered into text for the report.
        t.printStackTrace( new PrintWriter( stackTraceWriter ) );
        final String causeHeader = "************ CAUSE OF ERROR ************" + lineSeparator;
        final String stackTrace = stackTraceWriter.toString();
        // Seconds since the epoch by integer division of the millisecond clock, so 1234567 ms
        // gives 1234; the number follows the header text with no separator.
        final String timestamp = "************ Timestamp ************" + Long.valueOf( System.currentTimeMillis() / 1000L ).toString();
        final String deviceHeader = lineSeparator + "************ DEVICE INFORMATION ***********" + lineSeparator;
        // Each label is joined to its value with no space, so the brand line is Brand followed
        // directly by Build.BRAND.
        final String brand = "Brand" + Build.BRAND;
        final String device = "Device" + Build.DEVICE;
        final String model = "Model" + Build.MODEL;
        final String id = "Id" + Build.ID;
        final String product = "Product" + Build.PRODUCT;
        final String buildHeader = lineSeparator + "************ BUILD INFO ************" + lineSeparator;
        final String sdkVersion = "AndroidSdkVersion" + Build.VERSION.SDK_INT;
        final String osVersion = "AndroidOsVersion" + Build.VERSION.RELEASE;
        final String incremental = "Incremental" + Build.VERSION.INCREMENTAL;
        final String sdkInfoHeader = lineSeparator + "************ MEX SDK INFO ************" + lineSeparator;
        final String mexSdkVersion = "MEXSdkVersion2.8.0";
        final StringBuilder sb = new StringBuilder();
        sb.append( causeHeader );
        sb.append( stackTrace );
        sb.append( timestamp );
        sb.append( deviceHeader );
        sb.append( brand );
        sb.append( lineSeparator );
        sb.append( device );
        sb.append( lineSeparator );
        sb.append( model );
        sb.append( lineSeparator );
        sb.append( id );
        sb.append( lineSeparator );
        sb.append( product );
        sb.append( lineSeparator );
        sb.append( buildHeader );
        sb.append( sdkVersion );
        sb.append( lineSeparator );
        sb.append( osVersion );
        sb.append( lineSeparator );
        sb.append( incremental );
        sb.append( lineSeparator );
        sb.append( sdkInfoHeader );
        sb.append( mexSdkVersion );
        sb.append( lineSeparator );
        final String crashInformation = sb.toString();
        final LogMessage logEntry = new LogMessage();
        logEntry.setTag( SdkCrashHandler.class.getSimpleName() );
        logEntry.setContext( "deviceCall.android.lastCrash" );
        logEntry.setMessage( "CrashInformation=" + crashInformation );
        // Unlike the report's timestamp, the log entry's timestamp is in milliseconds.
        logEntry.setTimeStamp( "" + new Date().getTime() );
        this.sdkContext.getLogger().e( logEntry );
        Log.wtf( this.getClass().getSimpleName(), crashInformation, t );
        this.sdkContext.getDeviceStore().setAppCrashed( true );
        if (previousHandler != null)
        {
            // Lets the earlier default handler run with the same thread and throwable.
            previousHandler.uncaughtException( thread, t );
        }
        // Reached when there is no previous handler or when it returns, and it then ends the
        // process with status 0.
        Runtime.getRuntime().exit( 0 );
    }
}
