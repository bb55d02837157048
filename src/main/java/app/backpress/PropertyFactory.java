/*
 * Creates a new Properties, puts the two given key/value pairs into it in argument order, and
 * returns it.
 */
package app.backpress;

import com.lanmedor.core.common.Properties;

import java.util.Map;

public abstract class PropertyFactory {
  public static Properties of(String key, String value, String key2, String value2) {
    final Properties properties = new Properties();
    properties.put(key, value);
    properties.put(key2, value2);
    return properties;
  }
}
