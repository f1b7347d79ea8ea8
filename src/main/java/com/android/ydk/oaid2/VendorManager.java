/*
 * Picks an OAID client by device maker and runs one fetch through it. getVendorInfo reads the
 * shared SDK context and builds a client from Build.MANUFACTURER with getSupplier. It registers a
 * one-shot callback through init and then calls start. When the callback fires, it stops and
 * releases the client, then passes the four values to the caller's VendorCallback.
 */
package com.android.ydk.oaid2;

import android.content.Context;
import android.os.Build;

import com.android.ydk.qone.api.IdCallback;
import com.android.ydk.qone.api.IdSupplier;
import com.android.ydk.qone.deviceidzui.DeviceidServiceClient;
import com.android.ydk.qone.device.VendorCallback;
import com.android.ydk.qone.did.DidServiceClient;
import com.android.ydk.qone.info.SdkInfoProxy;
import com.android.ydk.qone.log.OaidLog;
import com.android.ydk.qone.msaid.MsaIdClient;
import com.android.ydk.qone.oaid.HonorIdClient;
import com.android.ydk.qone.opendeviceid.OpenDeviceIdClient;

import java.util.Locale;

/**
 * 按厂商选出 OAID 服务客户端，取到结果后释放连接并交给 VendorCallback
 */
public class VendorManager {

    public IdSupplier getSupplier(String manufacturer) {
        // A null maker becomes empty, matches no brand and falls through to MsaIdClient.
        // Locale.ROOT keeps the lowercasing independent of the device locale.
        String maker = manufacturer == null ? "" : manufacturer.toLowerCase(Locale.ROOT);
        // Checks run in order on substrings, so the first brand found wins; for example "huawei
        // honor" picks OpenDeviceIdClient.
        if (maker.contains("lenovo") || maker.contains("motorola") || maker.contains("zuk")) {
            return new DeviceidServiceClient();
        }
        if (maker.contains("asus")) {
            return new DidServiceClient();
        }
        if (maker.contains("huawei")) {
            return new OpenDeviceIdClient();
        }
        if (maker.contains("honor")) {
            return new HonorIdClient();
        }
        // 其余厂商走移动安全联盟的统一服务
        return new MsaIdClient();
    }

    public void getVendorInfo(String appId, final VendorCallback callback) {
        Context context = SdkInfoProxy.getInstance().getContext();
        // With no context no client is built, and the caller is told at once that the ids are
        // unsupported and empty.
        if (context == null) {
            callback.callbackOaid(false, "", "", false);
            return;
        }
        final IdSupplier supplier = getSupplier(Build.MANUFACTURER);
        OaidLog.info("get OAID for " + appId + " from " + supplier.getClass().getSimpleName());
        supplier.init(context, new IdCallback() {
            @Override
            public void callbackOaid(boolean supported, String aaid, String oaid, boolean limited) {
                // Stop and release come before the result is handed on, so the connection is
                // closed by the time the caller runs.
                supplier.stop();
                supplier.release();
                callback.callbackOaid(supported, aaid, oaid, limited);
            }
        });
        // start follows init, so the callback is already registered when the fetch begins.
        supplier.start();
    }
}
