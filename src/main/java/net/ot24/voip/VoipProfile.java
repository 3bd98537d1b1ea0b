/*
 * Holds one SIP account's connection settings and persists them in the default SharedPreferences
 * under fixed keys. VoipService restores it on creation and VoipManager checks it with validate()
 * before sending it. isDiff() decides whether a new profile must be saved and VoipFsm restarted.
 */
package net.ot24.voip;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import net.ot24.util.Strings;

public class VoipProfile {
    static final String HOST_KEY = "ot24_voip_host";
    static final String PORT_KEY = "ot24_voip_port";
    static final String ACCOUNT_KEY = "ot24_voip_account";
    static final String PWD_KEY = "ot24_voip_pwd";
    static final String BIND_KEY = "ot24_voip_bind";



    public String host;
    /**
     * hostIP is never saved, restored, compared or validated, so it lives only in memory.
     */
    public String hostIP;
    public int port;
    public String account;
    public String pwd;
    public int bind;

    @Override
    public String toString() {
        return "VoipProfile [host=" + host + ", hostIP=" + hostIP + ", port="
                + port + ", account=" + account + ", pwd=" + pwd + ", bind="
                + bind + "]";
    }

    public void save(Context ctx) throws Exception {
        SharedPreferences pr = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor edit = pr.edit();
        edit.putString(HOST_KEY, host);
        edit.putInt(PORT_KEY, port);
        edit.putString(ACCOUNT_KEY, account);
        edit.putString(PWD_KEY, pwd);
        edit.putInt(BIND_KEY, bind);
        // commit() writes synchronously and reports failure, which becomes an exception, so
        // VoipService.start stops before using an unsaved profile.
        if (!edit.commit())
            throw new RuntimeException("VoipProfile:save fail");
    }

    public void restore(Context ctx) {
        SharedPreferences pr = PreferenceManager.getDefaultSharedPreferences(ctx);
        host = pr.getString(HOST_KEY, "");
        port = pr.getInt(PORT_KEY, 0);
        account = pr.getString(ACCOUNT_KEY, "");
        pwd = pr.getString(PWD_KEY, "");
        // Missing keys give empty strings and port 0, so a never-saved profile fails validate();
        // bind alone defaults to 5060.
        bind = pr.getInt(BIND_KEY, 5060);
    }

    public boolean validate() {
        return !Strings.isEmpty(host) && !Strings.isEmpty(account)
                && !Strings.isEmpty(pwd) && port > 0 && bind > 0;
    }

    /**
     * Compares host, account, pwd and port only, so a change confined to bind or hostIP counts as
     * no difference; a null argument counts as different.
     */
    public boolean isDiff(VoipProfile p) {
        if (p == null)
            return true;
        return !Strings.equals(host, p.host) || !Strings.equals(account, p.account)
                || !Strings.equals(pwd, p.pwd) || port != p.port;
    }
}
