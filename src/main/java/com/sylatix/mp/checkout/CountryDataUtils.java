/*
 * Reads phone and address rules for a country from the session's list of available wallet
 * configurations on the MasterpassSdk singleton, falling back to the session's global
 * configuration when a country's value is missing. Each lookup scans that list in order, and the
 * first config whose country code matches wins. populateCountrySpinner fills caller-supplied lists
 * from the same list and binds them to a spinner through DialCodeAdapter.
 */
package com.sylatix.mp.checkout;

import android.content.Context;
import android.widget.ListPopupWindow;
import android.widget.Spinner;

import com.sylatix.mp.checkout.merchant.R;

import java.lang.reflect.Field;
import java.util.List;

final class CountryDataUtils {

    static String getPhoneRegex(String countryCode){

        for (CountryConfig countryConfig: MasterpassSdk.getInstance().sessionData.availableWallets
        ) {
            if (countryConfig.countryCode.equals(countryCode)) {
                PhoneNumberProperties properties = countryConfig.phoneProperties;
                String regex = properties.getRegex();
                // The text "null" is treated the same as a real null, so either one sends the
                // lookup to the global phone properties.
                if (regex==null || regex.equals("null")){
                    properties = MasterpassSdk.getInstance().sessionData.globalConfig.getPhoneProperties();
                }
                return properties.getRegex();
            }
        }
        // Unlike getPostalCodeRegex, an unknown or null country code gives null here, not the
        // global regex.
        return null;
    }

    static void populateCountrySpinner(Context context, List <String> countries, List <String> countryDialCodes, Spinner countryCodeSpinner){

        for (CountryConfig countryConfig: MasterpassSdk.getInstance().sessionData.availableWallets
        ) {
            // Both lists are appended to, never cleared, and stay index-aligned: entry i of
            // countries is the code whose dial code is entry i of countryDialCodes.
            countries.add(countryConfig.countryCode);
            countryDialCodes.add(countryConfig.phoneProperties.getCountryCode());

        }
        DialCodeAdapter arrayAdapter = new DialCodeAdapter(context, R
            .layout.custom_spinner, R.layout.custom_spinner_dropdown_item,
            countries, countryDialCodes);

        try {
            // Reflection on the spinner's internal popup caps the dropdown height at 500 pixels.
            // If the field is missing, not accessible or not a ListPopupWindow, the exception is
            // swallowed and the default height stays.
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);
            ListPopupWindow popupWindow = (ListPopupWindow) popup.get(countryCodeSpinner);
            popupWindow.setHeight(500);
        } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
        }
        countryCodeSpinner.setAdapter(arrayAdapter);

    }

    static boolean isLeadingZeroAllowed(String countryCode){
        for (CountryConfig countryConfig: MasterpassSdk.getInstance().sessionData.availableWallets
        ) {
            if (countryConfig.countryCode.equals(countryCode)) {
                return countryConfig.phoneProperties.isAllowLeadingZero();
            }
        }

        // Used only when no wallet config has this country code.
        return MasterpassSdk.getInstance().sessionData.globalConfig.getPhoneProperties().isAllowLeadingZero();

    }

    static String getPostalCodeRegex(String countryCode){

        for (CountryConfig countryConfig: MasterpassSdk.getInstance().sessionData.availableWallets
        ) {
            if (countryConfig.countryCode.equals(countryCode)) {
                AddressProperties properties = countryConfig.addressProperties;
                String postalCodeRegex = properties.getPostalCodeRegex();
                if (postalCodeRegex==null || postalCodeRegex.equals("null")){
                    properties = MasterpassSdk.getInstance().sessionData.globalConfig.getAddressProperties();
                }
                return properties.getPostalCodeRegex();
            }
        }
        return MasterpassSdk.getInstance().sessionData.globalConfig.getAddressProperties().getPostalCodeRegex();
    }
}
