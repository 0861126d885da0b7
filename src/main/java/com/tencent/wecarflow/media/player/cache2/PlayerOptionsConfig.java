/*
 * Holds one shared set of ThumbPlayer tuning values and copies them onto each player passed to
 * applyOptions. The constructor loads hard-coded defaults, registers for cloud config upgrades,
 * then overlays any positive buffer and TCP values from MusicConfigManager. Setters and the two
 * enable methods change the shared fields, so they affect only players configured after the
 * change. resetDefaults restores the hard-coded values, including ones a cloud config had
 * replaced.
 */
package com.tencent.wecarflow.media.player.cache2;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.configcenter.bean.WeCarFlowConfigBean;
import com.tencent.thumbplayer.api.ITPPlayer;
import com.tencent.thumbplayer.api.TPOptionalParam;
import com.tencent.thumbplayer.config.TPPlayerConfig;

public class PlayerOptionsConfig {

    /**
     * Static but cleared by resetDefaults, so each reset of the singleton also zeroes it.
     */
    public static long lastResetTime = 0L;

    public boolean p2pEnabled = true;

    private long startOffset = 0L;

    private long maxPreloadTime = 40000L;

    private long firstBufferTime = 12000L;

    private long seekInterval = 200L;

    private long openTimeout = 4000L;

    private long bufferMinTime = 1000L;
    private long bufferMaxTime = 5000L;
    private long bufferTimeout = 6000L;

    private long seekTimeout = 0L;
    private int maxBufferPercent = 80;
    private long tcpTimeout = 8000L;
    private int tcpRetryCount = 5;
    private boolean keepAliveEnabled = true;
    private boolean enabledFlag = true;
    private boolean fastStartEnabled = false;
    private boolean customParamEnabled = false;
    private boolean bufferFlag;

    private boolean cacheEnabled = true;
    private int retryCount = 0;
    private int errorCount = 0;


    /**
     * Created eagerly when the class loads, so MusicConfigManager must already be usable at that
     * point.
     */
    private static final PlayerOptionsConfig instance = new PlayerOptionsConfig();

    public static PlayerOptionsConfig getInstance() {
        return instance;
    }

    /**
     * Order matters: defaults first, so the following applyConfig can overwrite them with cloud
     * values. upgradeListener is declared below but is already set here, because field
     * initializers run before the constructor body.
     */
    PlayerOptionsConfig() {
        resetDefaults();
        MusicConfigManager.getInstance().addCloudResUpgradeListener(upgradeListener);
        applyConfig();
    }

    private MusicConfigManager.IUpgradeListener upgradeListener = new MusicConfigManager.IUpgradeListener() {
        @Override
        public void onUpgradeComplete(boolean isSuccess) {
            if (isSuccess) {
                applyConfig();
            }
        }
    };

    /**
     * Each cloud value replaces the current one only when positive, so 0 or a negative value keeps
     * the default or an earlier cloud value; e.g. a bufferMaxTime of 0 leaves 5000 ms in place.
     */
    private void applyConfig() {
        WeCarFlowConfigBean.MusicStatusConfigBean configBean = MusicConfigManager.getInstance().getMusicStatusConfigBean();
        if (configBean.getPlayerBufferMinTime() > 0) {
            setBufferMinTime(configBean.getPlayerBufferMinTime());
        }

        if (configBean.getPlayerBufferMaxTime() > 0) {
            setBufferMaxTime(configBean.getPlayerBufferMaxTime());
        }

        if (configBean.getPlayerBufferTimeout() > 0) {
            setBufferTimeout(configBean.getPlayerBufferTimeout());
        }

        if (configBean.getPlayerTcpTimeout() > 0) {
            setTcpTimeout(configBean.getPlayerTcpTimeout());
        }

        if (configBean.getPlayerTcpRetryCount() > 0) {
            setTcpRetryCount(configBean.getPlayerTcpRetryCount());
        }
    }

