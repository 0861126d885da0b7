/*
 * Checks CommonParams' static agreement flag and observer list. keptObserver is added twice yet
 * counts a single notification, which shows adding is idempotent. removedObserver is removed
 * before notifyObservers and never runs.
 */
package com.tencent.wecarflow.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Accepting the agreement tells every registered observer once; removed ones hear nothing. */
public class CommonParamsTest {

    @Test
    public void acceptedAgreementReachesRegisteredObserversOnly() {
        int[] kept = new int[1];
        int[] removed = new int[1];
        AgreementObserver keptObserver = () -> kept[0]++;
        AgreementObserver removedObserver = () -> removed[0]++;
        CommonParams.addObserver(keptObserver);
        CommonParams.addObserver(keptObserver);
        CommonParams.addObserver(removedObserver);
        CommonParams.removeObserver(removedObserver);

        CommonParams.setAgreementAgreed(true);
        CommonParams.notifyObservers();
        // Removing keptObserver afterwards keeps it out of later notifications, since the observer
        // list is static.
        CommonParams.removeObserver(keptObserver);

        // The flag set before notifying reads back as agreed.
        assertTrue(CommonParams.isAgreementAgreed());
        assertEquals(1, kept[0]);
        assertEquals(0, removed[0]);
    }
}
