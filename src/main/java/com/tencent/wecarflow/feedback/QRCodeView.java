/*
 * Presenter callbacks for showing a QR code with its ttl, an error, or expiry.
 */
package com.tencent.wecarflow.feedback;

import com.tencent.wecarflow.network.ServerErrorMessage;

public interface QRCodeView {
    void showQRCode(String url, long ttl);

    void showError(int status, ServerErrorMessage errorMessage);

    void onQRCodeExpired();
}
