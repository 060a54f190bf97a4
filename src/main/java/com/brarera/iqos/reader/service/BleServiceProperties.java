/*
 * Mutable holder for the Bluetooth service's timing values and three data-collection flags.
 * BluetoothLeService keeps one shared static instance, replaced through setProperties and read
 * through getProperties. Each setter only assigns its field, with no range check. Most fields are
 * package-private, so code outside this package changes them through the setters but cannot read
 * them.
 */
package com.brarera.iqos.reader.service;

@SuppressWarnings("WeakerAccess")
public class BleServiceProperties {

    long reconnectTimeout = 30_000;
    long reconnectServiceStopTimeout = 25_000;
    int reconnectShortDelay = 5_000;
    int reconnectShortServiceStopDelay = 500;
    int commandResponseTimeout = 5_000;
    /**
     * commandErrorResponseTimeout, readAndSubscribeDelay and disconnectTimeout have no setter, so
     * outside this package they keep these defaults.
     */
    int commandErrorResponseTimeout = 500;
    /**
     * The product 5 * 60 * 1000 is computed in int arithmetic and gives 300000 before it is
     * widened to long.
     */
    long periodicReadWaitTime = 5 * 60 * 1000;
    long readAndSubscribeDelay = 6000;
    int disconnectTimeout = 2_000;

    boolean isCollectLifeData = false;

    /**
     * Unlike the other two flags this one is public, so it can be read or written directly as well
     * as through setCollectErrors.
     */
    public boolean isCollectErrors = false;

    boolean isCollectConsumptionData = false;

    public void setReconnectTimeout(long reconnectTimeout) {
        this.reconnectTimeout = reconnectTimeout;
    }

    public void setReconnectServiceStopTimeout(long reconnectServiceStopTimeout) {
        this.reconnectServiceStopTimeout = reconnectServiceStopTimeout;
    }

    public void setReconnectShortDelay(int reconnectShortDelay) {
        this.reconnectShortDelay = reconnectShortDelay;
    }

    public void setReconnectShortServiceStopDelay(int reconnectShortServiceStopDelay) {
        this.reconnectShortServiceStopDelay = reconnectShortServiceStopDelay;
    }

    public void setCommandResponseTimeout(int commandResponseTimeout) {
        this.commandResponseTimeout = commandResponseTimeout;
    }

    public void setPeriodicReadWaitTime(long periodicReadWaitTime) {
        this.periodicReadWaitTime = periodicReadWaitTime;
    }

    /**
     * sets value which means whether lifeData should be collected
     *
     * @param collectLifeData
     */
    public void setCollectLifeData(boolean collectLifeData) {
        isCollectLifeData = collectLifeData;
    }

    /**
     * sets value which means whether errors should be collected
     *
     * @param collectErrors
     */
    public void setCollectErrors(boolean collectErrors) {
        isCollectErrors = collectErrors;
    }

    /**
     * sets value which means whether consumptionData should be collected
     */
    public void setCollectConsumptionData(boolean collectConsumptionData) {
        isCollectConsumptionData = collectConsumptionData;
    }
}
