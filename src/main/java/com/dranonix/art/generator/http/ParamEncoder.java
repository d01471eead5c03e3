/*
 * Returns CdnManager's resource URL for the prompt text, passing true as the first argument.
 */
package com.dranonix.art.generator.http;

import com.prilaren.cdn.CdnManager;

public class ParamEncoder {
    public static String encode(String promptText) {
        return CdnManager.getInstance().getResourceUrl(true, promptText);
    }
}
