/*
 * Callbacks through which ConsumerService reports file-transfer events and connection readiness to
 * a registered consumer.
 */
package com.velreria.backgroundthemepro.services;

public interface FileAction {
    void onFileActionRequested();
    void onFileActionProgress(int progress);
    void onFileActionTransferComplete();
    void onConnectFileAction();
    void onFileActionError();
    void onFileActionCancelAllComplete();
}