    /**
     * Reads the fields at call time and sends each as a keyed long or boolean param, so it must
     * run again for each new player to pick up later changes.
     */
    public void applyOptions(ITPPlayer player) {
        player.setPlayerOptionalParam(new TPOptionalParam().buildLong(100, startOffset));
        player.setPlayerOptionalParam(new TPOptionalParam().buildBoolean(101, bufferFlag));
        // first buffer duration = 12s
        player.setPlayerOptionalParam(new TPOptionalParam().buildLong(102, firstBufferTime));
        player.setPlayerOptionalParam(new TPOptionalParam().buildLong(117, maxPreloadTime));
        player.setPlayerOptionalParam(new TPOptionalParam().buildLong(103, seekInterval));
        player.setPlayerOptionalParam(new TPOptionalParam().buildLong(105, bufferMinTime));
        // max buffer duration, 5s by default
        player.setPlayerOptionalParam(new TPOptionalParam().buildLong(106, bufferMaxTime));
        player.setPlayerOptionalParam(new TPOptionalParam().buildLong(107, bufferTimeout));
        player.setPlayerOptionalParam(new TPOptionalParam().buildLong(108, tcpTimeout));
        player.setPlayerOptionalParam(new TPOptionalParam().buildLong(109, tcpRetryCount));
        player.setPlayerOptionalParam(new TPOptionalParam().buildLong(129, seekTimeout));
        player.setPlayerOptionalParam(new TPOptionalParam().buildLong(200, getMaxBufferPercent()));
        player.setPlayerOptionalParam(new TPOptionalParam().buildBoolean(201, isKeepAliveEnabled()));
        // Set through the static TPPlayerConfig rather than as a param on this player.
        TPPlayerConfig.setP2PEnable(p2pEnabled);
        player.setPlayerOptionalParam(new TPOptionalParam().buildLong(505, 1L));
        // These flags only add a param when set; players configured while a flag is false get
        // nothing for it.
        if (fastStartEnabled) {
            player.setPlayerOptionalParam(new TPOptionalParam().buildLong(203, 4L));
        }
        if (customParamEnabled) {
            player.setPlayerOptionalParam(new TPOptionalParam().buildCustom());
        }
        // Fixed values that no field or cloud config can change.
        player.setPlayerOptionalParam(new TPOptionalParam().buildLong(80, 35L));
        player.setPlayerOptionalParam(new TPOptionalParam().buildLong(138, 35L));
        player.setPlayerOptionalParam(new TPOptionalParam().buildLong(218, 35L));
        player.setPlayerOptionalParam(new TPOptionalParam().buildLong(413, 35L));
    }

    public int getMaxBufferPercent() {
        return maxBufferPercent;
    }

    public boolean isKeepAliveEnabled() {
        return keepAliveEnabled;
    }

    /**
     * Reverts the buffer and TCP values that applyConfig may have loaded; they come back only on
     * the next successful upgrade. Leaves fastStartEnabled, customParamEnabled and enabledFlag as
     * they are.
     */
    public void resetDefaults(){
        startOffset = 0L;
        lastResetTime = 0L;
        firstBufferTime = 12000L;
        maxPreloadTime = 40000L;
        seekInterval = 200L;
        openTimeout = 4000L;

        bufferMinTime = 1000L;
        bufferMaxTime = 5000L;
        bufferTimeout = 6000L;

        tcpTimeout = 8000L;
        tcpRetryCount = 5;

        bufferFlag = false;

        p2pEnabled = true;
        seekTimeout = 0L;
        maxBufferPercent = 80;
        keepAliveEnabled = true;
        cacheEnabled = true;

        retryCount = 0;
        errorCount = 0;
    }

    public void setBufferMaxTime(long bufferMaxTime) {
        this.bufferMaxTime = bufferMaxTime;
    }

    public void setBufferMinTime(long bufferMinTime) {
        this.bufferMinTime = bufferMinTime;
    }

    public void setBufferTimeout(long bufferTimeout) {
        this.bufferTimeout = bufferTimeout;
    }

    public void setStartOffset(long startOffset) {
        this.startOffset = startOffset;
    }

    public void setTcpRetryCount(int tcpRetryCount) {
        this.tcpRetryCount = tcpRetryCount;
    }

    public void setTcpTimeout(long tcpTimeout) {
        this.tcpTimeout = tcpTimeout;
    }

    /**
     * Has no counterpart that turns it off, and resetDefaults leaves it set, so once called it
     * holds for the singleton's lifetime.
     */
    public void enableCustomParam(){
        customParamEnabled = true;
    }

    public void enableFastStart(){
        fastStartEnabled = true;
    }
}
