package com.sylatix.mp.checkout;

import androidx.annotation.Keep;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

@Keep
class Settings
{
    @SerializedName( name = "defaults" )
    private Defaults defaults;
    @SerializedName( name = "isInitializePairingRequired" )
    private boolean isInitializePairingRequired;
    @SerializedName( name = "locales" )
    private List<Locales> locales;

    Settings()
    {
        isInitializePairingRequired = false;
    }

    Defaults getDefaults()
    {
        return defaults;
    }

    List<Locales> getLocales()
    {
        return locales;
    }

    boolean isInitializePairingRequired()
    {
        return isInitializePairingRequired;
    }

    /**
     * Starts from the default, then takes the first locale entry whose getLocale() equals
     * locale.toString(), for example "en_US" for Locale("en","US"). Both defaults and locales must
     * be non-null, or this throws NullPointerException.
     */
    boolean isWalletRemembered( final Locale locale )
    {
        boolean rememberWallet = defaults.isRememberWallet();
        final Iterator<Locales> iterator = locales.iterator();
        while (iterator.hasNext())
        {
            final Locales localeSettings = iterator.next();
            if (locale.toString().equals( localeSettings.getLocale() ))
            {
                rememberWallet = localeSettings.isRememberWallet();
                // Stops at the first match, so a later entry for the same locale is ignored.
                break;
            }
        }
        return rememberWallet;
    }

    void setDefaults( final Defaults defaults )
    {
        this.defaults = defaults;
    }

    void setInitializePairingRequired( final boolean isInitializePairingRequired )
    {
        this.isInitializePairingRequired = isInitializePairingRequired;
    }

    void setLocales( final List<Locales> locales )
    {
        this.locales = locales;
    }
}
