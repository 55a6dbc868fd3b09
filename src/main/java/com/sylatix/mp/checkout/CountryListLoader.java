/*
 * Turns the configured countries into a sorted list of display names with a default label first.
 * It also builds a map from each display name back to its CountryConfig. Both go to the UseCase
 * callback in one ResponseValues.
 */
package com.sylatix.mp.checkout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class CountryListLoader
        extends UseCase {

    private final String defaultLabel;
    private final List<CountryConfig> countries;

    CountryListLoader(List<CountryConfig> countries,
                      String defaultLabel) {
        this.countries = countries;
        this.defaultLabel = defaultLabel;
    }

    @Override
    final void execute(UseCase.RequestValues requestValues) {
        List<String> displayNames = new ArrayList<>();
        Map<String, CountryConfig> countryByName = new HashMap<>();
        int index = 0;
        Iterator<CountryConfig> iterator = countries.iterator();

        while (iterator.hasNext()) {
            CountryConfig country = iterator.next();
            // The empty language plus the country code gives a name in the device's default
            // locale, for example "FR" becomes "France" on an English device.
            Locale locale = new Locale("", country.countryCode);
            // The index always equals the list's current size, so this insert appends.
            displayNames.add(index, locale.getDisplayCountry());
            // If two configs share a display name, the later one replaces the earlier in the map,
            // but the list keeps both entries.
            countryByName.put(locale.getDisplayCountry(), country);
            ++index;
        }

        // Sorting happens before the default label is added, so the label stays at position 0. For
        // example, ["Spain", "France"] becomes [label, "France", "Spain"].
        Collections.sort(displayNames);
        displayNames.add(0, this.defaultLabel);
        this.callback.onSuccess(new ResponseValues(displayNames, countryByName));
    }

    static final class ResponseValues
            implements UseCase.ResponseValues {
        final Map<String, CountryConfig> countryByName;
        final List<String> displayNames;

        ResponseValues(List<String> displayNames, Map<String, CountryConfig> countryByName) {
            this.displayNames = displayNames;
            this.countryByName = countryByName;
        }
    }

    static final class ResultCallback
            implements UseCase.RequestValues {
    }
}
