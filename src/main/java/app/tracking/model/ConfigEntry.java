/*
 * Holds one configuration value and its enabled flag; source and label stay null until assigned.
 */
package app.tracking.model;

public class ConfigEntry {
    public String value;
    public Boolean enabled;
    public String source;
    public String label;

    public ConfigEntry(String value, Boolean enabled) {
        this.value = value;
        this.enabled = enabled;
    }
}
