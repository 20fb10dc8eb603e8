package co.draretix.jesus;

import java.util.Date;

/**
 * One prayer on the wall, as the server lists it or as it is typed.
 */
public class Prayer {

    public int prayerid;
    public String prayer;
    public int userid;
    public String timestamp;
    public String username;
    public int blessingcount;
    public Date prayerdate;
    public String lang;
}
