/*
 * Callback through which AudioDevice reports the first successfully received audio.
 */
package net.ot24.voip;

interface AudioListener {
    void OnFirstRtpArrived();
}
