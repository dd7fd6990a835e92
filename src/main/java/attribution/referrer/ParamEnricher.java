package attribution.referrer;

import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Adds the facts that may change while the app runs: language, country and time zone.
 */
public class ParamEnricher {

    public Map<String, String> enrich(Map<String, String> params) {
        // Read on every call, so a change of locale or time zone shows in the next params. The
        // country is "" when the locale has none.
        Locale locale = Locale.getDefault();
        params.put("language", locale.getLanguage());
        params.put("country", locale.getCountry());
        params.put("timezone", TimeZone.getDefault().getID());
        return params;
    }
}
