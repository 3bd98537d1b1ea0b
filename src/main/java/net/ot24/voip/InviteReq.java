/*
 * Pairs a number with a request string in public fields.
 */
package net.ot24.voip;

public class InviteReq {
    public String num;
    public String req;
    
    public InviteReq(String num, String req)
    {
        this.num = num;
        this.req = req;
    }
}
