/*
 * Holds one boolean per platform feature and one per feature call, all public and false until
 * something assigns them, and answers for an adapter class with that feature's flag.
 * isAdapterSupported reads only the feature-level flags and never the per-call ones. So a feature
 * can report supported while some of its calls are flagged off, or the reverse.
 */
package com.tencent.tai.pal;

/**
 * Which PAL features, and which of their calls, the platform serves. A feature's flag,
 * <feature>_supported, is what isAdapterSupported answers for the feature's adapter class.
 */
public class PlatformSupportInfo implements INoProguardClass {
    /**
     * Per-call flags are named feature_method_supported, with the same prefix as the feature-level
     * flag. Nothing in code links the two, so whoever sets them must keep them consistent.
     */
    public boolean audio_adjustAllVolume_supported;
    public boolean audio_adjustStreamVolume_supported;
    public boolean audio_adjustVolume_supported;
    public boolean audio_getCurrentActiveStream_supported;
    public boolean audio_getStreamMaxVolume_supported;
    public boolean audio_getStreamType_supported;
    public boolean audio_getStreamVolume_supported;
    public boolean audio_isStreamMute_supported;
    /**
     * A flag naming both a register and an unregister method covers the pair as one, so the two
     * calls are reported available together or not at all.
     */
    public boolean audio_registerOnStreamVolumeChangeListener_unregisterOnStreamVolumeChangeListener_supported;
    public boolean audio_requestAudioFocus_abandonAudioFocus_supported;
    public boolean audio_requestMicFocus_abandonMicFocus_supported;
    public boolean audio_setStreamVolume_supported;
    public boolean audio_supported;
    public boolean bluetooth_enableBluetooth_supported;
    public boolean bluetooth_getConnectionState_supported;
    public boolean bluetooth_getDeviceMac_supported;
    public boolean bluetooth_getDeviceName_supported;
    public boolean bluetooth_registerOnDeviceConnectionStateChange_unregisterOnDeviceConnectionStateChange_supported;
    public boolean bluetooth_supported;
    /**
     * The cabinKey prefix belongs to CabinKeyEventAdapter in the input package, so a flag prefix
     * does not always match its adapter's package name.
     */
    public boolean cabinKey_registerCabinKeyEventDispatcher_unregisterCabinKeyEventDispatcher_supported;
    public boolean cabinKey_supported;
    public boolean extensible_callExtensibleApi_supported;
    public boolean extensible_registerExtensibleListener_unregisterExtensibleListener_supported;
    public boolean extensible_supported;
    /**
     * The ins feature has only a listener flag and no query flags, in line with IInsApi offering
     * only a listener.
     */
    public boolean ins_registerOnInsInfoChangeListener_unregisterOnInsInfoChangeListener_supported;
    public boolean ins_supported;
    public boolean network_enableMobileNetwork_supported;
    public boolean network_enableWifi_supported;
    public boolean network_getActiveNetworkType_supported;
    public boolean network_getMobileConnectionState_supported;
    public boolean network_getNetworkSignalStrength_supported;
    public boolean network_getWifiConnectionState_supported;
    public boolean network_isNetworkAvailable_supported;
    public boolean network_jumpToNetworkSettingPage_supported;
    public boolean network_registerOnActiveNetworkTypeChangeListener_unregisterOnActiveNetworkTypeChangeListener_supported;
    public boolean network_registerOnNetworkAvailabilityChangeListener_unregisterOnNetworkAvailabilityChangeListener_supported;
    public boolean network_registerOnNetworkSignalStrengthChangeListener_unregisterOnNetworkSignalStrengthChangeListener_supported;
    public boolean network_supported;
    public boolean power_getPowerInfo_supported;
    public boolean power_getPowerLevelAfterDriving_supported;
    public boolean power_getPowerType_supported;
    public boolean power_registerOnPowerLevelLowListener_unregisterOnPowerLevelLowListener_supported;
    public boolean power_supported;
    public boolean screen_adjustScreenBrightness_supported;
    public boolean screen_getScreenBrightness_supported;
    public boolean screen_getScreenMAXBrightness_supported;
    public boolean screen_isScreenMute_supported;
    public boolean screen_supported;
    public boolean telephone_answerInComingCall_supported;
    public boolean telephone_call_supported;
    public boolean telephone_getRecentContact_supported;
    public boolean telephone_ignoreInComingCall_supported;
    public boolean telephone_refuseInComingCall_supported;
    public boolean telephone_registerOnTelInfoListener_unregisterOnTelInfoListener_supported;
    public boolean telephone_supported;
    public boolean vehicleBasicInfo_getChannel_supported;
    public boolean vehicleBasicInfo_getDayNightMode_supported;
    public boolean vehicleBasicInfo_getDeviceId_supported;
    public boolean vehicleBasicInfo_getGear_supported;
    public boolean vehicleBasicInfo_getPermanentPartitionPath_supported;
    public boolean vehicleBasicInfo_getSeatBeltBuckled_supported;
    public boolean vehicleBasicInfo_getSpeed_supported;
    public boolean vehicleBasicInfo_getVehicleId_supported;
    public boolean vehicleBasicInfo_getVehicleModel_supported;
    public boolean vehicleBasicInfo_registerOnVehicleBasicInfoListener_unregisterOnVehicleBasicInfoListener_supported;
    public boolean vehicleBasicInfo_registerOnVehicleSpeedListener_unregisterOnVehicleSpeedListener_supported;
    public boolean vehicleBasicInfo_supported;
    public boolean vehicleRichInfo_getDrivingControlStatus_supported;
    public boolean vehicleRichInfo_getDrivingSafetyDisclaimerInfo_supported;
    public boolean vehicleRichInfo_registerOnDrivingControlStatusChangeListener_unregisterOnDrivingControlStatusChangeListener_supported;
    public boolean vehicleRichInfo_registerOnDrivingSafetyDisclaimerListener_unregisterOnDrivingSafetyDisclaimerListener_supported;
    public boolean vehicleRichInfo_supported;

