/*
 * Supplies app-specific values to the shared GCM instance ID listener base: authorized entity and
 * sender ID come from string resources, the token from app config, and the scope is empty.
 */
package com.selridex.gcm;

import com.radios.radiolib.gcm.GcmInstanceIDListenerServiceAbstract;
import com.selridex.bosnie.R;

import config.ConfigReader;
import config.TokenProvider;

public class GcmInstanceIDListenerService extends GcmInstanceIDListenerServiceAbstract {

    @Override
    public String getAuthorizedEntity() {
        return getContext().getString(R.string.authorized_entity);
    }

    @Override
    public String getToken() {
        // Reads the config again on every call and hands it to TokenProvider, which derives the
        // token using the current context.
        return new TokenProvider(new ConfigReader(getContext()).read()).getToken(getContext());
    }

    @Override
    public String getSenderId() {
        return getContext().getString(R.string.sender_id);
    }

    @Override
    public String getScope() {
        return "";
    }
}
