/* Stand-in for the Veepoo band SDK (vpprotocol, not served here): actions the band asks of the phone. */
package com.veepoo.protocol.listener.data;

public interface IDeviceControlPhoneModelState {
    void rejectPhone();

    void cliencePhone();

    void sos();

    void nextMusic();

    void previousMusic();

    void pauseAndPlayMusic();

    void knocknotify(int num);

    void inPttModel();

    void outPttModel();
}