    /**
     * Matches on the fully qualified class name instead of class literals, so this class needs no
     * compile-time reference to the adapter classes. The cost is that a renamed or moved adapter
     * class no longer matches and falls to false. Null and any unlisted class also give false.
     * Example: a class named com.tencent.tai.pal.power.PowerAdapter returns power_supported.
     */
    public boolean isAdapterSupported(Class adapterClass) {
        if (adapterClass == null) {
            return false;
        }
        // A switch on a String looks up by hashCode and then compares with equals, so the match is
        // exact and case-sensitive. A subclass of an adapter has a different name and is not
        // matched.
        switch (adapterClass.getName()) {
            case "com.tencent.tai.pal.audio.AudioAdapter":
                return audio_supported;
            case "com.tencent.tai.pal.bluetooth.BluetoothAdapter":
                return bluetooth_supported;
            case "com.tencent.tai.pal.input.CabinKeyEventAdapter":
                return cabinKey_supported;
            case "com.tencent.tai.pal.extensible.ExtensibleAdapter":
                return extensible_supported;
            case "com.tencent.tai.pal.ins.InsAdapter":
                return ins_supported;
            case "com.tencent.tai.pal.network.NetworkAdapter":
                return network_supported;
            case "com.tencent.tai.pal.screen.ScreenAdapter":
                return screen_supported;
            case "com.tencent.tai.pal.telephone.TelephoneAdapter":
                return telephone_supported;
            case "com.tencent.tai.pal.vehiclebasicinfo.VehicleBasicInfoAdapter":
                return vehicleBasicInfo_supported;
            case "com.tencent.tai.pal.vehiclerichinfo.VehicleRichInfoAdapter":
                return vehicleRichInfo_supported;
            case "com.tencent.tai.pal.power.PowerAdapter":
                return power_supported;
            // Any class not listed above is reported unsupported rather than raising an error.
            default:
                return false;
        }
    }
}
