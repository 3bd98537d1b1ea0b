// Stand-in for net.ot24.audio.VoeJni, the JNI binding to the device's native voice engine
// (codec, AGC, echo cancelling, RTP), whose library is not here. It accepts every call, sends
// nothing and receives no frame, so a call plays silence.
package net.ot24.audio;

import java.net.DatagramSocket;

public class VoeJni {
    public int init(int payloadType, int agcMode) {
        return 0;
    }

    /** Returns a free local UDP port for the SDP, or -1. */
    public int bind() {
        try (DatagramSocket s = new DatagramSocket(0)) {
            return s.getLocalPort();
        } catch (Exception e) {
            return -1;
        }
    }

    public int associate(String remoteHost, int remotePort) {
        return 0;
    }

    public int start() {
        return 0;
    }

    public void close() {
    }

    public void setEchoMode(int mode) {
    }

    public void send(short[] pcm, int len, int delay, int echoOn) {
    }

    public int recv(short[] pcm, int echoOn) {
        return -1;
    }
}
