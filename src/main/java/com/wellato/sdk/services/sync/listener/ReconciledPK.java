/*
 * Gives the old and new PrimaryKey of one reconciled row.
 */
package com.wellato.sdk.services.sync.listener;

import com.wellato.sdk.services.sync.model.PrimaryKey;

public interface ReconciledPK {

    PrimaryKey getOldKey();
    
    PrimaryKey getNewKey();
}
