/*
 * Answers whether the platform supports a client manager. It looks up the manager's class in a
 * static map to get its adapter class, then asks PlatformSupportInfo about that adapter. The map
 * is filled once in the static initializer. A manager with no entry yields a null adapter, and the
 * answer then depends on how PlatformSupportInfo treats null.
 */
package com.tencent.tai.pal.client;

import com.tencent.tai.pal.PlatformSupportInfo;
import com.tencent.tai.pal.audio.AudioAdapter;
import com.tencent.tai.pal.bluetooth.BluetoothAdapter;
import com.tencent.tai.pal.extensible.ExtensibleAdapter;
import com.tencent.tai.pal.input.CabinKeyEventAdapter;
import com.tencent.tai.pal.ins.InsAdapter;
import com.tencent.tai.pal.network.NetworkAdapter;
import com.tencent.tai.pal.power.PowerAdapter;
import com.tencent.tai.pal.screen.ScreenAdapter;
import com.tencent.tai.pal.telephone.TelephoneAdapter;
import com.tencent.tai.pal.vehiclebasicinfo.VehicleBasicInfoAdapter;
import com.tencent.tai.pal.vehiclerichinfo.VehicleRichInfoAdapter;

import java.util.HashMap;

/**
 * 每新加一个服务需要手动添加一条映射关系
 */
class SupportUtils {

    /**
     * Keyed by manager class and valued by adapter class. It is written only in the static block
     * below and afterwards is only read.
     */
    private static final HashMap<Class, Class> sServiceToAdapter = new HashMap<>();
    
    static {
        sServiceToAdapter.put(PALAudioManager.class, AudioAdapter.class);
        sServiceToAdapter.put(PALBluetoothManager.class, BluetoothAdapter.class);
        sServiceToAdapter.put(PALCabinKeyInputManager.class, CabinKeyEventAdapter.class);
        sServiceToAdapter.put(PALExtensibleManager.class, ExtensibleAdapter.class);
        sServiceToAdapter.put(PALInsManager.class, InsAdapter.class);
        sServiceToAdapter.put(PALNetworkManager.class, NetworkAdapter.class);
        sServiceToAdapter.put(PALScreenManager.class, ScreenAdapter.class);
        sServiceToAdapter.put(PALTelephoneManager.class, TelephoneAdapter.class);
        sServiceToAdapter.put(PALVehicleBasicInfoManager.class, VehicleBasicInfoAdapter.class);
        sServiceToAdapter.put(PALVehicleRichInfoManager.class, VehicleRichInfoAdapter.class);
        sServiceToAdapter.put(PALPowerManager.class, PowerAdapter.class);
    }

    /**
     * 判断服务是否支持
     * @param <T> serviceClass
     * @param info 平台支持信息
     * @param serviceClass 服务类 需要在sServiceToAdapter定义映射关系
     * @return 是否支持
     */
    public static <T> boolean isServiceSupported(PlatformSupportInfo info, Class<T> serviceClass) {

        // The lookup matches exact class identity, so a subclass of a listed manager is not found
        // and null is passed on.
        return info.isAdapterSupported(sServiceToAdapter.get(serviceClass));
    }

}
