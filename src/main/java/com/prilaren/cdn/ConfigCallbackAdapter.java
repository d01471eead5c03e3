/*
 * Carries a CdnManager into ConfigResponseHandler, which casts its callback back to this type.
 */
package com.prilaren.cdn;

class ConfigCallbackAdapter implements CdnManager.ConfigCallback {
    final CdnManager manager;

    ConfigCallbackAdapter(CdnManager manager) {
        this.manager = manager;
    }

}
