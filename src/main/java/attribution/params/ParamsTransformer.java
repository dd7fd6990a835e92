/*
 * Contract for one step that receives a parameter map and returns a map.
 */
package attribution.params;

import java.util.Map;

public interface ParamsTransformer {
    Map<String, String> transform(Map<String, String> map);
}
