package ir.pritatec.sepehrelectric.Model;

import java.util.ArrayList;

/**
 * The server's reply to GetItemsCarouselForCtrl: {"items":[...]}.
 */
public class GetDiscountedOffterForCtrlItems {
    public ArrayList<GetDiscountedOffterForCtrl> items = new ArrayList<>();
}
