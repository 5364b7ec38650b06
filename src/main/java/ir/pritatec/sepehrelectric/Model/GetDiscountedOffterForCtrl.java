package ir.pritatec.sepehrelectric.Model;

/**
 * A tile of a product page (id, caption, logo as a drawable id) or an item of the server's
 * carousel (id, caption, image path and media id), as read by Gson.
 */
public class GetDiscountedOffterForCtrl {
    public long id;
    public String caption;
    public int logo;
    public String path;
    public int mainMediaID;
}
